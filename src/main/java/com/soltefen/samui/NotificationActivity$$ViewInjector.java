/*
 * Binds NotificationActivity's list and empty-state views after the base class fields, and reset
 * nulls the same two fields; a missing id fails the binding with the field name in the message.
 */
package com.soltefen.samui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class NotificationActivity$$ViewInjector<T extends NotificationActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_notification, "field 'mNoNotification'");
    target.mNoNotification = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mRecyclerView = null;
    target.mNoNotification = null;
  }
}
