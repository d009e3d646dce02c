/*
 * Attaches ReceiverEditActivity's name, phone, location and address views to its fields after the
 * base class has attached its own, and sends clicks on the location view to the activity's onClick
 * through a debouncing listener. reset sets those four fields back to null, so the activity no
 * longer holds the views.
 */
package com.soltefen.samui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReceiverEditActivity$$ViewInjector<T extends com.soltefen.samui.ReceiverEditActivity> extends com.soltefen.samui.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so fields declared in BaseActivity are set before these.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    // The one lookup serves two purposes: it fills mLocation and is the view that gets the click
    // listener.
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation' and method 'onClick'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mName = null;
    target.mPhone = null;
    target.mLocation = null;
    target.mAddress = null;
  }
}
