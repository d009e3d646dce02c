/*
 * Binds AboutActivity's views: inject runs the base binding first, then finds the required
 * version_name view in source and casts it into mVersionName, while reset clears the base fields
 * and then mVersionName.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class AboutActivity$$ViewInjector<T extends AboutActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.version_name, "field 'mVersionName'");
    target.mVersionName = finder.castView(view, R.id.version_name, "field 'mVersionName'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mVersionName = null;
  }
}
