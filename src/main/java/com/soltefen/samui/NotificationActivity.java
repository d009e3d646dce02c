/*
 * Lists the user's notifications, lets the user delete them all after confirming, and opens the
 * order or chat screen a notification points to. Loading puts the fetched array both in the
 * adapter and in mNotifications, because item selections arrive as positions that are looked up in
 * that array. Each successful load also saves the newest notification timestamp, which
 * MainActivity compares against to decide whether new notifications exist.
 */
package com.soltefen.samui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import com.soltefen.samui.adapter.NotificationListAdapter;
import com.soltefen.samui.event.SelectRecyclerViewItemEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Notification;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 通知管理
 *
 */
public class NotificationActivity extends BaseActivity {

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.no_notification)
    View mNoNotification;

    private NotificationListAdapter mAdapter;

    /**
     * Holds the last loaded array so onEvent can map a selected position back to its notification.
     */
    private Notification[] mNotifications;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        mActionBar.setTitle(R.string.notification);

        overrideHomeButton();

        registerEventBus();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // 获取通知
        getNotifications();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                showAlertDialog(0,
                        R.string.delete, R.string.delete_notifications_confirm,
                        R.string.delete, R.string.cancel);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPositiveClicked(int id, DialogInterface dialogInterface) {
        clearNotifications();
    }

    @Override
    protected void onSnackBarActionClick(int type) {
        getNotifications();
    }

    private void getNotifications() {
        showProgressDialog();
        RestClient.getInstance().getUserService().getNotifications(
                new Callback<Notification[]>() {
                    @Override
                    public void success(Notification[] notifications, Response response) {
                        hideProgressDialog();

                        mNotifications = notifications;

                        mAdapter.setNotifications(notifications);
                        mAdapter.notifyDataSetChanged();
                        // Keeps the largest updated_at_in_ts, so 100 and 250 give 250; with a null
                        // array it stays 0 and that 0 is still written, while the empty-state view
                        // is left as it was.
                        long updatedAt = 0;
                        if (notifications != null) {
                            for (Notification n : notifications) {
                                if (n.updated_at_in_ts > updatedAt) {
                                    updatedAt = n.updated_at_in_ts;
                                }
                            }
                            mNoNotification.setVisibility(notifications.length == 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                        // Writing under the same preference file and key that MainActivity reads
                        // is what keeps it from showing the new-notification marks for
                        // notifications already seen here.
                        getSharedPreferences("commom", MODE_PRIVATE)
                                .edit().putLong("notifications_updated_at", updatedAt).apply();
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressDialog();
                        showSnackBar(0);
                    }
                }
        );
    }

    private void clearNotifications() {
        RestClient.getInstance().getUserService().clearNotifications(new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

            }

            @Override
            public void failure(RetrofitError error) {
                // The server still holds them: the retry action loads them again.
                showSnackBar(0);
            }
        });
        // The list is emptied right away, without waiting for the server's answer, which is why
        // the success callback has nothing left to do.
        mAdapter.setNotifications(null);
        mAdapter.notifyDataSetChanged();
        mNoNotification.setVisibility(View.VISIBLE);
    }

    public void onEvent(SelectRecyclerViewItemEvent event) {
        // The position indexes mNotifications, so this relies on the adapter showing that same
        // array.
        Notification notification = mNotifications[event.position];
        if (notification.custom != null && notification.custom.params != null) {
            long id = notification.custom.params.id;
            // The params id goes out as order_id for orders and as id for feedbacks; coupons and
            // any other uri do nothing.
            switch (notification.uri) {
                case "/orders":
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("order_id", id);
                    startActivity(intent);
                    break;
                case "/coupons":
                    break;
                case "/feedbacks":
                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra("id", id);
                    startActivity(chatIntent);
                    break;
            }
        }
    }
}
