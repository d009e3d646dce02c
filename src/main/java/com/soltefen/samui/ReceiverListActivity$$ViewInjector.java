/*
 * Attaches the recycler_view RecyclerView to ReceiverListActivity.mRecyclerView after the base
 * bindings; reset sets that field back to null.
 */
package com.soltefen.samui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class ReceiverListActivity$$ViewInjector<T extends com.soltefen.samui.ReceiverListActivity> extends com.soltefen.samui.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The view must exist in the inflated layout before castView assigns it.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mRecyclerView = null;
  }
}
