/*
 * Starts three unrelated requests from onCreate (receivers, variant, shipping), each writing its
 * own field and views. computeTotal shows a total only once both the variant and the shipping
 * option have arrived, in whichever order they land. A receiver picked or created in
 * ReceiverListActivity or ReceiverEditActivity replaces mReceiver and is set as primary on the
 * server. submitOrder needs all three; on success it records craft code and supplier order id in
 * AlbumDataHelper, stores the order and its line items locally, and opens PayOrderActivity. Each
 * failed request shows a snackbar whose action id maps back to that request.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raizlabs.android.dbflow.sql.language.Insert;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.db.model.OrderTable;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Express;
import com.soltefen.samui.rest.model.LineItem;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.rest.model.SimpleShipment;
import com.soltefen.samui.rest.model.SimpleShipments;
import com.soltefen.samui.rest.model.Variant;
import com.soltefen.samui.util.AlbumDataHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Order form for one variant, taken from the "variant_id" extra, of the album being edited or of
 * the ordered album in the "json" extra (buy again). It loads the receiver, the variant and the
 * shipping option independently, shows the running total and creates the order.
 */
public class CreateOrderActivity extends BaseActivity {
    @InjectView(R.id.receiver) View mReceiverLayout;
    @InjectView(R.id.add_receiver) View mAddReceiverLayout;
    @InjectView(R.id.name) TextView mName;
    @InjectView(R.id.phone) TextView mPhone;
    @InjectView(R.id.address) TextView mFullAddress;
    @InjectView(R.id.image) ImageView mImage;
    @InjectView(R.id.product_name) TextView mProductName;
    @InjectView(R.id.description) TextView mDescription;
    @InjectView(R.id.price) TextView mPrice;
    @InjectView(R.id.quantity_edit) TextView mQuantityText;
    @InjectView(R.id.quantity_minus) View mQuantityMinus;
    @InjectView(R.id.express) TextView mExpressText;
    @InjectView(R.id.total_price) TextView mTotalPrice;

