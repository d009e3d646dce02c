/*
 * Shows a placed order's amounts and lets the user pay with Alipay or WeChat Pay, but only once
 * the PDF for the order's first line item is ready. onCreate reads the order from the intent. If
 * the server has not marked the first item ready, onCreate loads the item's local record and
 * either reuses its PDF files or starts CreatePdfService, whose progress, success and failure come
 * back as EventBus events. mReady and mPdfPath, set on these paths, gate the pay button and are
 * passed on to PayResultActivity. Alipay runs on a worker thread and reports back through
 * PaymentHandler; WeChat answers later through onNewIntent and onResp.
 */
package com.soltefen.samui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.CreatePdfFailedEvent;
import com.soltefen.samui.event.CreatePdfProgressEvent;
import com.soltefen.samui.event.CreatePdfSucceedEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.AlipayParams;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.WeiPayParams;
import com.soltefen.samui.service.CreatePdfService;
import com.soltefen.samui.util.DBUtil;
import com.soltefen.samui.util.IOUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayOrderActivity extends BaseActivity implements IWXAPIEventHandler {

    @InjectView(R.id.total_price)
    TextView mTotalPrice;

    @InjectView(R.id.order_id)
    TextView mOrderId;

    @InjectView(R.id.subtotal)
    TextView mSubtotal;

    @InjectView(R.id.express_cost)
    TextView mExpressCost;

    @InjectView(R.id.order_total)
    TextView mOrderTotal;

    @InjectView(R.id.pay)
    View mPay;

    @InjectView(R.id.alipay)
    ImageView mAliPay;

    @InjectView(R.id.wechat_pay)
    ImageView mWechatPay;

    /**
     * Unwrapped from the "order" extra. When it is null no text is filled in and payment never
     * becomes ready.
     */
    private Order mOrder;
    /**
     * Local database record of the first line item, looked up only when the server has not marked
     * the item ready; it supplies the album JSON and the local PDF paths.
     */
    private LineItemTable mLineItem;
    /**
     * Handed to PayResultActivity. It stays null when the server already marked the item ready,
     * because neither checkPdf nor the success event runs then.
     */
    private String mPdfPath;
    /**
     * The pay button does nothing while this is false; it turns true together with the red
     * background.
     */
    private boolean mReady;
    /**
     * Chosen payment method: 0 for Alipay, the default, and 1 for WeChat Pay, as read in onClick.
     */
    private int mPayment = 0;
    /**
     * Brings the Alipay result from the worker thread in alipay() back to the main thread.
     */
    private PaymentHandler mHandler;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(R.string.pay_order);
        overrideHomeButton();
        // Subscribes before checkPdf can start the PDF service below, so the service's events have
        // this screen as a subscriber.
        registerSticky();

        mHandler = new PaymentHandler(this);

        mOrder = Parcels.unwrap(getIntent().getParcelableExtra("order"));
        if (mOrder != null) {
            mOrderId.setText(String.valueOf(mOrder.id));
            mSubtotal.setText(getString(R.string.currency, mOrder.item_total));
            mExpressCost.setText(getString(R.string.currency, mOrder.shipping_total));
            mOrderTotal.setText(getString(R.string.currency, mOrder.total));
            mTotalPrice.setText(getString(R.string.currency, mOrder.total));

            // Only the first line item is checked. A ready flag from the server means no PDF has
            // to be made here, so payment is enabled at once.
            if (mOrder.line_items[0].ready) {
                mPay.setBackgroundResource(R.drawable.bg_round_rect_red);
                mReady = true;
            } else {
                // If no local record exists, nothing more happens and the pay button stays
                // inactive.
                mLineItem = DBUtil.queryLineItem(mOrder.line_items[0].id);
                if (mLineItem != null) {
                    // check pdf if ready to upload
                    checkPdf();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the orders list instead of the previous screen, and super is not
        // called; this screen is finished, so it is not left below the list.
        Intent intent = new Intent(this, OrdersActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.pay, R.id.alipay, R.id.wechat_pay})
    void onClick(View view) {
        // Picking a method only records it and swaps the two radio images; payment starts only
        // with a separate tap on pay once mReady is true.
        switch (view.getId()) {
            case R.id.pay:
                if (mReady) {
                    if (mPayment == 0) {
                        alipay();
                    } else {
                        weiPay();
                    }
                }
                break;
            case R.id.alipay:
                mPayment = 0;
                mAliPay.setImageResource(R.drawable.radio_button_select);
                mWechatPay.setImageResource(R.drawable.radio_button_unselect);
                break;
            case R.id.wechat_pay:
                mPayment = 1;
                mAliPay.setImageResource(R.drawable.radio_button_unselect);
                mWechatPay.setImageResource(R.drawable.radio_button_select);
                break;
        }
    }

    @Override
    protected void onPositiveClicked(int id, DialogInterface dialog) {
        // Id 0 is the unknown-reason alert shown by the failure handler. Id 1, the missing-photo
        // alert, has no action here.
        if (id == 0) {
            // create again
            createPdf();
        }
    }

    @Override
    protected void onSnackBarActionClick(int actionId) {
        // These ids match the showSnackBar calls on payment errors: 0 comes from alipay() and 1
        // from weiPay(), so the action retries the same method.
        switch (actionId) {
            case 0:
                alipay();
                break;
            case 1:
                weiPay();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WeChat brings its answer back as a new intent to this screen; handleIntent passes it to
        // onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // do nothing
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any code other than ERR_OK, a cancel included, counts as a failed payment.
        gotoPayResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK);
    }

    /**
     * Feeds the dialog opened by createPdf. Unlike success and failure, progress events are not
     * filtered by order.
     */
    public void onEventMainThread(CreatePdfProgressEvent event) {
        mProgressDialog.setMax(event.max);
        mProgressDialog.setProgress(event.progress);
    }

    public void onEventMainThread(CreatePdfSucceedEvent event) {
        // Matching on the order id and the first line item id means a result for another order is
        // ignored here and is not removed.
        if (mOrder.id == event.orderId && mOrder.line_items[0].id == event.lineItemId) {
            // hide dialog
            hideProgressDialog();

            mPdfPath = event.pdfPath;  // store pdf path
            mPay.setBackgroundResource(R.drawable.bg_round_rect_red);
            mReady = true;

            showShortToast(R.string.pdf_created);

            // Removing the sticky event stops EventBus from delivering it again to a later
            // subscriber, such as this screen when it is reopened.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEventMainThread(CreatePdfFailedEvent event) {
        if (mOrder.id == event.orderId && mOrder.line_items[0].id == event.lineItemId) {
            // hide dialog
            hideProgressDialog();

            // Reason 1 gets an alert with only an acknowledge button. Any other reason uses dialog
            // id 0, whose positive click in onPositiveClicked runs createPdf again.
            if (event.failedReason == 1) {
                // sdcard photo not exists
                showAlertDialog(1, R.string.photo_not_exists, R.string.create_pdf_failed_photo_not_exists,
                        R.string.ok_i_know, 0);
            } else {
                showAlertDialog(0, R.string.create_pdf_failed, R.string.create_pdf_failed_unknown_reason,
                        R.string.recreate_pdf, 0);
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void checkPdf() {
        // The PDF is made again when the record isn't ready and either path is empty or either
        // file is missing. For example, with both paths set but the cover file deleted, this goes
        // to createPdf. Otherwise the stored PDF is reused.
        if (!mLineItem.ready &&
                (TextUtils.isEmpty(mLineItem.pdfCoverLocalPath) ||
                        TextUtils.isEmpty(mLineItem.pdfLocalPath) ||
                        !IOUtil.exists(mLineItem.pdfCoverLocalPath) ||
                        !IOUtil.exists(mLineItem.pdfLocalPath))) {
            // continue create pdf
            createPdf();
        } else {
            mPdfPath = mLineItem.pdfLocalPath;  // store pdf path
            mPay.setBackgroundResource(R.drawable.bg_round_rect_red);
            mReady = true;
        }
    }

    private void createPdf() {
        // The dialog stays up until a matching success or failure event hides it. mLineItem must
        // not be null, because its album JSON is sent to the service.
        showProgressDialog(R.string.upload_message_title_3, false);
        Intent intent = new Intent(this, CreatePdfService.class);
        intent.putExtra("order_id", mOrder.id);
        intent.putExtra("line_item_id", mOrder.line_items[0].id);
        intent.putExtra("album_json", mLineItem.albumJson);
        startService(intent);
    }

    private void alipay() {
        // A new thread is used because both the params request, which returns its value directly,
        // and PayTask.pay block. The result then reaches the main thread through mHandler with
        // what 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlipayParams params = null;
                try {
                    params = RestClient.getInstance().getOrderService().
                            getAlipayParams("alipay_secure", mOrder.id);
                } catch (RetrofitError e) {
                    // A network or server error leaves params null.
                }
                if (params == null || params.alipay_secure_params == null) {
                    // This runs on the worker thread. Action id 0 leads back to alipay() through
                    // onSnackBarActionClick.
                    showSnackBar(R.string.error_payment, 0);
                    return;
                }

                PayTask alipay = new PayTask(PayOrderActivity.this);
                String result = alipay.pay(params.alipay_secure_params);

                mHandler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }

    private void weiPay() {
        // Retrofit's asynchronous callback delivers the params. success only hands the request to
        // WeChat; the payment outcome arrives later through onNewIntent and onResp.
        RestClient.getInstance().getOrderService().
                getWeiPayParams("weipay", mOrder.id, new retrofit.Callback<WeiPayParams>() {
                    @Override
                    public void success(WeiPayParams weiPayParams, Response response) {
                        // The server's app id is used both to create the API and in the request.
                        IWXAPI api = WXAPIFactory.createWXAPI(PayOrderActivity.this, weiPayParams.appid);
                        PayReq req = new PayReq();
                        req.appId = weiPayParams.appid;
                        req.partnerId = weiPayParams.partnerid;
                        req.prepayId = weiPayParams.prepayid;
                        req.nonceStr = weiPayParams.noncestr;
                        req.timeStamp = weiPayParams.timestamp;
                        req.packageValue = weiPayParams.packageValue;
                        req.sign = weiPayParams.sign;

                        api.sendReq(req);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Action id 1 retries weiPay() through onSnackBarActionClick.
                        showSnackBar(R.string.error_payment, 1);
                    }
                });
    }

    /**
     * This screen is not finished here, so a plain back press on the result screen returns to it.
     */
    private void gotoPayResult(boolean result) {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("order_id", mOrder.id);
        intent.putExtra("pdf_path", mPdfPath);
        intent.putExtra("result", result);
        startActivity(intent);
    }

    /**
     * Static and holding only a weak reference, so a pending Alipay message does not keep a closed
     * activity in memory. A result that arrives after the activity is gone is dropped.
     */
    private static class PaymentHandler extends Handler {
        private final WeakReference<PayOrderActivity> mActivity;

        public PaymentHandler(PayOrderActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayOrderActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        boolean result;
                        String res = (String) msg.obj;
                        // the Alipay result contains {9000} when the payment succeeded
                        if (res == null || !res.contains("{9000}")) {
                            result = false;
                        } else {
                            result = true;
                        }

                        mActivity.get().gotoPayResult(result);

                        break;
                }
            }
        }
    }
}
