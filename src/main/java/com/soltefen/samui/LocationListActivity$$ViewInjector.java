/*
 * Binds LocationListActivity's recycler view after the base class bindings and clears it on reset.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class LocationListActivity$$ViewInjector<T extends LocationListActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mRecyclerView = null;
  }
}
