/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.language.Where: appends "WHERE a = ?
 * AND ..." to a SELECT or UPDATE and runs it on the table's database; selected rows are read into
 * new models through the table's ModelAdapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<ModelClass> {
    private final Class<ModelClass> table;

    private final String query;

    private final List<Object> args;

    Where(Class<ModelClass> table, StringBuilder sql, List<Object> args, Condition... conditions) {
        this.table = table;
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sql, args);
        }
        this.query = sql.toString();
        this.args = args;
    }

    public ModelClass querySingle() {
        List<ModelClass> models = query(true);
        return models.isEmpty() ? null : models.get(0);
    }

    public List<ModelClass> queryList() {
        return query(false);
    }

    public void queryClose() {
        FlowManager.getDatabaseForTable(table).getWritableDatabase().execSQL(query, args.toArray());
    }

    private List<ModelClass> query(boolean single) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        ModelAdapter<ModelClass> adapter = FlowManager.getModelAdapter(table);
        List<ModelClass> models = new ArrayList<>();
        Cursor cursor = FlowManager.getDatabaseForTable(table).getWritableDatabase().rawQuery(query, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                ModelClass model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
                if (single) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
