/*
 * Binds LoadingGuideFragment's done button to its field and forwards the button's clicks to the
 * argument-less onClick(). It implements Injector directly because there is no base fragment
 * binding to chain to.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class LoadingGuideFragment$$ViewInjector<T extends LoadingGuideFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.done, "field 'mDone' and method 'onClick'");
    target.mDone = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mDone = null;
  }
}
