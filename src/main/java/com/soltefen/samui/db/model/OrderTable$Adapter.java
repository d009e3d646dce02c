/*
 * DBFlow adapter for OrderTable rows, following the same pattern as the line-item adapter: table
 * name, CREATE statement, cursor-to-model filling and caching by id. After filling the fields,
 * loadFromCursor calls getLineItems. While the model's list is unset, that call runs a query on
 * LineItemTable, which adds a second query for each order loaded.
 */
package com.soltefen.samui.db.model;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class OrderTable$Adapter extends ModelAdapter<OrderTable> {
  public OrderTable$Adapter() {
    super();
  }

  @Override
  public Class<OrderTable> getModelClass() {
    return OrderTable.class;
  }

  @Override
  public String getTableName() {
    return "OrderTable";
  }

  @Override
  public void loadFromCursor(Cursor cursor, OrderTable model) {
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1) {
      model.id = cursor.getLong(indexid);
    }
    final int indexstate = cursor.getColumnIndex("state");
    if(indexstate != -1) {
      if(cursor.isNull(indexstate)) {
        model.state = null;
      } else {
        model.state = cursor.getString(indexstate);
      }
    }
    final int indexitemTotal = cursor.getColumnIndex("itemTotal");
    if(indexitemTotal != -1) {
      if(cursor.isNull(indexitemTotal)) {
        model.itemTotal = null;
      } else {
        model.itemTotal = cursor.getString(indexitemTotal);
      }
    }
    final int indexshippingTotal = cursor.getColumnIndex("shippingTotal");
    if(indexshippingTotal != -1) {
      if(cursor.isNull(indexshippingTotal)) {
        model.shippingTotal = null;
      } else {
        model.shippingTotal = cursor.getString(indexshippingTotal);
      }
    }
    final int indexdiscountTotal = cursor.getColumnIndex("discountTotal");
    if(indexdiscountTotal != -1) {
      if(cursor.isNull(indexdiscountTotal)) {
        model.discountTotal = null;
      } else {
        model.discountTotal = cursor.getString(indexdiscountTotal);
      }
    }
    final int indextotal = cursor.getColumnIndex("total");
    if(indextotal != -1) {
      if(cursor.isNull(indextotal)) {
        model.total = null;
      } else {
        model.total = cursor.getString(indextotal);
      }
    }
    // Runs after the fields are filled because the query uses model.id. On a reused model whose
    // list is already set, the old list is kept.
    model.getLineItems();
  }

  @Override
  public boolean hasCachingId() {
    return true;
  }

  @Override
  public String getCachingColumnName() {
    return "id";
  }

  @Override
  public Object getCachingIdFromCursorIndex(Cursor cursor, int indexid) {
    return cursor.getLong(indexid);
  }

  @Override
  public String getCreationQuery() {
    // This table has no foreign keys; LineItemTable points to it through orderId.
    return "CREATE TABLE IF NOT EXISTS `OrderTable`(`id` INTEGER, `state` TEXT, `itemTotal` TEXT, `shippingTotal` TEXT, `discountTotal` TEXT, `total` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final OrderTable newInstance() {
    return new OrderTable();
  }
}
