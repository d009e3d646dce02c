/*
 * Photo picker that lists the device's MediaStore images in a grid and lets the user select
 * between a minimum and maximum number of them, with both limits read from the intent. onCreate
 * reads the limits, restores any saved state, builds the adapter and tap listener, and then either
 * rebinds a restored list or queries the media store on a background thread. That thread posts the
 * complete list back to the UI thread. mAllImages is shared with the adapter, and the tap listener
 * indexes it by adapter position. The selection is either set as the activity result or sent to
 * AlbumPreviewActivity when the "from_preview_activity" extra is set. In "single" mode the first
 * tap returns that one image straight away.
 */
package com.soltefen.samui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.adapter.GalleryAdapter;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.parceler.Parcels;

/**
 * 相册
 */

public class GalleryActivity extends BaseActivity {
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.guide)
    View mGuide;
    @InjectView(R.id.title)
    TextView mTitle;

    private GalleryAdapter mAdapter;
    private List<Image> mAllImages = new ArrayList<>();
    /**
     * A TreeSet with no comparator orders and de-duplicates by Image's natural ordering, so Image
     * must be Comparable. The add and remove calls in the tap listener match images by compareTo,
     * not by identity.
     */
    private Set<Image> mSelectedImages = new TreeSet<>();
    /**
     * The defaults of 0 and Integer.MAX_VALUE mean that, without the extras, any selection size is
     * accepted.
     */
    private int mMin;
    private int mMax;
    /**
     * getLongArrayExtra returns null when the extra is absent, and this value goes to the adapter
     * unchanged.
     */
    private long[] mUsedIds;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMin = getIntent().getIntExtra("min", 0);
        mMax = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        mUsedIds = getIntent().getLongArrayExtra("used_id");
        // This must come before initViews, which builds the adapter from mUsedIds and the title
        // from the restored count and limits.
        boolean wasRestored = restoreData(savedInstanceState);

        initViews();
        initListener();
        checkGuide();

        if (wasRestored) {
            mAdapter.setAllImages(mAllImages);
            mAdapter.notifyDataSetChanged();
        } else {
            // The media queries run off the UI thread. Only the final runOnUiThread block touches
            // mAllImages and the adapter.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadPhotoIds();
                }
            }).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the background query has not posted yet, this saves an empty list, and restoreData
        // treats that as nothing restored.
        outState.putParcelable("all_images", Parcels.wrap(mAllImages));
        outState.putParcelable("selected_images", Parcels.wrap(mSelectedImages));
        outState.putLongArray("used_id", mUsedIds);
        outState.putInt("min", mMin);
        outState.putInt("max", mMax);
    }

    @Override
    public void onBackPressed() {
        // When the picker was opened from the preview screen, back starts a new preview with the
        // product, variant and type ids but no photos, instead of just closing.
        if (getIntent().getBooleanExtra("from_preview_activity", false)) {
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("from_gallery_activity", true);
            intent.putExtra("product_id", getIntent().getIntExtra("product_id", 0));
            intent.putExtra("variant_id", getIntent().getIntExtra("variant_id", 0));
            intent.putExtra("type_id", getIntent().getIntExtra("type_id", 0));
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.clear, R.id.done, R.id.guide_done, R.id.guide})
    void onClick(View view) {
        switch (view.getId()) {
            // Clear behaves exactly like the back button.
            case R.id.clear:
                onBackPressed();
                break;
            case R.id.done:
                // Example: with min 3 and two images selected, a toast shows 3 and the screen
                // stays open. With min 0 and no max extra, every size passes.
                if (mSelectedImages.size() < mMin) {
                    showShortToast(R.string.gallery_toast_too_little, mMin);
                } else if (mSelectedImages.size() > mMax) {
                    showShortToast(R.string.gallery_toast_too_much, mMax);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("from_gallery_activity", true);
                    intent.putExtra("photos", Parcels.wrap(mSelectedImages));
                    intent.putExtra("product_id", getIntent().getIntExtra("product_id", 0));
                    intent.putExtra("variant_id", getIntent().getIntExtra("variant_id", 0));
                    intent.putExtra("type_id", getIntent().getIntExtra("type_id", 0));
                    // From the preview flow the photos go to a new preview activity. Otherwise
                    // they become the result for the caller. The screen finishes in both cases.
                    if (getIntent().getBooleanExtra("from_preview_activity", false)) {
                        intent.setClass(this, AlbumPreviewActivity.class);
                        startActivity(intent);
                    } else {
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
                break;
            case R.id.guide_done:
                mGuide.setVisibility(View.GONE);
                break;
        }
    }

    private void loadPhotoIds() {
        // load image ids
        String[] imageProjection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION};

        // Rows come back newest _ID first, and that order becomes the grid order.
        Cursor imageCursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageProjection,
                        null,
                        null,
                        MediaStore.Images.Media._ID + " DESC");
        // Rows are appended in cursor order, so adapter positions equal indices into mAllImages.
        // The list is filled here and handed to the UI thread whole, so a state saved meanwhile
        // never holds a partial list.
        final List<Image> allImages = new ArrayList<>();
        for (int i = 0; i < imageCursor.getCount(); i++) {
            imageCursor.moveToPosition(i);
            Image image = new Image();
            image.id = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(imageProjection[0]));
            image.path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(imageProjection[1]));
            image.width = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(imageProjection[2]));
            image.height = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(imageProjection[3]));
            image.dateTaken = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(imageProjection[4]));
            image.orientation = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(imageProjection[5]));
            allImages.add(image);
        }
        imageCursor.close();

        // load thumb ids
        String[] thumbProjection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.WIDTH,
                MediaStore.Images.Thumbnails.HEIGHT,
                MediaStore.Images.Thumbnails.IMAGE_ID};

        Cursor thumbCursor = getContentResolver()
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbProjection,
                        null,
                        null,
                        MediaStore.Images.Thumbnails.IMAGE_ID + " DESC");

        // Each thumbnail row is matched by a linear scan over all images, so the cost is
        // thumbnails times images. An image with no thumbnail row keeps its default thumb fields.
        // If an image has several thumbnail rows, the last one read wins.
        for (int i = 0; i < thumbCursor.getCount(); i++) {
            thumbCursor.moveToPosition(i);
            long imageId = thumbCursor.getLong(thumbCursor.getColumnIndexOrThrow(thumbProjection[4]));
            for (Image image : allImages) {
                if (image.id == imageId) {
                    image.thumbId = thumbCursor.getLong(thumbCursor.getColumnIndexOrThrow(thumbProjection[0]));
                    image.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(thumbProjection[1]));
                    image.thumbWidth = thumbCursor.getInt(thumbCursor.getColumnIndexOrThrow(thumbProjection[2]));
                    image.thumbHeight = thumbCursor.getInt(thumbCursor.getColumnIndexOrThrow(thumbProjection[3]));
                    break;
                }
            }
        }
        thumbCursor.close();

        // The list is added and the adapter notified on the UI thread, and only after that can
        // setCurrentImage find a position to scroll to.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAllImages.addAll(allImages);
                mAdapter.setAllImages(mAllImages);
                mAdapter.notifyDataSetChanged();
                setCurrentImage();
            }
        });
    }

    private void initViews() {
        mAdapter = new GalleryAdapter(mUsedIds);
        mRecyclerView.setAdapter(mAdapter);
        int numColumns = 3;
        // The grid uses 3 columns in portrait and 5 in landscape. The spacing decoration gets the
        // same count, so its gaps match the columns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumns = 5;
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(
                numColumns, getResources().getDimensionPixelSize(R.dimen.dp3)));

        refreshTitle();
    }

    private void initListener() {
        mAdapter.setOnImageTapListener(new GalleryAdapter.OnImageTapListener() {
            @Override
            public boolean onImageTap(int position) {
                boolean selectionToggled = false;
                // The position indexes mAllImages directly, which relies on the adapter showing
                // the list in the same order.
                Image image = mAllImages.get(position);

                // Single mode skips selection: the tapped image is returned at once and the method
                // returns false.
                if (getIntent().getBooleanExtra("single", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("photo", Parcels.wrap(image));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // At the cap only deselection is allowed. Example: with max 5 and five
                    // selected, tapping an unselected image shows a toast, while tapping a
                    // selected one still clears it.
                    if (!image.selected && mSelectedImages.size() == mMax) {
                        showShortToast(R.string.gallery_max_photos_message, mMax);
                        selectionToggled = false;
                    } else {
                        image.selected = !image.selected;
                        if (image.selected) {
                            mSelectedImages.add(image);
                        } else {
                            mSelectedImages.remove(image);
                        }
                        refreshTitle();
                        selectionToggled = true;
                    }
                }

                // True only when the image's selected flag actually changed.
                return selectionToggled;
            }
        });
    }

    /**
     * Returns true only when a non-empty image list was saved; a list saved before the media query
     * finished is empty, and the query runs again. The selection and the limits are restored
     * independently. Keys that were not saved leave the intent values in place.
     */
    private boolean restoreData(Bundle savedInstanceState) {
        Parcelable parcelAllImages = null;
        Parcelable parcelSelectedImages = null;

        if (savedInstanceState != null) {
            parcelAllImages = savedInstanceState.getParcelable("all_images");
            parcelSelectedImages = savedInstanceState.getParcelable("selected_images");
            // This replaces the intent value, because onSaveInstanceState always writes this key,
            // even when the value is null.
            mUsedIds = savedInstanceState.getLongArray("used_id");
            mMin = savedInstanceState.getInt("min", mMin);
            mMax = savedInstanceState.getInt("max", mMax);
        }

        boolean result = false;
        if (parcelAllImages != null) {
            List<Image> images = Parcels.unwrap(parcelAllImages);
            mAllImages.addAll(images);
            result = !images.isEmpty();
        }

        if (parcelSelectedImages != null) {
            Set<Image> images = Parcels.unwrap(parcelSelectedImages);
            mSelectedImages.addAll(images);
        }

        return result;
    }

    private void refreshTitle() {
        // The title is formatted from the count, min and max. With no max extra, max shows as
        // 2147483647.
        mTitle.setText(getString(R.string.gallery_title, mSelectedImages.size(), mMin, mMax));
    }

    private void setCurrentImage() {
        // -1 means no image to jump to. A found id scrolls there, and an id not in the list leaves
        // the scroll position unchanged.
        long currentId = getIntent().getLongExtra("current_id", -1);
        if (currentId >= 0) {
            int targetIndex = -1;
            for (int i = 0; i < mAllImages.size(); i++) {
                Image image = mAllImages.get(i);
                if (image.id == currentId) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex >= 0) {
                mRecyclerView.scrollToPosition(targetIndex);
            }
        }
    }

    private void checkGuide() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape is judged from pixel width against height rather than from the Configuration
        // that initViews checks.
        boolean landscape = metrics.widthPixels > metrics.heightPixels;

        if (landscape) {
            SharedPreferences pref = getSharedPreferences("commom", MODE_PRIVATE);
            // The guide shows at most once per install, because the flag is written false as soon
            // as it is displayed. It is written to the same "commom" preferences file that
            // LoadingActivity uses.
            if (pref.getBoolean("show_gallery_guide", true)) {
                TextView text1 = ButterKnife.findById(mGuide, R.id.guide_text_1);
                TextView text2 = ButterKnife.findById(mGuide, R.id.guide_text_2);
                TextView text3 = ButterKnife.findById(mGuide, R.id.guide_text_3);
                TextView text4 = ButterKnife.findById(mGuide, R.id.guide_text_4);
                TextView done = ButterKnife.findById(mGuide, R.id.guide_done);
                // Each call loads the font from assets again, five loads in all.
                text1.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
                text2.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
                text3.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
                text4.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
                done.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
                mGuide.setVisibility(View.VISIBLE);
                pref.edit().putBoolean("show_gallery_guide", false).apply();
            }
        }
    }
}
