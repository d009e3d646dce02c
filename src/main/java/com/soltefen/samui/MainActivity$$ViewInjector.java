/*
 * Binds MainActivity's layout views to its annotated fields and wires its drawer entries to its
 * click handler, then clears those fields again. inject runs the base class binding first, then
 * looks each view up by id in source, casts it to the field's type and stores it on target. Five
 * ids get a click listener that calls target.onClick. reset nulls the same seven fields after the
 * base reset, so the two methods must be changed together when a field is added.
 */
package com.soltefen.samui;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewInjector<T extends MainActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * findRequiredView fails with an error naming the field or method from its description string
   * when the id is absent, so a layout missing any of these views stops the binding rather than
   * leaving a null field behind.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.nick_name, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'mUserId'");
    target.mUserId = finder.castView(view, R.id.user_id, "field 'mUserId'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.drawer_new_notification, "field 'mDrawerNewNotification'");
    // No cast is needed here because the field is declared as a plain View.
    target.mDrawerNewNotification = view;
    view = finder.findRequiredView(source, R.id.orders, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // an entry opens one screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.customer_service, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.notification, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The drawer id goes to the same handler, which returns for it without starting anything.
    view = finder.findRequiredView(source, R.id.drawer, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mDrawerLayout = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mUserId = null;
    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.mDrawerNewNotification = null;
  }
}
