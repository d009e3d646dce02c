/*
 * Binds the payment screen's views from the layout into PayOrderActivity's fields and sends clicks
 * on the pay button and the two payment-method images to its onClick method, each through
 * ButterKnife's DebouncingOnClickListener; reset clears the fields again. inject calls the parent
 * first so inherited fields are bound too. Each view is then found by id with findRequiredView,
 * which fails when it is missing, and castView converts it to the field's type.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PayOrderActivity$$ViewInjector<T extends com.soltefen.samui.PayOrderActivity> extends com.soltefen.samui.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.total_price, "field 'mTotalPrice'");
    target.mTotalPrice = finder.castView(view, R.id.total_price, "field 'mTotalPrice'");
    view = finder.findRequiredView(source, R.id.order_id, "field 'mOrderId'");
    target.mOrderId = finder.castView(view, R.id.order_id, "field 'mOrderId'");
    view = finder.findRequiredView(source, R.id.subtotal, "field 'mSubtotal'");
    target.mSubtotal = finder.castView(view, R.id.subtotal, "field 'mSubtotal'");
    view = finder.findRequiredView(source, R.id.express_cost, "field 'mExpressCost'");
    target.mExpressCost = finder.castView(view, R.id.express_cost, "field 'mExpressCost'");
    view = finder.findRequiredView(source, R.id.order_total, "field 'mOrderTotal'");
    target.mOrderTotal = finder.castView(view, R.id.order_total, "field 'mOrderTotal'");
    // mPay is a plain View, so it is stored without a cast. One lookup serves both the field and
    // the click listener, which is why the description names both.
    view = finder.findRequiredView(source, R.id.pay, "field 'mPay' and method 'onClick'");
    target.mPay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.alipay, "field 'mAliPay' and method 'onClick'");
    target.mAliPay = finder.castView(view, R.id.alipay, "field 'mAliPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wechat_pay, "field 'mWechatPay' and method 'onClick'");
    target.mWechatPay = finder.castView(view, R.id.wechat_pay, "field 'mWechatPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Runs when the views are unbound, with the parent's fields cleared first by super. Nulling
   * every field that inject set stops the activity from holding views after they are released.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mTotalPrice = null;
    target.mOrderId = null;
    target.mSubtotal = null;
    target.mExpressCost = null;
    target.mOrderTotal = null;
    target.mPay = null;
    target.mAliPay = null;
    target.mWechatPay = null;
  }
}
