/*
 * Binds ProductDetailActivity's recycler view and sends clicks on the make button to its
 * no-argument onClick; reset nulls the recycler view. The make button is not kept in a field, so
 * only its click listener refers to it.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProductDetailActivity$$ViewInjector<T extends com.soltefen.samui.ProductDetailActivity> extends com.soltefen.samui.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.make, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mRecyclerView = null;
  }
}
