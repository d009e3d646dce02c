/*
 * Binds each view field of OrderListAdapter.ViewHolder by looking up its id through the
 * ButterKnife finder, and clears the same fields again in reset. inject handles fourteen fields in
 * turn. Typed fields go through findRequiredView and then castView. The two plain View fields,
 * progressLayout and uploadDone, are assigned without a cast. reset nulls the same fourteen
 * fields, so a holder has to be injected again before its views are used.
 */
package com.soltefen.samui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soltefen.samui.R;
import com.soltefen.samui.widget.ProgressView;

public class OrderListAdapter$ViewHolder$$ViewInjector<T extends OrderListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids stops
   * injection with the quoted field description instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The orderId field is bound to the view with id R.id.title. The description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.title, "field 'orderId'");
    // castView converts the found View to the declared type of the target field, here a TextView.
    target.orderId = finder.castView(view, R.id.title, "field 'orderId'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantity'");
    target.quantity = finder.castView(view, R.id.quantity, "field 'quantity'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress_view, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'upload'");
    target.upload = finder.castView(view, R.id.btn_upload, "field 'upload'");
    view = finder.findRequiredView(source, R.id.purchase_date, "field 'purchaseDate'");
    target.purchaseDate = finder.castView(view, R.id.purchase_date, "field 'purchaseDate'");
    view = finder.findRequiredView(source, R.id.order_amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.order_amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'state'");
    target.state = finder.castView(view, R.id.order_state, "field 'state'");
    view = finder.findRequiredView(source, R.id.btn_done, "field 'done'");
    target.done = finder.castView(view, R.id.btn_done, "field 'done'");
    // progressLayout and uploadDone are declared as plain View, so the found view is stored
    // directly with no castView step.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    target.progressLayout = view;
    view = finder.findRequiredView(source, R.id.upload_done, "field 'uploadDone'");
    target.uploadDone = view;
  }

  /**
   * reset drops every reference set in inject, so the holder no longer keeps the inflated views.
   */
  @Override public void reset(T target) {
    target.orderId = null;
    target.image = null;
    target.productName = null;
    target.description = null;
    target.quantity = null;
    target.message = null;
    target.progressView = null;
    target.upload = null;
    target.purchaseDate = null;
    target.amount = null;
    target.state = null;
    target.done = null;
    target.progressLayout = null;
    target.uploadDone = null;
  }
}
