/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.language.Update: "UPDATE table SET
 * column = value, ... WHERE ...", the new values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;

import java.util.ArrayList;
import java.util.List;

public class Update<ModelClass> {
    private final Class<ModelClass> table;

    private Condition[] values;

    public Update(Class<ModelClass> table) {
        this.table = table;
    }

    public Update<ModelClass> set(Condition... values) {
        this.values = values;
        return this;
    }

    public Where<ModelClass> where(Condition... conditions) {
        StringBuilder sql = new StringBuilder("UPDATE `").append(FlowManager.getTableName(table)).append("` SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            values[i].appendConditionToQuery(sql, args);
        }
        return new Where<>(table, sql, args, conditions);
    }
}
