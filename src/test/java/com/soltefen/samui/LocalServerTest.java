/*
 * Calls the local TestServer through the app's RestClient services and Qiniu's UploadManager,
 * without any screen. Asynchronous calls take a TestServer.Answer, which server.ok or server.await
 * resolves; the results are then compared with the server's store. useToken writes the token into
 * the auth preferences, and whether that token is known decides if product calls succeed or get
 * 401. Uploads are awaited with server.waitFor and checked byte for byte in the server's storage.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.ServerSetting;
import com.soltefen.samui.rest.model.LoginInfo;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.Product;
import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.rest.model.UploadToken;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import retrofit.client.Response;

/** The local server through the app's own RestClient and services, and Qiniu's UploadManager. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    /**
     * A new TestServer per test method, since JUnit builds a new instance for each.
     */
    @Rule
    public TestServer server = new TestServer();

    private void useToken(String token) {
        // commit writes synchronously, so the next request already sees the token.
        RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE)
                .edit().putString("auth_token", token).commit();
    }

    @Test
    public void loginMakesAUserWhoseTokenOpensTheApi() throws Exception {
        TestServer.Answer<LoginInfo> login = new TestServer.Answer<>();
        // Logging in with a device id creates a user, and the server maps the returned token to
        // that user's id in store.tokens.
        RestClient.getInstance().getUserService().login("device-1", login);
        LoginInfo info = server.ok(login);
        assertEquals("device-1", info.user.device_id);
        assertEquals(Long.valueOf(info.user.id), server.store.tokens.get(info.auth_token));

        useToken(info.auth_token);
        TestServer.Answer<Product[]> products = new TestServer.Answer<>();
        RestClient.getInstance().getProductService().products(products);
        Product first = server.ok(products)[0];
        assertEquals(server.store.products.size(), products.value.length);
        // its images are served by the server too
        Bitmap image = BitmapFactory.decodeStream(new OkHttpClient().newCall(
                new com.squareup.okhttp.Request.Builder().url(first.image.src).build()).execute().body().byteStream());
        // The decoded width matching the product's width shows the image URL resolves to the
        // server's image.
        assertEquals(first.image.width, image.getWidth());
    }

    @Test
    public void anUnknownTokenGets401() throws Exception {
        useToken("unknown");
        TestServer.Answer<Product[]> products = new TestServer.Answer<>();
        RestClient.getInstance().getProductService().products(products);
        // await hands back the answer with its error, whose retrofit response carries the status.
        assertEquals(401, server.await(products).error.getResponse().getStatus());
    }

    @Test
    public void anOrderIsListedNowUntilCanceledThenInHistory() throws Exception {
        server.login();
        Receiver receiver = server.addReceiver();
        assertEquals("广州市", receiver.city_name);
        // POST without a body
        TestServer.Answer<Response> primary = new TestServer.Answer<>();
        RestClient.getInstance().getReceiverService().setPrimaryReceiver(receiver.id, primary);
        server.ok(primary);

        Order order = server.createOrder(receiver.id, 101, 2);
        assertEquals("paying", order.state);
        assertEquals("208.00", order.total); // 2 x 98.00 + 12.00 shipping
        assertEquals("PB20-" + order.id, order.tracker.supplier_order_id);
        // An unpaid order is listed under now; after cancel it moves to history.
        assertEquals(1, ordersOf("now").length);

        TestServer.Answer<Order> canceled = new TestServer.Answer<>();
        RestClient.getInstance().getOrderService().cancelOrder(order.id, canceled); // POST without a body
        assertEquals("canceled", server.ok(canceled).state);
        assertEquals(0, ordersOf("now").length);
        assertEquals(order.id, ordersOf("history")[0].id);

        TestServer.Answer<Response> cleared = new TestServer.Answer<>();
        RestClient.getInstance().getUserService().clearNotifications(cleared); // PUT without a body
        server.ok(cleared);
        // Clearing notifications empties the server's store, not only the client's view.
        assertTrue(server.store.notifications.isEmpty());
    }

    /**
     * Lists orders of one type, failing the test unless the call succeeds.
     */
    private Order[] ordersOf(String type) throws Exception {
        TestServer.Answer<Order[]> orders = new TestServer.Answer<>();
        RestClient.getInstance().getOrderService().getOrders(type, orders);
        return server.ok(orders);
    }

    @Test
    public void qiniuUploadsKeepTheBytesByKey() throws Exception {
        server.login();
        // A synchronous call; the token carries the uptoken and the storage paths used for keys.
        UploadToken token = RestClient.getInstance().getUserService().getUploadToken();
        // The bytes are later read from server.store.storage, so this configuration must send
        // uploads to the local server.
        UploadManager uploads = new UploadManager(ServerSetting.uploadConfiguration().build());
        // 1 KB goes as a form upload; 4.5 MB as a resumable upload of two blocks.
        for (int size : new int[] {1024, 4608 * 1024}) {
            byte[] data = new byte[size];
            // Seeded with the size, so each run writes the same bytes for each size.
            new Random(size).nextBytes(data);
            File file = File.createTempFile("album", ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            final ResponseInfo[] info = new ResponseInfo[1];
            // The pdfs path plus the temp file's name, so each file gets its own key.
            String key = token.paths.pdfs + file.getName();
            uploads.put(file, key, token.uptoken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                    // The one-element array carries the result out of the callback; waitFor polls
                    // it.
                    info[0] = responseInfo;
                }
            }, null);
            server.waitFor(() -> info[0] != null);
            // The ResponseInfo text is the failure message if the upload failed.
            assertTrue(info[0].toString(), info[0].isOK());
            // The stored bytes under the key must equal what was written, in full.
            assertArrayEquals(data, server.store.storage.files.get(key));
        }
    }
}
