/*
 * Binds the two view fields of an OrdersFragment: the list is cast to RecyclerView and the
 * empty-state view is kept as a plain View. findRequiredView throws if either id is missing, and
 * reset nulls both fields.
 */
package com.soltefen.samui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class OrdersFragment$$ViewInjector<T extends OrdersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_order, "field 'mNoOrder'");
    target.mNoOrder = view;
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mNoOrder = null;
  }
}
