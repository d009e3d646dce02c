/*
 * Binds every view field of an OrderDetailActivity by resource id and attaches click listeners for
 * six of those views. inject first lets the parent class bind its own fields, then looks up each
 * required view in the source, casts it to the field's declared type, and stores it on the target.
 * Each listener sends clicks to the target's single onClick method. reset clears the same fields,
 * after the parent reset, so the activity keeps no references to these views.
 */
package com.soltefen.samui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.soltefen.samui.widget.ProgressView;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so fields declared higher up are set before any of this
    // class's fields.
    super.inject(finder, target, source);

    // One local is reused for every lookup; findRequiredView throws if an id is absent, and the
    // quoted description names the field in that error.
    View view;
    view = finder.findRequiredView(source, R.id.order_id, "field 'mOrderId'");
    target.mOrderId = finder.castView(view, R.id.order_id, "field 'mOrderId'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'mOrderState'");
    target.mOrderState = finder.castView(view, R.id.order_state, "field 'mOrderState'");
    view = finder.findRequiredView(source, R.id.purchase_date, "field 'mPurchaseDate'");
    target.mPurchaseDate = finder.castView(view, R.id.purchase_date, "field 'mPurchaseDate'");
    view = finder.findRequiredView(source, R.id.title, "field 'mProductDetail'");
    target.mProductDetail = finder.castView(view, R.id.title, "field 'mProductDetail'");
    // The description names both the field and the method because this one view is stored as
    // mImage and also gets the click listener below.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage' and method 'onClick'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    // ButterKnife's debouncing listener drops a click that follows another too closely, then calls
    // doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All six listeners call the same target.onClick, which tells them apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.product_name, "field 'mProductName'");
    target.mProductName = finder.castView(view, R.id.product_name, "field 'mProductName'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.quantity, "field 'mQuantity'");
    target.mQuantity = finder.castView(view, R.id.quantity, "field 'mQuantity'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progress_view, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'mUpload' and method 'onClick'");
    target.mUpload = finder.castView(view, R.id.btn_upload, "field 'mUpload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.subtotal, "field 'mSubTotal'");
    target.mSubTotal = finder.castView(view, R.id.subtotal, "field 'mSubTotal'");
    view = finder.findRequiredView(source, R.id.express_cost, "field 'mExpressCost'");
    target.mExpressCost = finder.castView(view, R.id.express_cost, "field 'mExpressCost'");
    view = finder.findRequiredView(source, R.id.order_total, "field 'mOrderTotal'");
    target.mOrderTotal = finder.castView(view, R.id.order_total, "field 'mOrderTotal'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.pay, "field 'mPay' and method 'onClick'");
    // mPay is declared as a plain View, so the found view is stored without a cast.
    target.mPay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These four containers are also plain View fields and are assigned directly; only their
    // visibility is changed elsewhere.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = view;
    view = finder.findRequiredView(source, R.id.upload_done, "field 'mUploadDone'");
    target.mUploadDone = view;
    view = finder.findRequiredView(source, R.id.pay_layout, "field 'mPayLayout'");
    target.mPayLayout = view;
    view = finder.findRequiredView(source, R.id.shipment_layout, "field 'mShipmentLayout'");
    target.mShipmentLayout = view;
    view = finder.findRequiredView(source, R.id.shipment_info, "field 'mShipmentInfo'");
    target.mShipmentInfo = finder.castView(view, R.id.shipment_info, "field 'mShipmentInfo'");
    view = finder.findRequiredView(source, R.id.shipment_list, "field 'mShipmentList'");
    target.mShipmentList = finder.castView(view, R.id.shipment_list, "field 'mShipmentList'");
    // mCollapse is cast to TextView and also gets a listener, because its click swaps its own
    // label.
    view = finder.findRequiredView(source, R.id.collapse, "field 'mCollapse' and method 'onClick'");
    target.mCollapse = finder.castView(view, R.id.collapse, "field 'mCollapse'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The refund view is the sixth and last view wired to onClick.
    view = finder.findRequiredView(source, R.id.refund, "field 'mRefund' and method 'onClick'");
    target.mRefund = view;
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
   * Nulls each field set in inject, in the same order, after the parent reset; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mOrderId = null;
    target.mOrderState = null;
    target.mPurchaseDate = null;
    target.mProductDetail = null;
    target.mImage = null;
    target.mProductName = null;
    target.mDescription = null;
    target.mQuantity = null;
    target.mPrice = null;
    target.mMessage = null;
    target.mProgressView = null;
    target.mUpload = null;
    target.mSubTotal = null;
    target.mExpressCost = null;
    target.mOrderTotal = null;
    target.mName = null;
    target.mPhone = null;
    target.mAddress = null;
    target.mPay = null;
    target.mCancel = null;
    target.mProgressLayout = null;
    target.mUploadDone = null;
    target.mPayLayout = null;
    target.mShipmentLayout = null;
    target.mShipmentInfo = null;
    target.mShipmentList = null;
    target.mCollapse = null;
    target.mRefund = null;
  }
}
