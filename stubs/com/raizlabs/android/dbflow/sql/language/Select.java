/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.sql.language.Select: the start of
 * "SELECT * FROM table WHERE ...".
 */
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    public <ModelClass> From<ModelClass> from(Class<ModelClass> table) {
        return new From<>(table);
    }
}
