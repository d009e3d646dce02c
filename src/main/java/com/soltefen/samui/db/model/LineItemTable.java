/*
 * DBFlow model for one line item of an order. Its public fields match the columns
 * LineItemTable$Adapter creates and reads, and prices, totals and updatedAt are kept as text.
 */
package com.soltefen.samui.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

public class LineItemTable extends BaseModel {

    public long id;

    public String currency;

    public String price;

    public int quantity;

    public boolean ready;

    public int supplierId;

    public String total;

    public String updatedAt;

    public int variantId;

    public String albumJson;

    public String pdfRemotePath;

    public String pdfLocalPath;

    public String pdfCoverRemotePath;

    public String pdfCoverLocalPath;

    /**
     * Holds only the parent order's id, set by the adapter from orderId.
     */
    ForeignKeyContainer<OrderTable> order;
}
