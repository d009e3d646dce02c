/*
 * Checks the local order tables round-trip: each test inserts order and line item rows with
 * DBFlow's Insert, the same way the order screen does, and reads them back through DBUtil. Both
 * tests put in two orders, so every read has to pick its rows by id. The second test applies the
 * column updates of the PDF and upload services to one line item and checks that the other row
 * keeps its values.
 */
package com.soltefen.samui.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Insert;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.soltefen.samui.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local order tables as CreateOrderActivity fills them and the PDF and upload services update them. */
@RunWith(RobolectricTestRunner.class)
public class OrderDatabaseTest {

    /** The two inserts of CreateOrderActivity.insertOrder. */
    private static void insertOrder(long orderId, long lineItemId, String albumJson) {
        // The money totals are stored as strings, so they read back exactly as written ("24.00",
        // not 24.0), and queryClose runs the statement and closes its cursor.
        Insert.into(OrderTable.class)
                .columns("id", "state", "itemTotal", "shippingTotal", "discountTotal", "total")
                .values(orderId, "paying", "24.00", "10.00", "0.00", "34.00")
                .queryClose();
        // The line item points at its order only through orderId, which is the link that
        // OrderTable.getLineItems follows in the test below.
        Insert.into(LineItemTable.class)
                .columns("id", "orderId", "albumJson")
                .values(lineItemId, orderId, albumJson)
                .queryClose();
    }

    @Test
    public void createdOrderReadsBackWithItsLineItem() {
        // A second order with a null albumJson shows that nulls are stored, and that getLineItems
        // for order 42 does not pick up order 43's item.
        insertOrder(42, 7, "{\"productId\":3}");
        insertOrder(43, 8, null);

        OrderTable order = DBUtil.queryOrder(42);
        assertEquals(42, order.id);
        assertEquals("paying", order.state);
        assertEquals("24.00", order.itemTotal);
        assertEquals("10.00", order.shippingTotal);
        assertEquals("0.00", order.discountTotal);
        assertEquals("34.00", order.total);
        List<LineItemTable> items = order.getLineItems();
        assertEquals(1, items.size());
        assertEquals(7, items.get(0).id);

        LineItemTable item = DBUtil.queryLineItem(7);
        assertEquals("{\"productId\":3}", item.albumJson);
        // ready and the PDF paths were never inserted, so they come back as their defaults: false
        // and null.
        assertFalse(item.ready);
        assertNull(item.pdfLocalPath);
        assertNull(DBUtil.queryLineItem(8).albumJson);
        // An id with no row gives null rather than an exception.
        assertNull(DBUtil.queryOrder(99));
    }

    @Test
    public void serviceUpdatesChangeOnlyTheNamedLineItem() {
        // Two rows, so each update's where clause on id must leave row 8 alone.
        insertOrder(42, 7, "a");
        insertOrder(43, 8, "b");

        // CreatePdfService, a PDF without a cover
        new Update<>(LineItemTable.class).set(Condition.column("pdfLocalPath").eq("/pdf/7.pdf"), Condition.column("pdfCoverLocalPath").eq(null))
                .where(Condition.column("id").eq(7L)).queryClose();
        // UploadIntentService
        new Update<>(LineItemTable.class).set(Condition.column("pdfRemotePath").eq("pdfs/7.pdf"))
                .where(Condition.column("id").eq(7L)).queryClose();
        // Each of the three updates is filtered on id 7L, and ready is set in its own statement
        // after the remote path.
        new Update<>(LineItemTable.class).set(Condition.column("ready").eq(true))
                .where(Condition.column("id").eq(7L)).queryClose();

        LineItemTable item = DBUtil.queryLineItem(7);
        assertEquals("/pdf/7.pdf", item.pdfLocalPath);
        assertNull(item.pdfCoverLocalPath);
        assertEquals("pdfs/7.pdf", item.pdfRemotePath);
        assertTrue(item.ready);
        assertEquals("a", item.albumJson);

        // Row 8 is reached through its order, which also checks the link from orderId after the
        // updates.
        LineItemTable other = DBUtil.queryOrder(43).getLineItems().get(0);
        assertEquals(8, other.id);
        assertNull(other.pdfLocalPath);
        assertNull(other.pdfRemotePath);
        assertFalse(other.ready);
        assertEquals("b", other.albumJson);
    }
}
