/*
 * Checks that an Order with one LineItem survives a trip through a Parcel. The order is wrapped
 * with Parceler, written, rewound and read back with this class's loader. It is then unwrapped,
 * and each field that was set is compared, including those of the nested line item.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltefen.samui.rest.model.LineItem;
import com.soltefen.samui.rest.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/** An order crosses a Parcel as CreateOrderActivity hands it to PayOrderActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderParcelTest {
    @Test
    public void orderWithLineItemSurvivesParcel() {
        Order order = new Order();
        order.id = 42;
        order.number = "R100";
        order.total = "36.00";
        order.state = "paying";
        order.allow_canceling = true;
        LineItem item = new LineItem();
        item.id = 7;
        item.quantity = 3;
        item.price = "12.00";
        item.ready = true;
        order.line_items = new LineItem[]{item};

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(order), 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // reading.
        parcel.setDataPosition(0);
        // The loader lets readParcelable find the class of the wrapper that Parcels.wrap produced.
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        Order back = Parcels.unwrap(read);

        assertEquals(42, back.id);
        assertEquals("R100", back.number);
        assertEquals("36.00", back.total);
        assertEquals("paying", back.state);
        assertTrue(back.allow_canceling);
        // The array keeps its length of 1, and the nested item keeps its own fields.
        assertEquals(1, back.line_items.length);
        assertEquals(7, back.line_items[0].id);
        assertEquals(3, back.line_items[0].quantity);
        assertEquals("12.00", back.line_items[0].price);
        assertTrue(back.line_items[0].ready);
    }
}
