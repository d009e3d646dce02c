package com.soltefen.samui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.ServerSetting;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.rest.model.ReceiverWrapper;
import com.soltefen.samui.rest.model.SimpleShipment;
import com.soltefen.samui.rest.model.SimpleShipments;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import localserver.Store;

/**
 * The local server (stubs/localserver) for a Robolectric test, as a JUnit rule:
 *
 * <pre>
 *   &#64;Rule public TestServer server = new TestServer();
 *
 *   server.login();                       // a user for this device, its token stored as the app stores it
 *   server.store.orders / .addresses ...  // seed or inspect the server's records (JsonObjects)
 *   server.waitFor(() -> adapter.getItemCount() == 3);   // idles the main looper until true
 * </pre>
 *
 * Before each test it starts the server on a free port of 127.0.0.1, points the setting
 * (ServerSetting.PROPERTY) at it and drops RestClient's adapter; after it, stops the server and
 * clears the setting. Retrofit and Qiniu deliver their callbacks on the main looper, which
 * Robolectric keeps paused: waitFor runs it while the network threads work.
 */
public class TestServer extends ExternalResource {
    public LocalServer server;
    public Store store;

    public interface Condition {
        boolean holds() throws Exception;
    }

    @Override
    protected void before() throws Throwable {
        server = new LocalServer(0);
        store = server.store;
        System.setProperty(ServerSetting.PROPERTY, server.url());
        RestClient.reloadClient();
    }

    @Override
    protected void after() {
        // Runs what the test left queued, such as butterknife re-enabling clicks after a debounce
        // (its flag is static, so a click left pending would swallow the next test's clicks).
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ServerSetting.PROPERTY);
        RestClient.reloadClient();
        try {
            server.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /** Logs a user in on the server for this device id and stores its token as MainActivity does. */
    public JsonObject login(String deviceId) {
        JsonObject login = store.login(deviceId);
        RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                .putString("auth_token", login.get("auth_token").getAsString())
                .putString("user_info", login.get("user").toString()).commit();
        return login.getAsJsonObject("user");
    }

    public JsonObject login() {
        return login("test-device");
    }

    /** Adds a receiver in Guangzhou for the logged-in user through the app's ReceiverService. */
    public Receiver addReceiver() throws Exception {
        Receiver receiver = new Receiver();
        receiver.receiver_name = "Li Lei";
        receiver.phone = "13800000000";
        receiver.address = "1 Road";
        receiver.province = 440000;
        receiver.city = 440100;
        receiver.district = 440106;
        Answer<Receiver> added = new Answer<>();
        RestClient.getInstance().getReceiverService().addReceiver(new ReceiverWrapper(receiver), added);
        return ok(added);
    }

    /** Posts an order of one variant to the receiver through the app's OrderService. */
    public Order createOrder(int receiverId, int variantId, int quantity) throws Exception {
        SimpleShipment shipment = new SimpleShipment();
        shipment.address_id = receiverId;
        shipment.variant_id = variantId;
        shipment.quantity = quantity;
        SimpleShipments shipments = new SimpleShipments();
        shipments.shipments = new SimpleShipment[] {shipment};
        Answer<Order> created = new Answer<>();
        RestClient.getInstance().getOrderService().createOrder(shipments, created);
        return ok(created);
    }

    /** A retrofit callback that keeps its answer, for await and ok. */
    public static class Answer<T> implements Callback<T> {
        public T value;
        public RetrofitError error;
        public boolean done;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }
    }

    public <T> Answer<T> await(Answer<T> answer) throws Exception {
        waitFor(() -> answer.done);
        return answer;
    }

    /** The answer's value, once it came; fails if the call failed. */
    public <T> T ok(Answer<T> answer) throws Exception {
        assertNull(await(answer).error);
        return answer.value;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
