/*
 * Renders each page of a photo album into a square bitmap texture, saves it in the image loader's
 * disk cache under the activity's matching texture URI, and hands those textures to the page-curl
 * view when it asks for pages. generateTextures works through the texture indices on one
 * background thread, nearest the opening page first. For each uncached index, generateTexture
 * draws the title page, flyleaf, last page, a photo page or an add button, then the spine line and
 * shadow. Text is drawn with one TextView from the activity: each text step posts styling and
 * layout to the UI thread, waits in waitUIThread on a shared volatile flag, then draws the view
 * onto the canvas. updatePage reads textures back through loadBitmap, which shows gray photo slots
 * until the real texture is cached.
 */
package com.soltefen.samui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.curl.AlbumView;
import com.soltefen.samui.curl.CurlPage;
import com.soltefen.samui.curl.DeferedBitmap;
import com.soltefen.samui.curl.DeferedCoverBitmap;
import com.soltefen.samui.filter.ImageFilterHelper;
import com.soltefen.samui.filter.ImageFilterModel;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.model.PosHolder;
import com.soltefen.samui.util.AlbumFormatInfo;
import com.soltefen.samui.util.AlbumPatternInfo;
import com.soltefen.samui.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * In paper albums, texture indices 0 and 1 are the title page and flyleaf and the last index is
 * the closing page, so album page n uses texture n + 2. Other albums map page n straight to
 * texture n.
 */
public class AlbumTextureGenerator implements AlbumView.PageProvider {

