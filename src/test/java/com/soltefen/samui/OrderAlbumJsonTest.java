/*
 * Checks that an order submitted from CreateOrderActivity stores, with its line item, the album
 * JSON later used for label printing. An album for variant 103 with the "album_love_blue" template
 * is saved first. A primary address in the store gives the form a receiver. The form is then
 * submitted through OrdersTest.submit. The line item's stored albumJson is read back from the
 * database, and it must carry the server's tracker supplier_order_id and the craft code "CL20".
 */
package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltefen.samui.model.LastEditingInfos;
import com.soltefen.samui.rest.model.AlbumTemplate;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.DBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album JSON stored with a new order's line item is what CreatePdfService prints the labels from. */
@RunWith(RobolectricTestRunner.class)
public class OrderAlbumJsonTest {
    @Rule public TestServer server = new TestServer();

    @Test
    public void storedAlbumCarriesSupplierOrderIdAndCraftCode() throws Exception {
        JsonObject address = new JsonObject();
        address.addProperty("id", 900);
        // The address belongs to the logged-in user, and primary is true, so the form picks it as
        // the receiver.
        address.add("user_id", server.login().get("id"));
        address.addProperty("receiver_name", "Li Lei");
        address.addProperty("primary", true);
        server.store.addresses.put(900L, address);
        // Opened with a null JSON string before the numeric form, the same way OrdersTest opens "a
        // fresh album", so no earlier album carries over.
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), (String) null);
        AlbumDataHelper album = AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), 3, 103, 2);
        AlbumTemplate template = new AlbumTemplate();
        template.name = "album_love_blue";
        // The template's variant_id matches both the album's 103 and the "variant_id" extra the
        // form is started with.
        template.variant_id = 103;
        album.setTemplate(template);
        // Saved before the form is built, so the order is made from this album.
        album.saveData();

        final CreateOrderActivity activity = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent().putExtra("variant_id", 103)).setup().get();
        OrdersTest.submit(server, activity);

        // The store holds only the order just submitted, so the first value is that order.
        JsonObject order = server.store.orders.values().iterator().next();
        long lineItemId = order.getAsJsonArray("line_items").get(0).getAsJsonObject().get("id").getAsLong();
        LastEditingInfos stored = new Gson().fromJson(DBUtil.queryLineItem(lineItemId).albumJson, LastEditingInfos.class);
        assertNotNull(stored);
        // The supplier id must match the one the server put in the order's tracker, not one made
        // on the client.
        assertEquals(order.getAsJsonObject("tracker").get("supplier_order_id").getAsString(), stored.supplierOrderId);
        assertEquals("CL20", stored.craftCode);
    }
}
