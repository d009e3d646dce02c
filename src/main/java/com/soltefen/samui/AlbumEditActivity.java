/*
 * Lets the user edit the pages of a photo album, one page at a time, in a pager of
 * AlbumEditFragment pages. Each action reads or writes page data in the AlbumDataHelper singleton,
 * keyed by the pager's current position, then refreshes that page's fragment. Photos are picked in
 * GalleryActivity (request code 1), and a per-page format list and filter list are swapped by two
 * slide animators. A text overlay edits the page caption. Pages the user changes are flagged in
 * mEditedPages, which is handed to AlbumPreviewActivity on exit along with the product, variant
 * and type ids.
 */
package com.soltefen.samui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltefen.samui.adapter.ImageFilterRecycleViewAdapter;
import com.soltefen.samui.adapter.PhotoAlbumFormatListAdapter;
import com.soltefen.samui.filter.ImageFilterModel;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.AlbumFormatInfo;
import com.soltefen.samui.util.DeviceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.parceler.Parcels;

/**
 * One onClick, dispatched by view id, serves every button registered in setupListener and
 * checkGuide.
 */
public class AlbumEditActivity extends Activity implements View.OnClickListener {

    private int mOnlineGalleryScrollDay = 0;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private View mDragToDelete;
    private ImageView mDelete;
    private RecyclerView mFormatRecyclerView;
    private PhotoAlbumFormatListAdapter mFormatAdapter;
    private ImageView mBtnFormat;

    private RecyclerView mFilterRecyclerView;
    private ImageFilterRecycleViewAdapter mFilterAdapter;
    private ImageView mBtnFilter;

    private View mBtnAddPhoto;

    private View mBtnEditText;

    private View mBtnDone;

    private View mToolbarLeft;

    private View mGuide;

    private AlbumDataHelper mDataHelper;

    /**
     * Built once in setupAnimator and reused; showFormat and showFilter check isRunning so a slide
     * is never restarted mid-way.
     */
    private ValueAnimator mShowFormatAnimator;
    private ValueAnimator mShowFilterAnimator;