    /**
     * The mode is UNSPECIFIED, so the text view is measured to its unconstrained natural width and
     * height when centred text is placed.
     */
    private static final int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);

    /**
     * Supplies the data helper, the texture URI array, the album view and the loading flags that
     * every step here reads or updates.
     */
    private AlbumPreviewActivity mActivity;
    /**
     * Set once by initSize; textures are always square, so width and height are equal.
     */
    private int mPageWidth;
    private int mPageHeight;
    /**
     * Font sizes are passed to the text view in sp units and chosen by initSize along with the
     * page size.
     */
    private float mCoverTitleFontSize;
    private float mCoverDateFontSize;
    private float mFlyleafFontSize;
    private float mBackTitleFontSize;
    private float mBackSubtitleFontSize;
    private float mContentFontSize;
    /**
     * One text view shared by every text step; each step overwrites its size, colour, text and
     * layout params before drawing, so steps must not overlap.
     */
    private TextView mText;
    /**
     * Gray fill used only for the placeholder photo slots in loadBitmap.
     */
    private Paint mPaint;
    /**
     * Reused for every cached-texture decode in loadBitmap.
     */
    private BitmapFactory.Options mOptions;

    /**
     * The text view is looked up in the activity's layout here, so the activity must already have
     * its content view set.
     */
    public AlbumTextureGenerator(AlbumPreviewActivity activity) {
        super();
        this.mText = (TextView) activity.findViewById(R.id.photo_album_preview_text);
        this.mActivity = activity;
        this.mPaint = new Paint();
        mPaint.setColor(mActivity.getResources().getColor(R.color.text_gray_light));
        mOptions = new BitmapFactory.Options();
        // Turning off density scaling keeps decoded pixels at the file's own size.
        mOptions.inScaled = false;
        initSize();

    }

    /**
     * Picks the texture size from the shorter screen side: a 1080 by 1920 screen gives 1080 > 720,
     * so 1024-pixel pages with larger fonts; 720 or less gives 512-pixel pages.
     */
    private void initSize() {
        int length = Math.min(DeviceUtil.deviceWidth(), DeviceUtil.deviceHeight());
        if (length > 720) {
            this.mPageWidth = 1024;
            this.mPageHeight = 1024;
            this.mCoverTitleFontSize = 16;
            this.mCoverDateFontSize = 10;
            this.mFlyleafFontSize = 40;
            this.mBackTitleFontSize = 12;
            this.mBackSubtitleFontSize = 6;
            this.mContentFontSize = 5.5f;
        } else {
            this.mPageWidth = 512;
            this.mPageHeight = 512;
            this.mCoverTitleFontSize = 12;
            this.mCoverDateFontSize = 8;
            this.mFlyleafFontSize = 32;
            this.mBackTitleFontSize = 8;
            this.mBackSubtitleFontSize = 5;
            this.mContentFontSize = 4;
        }
    }

    /**
     * Runs all generation on one new thread, so the text steps never wait on each other and calls
     * into the activity's views happen from off the UI thread.
     */
    public void generateTextures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 means there was no template at start; the loop condition then never checks
                // the template again.
                int oldTemplateId = -1;
                if (mActivity.mDataHelper.getTemplate() != null) {
                    oldTemplateId = mActivity.mDataHelper.getTemplate().id;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Deque<Integer> deq = new ArrayDeque<Integer>();
                // The intent's page counts album pages; in paper albums 2 is added to skip the
                // title page and flyleaf textures.
                int index = mActivity.getIntent().getIntExtra("page", 0);
                if (mActivity.mDataHelper.isTypePaper()) {
                    index += 2;
                }
                // Generate outward from the start page, nearest pages first
                deq.offerLast(index);
                // Indices are queued alternately above and below the start: with 6 textures and
                // start 2 the order is 2, 3, 1, 4, 0, 5.
                for (int i = 1; i < mActivity.mTextureUris.length; i++) {
                    if (betweens(index + i, 0, mActivity.mTextureUris.length - 1)) {
                        deq.offerLast(index + i);
                    }
                    if (betweens(index - i, 0, mActivity.mTextureUris.length - 1)) {
                        deq.offerLast(index - i);
                    }
                }
                // Stops early if the template changes while generating, so textures for an old
                // template are no longer drawn.
                while ((oldTemplateId == -1 || oldTemplateId == mActivity.mDataHelper.getTemplate().id) && !deq.isEmpty()) {
                    int position = deq.pollFirst();
                    // A texture already in the disk cache is skipped, but its position still
                    // counts toward the loading-done check below.
                    File textureFile = DiskCacheUtils.findInCache(mActivity.mTextureUris[position], ImageLoader.getInstance().getDiskCache());
                    if (textureFile == null) {
                        generateTexture(position, paint);
                        // The curl view shows two textures per page, so the four textures around
                        // the current page are refreshed: current index 3 gives 6 and positions 4
                        // to 7.
                        int curlPageIndex = mActivity.mAlbumView.getCurrentIndex() * 2;
                        if (position >= curlPageIndex - 2 && position <= curlPageIndex + 1) {
                            mActivity.mAlbumView.refresh();
                        }
                        // Crystal albums also refresh the cover when the first or last texture
                        // changes.
                        if (mActivity.mDataHelper.isTypeCrystal() && (position == 0 || position == mActivity.mDataHelper.textureCount() - 1)) {
                            mActivity.mAlbumView.refreshCover();
                        }
                    }
                    // Loading is reported done once eight positions (or all, when there are fewer)
                    // have been taken from the queue, not after the whole queue.
                    if (mActivity.mTextureUris.length - deq.size() == Math.min(8, mActivity.mTextureUris.length)) {
                        // With 20 textures the 8th poll leaves 12 queued, and 20 - 12 = 8 sets the
                        // flag; the queue size only falls, so this fires at most once. If the
                        // template check ends the loop sooner, it is not set here.
                        mActivity.mGenerateTextureDone = true;
                        mActivity.checkLoadingDone();
                    }
                }
            }
        }).start();
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean betweens(int value, int min, int max) {
        if (value >= min && value <= max) {
            return true;
        }
        return false;
    }

    /**
     * Draws one texture on a fresh white bitmap, saves it to the disk cache and recycles the
     * bitmap whether or not the save succeeds.
     */
    private void generateTexture(int index, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // Only paper albums have title, flyleaf and closing textures; all other indices fall
        // through to photo pages.
        if (mActivity.mDataHelper.isTypePaper() && (index <= 1 || index == mActivity.mTextureUris.length - 1)) {
            if (index == 0) {
                drawTitlePage(mActivity.mDataHelper.fromDate(), mActivity.mDataHelper.toDate(), canvas);
            } else if (index == 1) {
                drawTitlePageBack(canvas);
            } else if (index == mActivity.mTextureUris.length - 1) {
                drawLastPage(canvas, paint);
            }
        } else {
            int desIndex;
            if (mActivity.mDataHelper.isTypePaper()) {
                desIndex = index - 2;
            } else {
                desIndex = index;
            }
            // When no album page exists for the index, the texture stays white apart from the
            // spine line and shadow.
            if (mActivity.mDataHelper.pageExists(desIndex)) {
                List<Image> photoList = mActivity.mDataHelper.photosOfPage(desIndex);
                AlbumFormatInfo formatInfo = mActivity.mDataHelper.formatInfoOfPage(desIndex);
                List<PosHolder> posHolderList = mActivity.mDataHelper.posHoldersOfPage(desIndex);
                ImageFilterModel.FILTER filter = mActivity.mDataHelper.filterOfPage(desIndex);
                // The pattern is drawn first, so photos and text cover it; it takes the texture
                // index, not the album page index.
                if (mActivity.mDataHelper.isTypeCrystal()) {
                    drawPatterns(canvas, paint, index);
                }
                if (photoList.size() > 0) {
                    // The photo list, position holders and format images are read by the same
                    // index, so the holder list and format slots must be at least as long as the
                    // photo list.
                    for (int i = 0; i < photoList.size(); i++) {
                        Image photo = photoList.get(i);
                        PosHolder posHolder = posHolderList.get(i);
                        AlbumFormatInfo.Image image = formatInfo.images[i];
                        drawPhotos(photo, posHolder, filter, image, canvas, paint);
                    }
                    String text = mActivity.mDataHelper.textOfPage(desIndex);
                    if (!TextUtils.isEmpty(text)) {
                        drawText(formatInfo.text, text, canvas);
                    }
                } else {
                    // A page with no photos shows only the centred add button.
                    drawAddButton(canvas, paint);
                }
            }
        }
        // Drawn after the content so the spine line and shadow lie on top of photos.
        drawShadowAndLine(canvas, index);
        try {
            // Cached under the texture URI that generateTextures and loadBitmap look up; if saving
            // fails the error is logged and loadBitmap keeps showing its placeholder.
            ImageLoader.getInstance().getDiskCache().save(mActivity.mTextureUris[index], bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Draws the date range centred on the page with three heart icons near the bottom edge.
     */
    private void drawTitlePage(final String fromDate, final String toDate, Canvas c) {
        final String date = fromDate + " - " + toDate;
        // The flag is cleared before posting, so a true left by an earlier step cannot end the
        // wait early.
        mUiThreadRunnableDone = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCoverDateFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_light));
                mText.setText(date);
                ViewGroup.LayoutParams params = mText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mText.setLayoutParams(params);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                mUiThreadRunnableDone = true;
            }
        });
        waitUIThread();
        c.save();
        // Centres the measured text: a 300 by 40 text on a 1024 page is moved to (362, 492).
        c.translate((mPageWidth - mText.getMeasuredWidth()) / 2.0f, (mPageHeight - mText.getMeasuredHeight()) / 2.0f);
        mText.draw(c);
        c.translate(-(mPageWidth - mText.getMeasuredWidth()) / 2.0f, 0);
        c.restore();

        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_photo_album_date_heart);
        // On a 1024 page the icon is 46 pixels, the middle one at x 489 and y about 910, 68 pixels
        // above the bottom edge.
        int size = mPageWidth / 22;
        drawable.setBounds(0, 0, size, size);
        c.save();
        c.translate((mPageWidth - size) / 2.0f, mPageHeight - size - mPageHeight / 15.0f);
        drawable.draw(c);
        c.save();
        // The nested save lets the left icon shift by a sixth of the width and return, so the
        // right icon shifts the same distance from the middle.
        c.translate(-mPageWidth / 6.0f, 0);
        drawable.draw(c);
        c.restore();
        c.translate(mPageWidth / 6.0f, 0);
        drawable.draw(c);
        c.restore();
    }

    private void drawTitlePageBack(Canvas c) {
        mUiThreadRunnableDone = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFlyleafFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.gray_light));
                mText.setText(R.string.photo_album_flyleaf_front);
                ViewGroup.LayoutParams params = mText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mText.setLayoutParams(params);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                mUiThreadRunnableDone = true;
            }
        });
        waitUIThread();
        c.save();
        c.translate((mPageWidth - mText.getMeasuredWidth()) / 2.0f, (mPageHeight - mText.getMeasuredHeight()) / 2.0f);
        mText.draw(c);
        c.restore();
    }

    /**
     * Lays thumbnails in rows of five square cells, then puts the date range under them. On a 1024
     * page a cell is 146 pixels with 3-pixel gaps, so a row is 742 wide and starts at x 141; the
     * first row starts a quarter of the way down.
     */
    private void drawLastPage(Canvas canvas, Paint paint) {
        int w = mPageWidth / 7;
        final int space = Math.max(mPageWidth / 300, 1);
        String[] uris = mActivity.mDataHelper.thumbUris();
        Rect srcRect = new Rect();
        RectF realRect = new RectF();
        realRect.left = mPageWidth / 2.0f - w * 2.5f - space * 2;
        realRect.top = mPageHeight / 4.0f;
        realRect.right = realRect.left + w;
        realRect.bottom = realRect.top + w;

        for (int i = 0; i < uris.length; i++) {
            Bitmap bmp = ImageLoader.getInstance().loadImageSync(uris[i], new ImageSize(w, w));
            if (bmp != null) {
                // Take a square window of the shorter side, centred along the longer side of the
                // thumbnail (sampling may decode it larger or smaller than w).
                int d = Math.abs((bmp.getWidth() - bmp.getHeight()) / 2);
                int s = Math.min(bmp.getWidth(), bmp.getHeight());
                // A 200 by 150 thumbnail gives d 25 and s 150, so the source window is (25, 0,
                // 175, 150).
                if (bmp.getWidth() > bmp.getHeight()) {
                    srcRect.set(d, 0, d + s, s);
                } else {
                    srcRect.set(0, d, s, d + s);
                }
                canvas.drawBitmap(bmp, srcRect, realRect, paint);
                bmp.recycle();
            }
            // After the fifth cell the rectangle goes back four cells and down one row.
            if (i == 4) {
                realRect.offset(-(w + space) * 4, w + space);
            } else {
                realRect.offset(w + space, 0);
            }
        }
        // The subtitle is the album's date range, as on the title page.
        final String date = mActivity.mDataHelper.fromDate() + " - " + mActivity.mDataHelper.toDate();
        // The rectangle has already been moved past the last thumbnail, so its bottom is that of
        // the next free cell; with exactly five thumbnails the text sits under an empty second
        // row.
        mUiThreadRunnableDone = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_light));
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBackSubtitleFontSize);
                mText.setText(date);
                ViewGroup.LayoutParams params = mText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mText.setLayoutParams(params);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                mUiThreadRunnableDone = true;
            }
        });
        waitUIThread();
        canvas.save();
        canvas.translate((mPageWidth - mText.getMeasuredWidth()) / 2.0f, realRect.bottom + mPageHeight / 20.0f);
        mText.draw(canvas);
        canvas.restore();
    }

    /**
     * Fits a photo into its layout slot, given as fractions of the page, by cropping it to the
     * slot's aspect ratio, then narrowing the crop by the zoom and shifting it by the holder's
     * offsets.
     */
    private void drawPhotos(Image photo, PosHolder posHolder, ImageFilterModel.FILTER filter, AlbumFormatInfo.Image image, Canvas canvas, Paint paint) {
        Rect srcRect = new Rect();
        RectF realRect = new RectF();
        realRect.left = mPageWidth * image.x;
        realRect.top = mPageHeight * image.y;
        realRect.right = realRect.left + mPageWidth * image.w;
        realRect.bottom = realRect.top + mPageHeight * image.h;
        String uri = photo.pathWithPrefix();
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, new ImageSize((int) realRect.width(), (int) realRect.height()));
        if (bitmap != null) {
            // The filtered result replaces the loaded bitmap, which is recycled; a null result
            // draws nothing.
            if (ImageFilterModel.FILTER.Normal != filter) {
                Bitmap filterBp = ImageFilterHelper.filterImage(mActivity, bitmap, filter);
                bitmap.recycle();
                bitmap = filterBp;
            }
            if (bitmap != null) {
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // For a 400 by 300 bitmap in a square slot the ratios are 1.33 and 1.0, so the
                // width is cut to 300, giving a 300 by 300 window.
                float ratioSrc = (float) srcRect.width() / (float) srcRect.height();
                float ratioVis = realRect.width() / realRect.height();
                if (ratioSrc >= ratioVis) {
                    srcRect.right = (int) (srcRect.bottom * ratioVis);
                } else {
                    srcRect.bottom = (int) (srcRect.right / ratioVis);
                }
                // Zoom 1.5 shrinks that window to 200 by 200; zoom above 1 shows a smaller part of
                // the photo enlarged.
                srcRect.right = (int) (srcRect.right / posHolder.zoom);
                srcRect.bottom = (int) (srcRect.bottom / posHolder.zoom);
                // The offsets spread the unused width and height: x 0.5 and y 0.5 move the 200 by
                // 200 window to (100, 50). Values from 0 to 1 keep it inside the bitmap when zoom
                // is at least 1.
                srcRect.offset((int) ((bitmap.getWidth() - srcRect.width()) * posHolder.x), (int) ((bitmap.getHeight() - srcRect.height()) * posHolder.y));
                canvas.drawBitmap(bitmap, srcRect, realRect, paint);
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws the add icon as a centred square one eighth of the page: 128 pixels at (448, 448) on a
     * 1024 page.
     */
    private void drawAddButton(Canvas canvas, Paint paint) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.image_album_preview_add, options);
        Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        int w = mPageWidth / 8;
        int left = (mPageWidth - w) / 2;
        int top = (mPageHeight - w) / 2;
        int right = left + w;
        int bottom = top + w;
        Rect realRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bmp, srcRect, realRect, paint);
        bmp.recycle();
    }

    /**
     * Fills the page with the pattern's background colour for this page, then stretches the
     * pattern image into the rectangle that the pattern info computes for it, if that page has
     * one.
     */
    private void drawPatterns(Canvas canvas, Paint paint, int page) {
        int color = mActivity.mDataHelper.getPattern();
        canvas.drawColor(mActivity.getResources().getColor(AlbumPatternInfo.patternBgColor(color, page)));
        if (AlbumPatternInfo.patternExists(color, page)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), AlbumPatternInfo.patternDrawableRes(color, page), options);
            Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            RectF realRectF = AlbumPatternInfo.patternRectF(color, page, mPageWidth, mPageHeight, bmp.getWidth(), bmp.getHeight());
            canvas.drawBitmap(bmp, srcRect, realRectF, paint);
            bmp.recycle();
        }
    }

    /**
     * Draws page text inside the format's text box, positioned and sized as fractions of the page;
     * a width of 0.5 on a 1024 page gives a 512-pixel box.
     */
    private void drawText(final AlbumFormatInfo.Text textInfo, final String content, Canvas c) {
        mUiThreadRunnableDone = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_light));
                mText.setSingleLine(textInfo.single_line);
                ViewGroup.LayoutParams params = mText.getLayoutParams();
                // Fixed box sizes are written into the shared layout params, which is why the
                // other text steps set them back to wrap content.
                params.width = (int) (mPageWidth * textInfo.w);
                params.height = (int) (mPageHeight * textInfo.h);
                mText.setLayoutParams(params);
                mText.setText(content);
                mText.layout(0, 0, params.width, params.height);
                mUiThreadRunnableDone = true;
            }
        });
        waitUIThread();
        c.save();
        c.translate(mPageWidth * textInfo.x, mPageHeight * textInfo.y);
        mText.draw(c);
        c.restore();
    }

    /**
     * Written on the UI thread and polled by the generation thread; volatile makes the UI thread's
     * write visible to the poller.
     */
    private volatile boolean mUiThreadRunnableDone;

    /**
     * Polls every 16 ms until the posted UI work sets the flag; an interrupt is only logged and
     * the wait goes on.
     */
    private void waitUIThread() {
        while (!mUiThreadRunnableDone) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getPageCount() {
        // Page count comes from the data helper's curl page count, not from the number of
        // textures.
        return mActivity.mDataHelper.curlPageCount();
    }

    @Override
    public void updatePage(CurlPage page, int width, int height, int index) {
        int desIndex;
        if (mActivity.mDataHelper.isTypePaper()) {
            desIndex = index * 2;
        } else {
            desIndex = index * 2 + 1;
        }

        Bitmap front = loadBitmap(mPageWidth, mPageHeight, desIndex);

        Bitmap back = loadBitmap(mPageWidth, mPageHeight, desIndex + 1);

        page.setTexture(front, CurlPage.SIDE_FRONT);
        page.setTexture(back, CurlPage.SIDE_BACK);
    }

    @Override
    public DeferedBitmap getCoverBitmap() {
        // The cover is a fixed drawable and does not depend on any generated texture.
        return new DeferedCoverBitmap(mActivity, R.drawable.image_album_standard_preview_front);
    }

    /**
     * Returns the cached texture, or a placeholder when no cached file exists or decoding fails.
     * The placeholder is not saved, so a texture generated later replaces it on the next refresh.
     */
    private Bitmap loadBitmap(int width, int height, int index) {
        String uri = mActivity.mTextureUris[index];
        Bitmap bitmap = null;
        File textureFile = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
        if (textureFile != null) {
            bitmap = BitmapFactory.decodeFile(textureFile.getPath(), mOptions);
        }
        // The placeholder marks each photo slot of the page as a gray rectangle, using the same
        // fractions as drawPhotos.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            RectF realRect = new RectF();
            int desIndex = index;
            if (mActivity.mDataHelper.isTypePaper()) {
                desIndex -= 2;
            }
            // The title, flyleaf and closing textures of paper albums fall outside this range, so
            // their placeholder is plain white.
            if (desIndex >= 0 && desIndex < mActivity.mDataHelper.editablePageCount()) {
                List<Image> photoList = mActivity.mDataHelper.photosOfPage(desIndex);
                AlbumFormatInfo formatInfo = mActivity.mDataHelper.formatInfoOfPage(desIndex);
                for (int i = 0; i < photoList.size(); i++) {
                    AlbumFormatInfo.Image image = formatInfo.images[i];
                    realRect.left = width * image.x;
                    realRect.top = height * image.y;
                    realRect.right = realRect.left + width * image.w;
                    realRect.bottom = realRect.top + height * image.h;
                    canvas.drawRect(realRect, mPaint);
                }
            }
            drawShadowAndLine(canvas, index);
        }
        return bitmap;
    }

    /**
     * Right-hand pages are the curl fronts from updatePage: even indices in paper albums, odd ones
     * otherwise. They get a line and shadow on their left edge; left-hand pages get a line on
     * their right edge. Each image keeps its own width and is stretched to the canvas height.
     */
    private void drawShadowAndLine(Canvas canvas, int index) {
        boolean right;
        if (mActivity.mDataHelper.isTypePaper()) {
            right = index % 2 == 0;
        } else {
            right = index % 2 != 0;
        }
        Rect srcRect = new Rect();
        RectF realRect = new RectF();


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.text_gray_light));
        if (right) {
            Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_line_right, options);
            srcRect.set(0, 0, bm.getWidth(), bm.getHeight());
            realRect.set(0, 0, bm.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bm, srcRect, realRect, paint);
            bm.recycle();

            // The last texture of a crystal album gets no shadow.
            if (!mActivity.mDataHelper.isTypeCrystal() || index != mActivity.mDataHelper.textureCount() - 1) {
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_shadow, options);
                srcRect.set(0, 0, bm.getWidth(), bm.getHeight());
                realRect.set(0, 0, bm.getWidth(), canvas.getHeight());
                canvas.drawBitmap(bm, srcRect, realRect, paint);
                bm.recycle();
            }
        } else {
            // Aligned to the right edge by starting one image width from the canvas width.
            Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_line_left, options);
            srcRect.set(0, 0, bm.getWidth(), bm.getHeight());
            realRect.set(canvas.getWidth() - bm.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bm, srcRect, realRect, paint);
            bm.recycle();
        }
    }
}
