/*
 * Wires CreateOrderActivity to its layout: inject stores thirteen views found by id and routes
 * taps on five views to the shared onClick(View), and reset nulls the stored fields. The tapped
 * view is passed through, so onClick tells the buttons apart by its id. Each method first runs the
 * BaseActivity injector, so inherited bindings are handled too.
 */
package com.soltefen.samui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CreateOrderActivity$$ViewInjector<T extends CreateOrderActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // The receiver and add-receiver views are both stored and both clickable, because the
        // activity switches which of the two is visible.
        view = finder.findRequiredView(source, R.id.receiver, "field 'mReceiverLayout' and method 'onClick'");
        target.mReceiverLayout = view;
        // The debouncing listener suppresses rapid repeated taps, so a quick burst on one button
        // can count as fewer clicks than were made.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_receiver, "field 'mAddReceiverLayout' and method 'onClick'");
        target.mAddReceiverLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views held as a TextView or ImageView are cast after lookup; a view of another type
        // fails, with the quoted field text in the error.
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
        target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
        view = finder.findRequiredView(source, R.id.address, "field 'mFullAddress'");
        target.mFullAddress = finder.castView(view, R.id.address, "field 'mFullAddress'");
        view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.product_name, "field 'mProductName'");
        target.mProductName = finder.castView(view, R.id.product_name, "field 'mProductName'");
        view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
        target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
        view = finder.findRequiredView(source, R.id.quantity_edit, "field 'mQuantityText'");
        target.mQuantityText = finder.castView(view, R.id.quantity_edit, "field 'mQuantityText'");
        // The minus view is kept as a field because the activity enables it only above quantity 1,
        // unlike the plus view, which is only wired to onClick.
        view = finder.findRequiredView(source, R.id.quantity_minus, "field 'mQuantityMinus' and method 'onClick'");
        target.mQuantityMinus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.express, "field 'mExpressText'");
        target.mExpressText = finder.castView(view, R.id.express, "field 'mExpressText'");
        view = finder.findRequiredView(source, R.id.total_price, "field 'mTotalPrice'");
        target.mTotalPrice = finder.castView(view, R.id.total_price, "field 'mTotalPrice'");
        // The submit and plus views are not stored; only their clicks are bound.
        view = finder.findRequiredView(source, R.id.submit_order, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.quantity_plus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the stored fields are cleared; the click listeners stay set on their views.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.mReceiverLayout = null;
        target.mAddReceiverLayout = null;
        target.mName = null;
        target.mPhone = null;
        target.mFullAddress = null;
        target.mImage = null;
        target.mProductName = null;
        target.mDescription = null;
        target.mPrice = null;
        target.mQuantityText = null;
        target.mQuantityMinus = null;
        target.mExpressText = null;
        target.mTotalPrice = null;
    }
}
