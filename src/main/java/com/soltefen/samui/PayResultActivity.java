/*
 * Shows the result of a payment made in PayOrderActivity and, after success, lets the user upload
 * the order's PDF. onCreate reads the outcome and the order id from the intent and loads the order
 * from the local database. After a successful payment the screen opens the orders list instead of
 * setting up its content when the order is missing, has no line items, or its first item is
 * already ready. Otherwise the views are set for success or failure and the screen subscribes to
 * the upload progress that uploadPdf starts through UploadIntentService.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.db.model.OrderTable;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.service.UploadIntentService;
import com.soltefen.samui.util.DBUtil;
import com.soltefen.samui.widget.ProgressView;

import java.util.List;

public class PayResultActivity extends BaseActivity {

    @InjectView(R.id.image)
    ImageView mImage;

    @InjectView(R.id.progress_view)
    ProgressView mProgressView;

    @InjectView(R.id.message_title)
    TextView mMessageTitle;

    @InjectView(R.id.message)
    TextView mMessage;

    @InjectView(R.id.red_button)
    TextView mRedButton;

    @InjectView(R.id.white_button)
    View mWhiteButton;

    /**
     * Looked up with the intent's order id, which is 0 when the extra is absent.
     */
    private OrderTable mOrder;
    private boolean mPaySucceed;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideHomeButton();

        mPaySucceed = getIntent().getBooleanExtra("result", false);
        long orderId = getIntent().getLongExtra("order_id", 0);
        // Can be null. After a failed payment mOrder is used only if found, and after a successful
        // one the user is sent to the orders list.
        mOrder = DBUtil.queryOrder(orderId);

        if (mPaySucceed) {  // pay succeed
            if (mOrder == null) {  // order not found, check orders
                checkOrder();
                // Returning skips initViews and the event bus subscription. This screen is not
                // finished, so it stays under the orders list.
                return;
            }

            // line item already ready, check orders
            List<LineItemTable> lineItemTables = mOrder.getLineItems();
            if (lineItemTables != null && lineItemTables.size() > 0) {
                LineItemTable lineItemTable = lineItemTables.get(0);
                if (lineItemTable.ready) {
                    checkOrder();
                    return;
                }
            } else {
                // no line item to upload, check orders
                checkOrder();
                return;
            }
        }

        // init views
        initViews();

        // register event bus
        registerEventBus();
    }

    private void initViews() {
        if (mPaySucceed) {
            mActionBar.setTitle(R.string.pay_succeed);
            mProgressView.setVisibility(View.VISIBLE);
            // The PDF path comes from PayOrderActivity and is null when that screen never made a
            // PDF.
            mProgressView.setPath(getIntent().getStringExtra("pdf_path"));
        } else {
            mActionBar.setTitle(R.string.pay_failed);
            mImage.setImageResource(R.drawable.image_pay_failed);
            mProgressView.setVisibility(View.INVISIBLE);
            mMessageTitle.setText(R.string.pay_failed);
            mMessage.setText(R.string.pay_failed_message);
            mRedButton.setText(R.string.repay);
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            mWhiteButton.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.red_button, R.id.white_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.red_button:
                // After a failed payment, the back handling below uses the default behaviour and
                // returns to the pay screen.
                if (mPaySucceed) {
                    uploadPdf();
                } else {
                    // repay, same as onBackPressed
                    onBackPressed();
                }
                break;
            case R.id.white_button:
                // check order
                checkOrder();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After success, back opens MainActivity instead of returning to the pay screen. This
        // screen is not finished.
        if (mPaySucceed) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(UploadProgressEvent event) {
        // Progress for other orders or items is ignored. Once progress arrives, the upload texts
        // replace the others and the red button is removed, so the upload cannot be started a
        // second time.
        if (mOrder != null && mOrder.id == event.orderId && mOrder.getLineItems().get(0).id == event.lineItemId) {
            mProgressView.setPercent(event.percent);
            mMessageTitle.setText(R.string.upload_message_title_2);
            mMessage.setText(R.string.upload_message_2);
            mRedButton.setVisibility(View.GONE);
        }
    }

    private void uploadPdf() {
        // Reached only after a successful payment, when onCreate has confirmed the order exists
        // and its first line item is not ready.
        LineItemTable lineItem = mOrder.getLineItems().get(0);
        Intent intent = new Intent(this, UploadIntentService.class);
        intent.putExtra("order_id", mOrder.id);
        intent.putExtra("line_item_id", lineItem.id);
        intent.putExtra("file", lineItem.pdfLocalPath);
        intent.putExtra("cover", lineItem.pdfCoverLocalPath);
        startService(intent);
    }

    private void checkOrder() {
        Intent intent = new Intent(this, OrdersActivity.class);
        startActivity(intent);
    }
}
