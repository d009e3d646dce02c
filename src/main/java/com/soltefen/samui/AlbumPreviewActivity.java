/*
 * Shows a page-curl preview of a photo album and lets the user pick a cover template, import
 * photos, open a tapped page in the editor or go on to buying. onCreate builds an AlbumDataHelper
 * in one of two ways. A json extra gives a read-only preview mode; otherwise product, variant and
 * type ids are used. It then builds the views, applies what the edit or gallery screen handed
 * back, wires the listeners and, outside preview mode, requests cover templates. Rendered page
 * textures live in the image loader's disk cache under the keys in the static mTextureUris. Any
 * change to photos, pages or the cover removes the affected keys' entries so those textures are
 * generated again. The progress dialog is hidden once both the first frame has been drawn and
 * texture generation is done.
 */
package com.soltefen.samui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.adapter.CoverListAdapter;
import com.soltefen.samui.curl.AlbumView;
import com.soltefen.samui.curl.AlbumViewIndicator;
import com.soltefen.samui.curl.CurlRenderer;
import com.soltefen.samui.curl.Utils;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.AlbumTemplate;
import com.soltefen.samui.rest.model.AlbumTemplates;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.AlbumFormatInfo;
import com.soltefen.samui.util.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the screen's buttons and as the AlbumView's tap listener. The
 * change-cover button is only given this listener once templates have arrived.
 */
