/*
 * Drives UploadIntentService against TestServer, a local server whose in-memory store holds users,
 * orders and uploaded files. Each test seeds server order 3 with line item 7 and a local row with
 * PDF paths, then starts an upload by calling onHandleIntent directly. The upload finishes off the
 * test thread, so the tests poll with server.waitFor until the row or a bus subscriber reaches the
 * expected state. Pauser and Stops are registered only around the upload calls and unregistered in
 * finally, and sticky events are cleared after each test, so nothing leaks into later tests.
 */
package com.soltefen.samui.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Insert;
import com.soltefen.samui.TestServer;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.UploadCanceledEvent;
import com.soltefen.samui.event.UploadCompleteEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.ServerSetting;
import com.soltefen.samui.util.DBUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import localserver.LocalServer;

/** UploadIntentService against the local server: Qiniu upload, asset registration, pause. */
@RunWith(RobolectricTestRunner.class)
public class UploadIntentServiceTest {
    /**
     * A rule gives each test its own server, and orderWithFiles logs in against it.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * One service instance per test, which Pauser calls back into so that the pause reaches the
     * service that is uploading.
     */
    private final UploadIntentService mService = Robolectric.buildIntentService(UploadIntentService.class).create().get();

    /** Pauses the line item on its first progress report, as the order screens' pause button does. */
    public class Pauser {
        /**
         * Stays null until the service reports the stop; pauseStopsTheUpload waits on it.
         */
        UploadCanceledEvent canceled;

        /**
         * The pause intent carries the event's line item id under "pause", and it is sent again on
         * every progress event that arrives.
         */
        public void onEvent(UploadProgressEvent event) {
            mService.onHandleIntent(new Intent().putExtra("pause", event.lineItemId));
        }

        public void onEvent(UploadCanceledEvent event) {
            canceled = event;
        }
    }

    /** Counts the canceled events, by which the order screens learn that the upload stopped. */
    public class Stops {
        /**
         * The count grows by one per stopped upload, so the tests can wait for 1, 2 and 3 in turn.
         */
        int count;

        public void onEvent(UploadCanceledEvent event) {
            count++;
        }
    }

