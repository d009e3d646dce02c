/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.language.From: the table part of a
 * SELECT of every column.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;

import java.util.ArrayList;

public class From<ModelClass> {
    private final Class<ModelClass> table;

    From(Class<ModelClass> table) {
        this.table = table;
    }

    public Where<ModelClass> where(Condition... conditions) {
        return new Where<>(table, new StringBuilder("SELECT * FROM `").append(FlowManager.getTableName(table)).append('`'),
                new ArrayList<>(), conditions);
    }
}
