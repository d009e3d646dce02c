/*
 * Fills a DBFlow ModelContainer, a set of values keyed by column name, from a cursor row instead
 * of filling an OrderTable object. columnMap records the Java type of each of the six columns.
 * Unlike the OrderTable adapter, it does not load line items.
 */
package com.soltefen.samui.db.model;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.HashMap;
import java.util.Map;

public final class OrderTable$Container extends ModelContainerAdapter<OrderTable> {
  /**
   * Column name to Java type; id maps to primitive long and the other five columns to String.
   */
  private final Map<String, Class<?>> columnMap = new HashMap<>();
  public OrderTable$Container() {
    super();
    columnMap.put("id", long.class);
    columnMap.put("state", String.class);
    columnMap.put("itemTotal", String.class);
    columnMap.put("shippingTotal", String.class);
    columnMap.put("discountTotal", String.class);
    columnMap.put("total", String.class);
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
  public void loadFromCursor(Cursor cursor, ModelContainer<OrderTable, ?> model) {
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1) {
      // Values are stored under the same names as the cursor columns.
      model.put("id",cursor.getLong(indexid));
    }
    final int indexstate = cursor.getColumnIndex("state");
    if(indexstate != -1) {
      if(cursor.isNull(indexstate)) {
        // A NULL column is put as null rather than skipped.
        model.put("state",null);
      } else {
        model.put("state",cursor.getString(indexstate));
      }
    }
    final int indexitemTotal = cursor.getColumnIndex("itemTotal");
    if(indexitemTotal != -1) {
      if(cursor.isNull(indexitemTotal)) {
        model.put("itemTotal",null);
      } else {
        model.put("itemTotal",cursor.getString(indexitemTotal));
      }
    }
    final int indexshippingTotal = cursor.getColumnIndex("shippingTotal");
    if(indexshippingTotal != -1) {
      if(cursor.isNull(indexshippingTotal)) {
        model.put("shippingTotal",null);
      } else {
        model.put("shippingTotal",cursor.getString(indexshippingTotal));
      }
    }
    final int indexdiscountTotal = cursor.getColumnIndex("discountTotal");
    if(indexdiscountTotal != -1) {
      if(cursor.isNull(indexdiscountTotal)) {
        model.put("discountTotal",null);
      } else {
        model.put("discountTotal",cursor.getString(indexdiscountTotal));
      }
    }
    final int indextotal = cursor.getColumnIndex("total");
    if(indextotal != -1) {
      if(cursor.isNull(indextotal)) {
        model.put("total",null);
      } else {
        model.put("total",cursor.getString(indextotal));
      }
    }
  }
}
