package com.soltefen.samui.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.UploadCanceledEvent;
import com.soltefen.samui.event.UploadCompleteEvent;
import com.soltefen.samui.event.UploadProgressEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.ServerSetting;
import com.soltefen.samui.rest.model.Asset;
import com.soltefen.samui.rest.model.RemotePdfInfo;
import com.soltefen.samui.rest.model.UploadToken;
import com.soltefen.samui.util.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Uploads a line item's cover, then its PDF, stores the remote keys and reports the assets to the
 * server. An intent carrying "pause" only flags that line item for cancellation.
 */
public class UploadIntentService extends IntentService {
    private UploadManager mUploadManager;
    /**
     * Static so a pause set while handling one intent is seen by the cancellation signal of an
     * upload started by another. put returns before the upload finishes, so a pause intent can
     * arrive mid-upload. Concurrent, because the signal reads it on the uploader's threads while
     * intents write it on the worker thread.
     */
    private static Map<Long, Boolean> mPauseLineItems = new ConcurrentHashMap<>();

    public UploadIntentService() {
        super("UploadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 means no pause extra; any other value is the line item id to pause.
        long pause = intent.getLongExtra("pause", -1);
        if (pause != -1) {
            mPauseLineItems.put(pause, true);
        } else {
            final long orderId = intent.getLongExtra("order_id", 0);
            final long lineItemId = intent.getLongExtra("line_item_id", 0);
            String file = intent.getStringExtra("file");
            final String cover = intent.getStringExtra("cover");
            // Starting an upload clears any earlier pause for this line item.
            mPauseLineItems.put(lineItemId, false);

            // The synchronous call is allowed because onHandleIntent runs on the worker thread. It
            // throws when offline or refused, which ends the upload as a pause does. A null token
            // means nothing is uploaded.
            UploadToken uploadToken;
            try {
                uploadToken = RestClient.getInstance().getUserService().getUploadToken();
            } catch (RetrofitError e) {
                EventBus.getDefault().post(new UploadCanceledEvent(orderId, lineItemId, null));
                return;
            }
            if (uploadToken != null) {
                // The cover goes first only if one exists and its remote key is not yet stored, so
                // a retried item skips a finished cover.
                if (!TextUtils.isEmpty(cover) && !coverUploaded(lineItemId)) {
                    uploadCover(orderId, lineItemId, file, cover, uploadToken);
                } else {
                    uploadPdf(orderId, lineItemId, file, uploadToken);
                }
            }
        }
    }

    private void uploadCover(final long orderId, final long lineItemId, final String file, final String cover, final UploadToken uploadToken) {
        try {
            initUploadManager();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The remote key is the token's pdfs prefix plus the local file name. For example, "p/"
        // and "/x/a_cover.pdf" give "p/a_cover.pdf".
        final String coverPath = uploadToken.paths.pdfs + new File(cover).getName();
        mUploadManager.put(cover, coverPath, uploadToken.uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    updateRemotePdfCoverPathToDB(lineItemId, key);
                    // The PDF upload starts only after the cover succeeds, chaining the two.
                    uploadPdf(orderId, lineItemId, file, uploadToken);
                } else {
                    // Cancelled, network broken, server error or any other refusal (an expired
                    // token, say): the upload stops.
                    EventBus.getDefault().post(new UploadCanceledEvent(orderId, lineItemId, key));
                }
            }
        }, new UploadOptions(null, null, true, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returning true cancels this upload; a pause intent for the line item sets the
                // flag.
                return mPauseLineItems.get(lineItemId);
            }
        }));
    }

    private void uploadPdf(final long orderId, final long lineItemId, final String file, final UploadToken uploadToken) {
        try {
            initUploadManager();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        final String pdfPath = uploadToken.paths.pdfs + new File(file).getName();
        mUploadManager.put(file, pdfPath, uploadToken.uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    updateRemotePdfPathToDB(lineItemId, key);
                    // Reads the row back so the asset list uses paths saved by CreatePdfService
                    // and by both uploads.
                    LineItemTable lineItem = selectLineItemFromDB(lineItemId);
                    // The cover asset comes first, then the PDF; each is paired with the MD5 of
                    // its local file. A line item without a cover has the PDF alone.
                    Asset[] assets = {new Asset(lineItem.pdfCoverRemotePath, MD5.calculateMD5(lineItem.pdfCoverLocalPath)), new Asset(lineItem.pdfRemotePath, MD5.calculateMD5(lineItem.pdfLocalPath))};
                    if (TextUtils.isEmpty(lineItem.pdfCoverRemotePath)) {
                        assets = new Asset[]{assets[1]};
                    }
                    RemotePdfInfo remotePdfInfo = new RemotePdfInfo();
                    remotePdfInfo.assets = assets;
                    updateRemotePathToServer(orderId, lineItemId, remotePdfInfo);
                } else {
                    // Cancelled, network broken, server error or any other refusal (an expired
                    // token, say): the upload stops.
                    EventBus.getDefault().post(new UploadCanceledEvent(orderId, lineItemId, key));
                }
            }
        }, new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress is reported for the PDF upload only, not for the cover.
                EventBus.getDefault().post(new UploadProgressEvent(orderId, lineItemId, file, key, percent));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return mPauseLineItems.get(lineItemId);
            }
        }));
    }

    private void initUploadManager() throws IOException {
        // Created lazily; the recorder in the cache directory lets interrupted uploads resume
        if(mUploadManager == null) {
            Recorder recorder = new FileRecorder(StorageUtils.getCacheDirectory(this).getPath());
            // The upload host comes from the server setting (Qiniu's own zone when unset).
            Configuration config = ServerSetting.uploadConfiguration()
                    .recorder(recorder)
                    .build();
            mUploadManager = new UploadManager(config);
        }
    }

    /**
     * True only when the row exists and already holds a remote cover key.
     */
    private boolean coverUploaded(long lineItemId) {
        LineItemTable lineItem = selectLineItemFromDB(lineItemId);
        return lineItem != null && !TextUtils.isEmpty(lineItem.pdfCoverRemotePath);
    }

    private LineItemTable selectLineItemFromDB(long lineItemId) {
        return new Select().from(LineItemTable.class)
                .where(Condition.column("id").eq(lineItemId)).querySingle();
    }

    private void updateRemotePdfCoverPathToDB(long lineItemId, String remotePdfCoverPath) {
        new Update<>(LineItemTable.class).set(Condition.column("pdfCoverRemotePath").eq(remotePdfCoverPath))
                .where(Condition.column("id").eq(lineItemId)).queryClose();
    }

    private void updateRemotePdfPathToDB(long lineItemId, String remotePdfPath) {
        new Update<>(LineItemTable.class).set(Condition.column("pdfRemotePath").eq(remotePdfPath))
                .where(Condition.column("id").eq(lineItemId)).queryClose();
    }

    private void updateRemotePathToServer(final long orderId, final long lineItemId, RemotePdfInfo remotePdfInfo) {
        RestClient.getInstance().getOrderService().setPdfPath(lineItemId, remotePdfInfo, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The item is marked ready only after the server accepts the asset list. The
                // sticky event reaches subscribers that register later.
                setReadyToDB(lineItemId);
                EventBus.getDefault().postSticky(new UploadCompleteEvent(orderId, lineItemId));
            }

            @Override
            public void failure(RetrofitError error) {
                // Not marked ready; the screens offer the upload again, which skips the stored
                // cover and registers the assets anew.
                EventBus.getDefault().post(new UploadCanceledEvent(orderId, lineItemId, null));
            }
        });
    }

    private void setReadyToDB(long lineItemId) {
        new Update<>(LineItemTable.class).set(Condition.column("ready").eq(true))
                .where(Condition.column("id").eq(lineItemId)).queryClose();
    }
}
