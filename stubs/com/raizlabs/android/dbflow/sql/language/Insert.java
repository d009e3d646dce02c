/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.language.Insert: "INSERT INTO table
 * (columns) VALUES (...)", the values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;

public class Insert<ModelClass> {
    private final Class<ModelClass> table;

    private String[] columns;

    private Object[] values;

    private Insert(Class<ModelClass> table) {
        this.table = table;
    }

    public static <ModelClass> Insert<ModelClass> into(Class<ModelClass> table) {
        return new Insert<>(table);
    }

    public Insert<ModelClass> columns(String... columns) {
        this.columns = columns;
        return this;
    }

    public Insert<ModelClass> values(Object... values) {
        this.values = values;
        return this;
    }

    public void queryClose() {
        StringBuilder sql = new StringBuilder("INSERT INTO `").append(FlowManager.getTableName(table)).append("`(");
        StringBuilder marks = new StringBuilder();
        // Columns and values are paired by index with no count check: extra values overrun the
        // columns and extra columns are dropped, while DBFlow's Insert throws
        // IllegalStateException.
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append('`').append(columns[i]).append('`');
            marks.append('?');
            args[i] = Condition.toDatabaseValue(values[i]);
        }
        sql.append(") VALUES(").append(marks).append(')');
        FlowManager.getDatabaseForTable(table).getWritableDatabase().execSQL(sql.toString(), args);
    }
}