    /**
     * True between editTextStart and editTextEnd; onBackPressed reads it to close the text overlay
     * instead of leaving the screen.
     */
    private boolean mIsEditMode;
    private View mEditTextDone;
    private View mEditTextCancle;
    private View mEditorLayout;
    private EditText mEditText;
    private TextView mEditorHint;
    private TextView mEditorCounter;
    /**
     * Set from the current page's format in editTextStart and used by the counter colouring and
     * the Done-length check; it is 0 until editing first starts.
     */
    private int mTextMaxLength;
    /**
     * Three worker threads exposed through getExecutor and shut down in onDestroy.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * One flag per editable page, indexed by pager position; markCurrentPageAsEdited writes it and
     * onBackPressed passes it to the preview screen.
     */
    private boolean[] mEditedPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_edit);

        mDataHelper = AlbumDataHelper.getInstance();

        // markCurrentPageAsEdited indexes this array by pager position, so its length must be at
        // least the pager adapter's page count.
        mEditedPages = new boolean[mDataHelper.editablePageCount()];
        Arrays.fill(mEditedPages, false);

        // initViews must run first, because setupListener, setupAnimator and checkGuide all
        // dereference the views it looks up.
        initViews();
        setupListener();
        setupAnimator();

        checkGuide();

    }

    @Override
    public void onClick(View v) {
        // Clicks on the guide background itself match no case, so they are taken without effect;
        // only guide_done closes the guide.
        switch (v.getId()) {
            case R.id.format:
                showFormat();
                break;
            case R.id.filter:
                showFilter();
                break;
            case R.id.done:
                onBackPressed();
                break;
            case R.id.edit_text:
                editTextStart();
                break;
            case R.id.add_photo:
                addPhoto();
                break;
            case R.id.edit_text_cancel:
                editTextEnd(false);
                break;
            case R.id.edit_text_done:
                // Over the limit the overlay stays open with a warning; at or under it the text is
                // saved.
                if (mEditText.getText().length() > mTextMaxLength) {
                    showPinkToast(R.string.photo_album_toast_text_length);
                } else {
                    editTextEnd(true);
                }
                break;
            case R.id.guide_done:
                mGuide.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the request code addPhoto uses when it starts GalleryActivity.
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns a Parceler-wrapped Set, so photos are added to the
                    // current page in the set's iteration order.
                    Set<Image> images = Parcels.unwrap(data.getParcelableExtra("photos"));
                    mDataHelper.addPhotos(mViewPager.getCurrentItem(), images.toArray(new Image[images.size()]));
                    // Adding photos changes the count that picks the format type, so the format
                    // list is rebuilt with a text-length check, and the buttons are refreshed for
                    // the new count.
                    getFragment(mViewPager.getCurrentItem()).refresh();
                    refreshFormatList(true);
                    refreshButton();
                    markCurrentPageAsEdited();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsEditMode) {
            // Back while the overlay is open discards the typed text.
            editTextEnd(false);
        } else {
            // The preview opens on the same page, and finish removes this screen from the back
            // stack.
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("from_edit_activity", true);
            intent.putExtra("page", mViewPager.getCurrentItem());
            intent.putExtra("edited_pages", mEditedPages);
            intent.putExtra("product_id", mDataHelper.getProductId());
            intent.putExtra("variant_id", mDataHelper.getVariantId());
            intent.putExtra("type_id", mDataHelper.getTypeId());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshFormatList(false);
        refreshFilterList();
        refreshButton();
    }

    private void initViews() {

        mFormatRecyclerView = (RecyclerView) this.findViewById(R.id.format_list);
        mFormatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFormatAdapter = new PhotoAlbumFormatListAdapter(this, 1);
        mFormatRecyclerView.setAdapter(mFormatAdapter);

        mFilterRecyclerView = (RecyclerView) this.findViewById(R.id.filter_list);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFilterAdapter = new ImageFilterRecycleViewAdapter();
        mFilterRecyclerView.setAdapter(mFilterAdapter);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The page count comes from the album type id, fixed for the life of this screen.
        mPagerAdapter = new AlbumFragmentAdapter(getFragmentManager(), mDataHelper.getTypeId());
        mViewPager.setAdapter(mPagerAdapter);
        // Opens on the page given in the intent, or the first page if none is given.
        mViewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
        mBtnFormat = (ImageView) findViewById(R.id.format);
        mBtnFilter = (ImageView) findViewById(R.id.filter);
        mBtnAddPhoto = findViewById(R.id.add_photo);
        mBtnEditText = findViewById(R.id.edit_text);
        mBtnDone = findViewById(R.id.done);
        mDragToDelete = findViewById(R.id.drag_to_delete);
        mDelete = (ImageView) findViewById(R.id.delete);
        mToolbarLeft = findViewById(R.id.toolbar_left);
        mEditTextDone = findViewById(R.id.edit_text_done);
        mEditTextCancle = findViewById(R.id.edit_text_cancel);

        mEditorLayout = findViewById(R.id.edit_text_layout);
        mEditText = (EditText) findViewById(R.id.text_editor);
        mEditText.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
        mEditorHint = (TextView) findViewById(R.id.text_editor_hint);
        mEditorCounter = (TextView) findViewById(R.id.text_editor_counter);

        mGuide = findViewById(R.id.guide);

    }

    private void setupListener() {
        mBtnFormat.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnAddPhoto.setOnClickListener(this);
        mBtnEditText.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        mEditTextDone.setOnClickListener(this);
        mEditTextCancle.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshFormatList(true);
                refreshFilterList();
                refreshButton();
            }
        });

        // One-shot listener: it removes itself on the first layout pass, then opens the photo
        // picker if the shown page has no photos.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size() == 0) {
                            addPhoto();
                        }
                    }
                }
        );

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with a limit of 10 and 12 characters typed, the counter reads
                // "12/10" in bold red; at 10 or fewer it is normal grey.
                if (s.length() > mTextMaxLength) {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.red));
                    mEditorCounter.setTypeface(null, Typeface.BOLD);
                } else {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.text_gray_dark));
                    mEditorCounter.setTypeface(null, Typeface.NORMAL);
                }
                mEditorCounter.setText(s.length() + "/" + mTextMaxLength);
            }
        });

        RecyclerView.OnItemTouchListener itemClickListener =
                new RecyclerView.OnItemTouchListener() {
                    // SimpleOnGestureListener returns false for down and scroll, so onTouchEvent
                    // returns true only on the up event of a tap; scroll gestures never select an
                    // item.
                    private GestureDetector mDetector = new GestureDetector(AlbumEditActivity.this,
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    return true;
                                }
                            });

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                        boolean intercept = false;
                        // Null when the touch falls outside every item, so the tap is ignored.
                        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        if (view != null && mDetector.onTouchEvent(motionEvent)) {
                            int position = recyclerView.getChildPosition(view);

                            // The same listener serves both lists, so it branches on which list
                            // was tapped.
                            if (recyclerView == mFormatRecyclerView) {
                                mFormatAdapter.setCurrentItem(position);
                                mFormatAdapter.notifyDataSetChanged();
                                mFormatRecyclerView.smoothScrollToPosition(position);
                                // The format type was set by refreshFormatList from the page's
                                // photo count, so the stored format is the pair of that type and
                                // the tapped position.
                                int formatType = mFormatAdapter.getFormatType();
                                mDataHelper.setFormat(mViewPager.getCurrentItem(), formatType, position);
                                getFragment(mViewPager.getCurrentItem()).refresh();
                                // A new format can allow fewer characters than the page already
                                // holds, so the user is warned, but the text is kept.
                                checkTextLength();
                                markCurrentPageAsEdited();
                            } else {
                                mFilterAdapter.setCurrentItem(position);
                                mFilterAdapter.notifyDataSetChanged();
                                mFilterRecyclerView.smoothScrollToPosition(position);
                                ImageFilterModel.FILTER filter = mFilterAdapter.getCurrentFilter();
                                mDataHelper.setFilter(mViewPager.getCurrentItem(), filter);
                                getFragment(mViewPager.getCurrentItem()).refresh();
                                markCurrentPageAsEdited();
                            }
                            // Returning true intercepts the tap, so the list's item views do not
                            // also handle it.
                            intercept = true;
                        }
                        return intercept;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                };

        mFormatRecyclerView.addOnItemTouchListener(itemClickListener);
        mFilterRecyclerView.addOnItemTouchListener(itemClickListener);

    }

    private void setupAnimator() {
        // The screen width is the distance each list travels.
        final int width = DeviceUtil.deviceWidth();
        // Values run from width to 0: the filter list's top goes width→0 while the format list's
        // top goes 0→-width, so both slide together; with width 1080, at 540 the filter top is 540
        // and the format top is -540.
        mShowFilterAnimator = ValueAnimator.ofInt(width, 0);
        mShowFilterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mShowFilterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The first frame shows the filter list before it moves in, and the last frame
                // hides the format list once it is off screen.
                if (value == width) {
                    mFilterRecyclerView.setVisibility(View.VISIBLE);
                }
                mFilterRecyclerView.setTop(value);
                mFormatRecyclerView.setTop(value - width);
                if (value == 0) {
                    mFormatRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Mirror of the filter slide: values run from -width to 0, moving the format list's top
        // from -width to 0 and the filter list's top from 0 to width.
        mShowFormatAnimator = ValueAnimator.ofInt(-width, 0);
        mShowFormatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mShowFormatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value == -width) {
                    mFormatRecyclerView.setVisibility(View.VISIBLE);
                }
                mFormatRecyclerView.setTop(value);
                mFilterRecyclerView.setTop(width + value);
                if (value == 0) {
                    mFilterRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void checkGuide() {
        // The flag defaults to true, so the guide appears until it has been shown once.
        SharedPreferences pref = getSharedPreferences("commom", MODE_PRIVATE);
        boolean showGuide = pref.getBoolean("show_edit_guide", true);

        if (showGuide) {
            TextView text1 = (TextView) mGuide.findViewById(R.id.guide_text_1);
            TextView text2 = (TextView) mGuide.findViewById(R.id.guide_text_2);
            TextView text3 = (TextView) mGuide.findViewById(R.id.guide_text_3);
            TextView done = (TextView) mGuide.findViewById(R.id.guide_done);

            text1.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
            text2.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
            text3.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));
            done.setTypeface(Typeface.createFromAsset(getAssets(), "fangzheng.ttf"));

            mGuide.setOnClickListener(this);
            done.setOnClickListener(this);

            // The flag is cleared as soon as the guide is shown, not when it is dismissed, so
            // leaving the screen without tapping done still stops it from reappearing.
            pref.edit().putBoolean("show_edit_guide", false).apply();

            mGuide.setVisibility(View.VISIBLE);
        }
    }

    public void addPhoto() {
        List<Image> photos = mDataHelper.photosOfPage(mViewPager.getCurrentItem());
        int count = photos.size();

        // A page holds at most 3 photos, so the picker is asked for between 1 and the free slots;
        // with 1 photo present, max is 2.
        if (count < 3) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("min", 1);
            intent.putExtra("max", 3 - count);
            // The ids already in the album and the page's last photo id, when it has one, are
            // passed on to the picker.
            intent.putExtra("used_id", mDataHelper.getSelectedPhotoIDs());
            if (count > 0) {
                intent.putExtra("current_id", photos.get(count-1).id);
            }
            startActivityForResult(intent, 1);
        } else {
            showPinkToast(R.string.photo_album_hint_8);
        }
    }

    /**
     * Vibrates for 100 ms, swaps the left toolbar for the delete target, and makes the current
     * page's fragment the drag listener of the delete icon, so that fragment handles a drop there.
     */
    public void dragStart() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        mDragToDelete.setVisibility(View.VISIBLE);
        mToolbarLeft.setVisibility(View.INVISIBLE);
        AlbumEditFragment f = getFragment(mViewPager.getCurrentItem());
        mDelete.setOnDragListener(f);
    }

    /**
     * Undoes dragStart's listener and visibility changes and resets the delete icon's background;
     * the format list and buttons are refreshed only when a photo was removed, but the page is
     * marked edited either way.
     */
    public void dragEnd(boolean deleted) {
        mDelete.setOnDragListener(null);
        mDragToDelete.setVisibility(View.INVISIBLE);
        mToolbarLeft.setVisibility(View.VISIBLE);
        mDelete.setBackgroundResource(R.drawable.bg_photo_album_delete_normal);
        if (deleted) {
            refreshFormatList(true);
            refreshButton();
        }
        markCurrentPageAsEdited();
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Tasks already queued still run; the pool's threads then end.
        mExecutor.shutdown();
        super.onDestroy();
    }

    public void markCurrentPageAsEdited() {
        // The page shown right now is the one flagged.
        mEditedPages[mViewPager.getCurrentItem()] = true;
    }

    private void showFormat() {
        // Acts only when the filter list is the one showing and its slide has finished, so
        // repeated taps or taps mid-slide do nothing.
        if (mFilterRecyclerView.getVisibility() == View.VISIBLE && !mShowFilterAnimator.isRunning()) {
            mBtnFormat.setImageResource(R.drawable.icon_photo_album_format_enable);
            mBtnFilter.setImageResource(R.drawable.icon_photo_album_filter_disable);
            mShowFormatAnimator.start();
        }
    }

    private void showFilter() {
        // Same guard as showFormat, the other way round: only when the format list is showing and
        // not still sliding in.
        if (mFormatRecyclerView.getVisibility() == View.VISIBLE && !mShowFormatAnimator.isRunning()) {
            mBtnFormat.setImageResource(R.drawable.icon_photo_album_format_disable);
            mBtnFilter.setImageResource(R.drawable.icon_photo_album_filter_enable);
            mShowFilterAnimator.start();
        }
    }

    private void refreshFormatList(boolean checkTextLength) {

        // The format type equals the page's photo count; an empty page is shown the 3-photo
        // formats.
        int count = mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size();
        if (count == 0) {
            count = 3;
        }

        mFormatAdapter.setFormatType(count);

        // The page's stored format string is mapped to a list index so the current format is
        // highlighted.
        String format = mDataHelper.formatOfPage(mViewPager.getCurrentItem());
        int index = AlbumFormatInfo.indexOfFormat(format);

        mFormatAdapter.setCurrentItem(index);
        mFormatAdapter.notifyDataSetChanged();

        if (checkTextLength) {
            checkTextLength();
        }

    }

    private void refreshFilterList() {

        // A page with no filter highlights the first entry; otherwise the filter's enum ordinal is
        // used as the list position, so the adapter must list filters in enum order.
        int index = 0;
        ImageFilterModel.FILTER filter = mDataHelper.filterOfPage(mViewPager.getCurrentItem());
        if (filter != null) {
            index = filter.ordinal();
        }

        mFilterAdapter.setCurrentItem(index);
        mFilterAdapter.notifyDataSetChanged();

    }

    private void refreshButton() {

        // With 3 photos the add button is dimmed but stays clickable, and addPhoto shows the
        // full-page toast.
        int count = mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size();

        if (count == 3) {
            mBtnAddPhoto.setAlpha(0.5f);
        } else {
            mBtnAddPhoto.setAlpha(1f);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBtnAddPhoto.getLayoutParams();
        // On an empty page the edit-text button is hidden and the add button drops to a 30 dp
        // bottom margin; with photos it sits at 111 dp.
        if (count == 0) {
            mBtnEditText.setVisibility(View.INVISIBLE);
            params.bottomMargin = DeviceUtil.dpToPx(30);
        } else {
            mBtnEditText.setVisibility(View.VISIBLE);
            params.bottomMargin = DeviceUtil.dpToPx(111);
        }
        // Needed so the changed margin takes effect.
        mBtnAddPhoto.requestLayout();
    }

    public void editTextStart() {
        // The limit is the length of the format's text array, shown in the hint and kept in
        // mTextMaxLength.
        AlbumFormatInfo format = mDataHelper.formatInfoOfPage(mViewPager.getCurrentItem());
        mEditorHint.setText(getString(R.string.photo_album_editor_hint_1, format.text.length));
        mTextMaxLength = format.text.length;

        String text = mDataHelper.textOfPage(mViewPager.getCurrentItem());
        mEditText.setText(text);
        // A null caption leaves the cursor where it is; otherwise the cursor is placed after the
        // last character.
        if (text != null) {

            mEditText.setSelection(text.length());
        }

        mEditorLayout.setVisibility(View.VISIBLE);

        mIsEditMode = true;
    }

    private void editTextEnd(boolean edited) {
        // Only Done saves; cancel and back pass false, leaving the stored text untouched.
        if (edited) {
            AlbumEditFragment f = getFragment(mViewPager.getCurrentItem());
            // line breaks are replaced with spaces
            String text = mEditText.getText().toString().replace('\n', ' ');
            mDataHelper.setText(mViewPager.getCurrentItem(), text);
            f.refresh();
            markCurrentPageAsEdited();
        }

        // These steps run on every exit: the overlay and soft keyboard are hidden and edit mode is
        // cleared.
        mEditorLayout.setVisibility(View.INVISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        mIsEditMode = false;
    }

    private void checkTextLength() {
        int length = 0;
        // A page with no text counts as length 0; an over-long caption only triggers a warning and
        // is not trimmed.
        String text = mDataHelper.textOfPage(mViewPager.getCurrentItem());

        if (text != null) {
            length = text.length();
        }

        if (length > mDataHelper.formatInfoOfPage(mViewPager.getCurrentItem()).text.length) {
            showPinkToast(R.string.photo_album_toast_text_length);
        }
    }

    private void showPinkToast(int resId) {
        // Uses a custom toast layout shown 150 dp above the bottom of the screen.
        View toastLayout = getLayoutInflater().inflate(R.layout.photo_album_toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
        toastText.setText(resId);
        Toast toast = new Toast(AlbumEditActivity.this);
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, DeviceUtil.dpToPx(150));
        toast.show();
    }

    private AlbumEditFragment getFragment(int page) {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for the
        // page, creating one only if none exists.
        return (AlbumEditFragment) mPagerAdapter.instantiateItem(mViewPager, page);
    }

    /**
     * Static, so the adapter keeps no reference to the activity; each position gets a new
     * AlbumEditFragment for that page index.
     */
    private static class AlbumFragmentAdapter extends FragmentStatePagerAdapter {

        private int mTypeId;

        public AlbumFragmentAdapter(FragmentManager fm, int typeId) {
            super(fm);
            mTypeId = typeId;
        }

        @Override
        public Fragment getItem(int i) {
            return AlbumEditFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            // Read through the static page-count method for the stored type id.
            return AlbumDataHelper.editablePageCount(mTypeId);
        }
    }
}
