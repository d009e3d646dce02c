/*
 * DBFlow model for an order, with money amounts kept as text. Its line items are loaded lazily
 * through getLineItems.
 */
package com.soltefen.samui.db.model;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class OrderTable extends BaseModel {

    public long id;

    public String state;

    public String itemTotal;

    public String shippingTotal;

    public String discountTotal;

    public String total;

    /**
     * Null until the first getLineItems call.
     */
    List<LineItemTable> lineItems;

    /**
     * The first call selects LineItemTable rows whose orderId equals this id and caches the list.
     * Later calls return that same list, even if the rows or the id change.
     */
    public List<LineItemTable> getLineItems() {
        if (lineItems == null) {
            lineItems = new Select()
                    .from(LineItemTable.class)
                    .where(Condition.column("orderId").is(id))
                    .queryList();
        }
        return lineItems;
    }
}