public class AlbumPreviewActivity extends BaseActivity implements View.OnClickListener,
        AlbumView.CurlPageGestureListener {

    AlbumView mAlbumView;
    AlbumDataHelper mDataHelper;

    // UI views
    private RecyclerView mCoverList;
    private CoverListAdapter mCoverListAdapter;
    private TextView mBtnImport;
    private View mCoverHint;
    private View mBottomBar;
    private TextView mMessage;
    private View mMessageLayout;
    private View mBtnBuy;
    private View mBtnBack;
    private View mHideCover;
    private View mBtnChangeCover;
    private AlbumViewIndicator mIndicator;


    /**
     * Must be true together with mDrawFrameDone before checkLoadingDone hides the progress dialog.
     */
    boolean mGenerateTextureDone;
    private AlbumTextureGenerator mTextureGenerator;
    private boolean mDrawFrameDone;
    /**
     * True when the screen was opened with a json extra. It hides the action buttons, skips the
     * template request and makes page taps do nothing.
     */
    private boolean mPreviewMode;

    /**
     * Holds one disk-cache key per texture index. It is static so getTextureUri can read it
     * without an instance, and initTextureUris rebuilds it on each onCreate.
     */
    static String[] mTextureUris;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0 for product and variant and to 2 for the type.
        int productId = getIntent().getIntExtra("product_id", 0);
        int variantId = getIntent().getIntExtra("variant_id", 0);
        int typeId = getIntent().getIntExtra("type_id", 2);

        String json = getIntent().getStringExtra("json");
        // A non-empty json extra wins over the ids and switches the screen into preview mode.
        if (!TextUtils.isEmpty(json)) {
            mDataHelper = AlbumDataHelper.getInstance(this, json);
            mPreviewMode = true;
        } else {
            mDataHelper = AlbumDataHelper.getInstance(this, productId, variantId, typeId);
        }
        // Both the generator and mDataHelper must exist before initViews. initViews hands the
        // generator to the AlbumView as its page provider and asks the helper for the album type.
        mTextureGenerator = new AlbumTextureGenerator(this);

        initViews();
        initDatas();
        setupListener();
        if (!mPreviewMode)
            getAlbumTemplate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the helper's state each time the screen leaves the foreground, before another
        // screen takes over.
        mDataHelper.saveData();
        mAlbumView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAlbumView.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_album_preview_change_cover:
                slideInCoverList();
                break;
            case R.id.photo_album_preview_import:
                importPhotos();
                break;
            case R.id.photo_album_hide_cover:
                slideOutCoverList();
                break;
            case R.id.photo_album_preview_back:
                onBackPressed();
                break;
            case R.id.photo_album_preview_buy:
                // Buying only goes ahead when no page is unfinished. Otherwise isFinished shows a
                // toast and jumps to the page unfinishPage reported.
                if (isFinished()) buy();
                break;
        }
    }


    @Override
    public void onSingleTap(int index) {
        // Taps open the editor only outside preview mode.
        if (!mPreviewMode) {
            int page;
            if (mDataHelper.isTypePaper()) {
                // Maps the tapped index to an editable page. Paper albums subtract two and others
                // add one, so index 5 gives page 3 on paper and page 6 otherwise.
                page = index - 2;
            } else {
                page = index + 1;
            }
            // An index that maps outside 0..editablePageCount-1 is ignored.
            if (page >= 0 && page < mDataHelper.editablePageCount()) {
                Intent intent = new Intent(this, AlbumEditActivity.class);
                intent.putExtra("page", page);
                startActivity(intent);
                // Finishes this screen so it is not left underneath the editor.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Drops every cached texture before leaving.
        clearTextureCache();
        super.onBackPressed();
    }

    /**
     * page is a texture index into mTextureUris. The method does nothing while the array has not
     * been built.
     */
    private void deleteTextureCache(int page) {
        if (mTextureUris != null) {
            String uri = mTextureUris[page];
            if (uri != null) {
                DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
            }
        }
    }

    /**
     * Removes each index's disk-cache entry. The keys themselves stay, so textures can be
     * generated again under the same names.
     */
    private void clearTextureCache() {
        for (int i = 0; i < mTextureUris.length; i++) {
            deleteTextureCache(i);
        }
    }

    private void initViews() {
        mAlbumView = (AlbumView) findViewById(R.id.album_view);
        mAlbumView.setPageProvider(mTextureGenerator);
        mAlbumView.setSizeChangedObserver(new SizeChangedObserver());
        mAlbumView.setBackgroundColor(Color.TRANSPARENT);

        mBtnBack = findViewById(R.id.photo_album_preview_back);
        mBtnBuy = findViewById(R.id.photo_album_preview_buy);
        mBtnImport = (TextView) findViewById(R.id.photo_album_preview_import);

        mMessage = (TextView) findViewById(R.id.photo_album_preview_message);
        if (mDataHelper.isTypePaper()) {
            // These values repeat the minimum and maximum counts importPhotos sends to the
            // gallery: 37 to 111 for paper albums and 20 to 60 otherwise.
            mMessage.setText(getString(R.string.photo_album_hint_4, 37, 37, 111));
        } else {
            mMessage.setText(getString(R.string.photo_album_hint_4, 20, 20, 60));
        }

        mBtnChangeCover = findViewById(R.id.photo_album_preview_change_cover);
        mMessageLayout = findViewById(R.id.photo_album_preview_message_layout);
        mCoverList = (RecyclerView) findViewById(R.id.photo_album_preview_cover_list);
        mCoverList.setLayoutManager(new LinearLayoutManager(this));
        mCoverListAdapter = new CoverListAdapter();
        mCoverList.setAdapter(mCoverListAdapter);
        mCoverHint = findViewById(R.id.photo_album_preview_cover_hint);

        mHideCover = findViewById(R.id.photo_album_hide_cover);
        mBottomBar = findViewById(R.id.photo_album_preview_tool_bar);

        mIndicator = (AlbumViewIndicator) findViewById(R.id.photo_album_preview_indicator);
        mIndicator.setAlbumView(mAlbumView);
        mIndicator.setTypeId(mDataHelper.getTypeId());

    }

    private void initDatas() {
        // The keys must exist before any branch below deletes cache entries by index.
        initTextureUris();
        // The branch is chosen by the extras in this order: back from the editor, back from the
        // gallery, preview mode, and otherwise a fresh start from saved local data.
        if (getIntent().getBooleanExtra("from_edit_activity", false)) {
            // update from edit activity
            int page = getIntent().getIntExtra("page", 0);
            boolean[] edited_pages = getIntent().getBooleanArrayExtra("edited_pages");
            boolean edited = false;
            // Edited page i is texture i+2 on paper albums and texture i otherwise. For example,
            // edited page 0 on paper removes texture 2.
            for (int i = 0; i < edited_pages.length; i++) {
                if (edited_pages[i]) {
                    if (mDataHelper.isTypePaper())
                        deleteTextureCache(i + 2);
                    else
                        deleteTextureCache(i);
                    edited = true;
                }
            }
            // If at least one page changed, paper albums also lose their first and last textures.
            // The stored PDF and PDF cover paths are reset in either case.
            if (edited) {
                if (mDataHelper.isTypePaper()) {
                    deleteTextureCache(0);
                    deleteTextureCache(mTextureUris.length - 1);
                }
                mDataHelper.setPdfPath(null);
                mDataHelper.setPdfCoverPath(null);
            }
            // Reopens the preview at the page that was being edited.
            gotoPage(page);
        } else if (getIntent().getBooleanExtra("from_gallery_activity", false)) {
            // update from gallery activity
            Parcelable parcelable = getIntent().getParcelableExtra("photos");
            if (parcelable != null) {
                // New photos affect every page, so all cached textures are removed before the
                // photos are loaded.
                clearTextureCache();
                // The extra is expected to wrap a Set<Image>.
                Set<Image> set = Parcels.unwrap(parcelable);
                mDataHelper.loadPhotos(set.toArray(new Image[set.size()]));
                // Starts at view index 1 for paper albums and 0 otherwise.
                if (mDataHelper.isTypePaper()) mAlbumView.setCurrentIndex(1);
                else mAlbumView.setCurrentIndex(0);

                hideMessage();
                View hint = findViewById(R.id.photo_album_preview_hint);
                hint.setVisibility(View.VISIBLE);
                hint.requestLayout();

                mDataHelper.setPdfPath(null);
                mDataHelper.setPdfCoverPath(null);
            }
        } else if (mPreviewMode) {
            // Preview mode hides change-cover, buy, import and the message, leaving only the back
            // button.
            mBtnChangeCover.setVisibility(View.INVISIBLE);
            mBtnBuy.setVisibility(View.INVISIBLE);
            mBtnImport.setVisibility(View.INVISIBLE);
            mMessage.setVisibility(View.INVISIBLE);
        } else {
            // A fresh start resets AlbumFormatInfo before loading the saved data.
            AlbumFormatInfo.clear();
            mDataHelper.initFromLocal();
        }

        // When photos are already present, the import button becomes clear-and-import and the
        // message switches to a different hint.
        if (mDataHelper.photoCount() > 0) {
            mBtnImport.setText(R.string.photo_album_clear_and_import_photos);
            mMessage.setText(R.string.photo_album_hint_2);
        }
    }

    private void initTextureUris() {
        // init textures
        mTextureUris = new String[mDataHelper.textureCount()];
        for (int i = 0; i < mTextureUris.length; i++) {
            mTextureUris[i] = previewImageUri(i);
        }
    }

    /**
     * The key includes product and variant, so variants never share textures. For example, product
     * 5, variant 7, page 3 gives "com.soltefen.samui.album.preview_5_7_3".
     */
    private String previewImageUri(int page) {
        return String.format("com.soltefen.samui.album.preview_%s_%s_%s",
                mDataHelper.getProductId(),
                mDataHelper.getVariantId(),
                page);
    }


    /**
     * Needs initTextureUris to have run first; until then the array is null.
     */
    public static String getTextureUri(int index) {
        return mTextureUris[index];
    }

    private void setupListener() {
        mBtnBack.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnImport.setOnClickListener(this);
        mHideCover.setOnClickListener(this);
        mAlbumView.setCurlPageGestureListener(this);
        // Textures are generated once, after the first layout pass has measured the view. The
        // listener removes itself so later layouts do not regenerate them.
        mAlbumView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAlbumView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mTextureGenerator.generateTextures();
            }
        });

        mAlbumView.setOnCoverMovedListener(new Utils.OnCoverMovedListener() {
            @Override
            public void onCoverMoved(CurlRenderer.Cover cover, float angle) {
                // Only the first cover matters. An angle of exactly 180, compared with
                // Float.compare, closes the cover list and hides the message. Any other angle
                // brings the message back unless the cover list is open.
                if (cover == CurlRenderer.Cover.FIRST) {
                    if (Float.compare(angle, 180.F) == 0) {
                        if (mCoverList.getVisibility() == View.VISIBLE)
                            slideOutCoverList();
                        hideMessage();
                    } else {
                        if (mCoverList.getVisibility() != View.VISIBLE)
                            showMessage();
                    }
                }
            }
        });

        mAlbumView.setDrawFrameListener(new AlbumView.DrawFrameListener() {
            @Override
            public void onDrawFrameFinished() {
                // Unregisters after the first frame, so only the first drawn frame counts toward
                // loading being done.
                mAlbumView.setDrawFrameListener(null);
                mDrawFrameDone = true;
                checkLoadingDone();
            }
        });
        mCoverListAdapter.setCoverListener(new CoverListAdapter.CoverListener() {
            @Override
            public void onClick(View view, AlbumTemplate template) {
                setTemplate(template);
            }
        });
    }

    /**
     * Stores the template on the helper, then refreshes the textures once the template's front
     * image is in the disk cache. That happens at once if the image is already cached, or else
     * after the image loader reports loading complete.
     */
    private void setTemplate(AlbumTemplate template) {
        mDataHelper.setTemplate(template);
        String uri = template.description.front;
        if (DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache()) == null) {
            ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    refreshTextures();
                }
            });
        } else {
            refreshTextures();
        }
    }

    private void refreshTextures() {
        // Old textures' cache entries are removed before the new ones are generated, and then both
        // the cover and the pages are redrawn.
        clearTextureCache();
        mTextureGenerator.generateTextures();
        mAlbumView.refreshCover();
        mAlbumView.refresh();
    }

    private class SizeChangedObserver implements AlbumView.SizeChangedObserver {
        @Override
        public void onPageSizeChanged(int width, int height) {
        }

        @Override
        public void onSizeChanged(int w, int h) {
            // Reapplied on every size change, given as fractions of the view.
            mAlbumView.setMargins(0.1f, 0.05f, 0.1f, 0.05f);
        }
    }

    private void hideMessage() {
        // Cancels any running fade first so an earlier fade-in cannot override this fade-out.
        // Import and change-cover stay disabled while the message is hidden.
        mMessageLayout.animate().cancel();
        mMessageLayout.animate().alpha(0);
        mBtnImport.setEnabled(false);
        mBtnChangeCover.setEnabled(false);
    }

    private void showMessage() {
        // Mirrors hideMessage: cancels the running fade, fades in and re-enables import and
        // change-cover.
        mMessageLayout.animate().cancel();
        mMessageLayout.animate().alpha(1);
        mBtnImport.setEnabled(true);
        mBtnChangeCover.setEnabled(true);
    }

    void checkLoadingDone() {
        // Both flags must be set, so whichever of the first frame or texture generation finishes
        // last hides the dialog.
        if (mDrawFrameDone && mGenerateTextureDone) {
            hideProgressDialog();
        }
    }

    private boolean isFinished() {
        // unfinishPage returns -1 when nothing is unfinished. Otherwise the 0-based page is shown
        // 1-based in the toast, and the view jumps to it.
        int page = mDataHelper.unfinishPage();
        if (page != -1) {
            showShortToast(R.string.photo_album_hint_10, page + 1);
            gotoPage(page);
            return false;
        } else {
            return true;
        }
    }

    private void gotoPage(int page) {
        int index;
        // Turns an editable page into a view index: add 2 on paper or subtract 1 otherwise, then
        // halve and round. Page 3 on paper gives round(2.5)=3, page 3 otherwise gives
        // round(1.0)=1, and page 0 otherwise gives round(-0.5)=0, because Math.round rounds halves
        // up.
        if (mDataHelper.isTypePaper())
            index = page + 2;
        else
            index = page - 1;
        index = Math.round((float) index / 2);

        mAlbumView.setCurrentIndex(index);
        hideMessage();
    }

    private void getAlbumTemplate() {
        // On success the templates fill the cover list. Change-cover only becomes clickable when
        // at least one template exists, and it is hidden when the list is empty or the request
        // fails.
        RestClient.getInstance().getVariantService().getAlbumTemplates(mDataHelper.getProductId(), new Callback<AlbumTemplates>() {
            @Override
            public void success(AlbumTemplates albumTemplates, Response response) {
                List<AlbumTemplate> templates = new ArrayList<>();
                Collections.addAll(templates, albumTemplates.work_templates);
                mCoverListAdapter.setTemplates(templates);
                mCoverListAdapter.notifyDataSetChanged();
                if (templates.size() > 0) {
                    mBtnChangeCover.setOnClickListener(AlbumPreviewActivity.this);
                    // If no template is set yet, the first one whose variant_id equals the album's
                    // variant is applied.
                    if (mDataHelper.getTemplate() == null) {
                        for (AlbumTemplate albumTemplate : templates) {
                            if (albumTemplate.variant_id == mDataHelper.getVariantId()) {
                                setTemplate(albumTemplate);
                                break;
                            }
                        }
                    }
                } else {
                    mBtnChangeCover.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                mBtnChangeCover.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void importPhotos() {
        // Sends the gallery the photo count limits for the album type along with the ids and a
        // flag marking this screen as the caller. This screen then finishes.
        Intent intent = new Intent(this, GalleryActivity.class);
        if (mDataHelper.isTypePaper()) {
            intent.putExtra("min", 37);
            intent.putExtra("max", 111);
        } else {
            intent.putExtra("min", 20);
            intent.putExtra("max", 60);
        }
        intent.putExtra("product_id", mDataHelper.getProductId());
        intent.putExtra("variant_id", mDataHelper.getVariantId());
        intent.putExtra("type_id", mDataHelper.getTypeId());
        intent.putExtra("from_preview_activity", true);

        startActivity(intent);
        finish();
    }

    private void slideInCoverList() {
        // Only the visibility is switched on here. The list's alpha is already 1 because
        // slideOutCoverList restores it after fading out. Back and buy stay disabled while the
        // list is open.
        mCoverList.setVisibility(View.VISIBLE);
        mCoverListAdapter.startShowItemAnim();
        mCoverHint.animate().alpha(1);
        mBottomBar.animate().alpha(0);
        mBtnBack.setEnabled(false);
        mBtnBuy.setEnabled(false);
        hideMessage();
    }

    private void slideOutCoverList() {
        mCoverListAdapter.startHideItemAnim();
        // At the end of the fade the list is made invisible and its alpha is reset to 1, ready for
        // the next slide-in.
        mCoverList.animate().alpha(0).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCoverList.setVisibility(View.INVISIBLE);
                mCoverList.setAlpha(1);
            }
        });
        mCoverHint.animate().alpha(0);
        mBottomBar.animate().alpha(1);
        mBtnBack.setEnabled(true);
        mBtnBuy.setEnabled(true);
        showMessage();
    }

    private void buy() {
        // Passes only the variant id. Unlike import and edit, this screen stays open.
        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("variant_id", mDataHelper.getVariantId());
        startActivity(intent);
    }
}
