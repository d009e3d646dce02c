/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.structure.ModelAdapter: the generated
 * per-table adapter that names the table, gives its CREATE TABLE statement and fills a model from
 * a cursor row.
 */
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;

public abstract class ModelAdapter<ModelClass> {
    public abstract Class<ModelClass> getModelClass();

    public abstract String getTableName();

    public abstract void loadFromCursor(Cursor cursor, ModelClass model);

    public abstract boolean hasCachingId();

    public abstract String getCachingColumnName();

    public abstract Object getCachingIdFromCursorIndex(Cursor cursor, int index);

    public abstract String getCreationQuery();

    public abstract ModelClass newInstance();
}
