/*
 * Registers the Samui database definition with a DatabaseHolder. OrderTable and LineItemTable are
 * both mapped to this definition, and each gets a table-name entry and a model adapter; only
 * OrderTable also gets a container adapter. The overrides report database version 1, named
 * "Samui", with foreign keys, backup and consistency checks all turned off.
 */
package com.raizlabs.android.dbflow.config;

public final class Samui$Database extends BaseDatabaseDefinition {
  public Samui$Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(com.soltefen.samui.db.model.OrderTable.class, this);
    holder.putDatabaseForTable(com.soltefen.samui.db.model.LineItemTable.class, this);
    models.add(com.soltefen.samui.db.model.OrderTable.class);
    modelTableNames.put("OrderTable", com.soltefen.samui.db.model.OrderTable.class);
    modelAdapters.put(com.soltefen.samui.db.model.OrderTable.class, new com.soltefen.samui.db.model.OrderTable$Adapter());
    models.add(com.soltefen.samui.db.model.LineItemTable.class);
    modelTableNames.put("LineItemTable", com.soltefen.samui.db.model.LineItemTable.class);
    modelAdapters.put(com.soltefen.samui.db.model.LineItemTable.class, new com.soltefen.samui.db.model.LineItemTable$Adapter());
    // Only OrderTable is registered for container use, so LineItemTable has no container adapter
    // here.
    modelContainerAdapters.put(com.soltefen.samui.db.model.OrderTable.class, new com.soltefen.samui.db.model.OrderTable$Container());
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }

  @Override
  public final String getDatabaseName() {
    return "Samui";
  }
}
