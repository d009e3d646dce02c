/*
 * DBFlow adapter for LineItemTable rows: it names the table, builds the CREATE statement, fills a
 * model from a cursor row, and marks id as the caching key. loadFromCursor reads a column only
 * when the cursor contains it, so a narrower projection leaves the other fields unchanged. The
 * orderId column becomes a ForeignKeyContainer holding only the order id. That id references
 * whatever table FlowManager names for OrderTable.
 */
package com.soltefen.samui.db.model;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

public final class LineItemTable$Adapter extends ModelAdapter<LineItemTable> {
  public LineItemTable$Adapter() {
    super();
  }

  @Override
  public Class<LineItemTable> getModelClass() {
    return LineItemTable.class;
  }

  @Override
  public String getTableName() {
    return "LineItemTable";
  }

  @Override
  public void loadFromCursor(Cursor cursor, LineItemTable model) {
    // getColumnIndex returns -1 for a missing column; skipping it keeps the model's existing
    // value.
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1) {
      model.id = cursor.getLong(indexid);
    }
    final int indexcurrency = cursor.getColumnIndex("currency");
    if(indexcurrency != -1) {
      // For text columns, an SQL NULL is stored as null rather than skipped.
      if(cursor.isNull(indexcurrency)) {
        model.currency = null;
      } else {
        model.currency = cursor.getString(indexcurrency);
      }
    }
    final int indexprice = cursor.getColumnIndex("price");
    if(indexprice != -1) {
      if(cursor.isNull(indexprice)) {
        model.price = null;
      } else {
        model.price = cursor.getString(indexprice);
      }
    }
    final int indexquantity = cursor.getColumnIndex("quantity");
    if(indexquantity != -1) {
      // Integer columns get no NULL check; whatever getInt returns for NULL is stored.
      model.quantity = cursor.getInt(indexquantity);
    }
    final int indexready = cursor.getColumnIndex("ready");
    if(indexready != -1) {
      // ready is stored as INTEGER and turned back into a Boolean through DBFlow's registered
      // converter.
      model.ready = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexready));
    }
    final int indexsupplierId = cursor.getColumnIndex("supplierId");
    if(indexsupplierId != -1) {
      model.supplierId = cursor.getInt(indexsupplierId);
    }
    final int indextotal = cursor.getColumnIndex("total");
    if(indextotal != -1) {
      if(cursor.isNull(indextotal)) {
        model.total = null;
      } else {
        model.total = cursor.getString(indextotal);
      }
    }
    final int indexupdatedAt = cursor.getColumnIndex("updatedAt");
    if(indexupdatedAt != -1) {
      if(cursor.isNull(indexupdatedAt)) {
        model.updatedAt = null;
      } else {
        model.updatedAt = cursor.getString(indexupdatedAt);
      }
    }
    final int indexvariantId = cursor.getColumnIndex("variantId");
    if(indexvariantId != -1) {
      model.variantId = cursor.getInt(indexvariantId);
    }
    final int indexalbumJson = cursor.getColumnIndex("albumJson");
    if(indexalbumJson != -1) {
      if(cursor.isNull(indexalbumJson)) {
        model.albumJson = null;
      } else {
        model.albumJson = cursor.getString(indexalbumJson);
      }
    }
    final int indexpdfRemotePath = cursor.getColumnIndex("pdfRemotePath");
    if(indexpdfRemotePath != -1) {
      if(cursor.isNull(indexpdfRemotePath)) {
        model.pdfRemotePath = null;
      } else {
        model.pdfRemotePath = cursor.getString(indexpdfRemotePath);
      }
    }
    final int indexpdfLocalPath = cursor.getColumnIndex("pdfLocalPath");
    if(indexpdfLocalPath != -1) {
      if(cursor.isNull(indexpdfLocalPath)) {
        model.pdfLocalPath = null;
      } else {
        model.pdfLocalPath = cursor.getString(indexpdfLocalPath);
      }
    }
    final int indexpdfCoverRemotePath = cursor.getColumnIndex("pdfCoverRemotePath");
    if(indexpdfCoverRemotePath != -1) {
      if(cursor.isNull(indexpdfCoverRemotePath)) {
        model.pdfCoverRemotePath = null;
      } else {
        model.pdfCoverRemotePath = cursor.getString(indexpdfCoverRemotePath);
      }
    }
    final int indexpdfCoverLocalPath = cursor.getColumnIndex("pdfCoverLocalPath");
    if(indexpdfCoverLocalPath != -1) {
      if(cursor.isNull(indexpdfCoverLocalPath)) {
        model.pdfCoverLocalPath = null;
      } else {
        model.pdfCoverLocalPath = cursor.getString(indexpdfCoverLocalPath);
      }
    }
    final int indexorderId = cursor.getColumnIndex("orderId");
    // A NULL orderId leaves model.order as it was rather than clearing it.
    if(indexorderId != -1 && !cursor.isNull(indexorderId)) {
      // Only the key is put here; the order's other columns are not loaded.
      model.order = new ForeignKeyContainer<>(OrderTable.class);
      model.order.put("id", cursor.getLong(indexorderId));
    }
  }

  @Override
  public boolean hasCachingId() {
    return true;
  }

  @Override
  public String getCachingColumnName() {
    return "id";
  }

  @Override
  public Object getCachingIdFromCursorIndex(Cursor cursor, int indexid) {
    // Reads the id as a long from the index the caller supplies.
    return cursor.getLong(indexid);
  }

  @Override
  public String getCreationQuery() {
    // %1s is replaced by OrderTable's table name; orderId is the only foreign key and uses NO
    // ACTION on update and delete.
    return String.format("CREATE TABLE IF NOT EXISTS `LineItemTable`(`id` INTEGER, `currency` TEXT, `price` TEXT, `quantity` INTEGER, `ready` INTEGER, `supplierId` INTEGER, `total` TEXT, `updatedAt` TEXT, `variantId` INTEGER, `albumJson` TEXT, `pdfRemotePath` TEXT, `pdfLocalPath` TEXT, `pdfCoverRemotePath` TEXT, `pdfCoverLocalPath` TEXT,  `orderId` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`orderId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );",
        FlowManager.getTableName(OrderTable.class));
  }

  @Override
  public final LineItemTable newInstance() {
    return new LineItemTable();
  }
}
