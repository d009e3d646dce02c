/*
 * Stands in for DBFlow 2.x's com.raizlabs.android.dbflow.structure.BaseModel: the base of the app's
 * table classes. The app writes its rows through Insert and Update, so no member is needed here.
 */
package com.raizlabs.android.dbflow.structure;

public abstract class BaseModel {
}
