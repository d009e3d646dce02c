/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.structure.container.ModelContainer: a
 * model's column values held by column name instead of in its fields.
 */
package com.raizlabs.android.dbflow.structure.container;

public interface ModelContainer<ModelClass, DataClass> {
    void put(String columnName, Object value);
}
