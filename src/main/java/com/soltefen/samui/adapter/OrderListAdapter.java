/*
 * Shows a list of orders in a RecyclerView, one row per order, filled from the order and its first
 * line item, and drives per-item PDF uploads through UploadIntentService. Two shared structures,
 * both keyed by line item id, track upload status: mProgressEvents holds the latest progress event
 * and mUploadingItems holds items currently uploading. Outside code calls setProgressEvent,
 * setupProgress, setUploadComplete and setUploadCanceled with service events. These update that
 * state and any bound holder, so a rebound row shows the same status. Rows appear only after
 * setOrders, since the item count is zero while the array is null.
 */
package com.soltefen.samui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.soltefen.samui.CreateOrderActivity;
import com.soltefen.samui.OrderDetailActivity;
import com.soltefen.samui.PayOrderActivity;
import com.soltefen.samui.R;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.UploadCanceledEvent;
import com.soltefen.samui.event.UploadCompleteEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.rest.model.LineItem;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.service.UploadIntentService;
import com.soltefen.samui.util.Constant;
import com.soltefen.samui.util.DBUtil;
import com.soltefen.samui.util.IOUtil;
import com.soltefen.samui.util.StringUtil;
import com.soltefen.samui.widget.ProgressView;

import java.util.HashSet;
import java.util.Set;

