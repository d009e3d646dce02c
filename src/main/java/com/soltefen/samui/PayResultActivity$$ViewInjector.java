/*
 * Binds PayResultActivity's image, progress view, two texts and two buttons from the layout and
 * sends clicks on both buttons to its onClick method; reset nulls those fields. Each method calls
 * the parent first so inherited fields are handled too. Every lookup requires the view to exist,
 * and the cast lookups also convert it to the field's type.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PayResultActivity$$ViewInjector<T extends com.soltefen.samui.PayResultActivity> extends com.soltefen.samui.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progress_view, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.message_title, "field 'mMessageTitle'");
    target.mMessageTitle = finder.castView(view, R.id.message_title, "field 'mMessageTitle'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.red_button, "field 'mRedButton' and method 'onClick'");
    target.mRedButton = finder.castView(view, R.id.red_button, "field 'mRedButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.white_button, "field 'mWhiteButton' and method 'onClick'");
    // mWhiteButton is a plain View and is stored without a cast, while mRedButton is cast because
    // the activity changes its text.
    target.mWhiteButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field bound in inject, so the activity holds no views after unbinding.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mImage = null;
    target.mProgressView = null;
    target.mMessageTitle = null;
    target.mMessage = null;
    target.mRedButton = null;
    target.mWhiteButton = null;
  }
}
