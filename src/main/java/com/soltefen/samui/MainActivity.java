/*
 * Shows the product list with a left navigation drawer and keeps the user logged in by device id.
 * At start it either logs in first and loads afterwards, or loads at once with the stored token
 * while renewing that token in the background. A 401 on the product list triggers a new login, at
 * most RELOGIN_TIMES times until a load succeeds again. Notification timestamps are compared with
 * the value NotificationActivity saves under the same preference key to decide whether the drawer
 * shows its new-notification marks.
 */
package com.soltefen.samui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.soltefen.samui.adapter.ProductsAdapter;
import com.soltefen.samui.event.SelectProductEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.LoginInfo;
import com.soltefen.samui.rest.model.Notification;
import com.soltefen.samui.rest.model.Product;
import com.soltefen.samui.rest.model.User;
import com.soltefen.samui.util.DeviceUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 主界面 （商品陈列）
 *
 */
public class MainActivity extends BaseActivity {

    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.avatar)
    ImageView mAvatar;
    @InjectView(R.id.nick_name)
    TextView mNickName;
    @InjectView(R.id.user_id)
    TextView mUserId;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.drawer_new_notification)
    View mDrawerNewNotification;

    private ActionBarDrawerToggle mToggle;
    private ProductsAdapter mAdapter;

    private static final int RELOGIN_TIMES = 3; // 掉线后登录3次
    /**
     * Relogins left before a 401 stops being retried; getProductsList decrements it on each 401
     * and restores it on each successful load.
     */
    private int mReloginCount = RELOGIN_TIMES;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);


        registerEventBus();

        // The toggle's own indicator is off so the toolbar shows a menu icon that can be swapped
        // for the notification variant; because of that the navigation click listener has to open
        // the drawer itself.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close);
        mToggle.setDrawerIndicatorEnabled(false);
        mToggle.setHomeAsUpIndicator(R.drawable.ic_action_menu);
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        mToggle.syncState();
        mDrawerLayout.setDrawerListener(mToggle);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ProductsAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light
        );
        // A pull reloads both products and notifications; the spinner is stopped only in
        // getProductsList's callbacks.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductsList();
                checkNotifications();
            }
        });

        String authToken = DeviceUtil.getContext().getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getString("auth_token", null);

        // Without a stored token, loading waits for the login, whose success callback fetches
        // products and notifications. With a token, loading starts at once and autoLogin(false)
        // renews the token without touching the screen or reporting failure.
        if (TextUtils.isEmpty(authToken)) {
            autoLogin(true);
        }
        else {
            getProductsList();
            autoLogin(false);

            checkNotifications();
        }
    }

    @Override
    protected void onSnackBarActionClick(int type) {
        // Type 0 is the snackbar shown when the product list fails to load, type 1 the one shown
        // when a content-refreshing login fails; other types do nothing.
        switch (type) {
            case 0:
                getProductsList();
                break;
            case 1:
                autoLogin(true);
                break;
        }
    }

    @OnClick({R.id.drawer, R.id.orders, R.id.customer_service, R.id.notification, R.id.about})
    void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.drawer:
                return;
            case R.id.orders: // 我的订单
                intent = new Intent(this, OrdersActivity.class);
                break;
            case R.id.customer_service: // 客服中心
                intent = new Intent(this, ContactActivity.class);
                break;
            case R.id.notification: // 通知管理
                intent = new Intent(this, NotificationActivity.class);
                // Opening the notification screen clears both new-notification marks; that screen
                // then stores the newest timestamp so checkNotifications does not raise them again
                // for the same notifications.
                mDrawerNewNotification.setVisibility(View.INVISIBLE);
                // 更新侧边栏按钮
                mToggle.setHomeAsUpIndicator(R.drawable.ic_action_menu);
                break;
            case R.id.about: // 关于Samui
                intent = new Intent(this, AboutActivity.class);
                break;
        }
        startActivity(intent);
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * refreshContents says whether the caller is waiting on this login to fill the screen: only
     * then are products and notifications fetched on success and a retry snackbar shown on
     * failure.
     */
    private void autoLogin(final boolean refreshContents) {
        final String deviceId = DeviceUtil.getDeviceUniqueID();
        RestClient.getInstance().getUserService().login(
                deviceId,
                new Callback<LoginInfo>() {
                    @Override
                    public void success(LoginInfo loginInfo, Response response) {
                        User user = loginInfo.user;
                        // The token and the user as JSON go into the auth preferences that
                        // onCreate reads; apply() updates the in-memory values at once, so any
                        // later read of these preferences sees the new token.
                        getSharedPreferences("auth", MODE_PRIVATE)
                                .edit()
                                .putString("auth_token", loginInfo.auth_token)
                                .putString("user_info", new Gson().toJson(user))
                                .apply();
                        RestClient.reloadClient();

                        if (refreshContents) {
                            getProductsList();

                            checkNotifications();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (refreshContents) {
                            showSnackBar(1);
                        }
                    }
                }
        );
    }

    private void getProductsList() {
        RestClient.getInstance().getProductService().products(
                new Callback<Product[]>() {
                    @Override
                    public void success(Product[] products, Response response) {
                        mAdapter.setProducts(products);
                        mAdapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);
                        // The list loaded, so a later expiry gets its relogins anew.
                        mReloginCount = RELOGIN_TIMES;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only an HTTP 401 counts as an expired login; errors without a response
                        // and other statuses get the retry snackbar instead.
                        if (error != null && error.getResponse() != null
                                && error.getResponse().getStatus() == 401) {
                            // The post-decrement compares the old value: starting from 3 the
                            // checks are 3>0, 2>0 and 1>0, giving three relogins, then 0>0 fails
                            // and further 401s are dropped without a snackbar until a success
                            // resets the count.
                            if (mReloginCount-- > 0) {
                                autoLogin(true);
                            }
                        }
                        else {
                            showSnackBar(0);
                        }

                        mSwipeLayout.setRefreshing(false);
                    }
                }
        );
    }

    private void checkNotifications() {
        RestClient.getInstance().getUserService().getNotifications(new Callback<Notification[]>() {
            @Override
            public void success(Notification[] notifications, Response response) {
                // 0 is also the default of the stored value, so an empty or null array raises no
                // mark.
                long updatedAt = 0;
                if (notifications != null) {
                    for (Notification n : notifications) {
                        if (n.updated_at_in_ts > updatedAt) {
                            updatedAt = n.updated_at_in_ts;
                        }
                    }
                }

                long lastUpdatedAt = getSharedPreferences("commom", MODE_PRIVATE)
                        .getLong("notifications_updated_at", 0);

                // For example timestamps 100 and 250 against a stored 200 give 250 > 200 and show
                // the marks; nothing here hides them, that only happens when the notification
                // entry is clicked.
                if (updatedAt > lastUpdatedAt) { // 有新通知
                    mDrawerNewNotification.setVisibility(View.VISIBLE);
                    mToggle.setHomeAsUpIndicator(R.drawable.ic_action_menu_notification);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Receives product selections posted through the event bus registered in onCreate and opens
     * that product's detail screen by id.
     */
    public void onEvent(SelectProductEvent event) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("id", event.id);
        startActivity(intent);
    }
}