    /**
     * Null until getAddress finds a receiver or a picker returns one; while it is null the
     * add-receiver view is shown and submitting only shows a toast.
     */
    private Receiver mReceiver;
    /**
     * mVariant and mExpress come from separate requests; until both are set, computeTotal shows
     * nothing and submitOrder does nothing.
     */
    private Variant mVariant;
    private Express mExpress;
    /**
     * Kept at 1 or more by the minus branch of onClick.
     */
    private int mQuantity = 1;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buy again hands on the ordered album as "json"; the new order is of that album.
        String json = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            // Called only for its effect on the shared AlbumDataHelper, which submitOrder and
            // insertOrder later reach through getInstance(); the return value is ignored.
            AlbumDataHelper.getInstance(this, json);
        }
        mActionBar.setTitle(R.string.create_order);
        overrideHomeButton();
        // setQuantity runs first, so the field shows 1 and minus is disabled before any data
        // arrives. The three requests then run concurrently and may finish in any order.
        setQuantity();
        getAddress();
        getVariant();
        getShipping();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // new receiver created
            case 432:
                if (resultCode == RESULT_OK) {
                    // Both results update the receiver the same way: show it, then make it primary
                    // on the server so that later getAddress calls select it.
                    mReceiver = Parcels.unwrap(data.getParcelableExtra("receiver"));
                    refreshReceiver();
                    setPrimaryReceiver();
                }
                break;
            // receiver picked from the list
            case 454:
                if (resultCode == RESULT_OK) {
                    mReceiver = Parcels.unwrap(data.getParcelableExtra("receiver"));
                    refreshReceiver();
                    setPrimaryReceiver();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSnackBarActionClick(int id) {
        switch (id) {
            case 0:
                getAddress();
                break;
            case 1:
                getVariant();
                break;
            case 2:
                getShipping();
                break;
            case 3:
                submitOrder();
                break;
        }
    }
    
    @OnClick({
            R.id.receiver, R.id.add_receiver, R.id.submit_order,
            R.id.quantity_plus, R.id.quantity_minus
    }) void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_order:
                submitOrder();
                break;
            case R.id.receiver: {
                final Intent intent = new Intent(this, ReceiverListActivity.class);
                intent.putExtra("selected_receiver_id", mReceiver.id);
                startActivityForResult(intent, 454);
                break;
            }
            case R.id.add_receiver: {
                final Intent intent = new Intent(this, ReceiverEditActivity.class);
                startActivityForResult(intent, 432);
                break;
            }
            case R.id.quantity_plus:
                ++mQuantity;
                setQuantity();
                // Each quantity change recomputes the total, which stays hidden until the variant
                // and shipping are loaded.
                computeTotal();
                break;
            case R.id.quantity_minus:
                // Predecrement then clamp: at 1 this gives max(0, 1) = 1, so the quantity never
                // drops below 1.
                mQuantity = Math.max(--mQuantity, 1);
                setQuantity();
                computeTotal();
                break;
        }
    }

    private void getAddress() {
        showProgressDialog();
        RestClient.getInstance().getReceiverService().getReceivers(new Callback<Receiver[]>() {
            @Override
            public void success(Receiver[] receivers, Response response) {
                hideProgressDialog();
                // The first receiver marked primary wins, falling back to the first in the list;
                // for example, [A, B(primary)] picks B and [A, B] picks A. An empty list leaves
                // mReceiver and the views unchanged.
                if (receivers.length > 0) {
                    mReceiver = receivers[0];
                    for (Receiver receiver : receivers) {
                        if (receiver.primary) {
                            mReceiver = receiver;
                            break;
                        }
                    }
                    refreshReceiver();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showSnackBar(0);
            }
        });
    }

    private void getVariant() {
        // Read on each call, so a snackbar retry requests the same variant.
        final int variantId = getIntent().getIntExtra("variant_id", 0);
        RestClient.getInstance().getVariantService().getVariant(variantId, new Callback<Variant>() {
            @Override
            public void success(Variant variant, Response response) {
                mVariant = variant;
                // Only the first image is shown; a variant without images leaves the image view
                // untouched.
                if (mVariant.images.length > 0) {
                    ImageLoader.getInstance().displayImage(mVariant.images[0], mImage);
                }
                mProductName.setText(mVariant.name);
                mDescription.setText(mVariant.description);
                mPrice.setText(getString(R.string.currency, mVariant.price));
                // computeTotal is called from both this callback and the shipping callback, so
                // whichever arrives second shows the total.
                computeTotal();
            }

            @Override
            public void failure(RetrofitError error) {
                showSnackBar(1);
            }
        });
    }

    private void getShipping() {
        RestClient.getInstance().getVariantService().getExpresses(new Callback<Express[]>() {
            @Override
            public void success(Express[] expresses, Response response) {
                // Only the first shipping option is used; none is offered for choice. An empty list
                // leaves mExpress unset, so no order can be submitted.
                if (expresses.length > 0) {
                    mExpress = expresses[0];
                    mExpressText.setText(mExpress.name);
                }
                computeTotal();
            }

            @Override
            public void failure(RetrofitError error) {
                showSnackBar(2);
            }
        });
    }

    private void refreshReceiver() {
        if (mReceiver == null) {
            // INVISIBLE rather than GONE, so the hidden view still takes up its space in the
            // layout.
            mReceiverLayout.setVisibility(View.INVISIBLE);
            mAddReceiverLayout.setVisibility(View.VISIBLE);
        } else {
            mReceiverLayout.setVisibility(View.VISIBLE);
            mAddReceiverLayout.setVisibility(View.INVISIBLE);
            mName.setText(mReceiver.receiver_name);
            mPhone.setText(mReceiver.phone);
            mFullAddress.setText(mReceiver.fullAddress());
        }
    }

    private void setPrimaryReceiver() {
        if (mReceiver != null) {
            // The outcome is ignored in both callbacks; the receiver already shown stays selected
            // for this order whether or not the server update succeeds.
            RestClient.getInstance().getReceiverService().setPrimaryReceiver(mReceiver.id, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    private void submitOrder() {
        // prepare resources for order
        if (mReceiver == null) {
            showShortToast(R.string.error_no_receiver);
        } else if (mVariant != null && mExpress != null) {
            final SimpleShipment shipment = new SimpleShipment();
            shipment.address_id = mReceiver.id;
            shipment.variant_id = mVariant.id;
            shipment.quantity = mQuantity;
            showProgressDialog();
            final SimpleShipments shipments = new SimpleShipments();
            // A single shipment carries the variant and the quantity, and the receiver's id is
            // sent as the address id.
            shipments.shipments = new SimpleShipment[] {shipment};
            RestClient.getInstance().getOrderService().createOrder(shipments, new Callback<Order>() {
                @Override
                public void success(Order order, Response response) {
                    hideProgressDialog();

                    final AlbumDataHelper dataHelper = AlbumDataHelper.getInstance();
                    // The helper is updated and saved before the local insert, and insertOrder
                    // then reads editing info from it for each line item.
                    dataHelper.setCraftCode(mVariant.supplier_config.code);
                    dataHelper.setSupplierOrderId(order.tracker.supplier_order_id);
                    dataHelper.saveData();
                    insertOrder(order);

                    // The created order is passed on parceled to PayOrderActivity; this activity
                    // is not finished, so it stays on the back stack.
                    final Intent intent = new Intent(CreateOrderActivity.this, PayOrderActivity.class);
                    intent.putExtra("order", Parcels.wrap(order));
                    startActivity(intent);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    showSnackBar(3);
                }
            });
        }
    }

    private void setQuantity() {
        mQuantityText.setText(String.valueOf(mQuantity));
        // Minus is enabled only above 1, matching the clamp in onClick.
        mQuantityMinus.setEnabled(mQuantity > 1);
    }

    private void computeTotal() {
        if (mVariant != null && mExpress != null) {
            // round prices to two decimal places
            final BigDecimal singlePrice = new BigDecimal(mVariant.price).setScale(2, RoundingMode.HALF_EVEN);
            final BigDecimal quantity = BigDecimal.valueOf(mQuantity);
            final BigDecimal shipping = new BigDecimal(mExpress.price).setScale(2, RoundingMode.HALF_EVEN);
            // Each price is rounded to cents before multiplying. For example, a price of 12.346
            // becomes 12.35, times 3 gives 37.05, and shipping of 5.00 makes 42.05, which is shown
            // through the currency string as a float.
            final BigDecimal totalPrice = singlePrice.multiply(quantity).add(shipping);
            mTotalPrice.setText(getString(R.string.currency, totalPrice.floatValue()));
        }
    }

    private void insertOrder(Order order) {
        final Insert basicInsert = Insert.into(OrderTable.class)
                .columns("id", "state", "itemTotal", "shippingTotal", "discountTotal", "total")
                .values(order.id, order.state, order.item_total, order.shipping_total, order.discount_total, order.total);
        // queryClose runs the insert; each line item below gets its own insert.
        basicInsert.queryClose();

        for (LineItem lineItem : order.line_items) {
            final Insert lineItemInsert = Insert.into(LineItemTable.class)
                    .columns("id", "orderId", "variantId", "albumJson")
                    .values(lineItem.id, order.id, lineItem.variant_id, AlbumDataHelper.getInstance().loadEditingInfo());
            lineItemInsert.queryClose();
        }
    }
}
