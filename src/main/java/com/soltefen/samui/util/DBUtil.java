/*
 * Looks up one order or one line-item row by its id column through the DBFlow query builder,
 * returning the single result of querySingle.
 */
package com.soltefen.samui.util;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.db.model.OrderTable;

public class DBUtil {

  public static LineItemTable queryLineItem(long id) {
    return new Select()
        .from(LineItemTable.class)
        .where(Condition.column("id").eq(id))
        .querySingle();
  }

  public static OrderTable queryOrder(long id) {
    return new Select()
        .from(OrderTable.class)
        .where(Condition.column("id").eq(id))
        .querySingle();
  }

}
