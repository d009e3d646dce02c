/*
 * Drives the receiver screens (list, edit form) and the location picker under Robolectric against
 * TestServer's local server, checking both what the screens show and what server.store holds
 * afterwards. Each test logs in first and, where needed, seeds addresses straight into
 * server.store.addresses. Activities are handed results by hand: the test takes the intent a
 * screen started for a result, builds that activity from it, and feeds the finished activity's
 * result back with receiveResult. Helpers lay a RecyclerView out at a fixed size so its rows
 * exist, read texts and marks from rows, and poll until a screen's loading dialog is gone.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltefen.samui.rest.model.Receiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Receivers and the location picker, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverScreensTest {
    @Rule public TestServer server = new TestServer();
    /**
     * Id of the logged-in user; seed writes it into user_id so the server lists seeded addresses
     * for this user.
     */
    private long mUser;

    @Before
    public void login() {
        // login returns the user JsonObject, not the whole login answer.
        mUser = server.login().get("id").getAsLong();
    }

    /** The item view at a position of a list, after laying the list out. */
    static View row(Activity activity, int position) {
        // Measuring and laying out at 480 by 4000 pixels makes the list bind view holders without
        // a real window; the tall height keeps every row of these tests' short lists laid out.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so a
        // position past the last row ends in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowNamed(Activity activity, String name) {
        // The loop has no bound of its own: a name no row shows stops at the first position past
        // the end, where row throws.
        for (int i = 0; ; i++) {
            if (name.equals(text(row(activity, i), R.id.name))) return row(activity, i);
        }
    }

    /**
     * Yields the drawable resource the row's selection image was made from, so tests compare it
     * with R.drawable ids.
     */
    private static int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.selected)).getDrawable()).getCreatedFromResId();
    }

    static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's loading dialog is gone. */
    static void loaded(TestServer server, final BaseActivity activity) throws Exception {
        // Works because BaseActivity's mProgressDialog is cleared once the screen's request
        // answers; waitFor runs the main looper meanwhile so that callback can arrive.
        server.waitFor(() -> activity.mProgressDialog == null);
    }

    /**
     * Writes an address record directly into the server's store, bypassing the app; the id is both
     * the record's id and its map key, and primary marks the default receiver.
     */
    private JsonObject seed(long id, String name, boolean primary) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("user_id", mUser);
        a.addProperty("receiver_name", name);
        a.addProperty("phone", "13800000000");
        a.addProperty("province", 110000);
        a.addProperty("province_name", "北京市");
        a.addProperty("city", 110100);
        a.addProperty("city_name", "北京市");
        a.addProperty("district", 110105);
        a.addProperty("district_name", "朝阳区");
        a.addProperty("address", "1 Long Street");
        a.addProperty("primary", primary);
        a.addProperty("country", "CN");
        server.store.addresses.put(id, a);
        return a;
    }

    /**
     * Only the three text fields are filled; no location is picked, which saving also requires.
     */
    private ReceiverEditActivity fill(Intent intent, String name, String phone, String address) {
        ReceiverEditActivity edit = Robolectric.buildActivity(ReceiverEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        ((EditText) edit.findViewById(R.id.phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.address)).setText(address);
        return edit;
    }

    @Test
    public void addThroughEditScreenAndPickerSavesAndLists() throws Exception {
        ReceiverListActivity list = Robolectric.setupActivity(ReceiverListActivity.class);
        loaded(server, list);
        // With no addresses on the server the adapter holds just the add row.
        assertEquals(1, rows(list)); // only the add row
        row(list, 0).performClick();
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ReceiverEditActivity.class.getName(), add.intent.getComponent().getClassName());

        ReceiverEditActivity edit = fill(add.intent, "Li Lei", "13912345678", "8 Sea Road");
        edit.findViewById(R.id.location).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The location field starts the picker for a result with request code 24.
        assertEquals(24, pick.requestCode);
        LocationListActivity picker = Robolectric.buildActivity(LocationListActivity.class, pick.intent).setup().get();
        for (String name : new String[] {"广东省", "深圳市", "南山区"}) {
            loaded(server, picker);
            // At each level row 1 holds the first area; tapping the district (the third level)
            // finishes the picker with its result.
            View area = row(picker, 1);
            assertEquals(name, text(area, R.id.name));
            area.performClick();
        }
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The edit screen shows province, city and district names joined with no separator.
        assertEquals("广东省深圳市南山区", text(edit.getWindow().getDecorView(), R.id.location));

        shadowOf(edit).clickMenuItem(R.id.done);
        // Saving goes through the server, so the screen finishes only after the answer arrives.
        server.waitFor(edit::isFinishing);
        // The store held no addresses before, so its only value is the one just saved; 440305 is
        // the district code the picker returned.
        JsonObject saved = server.store.addresses.values().iterator().next();
        assertEquals("Li Lei", saved.get("receiver_name").getAsString());
        assertEquals(440305, saved.get("district").getAsInt());

        // The list reloads after the result; the new receiver is row 0 and its address text is the
        // location followed by the street.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        loaded(server, list);
        assertEquals(2, rows(list));
        assertEquals("Li Lei", text(row(list, 0), R.id.name));
        assertEquals("广东省深圳市南山区8 Sea Road", text(row(list, 0), R.id.address));
    }

    /** A level that failed to load leaves the picker on the list on show, so a tap picks from it. */
    @Test
    public void aFailedLevelKeepsThePickerOnTheListOnShow() throws Exception {
        // Built with no intent, the picker opens at the top level.
        LocationListActivity picker = Robolectric.setupActivity(LocationListActivity.class);
        loaded(server, picker);
        // Taking the entry under 440000 out of the store makes the city request for row 1 fail.
        JsonArray cities = server.store.areas.remove(440000L);
        row(picker, 1).performClick(); // 广东省, whose cities fail to load
        loaded(server, picker);
        server.store.areas.put(440000L, cities);
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's debounce
        // The failed load left the province list on show, so row 1 is still 广东省; tapping it again
        // now loads cities, and the city tap loads districts.
        for (String name : new String[] {"广东省", "深圳市"}) {
            assertEquals(name, text(row(picker, 1), R.id.name));
            row(picker, 1).performClick();
            loaded(server, picker);
        }
        assertEquals("南山区", text(row(picker, 1), R.id.name));
        // No district was picked yet, so the picker stays open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void editAndDeleteChangeTheServer() throws Exception {
        seed(7, "Han Meimei", true);
        ReceiverListActivity list = Robolectric.setupActivity(ReceiverListActivity.class);
        loaded(server, list);
        row(list, 0).findViewById(R.id.edit).performClick();
        IntentForResult editing = shadowOf(list).getNextStartedActivityForResult();
        // The row's edit button starts the edit screen with request code 0, unlike the add row.
        assertEquals(0, editing.requestCode);

        ReceiverEditActivity edit = Robolectric.buildActivity(ReceiverEditActivity.class, editing.intent).setup().get();
        // The form is filled from the receiver it was given; its location joins the three seeded
        // names.
        assertEquals("北京市北京市朝阳区", text(edit.getWindow().getDecorView(), R.id.location));
        ((EditText) edit.findViewById(R.id.phone)).setText("13700000000");
        shadowOf(edit).clickMenuItem(R.id.done);
        server.waitFor(edit::isFinishing);
        assertEquals("13700000000", server.store.addresses.get(7L).get("phone").getAsString());
        // Only the phone was changed; the name still matches what was seeded.
        assertEquals("Han Meimei", server.store.addresses.get(7L).get("receiver_name").getAsString());

        shadowOf(list).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        loaded(server, list);
        assertEquals("13700000000", text(row(list, 0), R.id.phone));
        row(list, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting asks first; the dialog's positive button sends the delete, and the store
        // empties once the server has handled it.
        server.waitFor(() -> server.store.addresses.isEmpty());
        loaded(server, list);
        // After reloading only the add row is left.
        assertEquals(1, rows(list));
    }

    @Test
    public void choosingOneReturnsItToCreateOrder() throws Exception {
        // Two receivers; only id 8 starts as primary.
        seed(7, "Han Meimei", false);
        seed(8, "Li Lei", true);
        CreateOrderActivity order = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent().putExtra("variant_id", 101)).setup().get();
        loaded(server, order);
        order.findViewById(R.id.receiver).performClick();
        IntentForResult choose = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(ReceiverListActivity.class.getName(), choose.intent.getComponent().getClassName());

        ReceiverListActivity list = Robolectric.buildActivity(ReceiverListActivity.class, choose.intent).setup().get();
        loaded(server, list);
        // The primary receiver is the one marked selected when the list opens.
        assertEquals(R.drawable.radio_button_select, mark(rowNamed(list, "Li Lei")));
        assertEquals(R.drawable.radio_button_unselect, mark(rowNamed(list, "Han Meimei")));
        // In this mode a tap on a row finishes the list with that receiver instead of opening the
        // edit screen.
        rowNamed(list, "Han Meimei").performClick();
        assertTrue(list.isFinishing());
        // The result code is taken from the list rather than assumed.
        shadowOf(order).receiveResult(choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Han Meimei", text(order.getWindow().getDecorView(), R.id.name));
        // CreateOrderActivity makes the choice the default on the server.
        server.waitFor(() -> server.store.addresses.get(7L).get("primary").getAsBoolean());

        // Nothing selected: the list picks the primary receiver, and back returns it.
        ReceiverListActivity again = Robolectric.setupActivity(ReceiverListActivity.class);
        // Opened with no intent, the list selects the primary receiver, now id 7 since the order
        // screen made it primary.
        loaded(server, again);
        again.onBackPressed();
        // The receiver comes back as a Parceler-wrapped extra named "receiver".
        Receiver back = Parcels.unwrap(shadowOf(again).getResultIntent().getParcelableExtra("receiver"));
        assertEquals(7, back.id);
    }

    @Test
    public void savingWithAnEmptyFieldIsRefused() throws Exception {
        // Saving with an empty phone is refused with a toast and the focus moves to that field.
        ReceiverEditActivity edit = fill(new Intent(), "Li Lei", "", "8 Sea Road");
        shadowOf(edit).clickMenuItem(R.id.done);
        assertEquals("Fill in every field of the receiver", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.findViewById(R.id.phone).hasFocus());

        // Every text filled but no location picked: still refused.
        ((EditText) edit.findViewById(R.id.phone)).setText("13912345678");
        shadowOf(edit).clickMenuItem(R.id.done);
        // The second refusal shows a second toast, the form stays open and nothing reaches the
        // server.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(edit.isFinishing());
        assertTrue(server.store.addresses.isEmpty());
    }
}
