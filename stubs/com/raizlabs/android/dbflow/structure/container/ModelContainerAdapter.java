/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter:
 * the generated adapter that fills a ModelContainer from a cursor row.
 */
package com.raizlabs.android.dbflow.structure.container;

import android.database.Cursor;

public abstract class ModelContainerAdapter<ModelClass> {
    public abstract Class<ModelClass> getModelClass();

    public abstract String getTableName();

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<ModelClass, ?> model);
}
