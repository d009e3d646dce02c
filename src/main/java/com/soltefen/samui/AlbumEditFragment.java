/*
 * Shows and edits one album page made of three zoomable photo slots, a caption and, for
 * crystal-type albums, a decorative pattern. Slot and caption positions come from the page's
 * format info as fractions scaled by the screen height. Every edit is written to the shared
 * AlbumDataHelper under this fragment's page number and then redrawn from that data through
 * refresh: swapping, deleting or replacing a photo, and panning or zooming one. A long press
 * starts a drag whose drop targets are the other photo slots or a view with id delete, and the
 * hosting AlbumEditActivity is told when dragging starts and ends. Photos of a filtered page are
 * rendered on the activity's executor and cached on disk under filter-prefixed keys that onDestroy
 * removes.
 */
package com.soltefen.samui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.filter.ImageFilterHelper;
import com.soltefen.samui.filter.ImageFilterModel;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.model.PosHolder;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.AlbumFormatInfo;
import com.soltefen.samui.util.AlbumPatternInfo;
import com.soltefen.samui.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.parceler.Parcels;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Each callback casts getActivity() to AlbumEditActivity, so the fragment only works inside that
 * activity.
 */
public class AlbumEditFragment extends Fragment implements View.OnClickListener, View.OnDragListener,
        View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener, PhotoViewAttacher.OnViewTouchListener {
    private AlbumDataHelper mDataHelper;
    /**
     * Page index passed to every AlbumDataHelper call, read from the arguments set by newInstance.
     */
    private int mPage;

    /**
     * Screen height in pixels, used as the unit for both axes of the page layout, so format
     * fractions place photos on a square of that side.
     */
    private int mSideLength;

    private View mAddPhoto;
    private PhotoView[] mImages;
    private TextView mText;
    private ImageView mPattern;

    /**
     * Slot tapped in onViewTap, read back in onActivityResult to know which photo the gallery
     * result replaces.
     */
    private int mChangingIndex;

    /**
     * Filtered cache keys written by this fragment, removed in onDestroy. Filter tasks add to it
     * from the executor's threads while onDestroy may iterate it on the main thread.
     */
    private Set<String> mFilteredPhotoUris = new CopyOnWriteArraySet<>();

    /**
     * Keeping the page in the arguments Bundle lets the framework restore it when it recreates the
     * fragment.
     */
    static AlbumEditFragment newInstance(int page) {
        AlbumEditFragment f = new AlbumEditFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance, otherwise getArguments() has no page.
        mPage = getArguments().getInt("page");
        mDataHelper = AlbumDataHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_album_edit_fragment, container, false);

        mPattern = (ImageView) v.findViewById(R.id.pattern);

        // Fixed at three slots; refresh indexes these by photo position, so a page must hold at
        // most three photos.
        mImages = new PhotoView[3];
        mImages[0] = (PhotoView) v.findViewById(R.id.photo_album_image_0);
        mImages[1] = (PhotoView) v.findViewById(R.id.photo_album_image_1);
        mImages[2] = (PhotoView) v.findViewById(R.id.photo_album_image_2);

        // Stops the parent from taking over the gesture when a photo is panned to its edge, so
        // panning inside a slot does not also swipe the page.
        mImages[0].setAllowParentInterceptOnEdge(false);
        mImages[1].setAllowParentInterceptOnEdge(false);
        mImages[2].setAllowParentInterceptOnEdge(false);

        mText = (TextView) v.findViewById(R.id.photo_album_text);
        mText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "fangzheng.ttf"));
        mAddPhoto = v.findViewById(R.id.photo_album_add_photo);

        mImages[0].setOnLongClickListener(this);
        mImages[1].setOnLongClickListener(this);
        mImages[2].setOnLongClickListener(this);

        mImages[0].setOnViewTapListener(this);
        mImages[1].setOnViewTapListener(this);
        mImages[2].setOnViewTapListener(this);

        mImages[0].setOnViewTouchListener(this);
        mImages[1].setOnViewTouchListener(this);
        mImages[2].setOnViewTouchListener(this);

        mAddPhoto.setOnClickListener(this);
        mText.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Must be set before refresh, which multiplies every layout fraction by it.
        mSideLength = dm.heightPixels;

        // Runs after the view exists, because showPatterns sets the background on getView().
        if (mDataHelper.isTypeCrystal()) {
            showPatterns();
        }

        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deletes the filtered bitmaps this fragment cached, so they are rebuilt with the current
        // data next time.
        for (String uri : mFilteredPhotoUris) {
            DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_album_add_photo:
                ((AlbumEditActivity)getActivity()).addPhoto();
                break;
            case R.id.photo_album_text:
                ((AlbumEditActivity)getActivity()).editTextStart();
                break;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The source photo, passed as the local state argument of startDrag in onLongClick.
        ImageView from = (ImageView) event.getLocalState();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // The dragged photo is skipped so its own slot is never highlighted as a target.
                if (v != from) {
                    if (v instanceof PhotoView) {
                        ((ImageView) v).setColorFilter(getResources().getColor(R.color.dark_alpha_30));
                        v.invalidate();
                    } else if (v.getId() == R.id.delete){
                        v.setBackgroundResource(R.drawable.bg_photo_album_delete_focus);
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v != from) {
                    if (v instanceof PhotoView) {
                        ((ImageView) v).clearColorFilter();
                        v.invalidate();
                    } else if (v.getId() == R.id.delete){
                        v.setBackgroundResource(R.drawable.bg_photo_album_delete_normal);
                    }
                }
                break;
            case DragEvent.ACTION_DROP:
                // A drop on the source slot changes nothing in the data, but refresh still runs
                // and redraws the photo blanked in onLongClick.
                boolean deletePhoto = false;
                if (v instanceof PhotoView) {
                    if (v != from) {
                        int fromIndex = getViewIndex(mImages, from);
                        int toIndex = getViewIndex(mImages, v);
                        // Only the data is swapped; refresh then redraws both slots, including
                        // their saved matrices, from the new order.
                        mDataHelper.swapPhotos(mPage, fromIndex, toIndex);
                    }
                } else if (v.getId() == R.id.delete)  {
                    int index = getViewIndex(mImages, from);
                    mDataHelper.deletePhoto(mPage, index);
                    deletePhoto = true;

                }
                // After a drop onto another photo or the delete view the data already reflects the
                // change, and refresh rebuilds the whole page from it.
                refresh();
                ((AlbumEditActivity)getActivity()).dragEnd(deletePhoto);
                break;
            // Drag listeners are attached only for the length of one drag, so they are detached
            // here when it finishes.
            case DragEvent.ACTION_DRAG_ENDED:
                mImages[0].setOnDragListener(null);
                mImages[1].setOnDragListener(null);
                mImages[2].setOnDragListener(null);

                // A false result means no target accepted the drop, so the photo blanked at drag
                // start is redrawn and the activity is told nothing was deleted.
                if (!event.getResult()) {
                    int index = getViewIndex(mImages, from);
                    Image photo = mDataHelper.photosOfPage(mPage).get(index);
                    displayPhotoWithFilter(photo.pathWithPrefix(), index);

                    // Posted so the activity is notified after this drag event has finished
                    // dispatching.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AlbumEditActivity)getActivity()).dragEnd(false);
                        }
                    });
                }
                break;
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps the view receiving the later
        // events of this drag.
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Attaching here, not in onCreateView, means the photos only react to drags started from
        // this page.
        mImages[0].setOnDragListener(this);
        mImages[1].setOnDragListener(this);
        mImages[2].setOnDragListener(this);

        v.startDrag(null, new PhotoDragShadowBuilder(v), v, 0);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.color.text_gray_light));
        }
        ((AlbumEditActivity)getActivity()).dragStart();
        return true;
    }

    /*
        OnViewTapListener begin.
     */

    @Override
    public void onViewTap(View view, float x, float y) {
        // Finds which slot was tapped; the index is kept in the field because the gallery answers
        // later in onActivityResult.
        mChangingIndex = 0;
        for (; mChangingIndex < mImages.length; ++ mChangingIndex) {
            if (view == mImages[mChangingIndex]) {
                break;
            }
        }

        Image p = mDataHelper.photosOfPage(mPage).get(mChangingIndex);
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        // Asks the gallery for exactly one photo, passing the already used IDs and the ID of the
        // photo being replaced; request code 11 is matched in onActivityResult.
        intent.putExtra("min", 1);
        intent.putExtra("max", 1);
        intent.putExtra("single", true);
        intent.putExtra("used_id", mDataHelper.getSelectedPhotoIDs());
        intent.putExtra("current_id", p.id);
        startActivityForResult(intent, 11);
    }

    /*
        OnViewTapListener end.
     */

    @Override
    public void onViewTouch(View view) {
        // Any touch on a photo saves its pan and zoom, both as a position holder and as
        // PhotoView's supplementary matrix, so refresh can restore them, and flags the page as
        // edited.
        int i = getViewIndex(mImages, view);
        PosHolder ph = getPosHolder(i);
        mDataHelper.setPosHolder(mPage, i, ph);
        PhotoView p = mImages[i];
        Matrix m = p.getSuppMatrix();
        mDataHelper.setMatrix(mPage, i, m);
        ((AlbumEditActivity)getActivity()).markCurrentPageAsEdited();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    // The result Image was wrapped with Parceler, so it is unwrapped rather than
                    // read as a plain Parcelable.
                    Image p = Parcels.unwrap(data.getParcelableExtra("photo"));
                    mDataHelper.changePhoto(mPage, mChangingIndex, p);
                    refresh();
                    ((AlbumEditActivity)getActivity()).markCurrentPageAsEdited();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Hides all three slots and the caption, then shows one slot per photo at its format position,
     * and the caption only when the page has at least one photo.
     */
    public void refresh() {
        hideViews(mImages);
        clearColorFilter(mImages);
        mText.setVisibility(View.GONE);
        mText.setText(null);

        List<Image> photos = mDataHelper.photosOfPage(mPage);
        if (photos.size() != 0) {
            mAddPhoto.setVisibility(View.GONE);
        } else {
            mAddPhoto.setVisibility(View.VISIBLE);
        }
        AlbumFormatInfo formats = mDataHelper.formatInfoOfPage(mPage);
        for (int i = 0; i < photos.size(); ++i) {
            Image photo = photos.get(i);
            AlbumFormatInfo.Image formatInfo = formats.images[i];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImages[i].getLayoutParams();
            // A format width of 0.5 on a 1080 px high screen gives a 540 px wide slot; x and y
            // become margins from the parent's top left in the same way.
            params.width = (int) (formatInfo.w * mSideLength);
            params.height = (int) (formatInfo.h * mSideLength);
            params.leftMargin = (int) (formatInfo.x * mSideLength);
            params.topMargin = (int) (formatInfo.y * mSideLength);
            mImages[i].setVisibility(View.VISIBLE);

            displayPhotoWithFilter(photo.pathWithPrefix(), i);
        }

        if (photos.size() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mText.getLayoutParams();
            // A zero text width keeps the caption's current layout parameters instead of placing
            // it from the format.
            if (formats.text.w > 0) {
                params.width = (int) (formats.text.w * mSideLength);
                params.height = (int) (formats.text.h * mSideLength);
                params.leftMargin = (int) (formats.text.x * mSideLength);
                params.topMargin = (int) (formats.text.y * mSideLength);
            }
            mText.setSingleLine(formats.text.single_line);
            String text = mDataHelper.textOfPage(mPage);
            // An empty caption shows a 12sp hint, while real text is drawn at 6sp in the same
            // color.
            if (TextUtils.isEmpty(text)) {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mText.setTextColor(getResources().getColor(R.color.text_gray_light));
                mText.setText(R.string.photo_album_editor_hint_4);
            } else {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                mText.setTextColor(getResources().getColor(R.color.text_gray_light));
                mText.setText(text);
            }
            mText.setVisibility(View.VISIBLE);
        }
    }

    private void hideViews(View[] views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    private void clearColorFilter(ImageView[] views) {
        for (ImageView v : views) {
            v.clearColorFilter();
        }
    }

    /**
     * With a non-normal filter the photo is looked up under the key filter name plus "." plus uri;
     * a disk cache hit is shown through ImageLoader, otherwise a background task loads the
     * original at the slot's size, filters it, shows it on the UI thread and saves it under that
     * key.
     */
    private void displayPhotoWithFilter(final String uri, final int i) {
        final ImageFilterModel.FILTER filter = mDataHelper.filterOfPage(mPage);
        if (filter != ImageFilterModel.FILTER.Normal) {
            final String filteredUri = filter.name() + "." + uri;
            File f = DiskCacheUtils.findInCache(filteredUri, ImageLoader.getInstance().getDiskCache());
            if (f == null) {
                // Kept for the task, since getActivity() is null once the fragment is detached.
                final Activity activity = getActivity();
                ((AlbumEditActivity)activity).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The original is decoded at the slot's current pixel size, so the filter
                        // works on a bitmap no larger than needed.
                        ImageSize imageSize = new ImageSize(mImages[i].getWidth(), mImages[i].getHeight());
                        final Bitmap original = ImageLoader.getInstance().loadImageSync(uri, imageSize);
                        // If loading fails the slot stays as it was and nothing is cached.
                        if (original == null) {
                            return;
                        }
                        final Bitmap bitmap = ImageFilterHelper.filterImage(activity, original, filter);
                        if (bitmap != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayPhoto(bitmap, i);
                                }
                            });

                            try {
                                // The key is recorded only after the save succeeds, so onDestroy
                                // removes only entries that were written.
                                ImageLoader.getInstance().getDiskCache().save(filteredUri, bitmap);
                                mFilteredPhotoUris.add(filteredUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the unfiltered source is recycled; the filtered bitmap stays on
                        // screen and in the cache.
                        original.recycle();
                    }
                });
            } else {
                displayPhoto(filteredUri, i);
            }
        } else {
            displayPhoto(uri, i);
        }
    }

    /**
     * The saved matrix is applied in the load callback, after the bitmap is in the view, because
     * setting a new image resets a PhotoView's zoom.
     */
    private void displayPhoto(String uri, final int i) {
        ImageLoader.getInstance().displayImage(uri, mImages[i], new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                restoreMatrix(i);
            }
        });
    }

    /**
     * Used for freshly filtered bitmaps, which are already in memory and can be set directly
     * before restoring the matrix.
     */
    private void displayPhoto(Bitmap bitmap, final int i) {
        mImages[i].setImageBitmap(bitmap);
        restoreMatrix(i);
    }

    /**
     * Applies the matrix saved by onViewTouch on top of the base fit; a null entry means the photo
     * was never moved and keeps the default fit.
     */
    private void restoreMatrix(int i) {
        Matrix matrix = mDataHelper.matrixesOfPage(mPage).get(i);
        if (matrix != null) {
            mImages[i].postSuppMatrix(matrix);
            mImages[i].requestLayout();
        }
    }

    /**
     * Returns -1 when the view is not one of the given views.
     */
    private int getViewIndex(View[] views, View v) {
        for (int i = 0; i < views.length; ++i) {
            if (views[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores how far the photo is panned as a fraction of its overflow: a display rect 1500 px
     * wide in a 1000 px view with left at -250 gives |-250 / 500| = 0.5, the centered position.
     */
    private PosHolder getPosHolder(int i) {
        PhotoView v = mImages[i];
        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();

        RectF r = v.getDisplayRect();

        PosHolder ph = new PosHolder();

        // A photo exactly as wide as the view cannot pan, so 0 is used and the division by zero is
        // avoided.
        if(r.width() == viewWidth) {
            ph.x = 0f;
        } else {
            ph.x = Math.abs(r.left/(r.width() - viewWidth));
        }

        if(r.height() == viewHeight) {
            ph.y = 0f;
        } else {
            ph.y = Math.abs(r.top/(r.height() - viewHeight));
        }
        // The PhotoView scale, 1 at the default fit.
        ph.zoom = v.getScale();
        return ph;
    }

    /**
     * Colors the page background and, when the pattern has an image for this page, anchors it to a
     * corner using the two rules returned for the page.
     */
    private void showPatterns() {
        int pattern = mDataHelper.getPattern();
        if (getView() != null) {
            getView().setBackgroundColor(
                    getResources().getColor(AlbumPatternInfo.patternBgColor(pattern, mPage)));
        }
        if (AlbumPatternInfo.patternExists(pattern, mPage)) {
            mPattern.setImageResource(AlbumPatternInfo.patternDrawableRes(pattern, mPage));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPattern.getLayoutParams();
            int[] rules = AlbumPatternInfo.patternRelativeRules(pattern, mPage);
            params.addRule(rules[0]);
            params.addRule(rules[1]);
            // Negative margins push the pattern slightly past the page edge: 2.5dp on the
            // horizontal side named by the first rule and 5dp on the vertical side named by the
            // second.
            if (rules[0] == RelativeLayout.ALIGN_PARENT_LEFT) {
                params.leftMargin = DeviceUtil.dpToPx(-2.5f);
            } else {
                params.rightMargin = DeviceUtil.dpToPx(-2.5f);

            }
            if (rules[1] == RelativeLayout.ALIGN_PARENT_TOP) {
                params.topMargin = DeviceUtil.dpToPx(-5);
            } else {
                params.bottomMargin = DeviceUtil.dpToPx(-5f);

            }
            mPattern.setLayoutParams(params);
        }
    }

    /**
     * The shadow is two thirds of the photo's size and is held at its center; a 300 by 240 px
     * photo gives a 200 by 160 shadow touched at (100, 80).
     */
    private static class PhotoDragShadowBuilder extends View.DragShadowBuilder {
        private int width, height;

        public PhotoDragShadowBuilder(View v) {
            super(v);
            width = v.getWidth() * 2/3;
            height = v.getHeight() * 2/3;
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            shadowSize.set(width, height);
            shadowTouchPoint.set(width / 2, height / 2);
        }
    }
}
