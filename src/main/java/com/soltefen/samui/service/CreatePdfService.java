/*
 * Builds an album's print PDF on the IntentService worker thread from the album JSON passed in the
 * intent, then records the result. Missing photos or a failed render end in a sticky failure
 * event. Otherwise the PDF paths, plus a cover PDF for crystal albums, are saved through
 * AlbumDataHelper and onto the line item row, an upload is started when on Wi‑Fi, and a sticky
 * success event is posted.
 */
package com.soltefen.samui.service;

import android.app.IntentService;
import android.content.Intent;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.CreatePdfFailedEvent;
import com.soltefen.samui.event.CreatePdfSucceedEvent;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.DeviceUtil;
import com.soltefen.samui.util.PdfUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CreatePdfService extends IntentService {
    public CreatePdfService() {
        super("CreatePdfService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long orderId = intent.getLongExtra("order_id", 0);
        long lineItemId = intent.getLongExtra("line_item_id", 0);
        String albumJson = intent.getStringExtra("album_json");

        AlbumDataHelper albumDataHelper = AlbumDataHelper.getInstance(this, albumJson);
        if (!albumDataHelper.allPhotosExist()) {
            // The last argument is 1 here and 0 for both render failures below, the only thing
            // that tells the cases apart; postSticky keeps the event for subscribers that register
            // after it is posted.
            EventBus.getDefault().postSticky(new CreatePdfFailedEvent(orderId, lineItemId, 1));
        } else {
            File pdfFile = PdfUtil.createPdf(this, albumDataHelper);
            if (pdfFile == null) {
                EventBus.getDefault().postSticky(new CreatePdfFailedEvent(orderId, lineItemId, 0));
            } else {
                File pdfCoverFile = null;
                if (albumDataHelper.isTypeCrystal()) {
                    String path = pdfFile.getPath();
                    // Derives the cover path from the PDF path, e.g. /x/album.pdf becomes
                    // /x/album_cover.pdf; replace acts on every ".pdf" occurrence in the path.
                    path = path.replace(".pdf", "_cover.pdf");
                    pdfCoverFile = PdfUtil.createPdfCover(this, albumDataHelper, path);
                    if (pdfCoverFile == null) {
                        EventBus.getDefault().postSticky(new CreatePdfFailedEvent(orderId, lineItemId, 0));
                        // Returns before anything is saved, so the helper and the row keep their
                        // earlier paths.
                        return;
                    }
                }

                String pdfFath = pdfFile.getPath();
                albumDataHelper.setPdfPath(pdfFath);
                if (pdfCoverFile != null) {
                    albumDataHelper.setPdfCoverPath(pdfCoverFile.getPath());
                }
                // Persists the paths in the helper's own data before copying them to the line item
                // row.
                albumDataHelper.saveData();
                // Both columns are written from the helper, so the row and the album data agree;
                // the upload service later reads these local paths back from the row to compute
                // the MD5 sums.
                new Update<>(LineItemTable.class).set(Condition.column("pdfLocalPath").eq(albumDataHelper.getPdfPath()), Condition.column("pdfCoverLocalPath").eq(albumDataHelper.getPdfCoverPath()))
                        .where(Condition.column("id").eq(lineItemId)).queryClose();

                // Without Wi‑Fi no upload starts here, yet the success event is still posted.
                if (DeviceUtil.isWifiConnected()) {
                    Intent i = new Intent(this, UploadIntentService.class);
                    i.putExtra("order_id", orderId);
                    i.putExtra("line_item_id", lineItemId);
                    i.putExtra("file", albumDataHelper.getPdfPath());
                    // A non-empty cover makes the upload service send the cover first, then the
                    // PDF.
                    i.putExtra("cover", albumDataHelper.getPdfCoverPath());
                    startService(i);
                }

                EventBus.getDefault().postSticky(new CreatePdfSucceedEvent(orderId, lineItemId, albumDataHelper.getPdfPath(), albumDataHelper.getPdfCoverPath()));
            }
        }
    }
}