import org.parceler.Parcels;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Display labels from R.array.order_state, read by position in parallel with
     * Constant.ORDER_STATES in getStateDisplay.
     */
    private final String[] ORDER_STATE_DISPLAY;

    private Order[] mOrders;
    private Context mContext;
    /**
     * Latest progress per line item id. It is written by setProgressEvent, removed on completion,
     * and read in onBindViewHolder to restore the progress drawing when a row is rebound.
     */
    private LongSparseArray<UploadProgressEvent> mProgressEvents = new LongSparseArray<>();
    /**
     * Ids of line items with an upload in progress. setupProgress adds an id and completion or
     * cancel removes it. The upload button reads it to choose between pausing and starting.
     */
    private Set<Long> mUploadingItems = new HashSet<>();

    public OrderListAdapter(Context context) {
        mContext = context;
        ORDER_STATE_DISPLAY = mContext.getResources().getStringArray(R.array.order_state);
        // Stable ids come from getItemId, which returns the order id, so each order in the array
        // needs a distinct id.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.orders_item_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Order order = mOrders[position];

        // Only the first line item is shown, so every order needs at least one line item or this
        // index fails.
        final LineItem lineItem = order.line_items[0];

        holder.orderId.setText(mContext.getString(R.string.order_id_with_colon) + order.number);

        ImageLoader.getInstance().displayImage(lineItem.cover_url, holder.image);
        holder.productName.setText(lineItem.variant.name);
        holder.description.setText(lineItem.variant.description);
        holder.quantity.setText(mContext.getString(R.string.quantity) + lineItem.quantity);
        // Keeps the first ten characters of created_at. For a timestamp shaped yyyy-MM-ddTHH:mm:ss
        // this is just the yyyy-MM-dd part.
        holder.purchaseDate.setText(order.created_at.substring(0, 10));
        holder.amount.setText(mContext.getString(R.string.currency, order.total));
        holder.state.setText(getStateDisplay(order.state));
        // Holders are recycled, so both views are hidden first. Without this, a row that showed
        // progress or the done marker for another order would keep showing it.
        holder.progressLayout.setVisibility(View.GONE);
        holder.uploadDone.setVisibility(View.GONE);

        if (lineItem.ready) {
            holder.uploadDone.setVisibility(View.VISIBLE);

        } else {

            // Upload controls appear only when a stored row records a local PDF path that still
            // exists on disk. Otherwise the row shows neither progress nor the done marker.
            LineItemTable lineItemTable = DBUtil.queryLineItem(lineItem.id);
            if (lineItemTable != null &&
                    !TextUtils.isEmpty(lineItemTable.pdfLocalPath) &&
                    IOUtil.exists(lineItemTable.pdfLocalPath)) {

                holder.progressLayout.setVisibility(View.VISIBLE);

                holder.message.setText(R.string.upload_message_4);
                // The progress view is cleared first and then redrawn only from a stored event, so
                // a recycled holder never keeps another item's percentage.
                holder.progressView.reset();

                if (mUploadingItems.contains(lineItem.id)) {
                    holder.upload.setImageResource(R.drawable.btn_pause);
                    holder.message.setText(R.string.upload_message_3);
                } else {
                    holder.upload.setImageResource(R.drawable.btn_upload);
                    holder.message.setText(R.string.upload_message_4);
                }

                UploadProgressEvent progressEvent = mProgressEvents.get(lineItem.id);
                if (progressEvent != null) {
                    holder.progressView.setPath(progressEvent.path);
                    holder.progressView.setPercent(progressEvent.percent);
                }
            }
        }

        // Runs after the visibility setup above because the canceled case hides progressLayout
        // again and must win.
        setupButton(holder, order);

        holder.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button toggles. An uploading item gets a pause request carrying its line
                // item id. Any other item gets a start request with the order id, line item id,
                // PDF path and cover path. The icon flips at once, but mUploadingItems changes
                // only when progress or cancel events arrive.
                if (mUploadingItems.contains(lineItem.id)) {
                    Intent intent = new Intent(mContext, UploadIntentService.class);
                    intent.putExtra("pause", order.line_items[0].id);
                    mContext.startService(intent);
                    holder.upload.setImageResource(R.drawable.btn_upload);
                } else {
                    // The stored row is read again at click time so the service gets the paths as
                    // they are now, not as they were at bind.
                    LineItemTable lineItemTable = new Select()
                            .from(LineItemTable.class)
                            .where(Condition.column("id").eq(lineItem.id))
                            .querySingle();
                    Intent intent = new Intent(mContext, UploadIntentService.class);
                    intent.putExtra("order_id", order.id);
                    intent.putExtra("line_item_id", lineItem.id);
                    intent.putExtra("file", lineItemTable.pdfLocalPath);
                    intent.putExtra("cover", lineItemTable.pdfCoverLocalPath);
                    mContext.startService(intent);
                    holder.upload.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        // Tapping anywhere else on the row opens the order detail for this order's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_id", order.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrders == null ? 0 : mOrders.length;
    }

    @Override
    public long getItemId(int position) {
        return mOrders[position].id;
    }

    public void setOrders(Order[] orders) {
        mOrders = orders;
    }

    /**
     * Stores the event only and touches no views. It is read back on the next bind of that item's
     * row.
     */
    public void setProgressEvent(UploadProgressEvent event) {
        mProgressEvents.put(event.lineItemId, event);
    }

    /**
     * Updates a holder that is on screen and marks the item as uploading. The holder must come
     * from this adapter, because it is cast to this ViewHolder.
     */
    public void setupProgress(RecyclerView.ViewHolder holder, UploadProgressEvent event) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.message.setText(R.string.upload_message_3);

        viewHolder.progressView.setPath(event.path);
        viewHolder.progressView.setPercent(event.percent);

        viewHolder.upload.setImageResource(R.drawable.btn_pause);

        mUploadingItems.add(event.lineItemId);
    }

    public void setUploadComplete(RecyclerView.ViewHolder holder, UploadCompleteEvent event) {

        // Sets ready on the matching line item inside mOrders, so a later bind shows the done
        // marker. The labeled break stops both loops at the first match.
        outer:
        for (Order order : mOrders) {
            if (order.id == event.orderId) {
                for (LineItem lineItem : order.line_items) {
                    if (lineItem.id == event.lineItemId) {
                        lineItem.ready = true;
                        break outer;
                    }
                }
            }
        }

        mProgressEvents.remove(event.lineItemId);
        mUploadingItems.remove(event.lineItemId);

        // A null holder means the row is not on screen. The data above is still updated, so the
        // row shows the done marker when it is next bound.
        if (holder != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.uploadDone.setVisibility(View.VISIBLE);
        }
    }

    public void setUploadCanceled(RecyclerView.ViewHolder holder, UploadCanceledEvent event) {

        // Only the uploading mark is removed. The stored progress event stays, so a rebind still
        // draws the last percentage, now with the upload icon.
        mUploadingItems.remove(event.lineItemId);

        if (holder != null) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.message.setText(R.string.upload_message_4);
        }
    }

    private String getStateDisplay(String state) {
        // The state's position in Constant.ORDER_STATES picks the label at the same position in
        // ORDER_STATE_DISPLAY, so both arrays must list states in the same order.
        return ORDER_STATE_DISPLAY[StringUtil.indexOf(Constant.ORDER_STATES, state)];
    }

    private void setupButton(ViewHolder holder, final Order order) {

        // Made visible first because a recycled holder may have been hidden by a previous order's
        // state.
        holder.done.setVisibility(View.VISIBLE);

        switch (order.state) {
            case "paying":
                // For a paying order the button opens PayOrderActivity with the whole order passed
                // in as a Parcel.
                holder.done.setBackgroundResource(R.drawable.bg_round_rect_red);
                holder.done.setText(R.string.pay);
                holder.done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PayOrderActivity.class);
                        intent.putExtra("order", Parcels.wrap(order));
                        mContext.startActivity(intent);
                    }
                });
                break;

            case "producing":
                holder.done.setBackgroundResource(R.drawable.bg_round_rect_green);
                holder.done.setText(R.string.buy_again);
                holder.done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buy again reads the stored row for the first line item, then passes its
                        // variant id, album JSON and PDF path on to CreateOrderActivity.
                        LineItemTable lineItemTable = new Select()
                                .from(LineItemTable.class)
                                .where(Condition.column("id").eq(order.line_items[0].id))
                                .querySingle();
                        // With no stored row there is no album to order again, so a toast is
                        // shown instead, as in the order detail.
                        if (lineItemTable == null) {
                            Toast.makeText(mContext, R.string.error_no_data, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(mContext, CreateOrderActivity.class);
                        intent.putExtra("variant_id", lineItemTable.variantId);
                        intent.putExtra("json", lineItemTable.albumJson);
                        intent.putExtra("file", lineItemTable.pdfLocalPath);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case "preparing":
            case "delivering":
            case "refunding":
            case "completed":
                holder.done.setVisibility(View.INVISIBLE);
                break;

            case "canceled":
                holder.done.setVisibility(View.INVISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds the row's views. ButterKnife.inject in the constructor fills the annotated fields from
     * the inflated item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.title)
        TextView orderId;

        @InjectView(R.id.image)
        ImageView image;

        @InjectView(R.id.product_name)
        TextView productName;

        @InjectView(R.id.description)
        TextView description;

        @InjectView(R.id.quantity)
        TextView quantity;

        @InjectView(R.id.message)
        TextView message;

        @InjectView(R.id.progress_view)
        ProgressView progressView;

        @InjectView(R.id.btn_upload)
        ImageView upload;

        @InjectView(R.id.purchase_date)
        TextView purchaseDate;

        @InjectView(R.id.order_amount)
        TextView amount;

        @InjectView(R.id.order_state)
        TextView state;

        @InjectView(R.id.btn_done)
        TextView done;

        @InjectView(R.id.progress_layout)
        View progressLayout;

        @InjectView(R.id.upload_done)
        View uploadDone;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
