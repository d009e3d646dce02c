/*
 * Binds LoadingActivity's view pager, page indicator and splash view after the base class
 * bindings, and clears the three fields on reset.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class LoadingActivity$$ViewInjector<T extends LoadingActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.splash, "field 'mSplash'");
    // The splash view is stored as a plain View with no cast.
    target.mSplash = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mViewPager = null;
    target.mIndicator = null;
    target.mSplash = null;
  }
}
