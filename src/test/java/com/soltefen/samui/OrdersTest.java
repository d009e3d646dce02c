/*
 * Exercises the order screens under Robolectric against TestServer's store and the local DBFlow
 * tables: CreateOrderActivity, PayOrderActivity, PayResultActivity, OrdersActivity and
 * OrderDetailActivity. Before each test the user logs in and gets a receiver. Orders from newOrder
 * exist only on the server, so tests insert the OrderTable and LineItemTable rows the screens read
 * locally. Screens built by start or payScreen are kept in mStarted and torn down in close, which
 * also drops sticky events. Network answers are awaited with server.waitFor, and posted work runs
 * through idle. submit is static and is also used by OrderAlbumJsonTest.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Insert;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.db.model.OrderTable;
import com.soltefen.samui.event.CreatePdfFailedEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.service.CreatePdfService;
import com.soltefen.samui.service.UploadIntentService;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.DBUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Ordering, paying and following orders, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Every controller built by start or payScreen, in build order, so close can tear each one
     * down after the test.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();
    /**
     * The receiver added for this test. newOrder sends its id, so each order has an address.
     */
    private Receiver mReceiver;

    @Before
    public void logIn() throws Exception {
        server.login();
        mReceiver = server.addReceiver();
    }

    /** Screens are closed as the user leaves them, so none stays registered on the event bus. */
    @After
    public void close() {
        // Runs posted work first, so nothing queued by the test runs against a destroyed screen.
        idle();
        for (ActivityController<?> controller : mStarted) controller.pause().stop().destroy();
        // Sticky events such as CreatePdfFailedEvent stay on the bus and would reach the next
        // test's screens when they register.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void submittingAnOrderStoresItAndOpensItsPayment() throws Exception {
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), (String) null); // a fresh album
        CreateOrderActivity form = start(CreateOrderActivity.class, new Intent().putExtra("variant_id", 101));
        // The form has finished loading once the total shows and the progress dialog is gone.
        server.waitFor(() -> text(form, R.id.total_price).length() > 0 && form.mProgressDialog == null);
        assertEquals("Li Lei", text(form, R.id.name));
        assertEquals("¥110.0", text(form, R.id.total_price)); // 98.00 + 12.00 shipping

        // Quantity starts at 1, so minus leaves it at 1 and plus then makes 2.
        form.findViewById(R.id.quantity_minus).performClick(); // not below 1
        idle();
        form.findViewById(R.id.quantity_plus).performClick();
        idle();
        assertEquals("2", text(form, R.id.quantity_edit));
        // Quantity 2 gives 2 × 98.00 + 12.00 = 208.0.
        assertEquals("¥208.0", text(form, R.id.total_price));

        Intent next = submit(server, form);
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        Order order = Parcels.unwrap(next.getParcelableExtra("order"));
        // The server received the quantity chosen on the form, not the default of 1.
        assertEquals(2, server.store.orders.get(order.id).getAsJsonArray("line_items").get(0).getAsJsonObject().get("quantity").getAsInt());

        OrderTable stored = DBUtil.queryOrder(order.id);
        // The form also stores the order locally, with its total in two decimals and the state
        // "paying".
        assertEquals("208.00", stored.total);
        assertEquals("paying", stored.state);
        assertEquals(order.line_items[0].id, stored.getLineItems().get(0).id);

        PayOrderActivity pay = start(PayOrderActivity.class, next);
        // The pay screen splits the total: 2 × 98.00 = 196.00 subtotal, 12.00 shipping, 208.00
        // total.
        assertEquals("¥196.00", text(pay, R.id.subtotal));
        assertEquals("¥12.00", text(pay, R.id.express_cost));
        assertEquals("¥208.00", text(pay, R.id.order_total));
    }

    @Test
    public void aProducingOrderIsBoughtAgainWithItsAlbumAfterARestart() throws Exception {
        // An album for variant 102 with two photos, stored with the order's line item when the
        // order is submitted.
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), 2, 102, 2).loadPhotos(new Image[]{
                AlbumEditTest.photo(1, "/sdcard/p1.jpg", 1483272000000L), AlbumEditTest.photo(2, "/sdcard/p2.jpg", 1483358400000L)});
        submit(server, start(CreateOrderActivity.class, new Intent().putExtra("variant_id", 102)));
        // Buy again is offered from the row of an order in the "producing" state.
        server.store.setState(server.store.orders.values().iterator().next(), "producing");

        // A restart: no album is open.
        Field open = AlbumDataHelper.class.getDeclaredField("sInstance");
        open.setAccessible(true);
        // Clearing the static album instance stands for a restart. The album for buy again must
        // then come from the line item's stored albumJson.
        open.set(null, null);
        OrdersActivity screen = start(OrdersActivity.class, new Intent());
        server.waitFor(() -> row(screen, 0) != null);
        row(screen, 0).findViewById(R.id.btn_done).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), again.getComponent().getClassName());
        // Buy again opens the form for the same variant, 102.
        assertEquals(102, again.getIntExtra("variant_id", 0));

        Intent pay = submit(server, start(CreateOrderActivity.class, again));
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        Order order = Parcels.unwrap(pay.getParcelableExtra("order"));
        AlbumDataHelper stored = AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(),
                DBUtil.queryLineItem(order.line_items[0].id).albumJson);
        // The album stored with the new order has the new order's supplier id and keeps both
        // photos. The first photo of page 0 is still id 1.
        assertEquals(order.tracker.supplier_order_id, stored.getSupplierOrderId());
        assertEquals(2, stored.photoCount());
        assertEquals(1, stored.photosOfPage(0).get(0).id);
    }

    /** Without shipping methods the form opens, offers none and shows no total. */
    @Test
    public void noShippingMethodLeavesTheFormWithoutTotal() throws Exception {
        while (server.store.shippingMethods.size() > 0) server.store.shippingMethods.remove(0);
        CreateOrderActivity form = start(CreateOrderActivity.class, new Intent().putExtra("variant_id", 101));
        // Waits for the price rather than the total, since with no shipping method the total never
        // shows.
        server.waitFor(() -> text(form, R.id.price).length() > 0 && form.mProgressDialog == null);
        // About 300 ms in 10 ms steps, idling after each. The shipping answer leaves nothing
        // visible to wait on, so time is given for it to arrive and be handled.
        for (int i = 0; i < 30; i++) { // the shipping methods' answer
            Thread.sleep(10);
            idle();
        }
        assertEquals("", text(form, R.id.total_price));
    }

    /** Buy again of an order whose album is not stored here says so and opens nothing. */
    @Test
    public void buyAgainWithoutTheStoredAlbumSaysSo() throws Exception {
        Order order = newOrder();
        // The order exists only on the server, with no local line item, so no album is stored for
        // it.
        server.store.setState(server.store.orders.get(order.id), "producing");
        OrdersActivity screen = start(OrdersActivity.class, new Intent());
        server.waitFor(() -> row(screen, 0) != null);
        row(screen, 0).findViewById(R.id.btn_done).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Nothing starts, and the latest toast carries error_no_data.
        assertEquals(screen.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** Submits the form once its total shows, and gives the screen it opens. */
    static Intent submit(TestServer server, CreateOrderActivity form) throws Exception {
        // Waits until the total shows and the dialog is gone, so the click submits a fully loaded
        // form.
        server.waitFor(() -> text(form, R.id.total_price).length() > 0 && form.mProgressDialog == null);
        form.findViewById(R.id.submit_order).performClick();
        // peek leaves the intent queued, so waitFor can poll. get then takes the intent and
        // returns it.
        server.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void alipayUnpaidEndsOnTheUnpaidScreen() throws Exception {
        // Pays with the screen's default way. The extra's default of true makes the check fail if
        // "result" is absent.
        Intent result = pay(payScreen(newOrder()).get());
        assertFalse(result.getBooleanExtra("result", true));

        PayResultActivity screen = start(PayResultActivity.class, result);
        // The unpaid screen shows pay_failed as its title and repay on its red button.
        assertEquals(screen.getString(R.string.pay_failed), text(screen, R.id.message_title));
        assertEquals(screen.getString(R.string.repay), text(screen, R.id.red_button));
    }

    /** The bus only logs what a subscriber throws; this keeps it. */
    public static class Thrown {
        public Throwable error;

        /**
         * This version of EventBus finds subscriber methods by the name onEvent, so the method
         * needs no annotation.
         */
        public void onEvent(SubscriberExceptionEvent event) {
            error = event.throwable;
        }
    }

    /** The result of an order not stored here ignores upload progress; one with no line item opens the orders. */
    @Test
    public void payResultWithoutStoredOrderOrLineItem() throws Exception {
        // A failed result with no "order_id", so the screen has no stored order to match progress
        // against.
        start(PayResultActivity.class, new Intent().putExtra("result", false));
        Thrown thrown = new Thrown();
        EventBus.getDefault().register(thrown);
        // Delivery runs on the posting thread, so any throw from the screen's subscriber is
        // recorded before unregister.
        EventBus.getDefault().post(new UploadProgressEvent(1, 2, "album.pdf", "key", 50));
        EventBus.getDefault().unregister(thrown);
        assertNull(thrown.error);

        Order order = newOrder();
        // Only the order row is inserted, with no line item. A paid result for it then opens the
        // orders list.
        Insert.into(OrderTable.class).columns("id", "state", "total").values(order.id, order.state, order.total).queryClose();
        PayResultActivity paid = start(PayResultActivity.class, new Intent().putExtra("result", true).putExtra("order_id", order.id));
        assertEquals(OrdersActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed request for Alipay's parameters offers a retry; back leaves for the orders list. */
    @Test
    public void alipayRequestErrorOffersRetryAndBackOpensTheOrders() throws Exception {
        Order order = newOrder();
        PayOrderActivity screen = payScreen(order).get();
        // Removing the order from the store makes the request for payment parameters fail.
        server.store.orders.remove(order.id);
        screen.findViewById(R.id.pay).performClick();
        server.waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_action) != null);
        // After the failure the snackbar offers retry, and no payment or result screen has
        // started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.onBackPressed();
        assertEquals(OrdersActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back from the pay screen opens the orders list and finishes the pay screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatAnswerComesBackToThePayScreenAndEndsUnpaid() throws Exception {
        ActivityController<PayOrderActivity> controller = payScreen(newOrder());
        Intent answer = wechatAnswer(controller.get());
        // WeChat's answer is addressed to the pay screen itself, which receives it as a new
        // intent.
        assertEquals(PayOrderActivity.class.getName(), answer.getComponent().getClassName());
        assertFalse(answerPayScreen(controller, answer).getBooleanExtra("result", true));
    }

    /** WeChat's answer to a payment, made paid by the test: billing itself always answers unpaid. */
    @Test
    public void paidAnswerEndsOnThePaidScreenWhichUploads() throws Exception {
        Order order = newOrder();
        ActivityController<PayOrderActivity> controller = payScreen(order);
        Intent answer = wechatAnswer(controller.get());
        // An ERR_OK response written into the answer's extras makes the pay screen read it as
        // paid.
        BaseResp paid = new BaseResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        paid.toBundle(extras);
        Intent result = answerPayScreen(controller, answer.putExtras(extras));
        // The default of false makes the check fail if the extra is absent.
        assertTrue(result.getBooleanExtra("result", false));

        PayResultActivity screen = start(PayResultActivity.class, result);
        assertEquals(screen.getString(R.string.pay_succeed), screen.getSupportActionBar().getTitle());
        // The paid screen shows upload progress and starts UploadIntentService from its red
        // button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_view).getVisibility());
        screen.findViewById(R.id.red_button).performClick();
        Intent upload = shadowOf(screen).getNextStartedService();
        assertEquals(UploadIntentService.class.getName(), upload.getComponent().getClassName());
        // The service gets the PDF and cover paths stored with the line item, the temp files
        // payScreen created.
        assertEquals(DBUtil.queryLineItem(order.line_items[0].id).pdfLocalPath, upload.getStringExtra("file"));
        assertEquals(DBUtil.queryLineItem(order.line_items[0].id).pdfCoverLocalPath, upload.getStringExtra("cover"));
    }

    /** The detail's upload button sends the album and its cover to storage; the screen ends uploaded. */
    @Test
    public void uploadFromTheDetailEndsUploaded() throws Exception {
        Order order = newOrder();
        File pdf = File.createTempFile("album", ".pdf"), cover = File.createTempFile("album", "_cover.pdf");
        // Non-empty files: a 2000-byte album and a 1000-byte cover, pointed to by the line item
        // row.
        Files.write(pdf.toPath(), new byte[2000]);
        Files.write(cover.toPath(), new byte[1000]);
        Insert.into(LineItemTable.class).columns("id", "orderId", "pdfLocalPath", "pdfCoverLocalPath")
                .values(order.line_items[0].id, order.id, pdf.getPath(), cover.getPath()).queryClose();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("order_id", order.id));
        // pay_layout shows once the detail has loaded for a paying order. Upload progress shows
        // alongside it.
        server.waitFor(() -> screen.findViewById(R.id.pay_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_layout).getVisibility());

        screen.findViewById(R.id.btn_upload).performClick();
        Intent upload = shadowOf(screen).getNextStartedService();
        // Robolectric records started services without running them, so the recorded intent is run
        // by hand.
        Robolectric.buildIntentService(UploadIntentService.class, upload).create().startCommand(0, 1);
        server.waitFor(() -> screen.findViewById(R.id.upload_done).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        JsonObject item = server.store.orders.get(order.id).getAsJsonArray("line_items").get(0).getAsJsonObject();
        assertTrue(item.get("ready").getAsBoolean());
        // The server marks the line item ready, and storage holds two files: the album and its
        // cover.
        assertEquals(2, server.store.storage.files.size());
    }

    @Test
    public void listsSplitCurrentAndHistoryOrders() throws Exception {
        Order current = newOrder();
        Order past = newOrder();
        TestServer.Answer<Order> canceled = new TestServer.Answer<>();
        // The second order is canceled through the client before the list opens, so it belongs in
        // history.
        RestClient.getInstance().getOrderService().cancelOrder(past.id, canceled);
        // Waits until the cancel has succeeded before opening the list.
        server.ok(canceled);

        OrdersActivity screen = start(OrdersActivity.class, new Intent());
        server.waitFor(() -> row(screen, 0) != null && row(screen, 1) != null);
        RecyclerView now = list(screen, 0);
        RecyclerView history = list(screen, 1);
        assertEquals(1, now.getAdapter().getItemCount());
        // Tab 0 lists current orders and tab 1 lists history. Adapter item ids are order ids.
        assertEquals(current.id, now.getAdapter().getItemId(0));
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(past.id, history.getAdapter().getItemId(0));

        View row = row(screen, 0);
        assertEquals("Paying", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        assertEquals("Canceled", ((TextView) row(screen, 1).findViewById(R.id.order_state)).getText().toString());
        // a current order is paid from its row, and the row opens its detail
        row.findViewById(R.id.btn_done).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // The row's done button opens payment with the order wrapped under "order".
        assertEquals(current.id, ((Order) Parcels.unwrap(pay.getParcelableExtra("order"))).id);
        row.performClick();
        // The row itself opens the detail, with the order id as a long extra.
        assertEquals(current.id, shadowOf(screen).getNextStartedActivity().getLongExtra("order_id", 0));
    }

    @Test
    public void aListWithoutOrdersShowsTheEmptyView() throws Exception {
        OrdersActivity screen = start(OrdersActivity.class, new Intent());
        // The tab's fragment may not exist yet, so it is checked for null before its empty view.
        server.waitFor(() -> tab(screen, 1) != null && tab(screen, 1).findViewById(R.id.no_order).getVisibility() == View.VISIBLE);
        assertEquals(0, list(screen, 1).getAdapter().getItemCount());
    }

    /** A tab whose load failed is loaded again by its snackbar's retry. */
    @Test
    public void aFailedListReloadsFromTheSnackbar() throws Exception {
        newOrder();
        SharedPreferences auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE);
        String token = auth.getString("auth_token", null);
        // An unknown token makes the list's requests fail, and the snackbar shows.
        auth.edit().putString("auth_token", "expired").commit();
        OrdersActivity screen = start(OrdersActivity.class, new Intent());
        server.waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertNull(row(screen, 0));

        // The real token is restored before retry, so the reload succeeds.
        auth.edit().putString("auth_token", token).commit();
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Either outcome, a row or the empty view, shows that the reload finished.
        server.waitFor(() -> row(screen, 0) != null || tab(screen, 1).findViewById(R.id.no_order).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeliveringOrderShowsItsTrackingAndOpensItsAlbum() throws Exception {
        Order order = newOrder();
        JsonObject stored = server.store.orders.get(order.id);
        server.store.setState(stored, "delivering");
        for (String step : new String[] {"Out for delivery", "Picked up"}) {
            JsonObject detail = new JsonObject();
            detail.addProperty("context", step);
            detail.addProperty("time", "2016-03-01 10:00");
            // Two tracking steps are added to the order's shipment, in this order.
            stored.getAsJsonObject("shipment").getAsJsonArray("tracking_details").add(detail);
        }
        // A line item row with an album JSON, which the detail passes on to the preview.
        Insert.into(LineItemTable.class).columns("id", "orderId", "albumJson").values(order.line_items[0].id, order.id, "{\"pages\":1}").queryClose();

        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("order_id", order.id));
        server.waitFor(() -> screen.findViewById(R.id.shipment_layout).getVisibility() == View.VISIBLE);
        LinearLayout tracking = (LinearLayout) screen.findViewById(R.id.shipment_list);
        assertEquals(2, tracking.getChildCount());
        // Each step is one TextView: the context, a line break, then the time.
        assertEquals("Out for delivery\n2016-03-01 10:00", ((TextView) tracking.getChildAt(0)).getText().toString());
        screen.findViewById(R.id.collapse).performClick();
        assertEquals(View.GONE, tracking.getVisibility());
        // Collapsing hides the list and relabels the button show_tracking_detail.
        assertEquals(screen.getString(R.string.show_tracking_detail), text(screen, R.id.collapse));

        // Lets posted work finish before the image is tapped.
        idle();
        screen.findViewById(R.id.image).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("{\"pages\":1}", preview.getStringExtra("json"));
    }

    @Test
    public void cancelFromTheDetailCancelsTheOrderOnTheServer() throws Exception {
        Order order = newOrder();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("order_id", order.id));
        server.waitFor(() -> screen.findViewById(R.id.pay_layout).getVisibility() == View.VISIBLE);
        assertEquals("Paying", text(screen, R.id.order_state));

        screen.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.waitFor(() -> text(screen, R.id.order_state).equals("Canceled"));
        assertEquals("canceled", server.store.orders.get(order.id).get("state").getAsString());
        // Once canceled, the payment section is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.pay_layout).getVisibility());
    }

    /** Each dialog reports its own id: "recreate PDF" works after a "photo missing" dialog. */
    @Test
    public void recreatePdfAfterAPhotoMissingDialog() throws Exception {
        Order order = newOrder();
        long item = order.line_items[0].id;
        // The line item has an album JSON but no PDF paths, so the pay screen starts
        // CreatePdfService right away.
        Insert.into(LineItemTable.class).columns("id", "orderId", "albumJson").values(item, order.id, "{}").queryClose();
        PayOrderActivity screen = start(PayOrderActivity.class, payIntent(order));
        assertEquals(CreatePdfService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());

        // Posted sticky, so the screen receives it whether or not it has registered yet. With 1,
        // the dialog is the photo-missing one, and its confirm starts no service.
        EventBus.getDefault().postSticky(new CreatePdfFailedEvent(order.id, item, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedService());

        // With 0, the dialog offers to recreate the PDF, and its confirm starts CreatePdfService
        // for this line item.
        EventBus.getDefault().postSticky(new CreatePdfFailedEvent(order.id, item, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(item, shadowOf(screen).getNextStartedService().getLongExtra("line_item_id", 0));
    }

    private Order newOrder() throws Exception {
        // Creates the order on the server only, for this test's receiver and variant 101. Callers
        // insert any local rows the screen needs.
        return server.createOrder(mReceiver.id, 101, 1);
    }

    private static Intent payIntent(Order order) {
        // The order is wrapped with Parceler under "order", in the form the pay screen reads it.
        return new Intent().putExtra("order", Parcels.wrap(order));
    }

    /** The pay screen of an order stored locally as CreateOrderActivity stores it, its PDF made. */
    private ActivityController<PayOrderActivity> payScreen(Order order) throws Exception {
        // The temp files exist, so the line item counts as having its PDF and cover already made.
        Insert.into(OrderTable.class).columns("id", "state", "total").values(order.id, order.state, order.total).queryClose();
        Insert.into(LineItemTable.class).columns("id", "orderId", "pdfLocalPath", "pdfCoverLocalPath")
                .values(order.line_items[0].id, order.id, File.createTempFile("album", ".pdf").getPath(),
                        File.createTempFile("cover", ".pdf").getPath()).queryClose();
        ActivityController<PayOrderActivity> controller = Robolectric.buildActivity(PayOrderActivity.class,
                payIntent(order).setClass(RuntimeEnvironment.getApplication(), PayOrderActivity.class)).setup();
        // Recorded so close tears the screen down after the test.
        mStarted.add(controller);
        return controller;
    }

    /** Pays with the chosen way and returns the intent that opens the result screen. */
    private Intent pay(PayOrderActivity screen) throws Exception {
        screen.findViewById(R.id.pay).performClick();
        // Waits for the start without taking it, then takes it and checks that it opens the result
        // screen.
        server.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** Pays with WeChat on the pay screen; the answer WeChat sends back. */
    private Intent wechatAnswer(PayOrderActivity screen) throws Exception {
        screen.findViewById(R.id.wechat_pay).performClick();
        // Lets the WeChat choice take effect before pay is pressed.
        idle();
        screen.findViewById(R.id.pay).performClick();
        server.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Hands WeChat's answer to the pay screen; the result screen it opens. */
    private Intent answerPayScreen(ActivityController<PayOrderActivity> controller, Intent answer) {
        // Delivers the answer as a new intent to the running screen, which then starts the result
        // screen.
        controller.newIntent(answer);
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type,
                intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        mStarted.add(controller);
        return controller.get();
    }

    private static View tab(OrdersActivity screen, int tab) {
        // The fragment is null until the pager has added the tab, and this returns null in that
        // case.
        Fragment fragment = screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        return fragment == null ? null : fragment.getView();
    }

    private static RecyclerView list(OrdersActivity screen, int tab) {
        View view = tab(screen, tab);
        return view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    /** The first row a tab shows, once laid out. */
    private static View row(OrdersActivity screen, int tab) {
        // Returns null at any step, so waitFor lambdas can poll before the tab or its first row
        // exists.
        RecyclerView list = list(screen, tab);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every message already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