    @After
    public void tearDown() {
        // The UploadCompleteEvent posted by a successful upload is sticky and would otherwise
        // remain for the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The server's order 3 with line item 7 for the logged-in user, and the local row with its PDF files. */
    private File[] orderWithFiles(int pdfSize, boolean cover) throws Exception {
        // The item starts with ready false on the server, so the tests can see whether the service
        // flips it.
        JsonObject item = new JsonObject();
        item.addProperty("id", 7);
        item.addProperty("ready", false);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject order = new JsonObject();
        order.addProperty("id", 3);
        // The order's user_id is that of the logged-in user, which ties order 3 to that user.
        order.add("user_id", server.login().get("id"));
        order.add("line_items", items);
        // Orders are keyed by Long, so it is 3L here and in every lookup.
        server.store.orders.put(3L, order);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The file name gives the remote key: the asserts expect the prefix plus "album.pdf".
        File pdf = write(new File(dir, "album.pdf"), pdfSize);
        File coverPdf = cover ? write(new File(dir, "album_cover.pdf"), 3000) : null;
        // The row has no albumJson; id 7 and order 3 match the extras sent by upload.
        Insert.into(LineItemTable.class).columns("id", "orderId", "pdfLocalPath", "pdfCoverLocalPath")
                .values(7, 3, pdf.getPath(), cover ? coverPdf.getPath() : null).queryClose();
        // The second element is null when there is no cover, and upload then sends a null cover
        // extra.
        return new File[]{pdf, coverPdf};
    }

    private static File write(File file, int size) throws Exception {
        // Seeding Random with the size makes the bytes repeatable, and the 1200-byte PDF and
        // 3000-byte cover still differ.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Passes the same ids as the seeded row, with the PDF under "file" and the cover, possibly
     * null, under "cover".
     */
    private void upload(File[] files) {
        mService.onHandleIntent(new Intent().putExtra("order_id", 3L).putExtra("line_item_id", 7L)
                .putExtra("file", files[0].getPath()).putExtra("cover", files[1] == null ? null : files[1].getPath()));
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger(1, …) keeps the digest positive and %032x pads it to 32 lowercase hex digits,
        // so a digest that starts with byte 0x0a keeps its leading "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void uploadStoresBothFilesRegistersAssetsAndMarksReady() throws Exception {
        File[] files = orderWithFiles(1200, true);
        upload(files);
        // The row's ready flag is the last thing the test needs, so waiting on it means the upload
        // has finished.
        server.waitFor(() -> DBUtil.queryLineItem(7).ready);

        LineItemTable row = DBUtil.queryLineItem(7);
        String prefix = "pdfs/" + server.store.users.get("test-device").get("id").getAsLong() + "/";
        assertEquals(prefix + "album_cover.pdf", row.pdfCoverRemotePath);
        assertEquals(prefix + "album.pdf", row.pdfRemotePath);
        // The stored bytes must equal the local files byte for byte.
        assertArrayEquals(Files.readAllBytes(files[1].toPath()), server.store.storage.files.get(row.pdfCoverRemotePath));
        assertArrayEquals(Files.readAllBytes(files[0].toPath()), server.store.storage.files.get(row.pdfRemotePath));

        JsonObject item = server.store.orders.get(3L).getAsJsonArray("line_items").get(0).getAsJsonObject();
        assertTrue(item.get("ready").getAsBoolean());
        JsonArray assets = item.getAsJsonArray("assets");
        // The cover is registered first and the PDF second, each with the MD5 of its local file.
        assertEquals(row.pdfCoverRemotePath, assets.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(md5(files[1]), assets.get(0).getAsJsonObject().get("md5").getAsString());
        assertEquals(row.pdfRemotePath, assets.get(1).getAsJsonObject().get("path").getAsString());
        assertEquals(md5(files[0]), assets.get(1).getAsJsonObject().get("md5").getAsString());
        assertEquals(7, EventBus.getDefault().getStickyEvent(UploadCompleteEvent.class).lineItemId);
    }

    @Test
    public void pauseStopsTheUpload() throws Exception {
        // Over Qiniu's 512 KB threshold: a resumable upload, chunk by chunk.
        File[] files = orderWithFiles(1500 * 1024, false);
        // Registered before the upload starts so that the first progress event already reaches it.
        Pauser pauser = new Pauser();
        EventBus.getDefault().register(pauser);
        try {
            upload(files);
            server.waitFor(() -> pauser.canceled != null);
        } finally {
            // In finally, so a timed-out wait does not leave Pauser subscribed.
            EventBus.getDefault().unregister(pauser);
        }
        assertEquals(7, pauser.canceled.lineItemId);
        // Paused before finishing, so no file was stored.
        assertTrue(server.store.storage.files.isEmpty());
        LineItemTable row = DBUtil.queryLineItem(7);
        assertNull(row.pdfRemotePath);
        assertFalse(row.ready);
        // The server item keeps ready false.
        assertFalse(server.store.orders.get(3L).getAsJsonArray("line_items").get(0).getAsJsonObject().get("ready").getAsBoolean());
    }

    @Test
    public void rejectedAssetsStopTheUploadAndAnItemWithoutCoverRegistersItsPdfAlone() throws Exception {
        // No cover this time, so only the PDF can be registered.
        File[] files = orderWithFiles(1200, false);
        // Unknown to the server, the line item's assets are refused (404).
        JsonObject order = server.store.orders.remove(3L);
        Stops stops = new Stops();
        EventBus.getDefault().register(stops);
        try {
            upload(files);
            // The refused assets end the first attempt with exactly one canceled event, and the
            // row stays not ready.
            server.waitFor(() -> stops.count == 1);
            assertFalse(DBUtil.queryLineItem(7).ready);

            // The same JsonObject goes back into the store, so the assets the second upload
            // registers land in it and are read below.
            server.store.orders.put(3L, order);
            upload(files);
            server.waitFor(() -> DBUtil.queryLineItem(7).ready);
        } finally {
            EventBus.getDefault().unregister(stops);
        }
        // Read from the restored order object, which the server updated in place.
        JsonArray assets = order.getAsJsonArray("line_items").get(0).getAsJsonObject().getAsJsonArray("assets");
        // A single asset, since the item has no cover.
        assertEquals(1, assets.size());
        assertEquals(DBUtil.queryLineItem(7).pdfRemotePath, assets.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(md5(files[0]), assets.get(0).getAsJsonObject().get("md5").getAsString());
    }

    @Test
    public void unreachableServerStopsTheUpload() throws Exception {
        File[] files = orderWithFiles(1200, true);
        // Port 0 takes any free port, and closing the server right away leaves a URL where nothing
        // listens.
        LocalServer down = new LocalServer(0);
        down.close();
        // The API client keeps the server; the uploads go where nothing answers.
        RestClient.getInstance();
        System.setProperty(ServerSetting.PROPERTY, down.url());
        Stops stops = new Stops();
        EventBus.getDefault().register(stops);
        try {
            // The first two attempts differ only in whether there is a cover; each must stop once.
            upload(files);
            server.waitFor(() -> stops.count == 1);
            upload(new File[]{files[0], null});
            server.waitFor(() -> stops.count == 2);
            // Now the upload token cannot be fetched either.
            RestClient.reloadClient();
            // After reloadClient the API calls also go to the closed port, and this third attempt
            // must still end in exactly one canceled event.
            upload(files);
            server.waitFor(() -> stops.count == 3);
        } finally {
            EventBus.getDefault().unregister(stops);
        }
        // None of the three attempts stored a file on the running server.
        assertTrue(server.store.storage.files.isEmpty());
        assertFalse(DBUtil.queryLineItem(7).ready);
    }
}
