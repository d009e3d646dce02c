/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.config.FlowManager, which no registry
 * serves: loads the app's generated GeneratedDatabaseHolder by name and answers the lookups of
 * tables, adapters and type converters from it.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;

    private static DatabaseHolder databaseHolder;

    public static void init(Context context) {
        FlowManager.context = context;
        try {
            databaseHolder = (DatabaseHolder) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + DEFAULT_DATABASE_HOLDER_CLASSNAME, e);
        }
    }

    static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition database = databaseHolder.getDatabaseForTable(table);
        // A table that no database holds fails here with IllegalArgumentException, while DBFlow
        // throws its own InvalidDBConfiguration.
        if (database == null) {
            throw new IllegalArgumentException("No database holds the table " + table.getName());
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <M> ModelAdapter<M> getModelAdapter(Class<M> table) {
        return (ModelAdapter<M>) getDatabaseForTable(table).modelAdapters.get(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return databaseHolder.typeConverters.get(clazz);
    }
}
