/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.config.BaseDatabaseDefinition: one SQLite
 * database on Android's SQLiteOpenHelper, named by the generated definition, whose tables are
 * created from the model adapters' creation queries. Backups and consistency checks are not done
 * (the app's definition turns both off).
 */
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {
    final List<Class<?>> models = new ArrayList<>();

    final Map<String, Class<?>> modelTableNames = new HashMap<>();

    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    final Map<Class<?>, ModelContainerAdapter<?>> modelContainerAdapters = new HashMap<>();

    private SQLiteOpenHelper helper;

    public abstract boolean isForeignKeysSupported();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    executeCreations(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // No migrations: only tables that are still missing are created.
                    executeCreations(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private void executeCreations(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (Class<?> model : models) {
                db.execSQL(modelAdapters.get(model).getCreationQuery());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
