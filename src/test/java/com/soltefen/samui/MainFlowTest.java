/*
 * Drives the app's start screen and main screen under Robolectric, with a TestServer rule standing
 * in for the backend. The guide tests cover three cases. A first launch shows the two-page pager,
 * and its last page's done button opens MainActivity. A stored "show_loading_guide" of false in
 * the "commom" preferences hides the pager and opens main after a delay. Leaving before that delay
 * ends opens nothing. The main-screen tests check login into the "auth" preferences, the product
 * list, the retry snackbar after a failed request, and the notification dot and drawer items. Time
 * moves only when the tests idle the main looper, and answers from the server are polled for with
 * server.waitFor.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start (LoadingActivity and its guide) and the main screen's login and product list. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server and store
     * of users, tokens and products.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * The "auth" preferences, where the screens keep "auth_token". Tests read this file to check a
     * login and write to it to plant a token the server does not know.
     */
    private SharedPreferences auth;

    @Before
    public void setUp() {
        // Granted before any screen is built, so every test starts with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities. A second call gives
     * the start after it, or null when there is none.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideWhoseDoneOpensMain() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the main looper's clock by two seconds and runs the delayed messages due in
        // that span. The tests treat this span as covering the loading delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewPager pager = (ViewPager) loading.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // While the guide shows, nothing is started even after the delay.
        assertNull(nextStarted(loading));

        pager.setCurrentItem(1);
        // Lets the page change run, so the second page's fragment is attached before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the
        // fragments it adds, so position 1 finds the last page.
        Fragment last = loading.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        View done = last.getView().findViewById(R.id.done);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's debounce re-enables clicks on the looper

        // Done opens main and finishes the loading screen, so back from main does not return to
        // the guide.
        assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // Written before the activity is built, so the screen sees the guide as already shown when
        // it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("commom", Context.MODE_PRIVATE).edit()
                .putBoolean("show_loading_guide", false).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The pager is GONE, not just empty, and main is still started after the delay.
        assertEquals(View.GONE, loading.findViewById(R.id.view_pager).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
    }

    @Test
    public void leavingWithinTheDelayOpensNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("commom", Context.MODE_PRIVATE).edit()
                .putBoolean("show_loading_guide", false).commit();
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Back and a full teardown both happen before the two seconds pass. The assertion then
        // shows the pending start was dropped rather than run on a dead screen.
        loading.get().onBackPressed();
        loading.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted(loading.get()));
    }

    /** A loading dialog shown, then hidden, from a worker thread is gone once the UI thread runs. */
    @Test
    public void progressDialogShownAndHiddenFromAWorkerIsGone() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        Thread worker = new Thread(() -> {
            about.showProgressDialog();
            about.hideProgressDialog();
        });
        worker.start();
        // Joined before the UI looper idles, so both calls have returned. Whatever they posted is
        // queued in call order, and the hide must win over the show.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(about.mProgressDialog);
    }

    private RecyclerView products(MainActivity main) {
        // Looked up again on each call, so lambdas passed to waitFor always see the current view.
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    @Test
    public void firstStartLogsInAndListsProducts() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Compares only counts: the list is done once it holds as many rows as the store has
        // products.
        server.waitFor(() -> products(main).getAdapter().getItemCount() == server.store.products.size());

        String token = auth.getString("auth_token", null);
        // The token kept locally must be one the server issued. Exactly one user means the first
        // start registered a single account.
        assertTrue(server.store.tokens.containsKey(token));
        assertEquals(1, server.store.users.size());

        // A tap on a product opens its detail.
        products(main).measure(0, 0);
        // A RecyclerView makes view holders only once it has been measured and laid out. A 1000 by
        // 4000 box is large enough that position 1 is bound and can be tapped.
        products(main).layout(0, 0, 1000, 4000);
        products(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // With the store's products, the row at position 1 carries product id 2.
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    @Test
    public void unknownTokenLeadsToNewLogin() throws Exception {
        // A token the server never issued. The screen is expected to log in again and replace it.
        auth.edit().putString("auth_token", "stale").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.waitFor(() -> products(main).getAdapter().getItemCount() == server.store.products.size());

        assertNotEquals("stale", auth.getString("auth_token", null));
    }

    @Test
    public void failedRequestShowsRetryWhoseActionReloads() throws Exception {
        server.login();
        System.setProperty(com.soltefen.samui.rest.ServerSetting.PROPERTY, "http://127.0.0.1:1");
        // The client is rebuilt after the property changes; the screen built next sends its
        // requests with it.
        com.soltefen.samui.rest.RestClient.reloadClient();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The retry snackbar's action appears only after the request has failed, and no rows are
        // shown.
        server.waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals(0, products(main).getAdapter().getItemCount());

        System.setProperty(com.soltefen.samui.rest.ServerSetting.PROPERTY, server.server.url());
        // Points the client back at the test server before the retry, so the reload reaches the
        // store and the list fills.
        com.soltefen.samui.rest.RestClient.reloadClient();
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        server.waitFor(() -> products(main).getAdapter().getItemCount() == server.store.products.size());
    }

    @Test
    public void newNotificationShowsDotAndDrawerOpensScreens() throws Exception {
        // login returns the user as JSON, and its id addresses the notification put in the store
        // before main starts.
        long user = server.login().get("id").getAsLong();
        server.store.notify(user, "order", "/orders", 1, "Order", "shipped");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View dot = main.findViewById(R.id.drawer_new_notification);
        // The dot turns VISIBLE once the notifications answer arrives.
        server.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.notification).performClick();
        // Lets work posted by the click run before the dot and the next started intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Opening notifications hides the dot with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(NotificationActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.orders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OrdersActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
