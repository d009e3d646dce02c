/*
 * Shows one tab of the user's orders: the "pos" argument picks current orders (0) or history (any
 * other value), which are loaded into an OrderListAdapter once the view exists. Upload events from
 * the event bus are passed on to the adapter, together with the row's view holder found by the
 * order id. The constructor calls registerSticky, so every instance does this, however it is
 * created.
 */
package com.soltefen.samui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.soltefen.samui.adapter.OrderListAdapter;
import com.soltefen.samui.event.UploadCanceledEvent;
import com.soltefen.samui.event.UploadCompleteEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Order;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrdersFragment extends BaseFragment {

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.no_order)
    View mNoOrder;

    private OrderListAdapter mAdapter;

    /**
     * Read from the "pos" argument in onViewCreated; stays 0 when there are no arguments.
     */
    private int mPos = 0;

    public OrdersFragment() {
        registerSticky();
    }

    /**
     * Puts pos into the arguments bundle, which onViewCreated reads back.
     */
    public static OrdersFragment getInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);

        OrdersFragment fragment = new OrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int contentViewResId() {
        return R.layout.fragment_orders;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPos = args.getInt("pos");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrderListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        refreshOrders();
    }

    public void refreshOrders() {
        // For example, pos 1 requests "history" and pos 0 requests "now".
        String state = mPos == 0 ? "now" : "history";

        RestClient.getInstance().getOrderService().getOrders(state, new Callback<Order[]>() {
            @Override
            public void success(Order[] orders, Response response) {
                mAdapter.setOrders(orders);
                mAdapter.notifyDataSetChanged();

                // The empty-state view is shown only when the server returns zero orders.
                mNoOrder.setVisibility(orders.length == 0 ? View.VISIBLE : View.GONE);
            }

            // The hosting activity must be an OrdersActivity; this tab's position is used as the
            // snackbar id.
            @Override
            public void failure(RetrofitError error) {
                ((OrdersActivity)getActivity()).showSnackBar(mPos);
            }
        });
    }

    public void onEventMainThread(UploadProgressEvent event) {
        // The adapter receives the event first; the row is redrawn here only if its view holder is
        // currently attached, since findViewHolderForItemId otherwise returns null.
        mAdapter.setProgressEvent(event);

        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForItemId(event.orderId);
        if (vh != null) {
            mAdapter.setupProgress(vh, event);
        }
    }

    public void onEventMainThread(UploadCompleteEvent event) {
        // The view holder may be null here and is passed to the adapter as is.
        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForItemId(event.orderId);
        mAdapter.setUploadComplete(vh, event);
    }

    public void onEventMainThread(UploadCanceledEvent event) {
        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForItemId(event.orderId);
        mAdapter.setUploadCanceled(vh, event);
    }

}
