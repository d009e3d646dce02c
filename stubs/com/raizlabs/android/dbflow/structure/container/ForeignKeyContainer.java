/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer:
 * the key columns of the row in another table that a foreign key column points at.
 */
package com.raizlabs.android.dbflow.structure.container;

import java.util.HashMap;
import java.util.Map;

public class ForeignKeyContainer<ModelClass> implements ModelContainer<ModelClass, Map<String, Object>> {
    private final Map<String, Object> data = new HashMap<>();

    /** table: the model class whose row the key points at; only its type is kept. */
    public ForeignKeyContainer(Class<ModelClass> table) {
    }

    @Override
    public void put(String columnName, Object value) {
        data.put(columnName, value);
    }
}
