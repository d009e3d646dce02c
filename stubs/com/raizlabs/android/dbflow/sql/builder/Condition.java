/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.builder.Condition: "column = value",
 * written into SQL with the value as a bound parameter (after its type converter, if any).
 */
package com.raizlabs.android.dbflow.sql.builder;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.List;

public class Condition {
    private final String columnName;

    private Object value;

    private Condition(String columnName) {
        this.columnName = columnName;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition eq(Object value) {
        this.value = value;
        return this;
    }

    public Condition is(Object value) {
        return eq(value);
    }

    /** Appends "`column`=?" to sql and the value to bind for it to args. */
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('`').append(columnName).append("`=?");
        args.add(toDatabaseValue(value));
    }

    @SuppressWarnings("unchecked")
    public static Object toDatabaseValue(Object value) {
        if (value != null) {
            TypeConverter converter = FlowManager.getTypeConverterForClass(value.getClass());
            if (converter != null) {
                return converter.getDBValue(value);
            }
        }
        return value;
    }
}
