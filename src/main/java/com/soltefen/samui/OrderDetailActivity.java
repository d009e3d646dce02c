/*
 * Shows one order fetched from the server by the "order_id" intent extra, filling the views from
 * the order's first line item and showing sections that depend on the order state. onCreate loads
 * the state labels and calls getOrder, whose success callback stores mOrder and then runs
 * initViews and setupLayout. Later click handlers and event callbacks read mOrder, so they depend
 * on that fetch having succeeded. The upload button starts or pauses UploadIntentService, and
 * event-bus callbacks for the same line item update the progress area and mUploading. Failed
 * requests show snackbars with id 0 or 1, and onSnackBarActionClick uses that id to retry the
 * fetch or the cancel.
 */
package com.soltefen.samui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.UploadCanceledEvent;
import com.soltefen.samui.event.UploadCompleteEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.LineItem;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.TrackingDetail;
import com.soltefen.samui.service.UploadIntentService;
import com.soltefen.samui.util.Constant;
import com.soltefen.samui.util.DBUtil;
import com.soltefen.samui.util.IOUtil;
import com.soltefen.samui.util.StringUtil;
import com.soltefen.samui.widget.ProgressView;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailActivity extends BaseActivity {

    @InjectView(R.id.order_id)
    TextView mOrderId;
    @InjectView(R.id.order_state)
    TextView mOrderState;
    @InjectView(R.id.purchase_date)
    TextView mPurchaseDate;
    @InjectView(R.id.title)
    TextView mProductDetail;
    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.product_name)
    TextView mProductName;
    @InjectView(R.id.description)
    TextView mDescription;
    @InjectView(R.id.quantity)
    TextView mQuantity;
    @InjectView(R.id.price)
    TextView mPrice;
    @InjectView(R.id.message)
    TextView mMessage;
    @InjectView(R.id.progress_view)
    ProgressView mProgressView;
    @InjectView(R.id.btn_upload)
    ImageView mUpload;
    @InjectView(R.id.subtotal)
    TextView mSubTotal;
    @InjectView(R.id.express_cost)
    TextView mExpressCost;
    @InjectView(R.id.order_total)
    TextView mOrderTotal;
    @InjectView(R.id.name)
    TextView mName;
    @InjectView(R.id.phone)
    TextView mPhone;
    @InjectView(R.id.address)
    TextView mAddress;
    @InjectView(R.id.pay)
    View mPay;
    @InjectView(R.id.cancel)
    View mCancel;
    @InjectView(R.id.progress_layout)
    View mProgressLayout;
    @InjectView(R.id.upload_done)
    View mUploadDone;
    @InjectView(R.id.pay_layout)
    View mPayLayout;
    @InjectView(R.id.shipment_layout)
    View mShipmentLayout;
    @InjectView(R.id.shipment_info)
    TextView mShipmentInfo;
    @InjectView(R.id.shipment_list)
    LinearLayout mShipmentList;
    @InjectView(R.id.collapse)
    TextView mCollapse;
    @InjectView(R.id.refund)
    View mRefund;

    /**
     * State labels from the order_state string array; getStateDisplay indexes them by position in
     * Constant.ORDER_STATES, so the two arrays must line up.
     */
    private String[] ORDER_STATE_DISPLAY;

    /**
     * Null until getOrder succeeds; replaced by the server's response after a successful cancel.
     */
    private Order mOrder;
    /**
     * Set true by each progress event for this line item and false by a complete or canceled
     * event; the upload button reads it to choose between pause and start.
     */
    private boolean mUploading;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overrideHomeButton();
        mActionBar.setTitle(R.string.order_detail);

        registerEventBus();

        // Loaded before the fetch starts, so getStateDisplay has its labels when the response
        // arrives.
        ORDER_STATE_DISPLAY = getResources().getStringArray(R.array.order_state);

        getOrder();
    }

    /**
     * Every listed view routes here and is told apart by id; the image and upload branches look up
     * the first line item in the local database.
     */
    @OnClick({R.id.image, R.id.pay, R.id.cancel, R.id.collapse, R.id.refund, R.id.btn_upload})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image:
                // With no local record, or an empty albumJson, a toast is shown instead of opening
                // the preview.
                LineItemTable lineItem = DBUtil.queryLineItem(mOrder.line_items[0].id);
                if (lineItem != null && !TextUtils.isEmpty(lineItem.albumJson)) {
                    Intent intent = new Intent(this, AlbumPreviewActivity.class);
                    intent.putExtra("json", lineItem.albumJson);
                    startActivity(intent);
                } else {
                    showShortToast(R.string.error_no_data);
                }
                break;
            case R.id.pay:
                Intent intent = new Intent(this, PayOrderActivity.class);
                // The whole order goes to the payment screen as a Parcels-wrapped "order" extra.
                intent.putExtra("order", Parcels.wrap(mOrder));
                startActivity(intent);
                break;
            case R.id.cancel:
                // onPositiveClicked ignores the dialog id and calls cancelOrder, so confirming
                // this dialog or the refund dialog below both cancel the order.
                showAlertDialog(0, R.string.cancel_order_dialog_title, R.string.cancel_order_dialog_message, R.string.yes, R.string.no);
                break;
            case R.id.collapse:
                // Toggles the tracking list and swaps the button label to match the new state.
                if (mShipmentList.getVisibility() == View.VISIBLE) {
                    mShipmentList.setVisibility(View.GONE);
                    mCollapse.setText(R.string.show_tracking_detail);
                } else {
                    mShipmentList.setVisibility(View.VISIBLE);
                    mCollapse.setText(R.string.collapse);
                }
                break;
            case R.id.refund:
                showAlertDialog(0, R.string.refund, R.string.refund_message, R.string.ok, R.string.cancel);
                break;
            case R.id.btn_upload:
                // While uploading, only a "pause" extra with the line item id is sent; mUploading
                // stays true until a canceled or complete event arrives.
                if (mUploading) {
                    Intent i = new Intent(OrderDetailActivity.this, UploadIntentService.class);
                    i.putExtra("pause", mOrder.line_items[0].id);
                    startService(i);
                    mUpload.setImageResource(R.drawable.btn_upload);
                } else {
                    // Starting needs the local record for its file paths; without it a toast is
                    // shown and the switch is left.
                    LineItemTable lineItemTable = DBUtil.queryLineItem(mOrder.line_items[0].id);
                    if (lineItemTable == null) {
                        showShortToast(R.string.error_no_data);
                        break;
                    }
                    // Sends the order id, line item id, PDF path and cover path; the icon switches
                    // to pause at once, before any progress event arrives.
                    Intent i = new Intent(OrderDetailActivity.this, UploadIntentService.class);
                    i.putExtra("order_id", mOrder.id);
                    i.putExtra("line_item_id", mOrder.line_items[0].id);
                    i.putExtra("file", lineItemTable.pdfLocalPath);
                    i.putExtra("cover", lineItemTable.pdfCoverLocalPath);
                    startService(i);
                    mUpload.setImageResource(R.drawable.btn_pause);
                }
            default:
                break;
        }
    }

    @Override
    protected void onPositiveClicked(int id, DialogInterface dialog) {
        cancelOrder();
    }

    @Override
    protected void onSnackBarActionClick(int id) {
        // The ids match those given by the failure callbacks: 0 comes from getOrder and retries
        // the fetch, 1 comes from cancelOrder and retries the cancel.
        switch (id) {
            case 0:
                getOrder();
                break;
            case 1:
                cancelOrder();
                break;
        }
    }

    private void getOrder() {
        showProgressDialog();
        // Falls back to 0 when the intent has no "order_id" extra.
        long orderId = getIntent().getLongExtra("order_id", 0);
        RestClient.getInstance().getOrderService().getOrder(orderId, new Callback<Order>() {
            @Override
            public void success(Order order, Response response) {
                hideProgressDialog();
                // Stored before initViews and setupLayout because both read mOrder.
                mOrder = order;
                initViews();
                setupLayout();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showSnackBar(0);
            }
        });
    }

    private void initViews() {
        // Only the first line item is shown; an order with an empty line_items array would throw
        // here.
        LineItem lineItem = mOrder.line_items[0];

        mOrderId.setText(getString(R.string.order_id_with_colon) + mOrder.id);
        mOrderState.setText(getStateDisplay(mOrder.state));
        // Keeps the first ten characters of created_at; a shorter string would throw
        // StringIndexOutOfBoundsException.
        mPurchaseDate.setText(mOrder.created_at.substring(0, 10));
        mProductDetail.setText(R.string.product_detail);
        ImageLoader.getInstance().displayImage(lineItem.cover_url, mImage);
        mProductName.setText(lineItem.variant.name);
        mDescription.setText(lineItem.variant.description);
        mQuantity.setText(getString(R.string.quantity) + lineItem.quantity);
        mPrice.setText(getString(R.string.currency, lineItem.price));
        mSubTotal.setText(getString(R.string.currency, mOrder.item_total));
        mExpressCost.setText(getString(R.string.currency, mOrder.shipping_total));
        mOrderTotal.setText(getString(R.string.currency, mOrder.total));
        mName.setText(mOrder.shipment.receiver_name);
        mPhone.setText(mOrder.shipment.receiver_phone);
        mAddress.setText(mOrder.shipment.receiver_full_address);
        mShipmentInfo.setText(mOrder.shipment.shipping_company);

        // A line item that is already uploaded gets the done marker instead of the progress area.
        if (lineItem.ready) {  // 已上传
            mProgressLayout.setVisibility(View.GONE);
            mUploadDone.setVisibility(View.VISIBLE);
        } else {
            LineItemTable item = DBUtil.queryLineItem(lineItem.id);
            // The progress area stays visible only when a local record exists whose non-empty PDF
            // path points to an existing file.
            if (item == null || TextUtils.isEmpty(item.pdfLocalPath) || !IOUtil.exists(item.pdfLocalPath)) {
                // 本地没有 PDF 文件, 隐藏上传进度
                mProgressLayout.setVisibility(View.GONE);
            } else {
                // 本地存有 PDF 文件, 可以上传
                registerEventBus();
            }
        }
    }

    private String getStateDisplay(String state) {
        // Finds the state's position in Constant.ORDER_STATES and returns the label at the same
        // position.
        return ORDER_STATE_DISPLAY[StringUtil.indexOf(Constant.ORDER_STATES, state)];
    }

    private void setupLayout() {
        // Only the listed states change anything; states with no action, and unknown ones, leave
        // each section as the layout declared it, and a null state would throw
        // NullPointerException in the string switch.
        switch (mOrder.state) {
            case "paying":
                mPayLayout.setVisibility(View.VISIBLE);
                break;
            case "preparing":
                mRefund.setVisibility(View.VISIBLE);
                break;
            case "canceled":
                mProgressLayout.setVisibility(View.GONE);
                break;
            case "producing":
                break;
            case "delivering":
                mShipmentLayout.setVisibility(View.VISIBLE);
                showShipment();
                break;
            case "completed":
                break;
            case "refunding":
                break;
            default:
                break;
        }
    }

    private void showShipment() {
        // A null tracking array adds nothing; otherwise each entry becomes a two-line TextView of
        // context and time, added with a dp16 top margin.
        if (mOrder.shipment.tracking_details != null) {
            for (int i = 0; i < mOrder.shipment.tracking_details.length; i++) {
                TrackingDetail detail = mOrder.shipment.tracking_details[i];
                TextView t = new TextView(this);
                t.setTextAppearance(this, R.style.TextSecondaryH4);
                t.setText(detail.context + "\n" + detail.time);
                // Only the first entry in the server's order is shown in green.
                if (i == 0) {
                    t.setTextColor(getResources().getColor(R.color.green));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
                mShipmentList.addView(t, layoutParams);
            }
        }
    }

    private void cancelOrder() {
        showProgressDialog();
        // Uses mOrder.id, so this needs an order from a successful fetch.
        RestClient.getInstance().getOrderService().cancelOrder(mOrder.id, new Callback<Order>() {
            @Override
            public void success(Order order, Response response) {
                hideProgressDialog();
                // The returned order replaces mOrder, but only the state label and the pay,
                // shipment and refund sections are refreshed; other views keep their earlier
                // values.
                mOrder = order;
                mOrderState.setText(getStateDisplay(mOrder.state));
                mPayLayout.setVisibility(View.GONE);
                mShipmentLayout.setVisibility(View.GONE);
                mRefund.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showSnackBar(1);
            }
        });
    }

    public void onEventMainThread(UploadProgressEvent event) {
        // Events for other line items are ignored; each progress event also sets the pause icon
        // and the in-progress message.
        if (event.lineItemId == mOrder.line_items[0].id) {
            mUploading = true;
            mProgressView.setPath(event.path);
            mProgressView.setPercent(event.percent);
            mMessage.setText(R.string.upload_message_3);
            mUpload.setImageResource(R.drawable.btn_pause);
        }
    }

    public void onEventMainThread(UploadCompleteEvent event) {
        if (event.lineItemId == mOrder.line_items[0].id) {
            mUploading = false;

            // Same end state that initViews shows for a line item already marked ready.
            mProgressLayout.setVisibility(View.GONE);
            mUploadDone.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(UploadCanceledEvent event) {
        if (event.lineItemId == mOrder.line_items[0].id) {
            mUploading = false;

            // Only the message changes here; the upload icon was already reset by the pause branch
            // of onClick.
            mMessage.setText(R.string.upload_message_4);
        }
    }

}
