/*
 * Drives the notification, contact, chat and about screens under Robolectric against the
 * TestServer rule, which each test uses to log in and to seed or inspect the server's store. Most
 * tests arrange data through server.store, start an activity, wait for its request with the loaded
 * helper borrowed from ReceiverScreensTest, then read rows and texts through that class's row,
 * rows and text helpers. Effects that land after a request are polled with server.waitFor rather
 * than asserted once, and clicks that post work to the main thread are followed by idling the main
 * looper.
 */
package com.soltefen.samui;

import static com.soltefen.samui.ReceiverScreensTest.loaded;
import static com.soltefen.samui.ReceiverScreensTest.row;
import static com.soltefen.samui.ReceiverScreensTest.rows;
import static com.soltefen.samui.ReceiverScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notifications, contact, chat and about, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own TestServer and
     * store.
     */
    @Rule public TestServer server = new TestServer();

    @Test
    public void notificationsListedAndATapOpensWhatTheyPointTo() throws Exception {
        // login returns the created user as JSON; its id is the owner the seeded notifications are
        // addressed to.
        long user = server.login().get("id").getAsLong();
        server.store.notify(user, "feedback", "/feedbacks", 77, "Customer service replied", "Hello");
        // Notified second, and expected as row 0, so the list shows the newest notification first;
        // row 1 is the feedback one.
        JsonObject order = server.store.notify(user, "order", "/orders", 55, "Order R55", "The order is now producing");
        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        loaded(server, screen);
        assertEquals(2, rows(screen));
        assertEquals("Order R55", text(row(screen, 0), R.id.subject));
        assertEquals("The order is now producing", text(row(screen, 0), R.id.message));
        // Seen: the main screen's new-notification dot compares against this.
        assertEquals(order.get("updated_at_in_ts").getAsLong(), screen.getSharedPreferences("commom", Context.MODE_PRIVATE)
                .getLong("notifications_updated_at", 0));

        // Tapping the order notification opens OrderDetailActivity with the id given to notify,
        // 55, as order_id; tapping the feedback one opens ChatActivity with 77 as id.
        row(screen, 0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(55, detail.getLongExtra("order_id", 0));
        row(screen, 1).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(77, chat.getLongExtra("id", 0));
    }

    @Test
    public void clearEmptiesTheListAndTheServer() throws Exception {
        long user = server.login().get("id").getAsLong();
        server.store.notify(user, "order", "/orders", 55, "Order R55", "The order is now producing");
        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        loaded(server, screen);
        // The placeholder being hidden shows the list had a row before clearing.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_notification).getVisibility());
        // Clear asks for confirmation first; the positive button of the latest dialog confirms it.
        shadowOf(screen).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_notification).getVisibility());
        // The store is polled because the request that empties it may finish after the screen has
        // already emptied.
        server.waitFor(() -> server.store.notifications.isEmpty());
    }

    @Test
    public void questionBecomesThreadAndChatReplyIsAppended() throws Exception {
        server.login();
        ContactActivity contact = Robolectric.setupActivity(ContactActivity.class);
        final EditText question = (EditText) contact.findViewById(R.id.edit_text);
        question.setText("Where is my album?");
        contact.findViewById(R.id.submit).performClick();
        // The question field is cleared once the submit succeeds, so its emptiness marks the
        // request as done.
        server.waitFor(() -> question.length() == 0);
        assertEquals("Your question was submitted", ShadowToast.getTextOfLatestToast());
        // The only stored thread is the question just sent; reply adds a service message to it.
        JsonObject thread = server.store.feedbacks.values().iterator().next();
        long id = thread.get("id").getAsLong();
        server.store.reply(id, "It ships tomorrow.");

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("id", id)).setup().get();
        loaded(server, chat);
        // History lists the question then the reply, and the reply's date text carries the service
        // prefix.
        assertEquals(2, rows(chat));
        assertEquals("Where is my album?", text(row(chat, 0), R.id.text));
        assertEquals("It ships tomorrow.", text(row(chat, 1), R.id.text));
        assertTrue(text(row(chat, 1), R.id.date).startsWith("Service "));

        ((EditText) chat.findViewById(R.id.edit_text)).setText("Thanks");
        chat.findViewById(R.id.submit).performClick();
        // Sending appends a row locally and an entry on the thread, whose content grows to three
        // with role user.
        server.waitFor(() -> rows(chat) == 3);
        assertEquals("Me Just now", text(row(chat, 2), R.id.date));
        JsonArray content = thread.getAsJsonArray("content");
        assertEquals(3, content.size());
        assertEquals("Thanks", content.get(2).getAsJsonObject().get("detail").getAsString());
        assertEquals("user", content.get(2).getAsJsonObject().get("role").getAsString());

        // A message sent after the history failed to load is shown too.
        server.store.feedbacks.remove(id);
        // With the thread removed this chat's history load fails; putting it back before
        // submitting lets the send itself succeed, so the sent message becomes the only row.
        ChatActivity failed = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("id", id)).setup().get();
        loaded(server, failed);
        server.store.feedbacks.put(id, thread);
        ((EditText) failed.findViewById(R.id.edit_text)).setText("Hello?");
        failed.findViewById(R.id.submit).performClick();
        server.waitFor(() -> rows(failed) == 1);
        assertEquals("Hello?", text(row(failed, 0), R.id.text));
    }

    @Test
    public void emptyQuestionIsNotSent() {
        server.login();
        ContactActivity contact = Robolectric.setupActivity(ContactActivity.class);
        // The field is left empty, so submit must send nothing and show no toast.
        contact.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets butterknife take clicks again
        assertTrue(server.store.feedbacks.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version label is expected to read exactly as the app's version name is formatted.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }
}
