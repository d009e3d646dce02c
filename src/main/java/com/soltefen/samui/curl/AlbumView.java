package com.soltefen.samui.curl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The album as a book between two hard covers. Curl page i is the sheet whose front shows on the
 * right and whose back shows on the left once it is turned. The current index is the sheet lying
 * on the right: sheets below it lie turned on the left, so index 0 shows the inside of the first
 * cover on the left and index getPageCount() the inside of the second cover on the right.
 * <p>
 * A tap on an open book reports a face: 2 * index for the right page, 2 * index - 1 for the left
 * one. Dragging turns a sheet, or a cover where the book ends: the first cover lies over the
 * right side while the book is closed and may only close on index 0, the second cover may only
 * be turned at the last index.
 */
public class AlbumView extends GLSurfaceView implements CurlRenderer.Observer {

    private static final int ANIMATION_DURATION = 300;

    /**
     * Cover state, read and written by the renderer too. "Flipped" means turned over onto the
     * left and resting there; "flipping" means being dragged or animated.
     */
    public volatile boolean isFirstCoverFlipping;
    public volatile boolean isFirstCoverFlipped;
    public volatile boolean isSecondCoverFlipping;
    public volatile boolean isSecondCoverFlipped;

    CurlRenderer mRenderer;
    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private CurlPageGestureListener mCurlPageGestureListener;
    private Utils.OnCoverMovedListener mOnCoverMovedListener;
    private DrawFrameListener mDrawFrameListener;
    private AlbumViewIndicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mCurrentIndex;
    private int mPageBitmapWidth = -1;
    private int mPageBitmapHeight = -1;

    private CurlMesh mPageLeft;
    private CurlMesh mPageRight;
    private CurlMesh mPageCurl;
    private CurlRenderer.CurlState mCurlState = CurlRenderer.CurlState.NONE;

    // The gesture in progress.
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private CurlRenderer.CurlState mTouchSide = CurlRenderer.CurlState.NONE;
    /**
     * The point of the turning sheet held by the finger, in flat sheet coordinates.
     */
    private final PointF mPagePoint = new PointF();
    private final PointF mCurlTarget = new PointF();
    private CurlRenderer.Cover mMovingCover;
    private float mCoverAngle;

    // The animation after the finger is lifted.
    private boolean mAnimating;
    private long mAnimationStart;
    private final PointF mAnimationFrom = new PointF();
    private final PointF mAnimationTo = new PointF();
    private float mAngleFrom;
    private float mAngleTo;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRenderer = new CurlRenderer(this, this, context, new RemoteLoadingListener() {
            @Override
            public void onLoadingComplete() {
                refreshCover();
            }
        });
        // Destination alpha for the covers' alpha pass. The surface stays behind the window, so
        // the screen's other views show above the book.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        mPageLeft = new CurlMesh();
        mPageRight = new CurlMesh();
        mPageCurl = new CurlMesh();
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        mCurrentIndex = 0;
        updatePages(true);
        requestRender();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setCurlPageGestureListener(CurlPageGestureListener listener) {
        mCurlPageGestureListener = listener;
    }

    public void setOnCoverMovedListener(Utils.OnCoverMovedListener listener) {
        mOnCoverMovedListener = listener;
    }

    public void setDrawFrameListener(DrawFrameListener listener) {
        mDrawFrameListener = listener;
    }

    void setIndicator(AlbumViewIndicator indicator) {
        mIndicator = indicator;
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
        requestRender();
    }

    public int getPageCount() {
        return mPageProvider == null ? 0 : mPageProvider.getPageCount();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Opens the book at the given index, clamped to 0 ... getPageCount(): the first cover lies
     * turned on the left, the second cover on the right.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = Math.max(0, Math.min(index, getPageCount()));
        mAnimating = false;
        mDragging = false;
        mMovingCover = null;
        mCurlState = CurlRenderer.CurlState.NONE;

        isFirstCoverFlipping = false;
        isSecondCoverFlipping = false;
        // Absolute angles: the first cover lies on the right at 180, the second at 0.
        mRenderer.moveCover(0f, CurlRenderer.Cover.FIRST);
        mRenderer.moveCover(0f, CurlRenderer.Cover.SECOND);
        isSecondCoverFlipped = false;
        isFirstCoverFlipped = true;
        onCoverMoved(CurlRenderer.Cover.FIRST, 180f);

        updatePages(false);
        requestRender();
        indexChanged();
    }

    /**
     * Loads the textures of the pages on show again. Safe from any thread.
     */
    public void refresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updatePages(true);
                requestRender();
            }
        });
    }

    /**
     * Makes the covers load their bitmaps again on the next frame. Safe from any thread.
     */
    public void refreshCover() {
        mRenderer.refreshCover();
        requestRender();
    }

    /**
     * The outside of the first cover, asked for by the renderer on the GL thread.
     */
    public DeferedBitmap getCoverBitmap() {
        return mPageProvider == null ? null : mPageProvider.getCoverBitmap();
    }

    /**
     * Puts the sheets on show into the renderer: the one left of the current index lying turned,
     * the current one flat on the right, and the sheet being turned last, so it is drawn on top.
     * Sheets get their textures from the page provider when they change page, or always when
     * reload is set.
     */
    private void updatePages(boolean reload) {
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        if (mPageProvider == null || mPageBitmapWidth <= 0 || mPageBitmapHeight <= 0) {
            return;
        }
        int count = mPageProvider.getPageCount();
        int leftIdx = mCurrentIndex - 1;
        int rightIdx = mCurrentIndex;
        int curlIdx = -1;
        if (mCurlState == CurlRenderer.CurlState.LEFT) {
            curlIdx = leftIdx;
            leftIdx--;
        } else if (mCurlState == CurlRenderer.CurlState.RIGHT) {
            curlIdx = rightIdx;
            rightIdx++;
        }
        RectF rect = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT);
        if (leftIdx >= 0 && leftIdx < count) {
            loadPage(mPageLeft, leftIdx, reload);
            mPageLeft.setRect(rect);
            mPageLeft.setFlipped();
            mRenderer.addCurlMesh(mPageLeft);
        }
        if (rightIdx >= 0 && rightIdx < count) {
            loadPage(mPageRight, rightIdx, reload);
            mPageRight.setRect(rect);
            mPageRight.setFlat();
            mRenderer.addCurlMesh(mPageRight);
        }
        if (curlIdx >= 0 && curlIdx < count) {
            loadPage(mPageCurl, curlIdx, reload);
            mPageCurl.setRect(rect);
            mPageCurl.curl(mPagePoint, mCurlTarget);
            mRenderer.addCurlMesh(mPageCurl);
        }
    }

    private void loadPage(CurlMesh mesh, int index, boolean reload) {
        if (reload || mesh.getPageIndex() != index) {
            mPageProvider.updatePage(mesh.getPage(), mPageBitmapWidth, mPageBitmapHeight, index);
            mesh.setPageIndex(index);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (mAnimating || mPageProvider == null) {
            return false;
        }
        PointF pos = new PointF(me.getX(), me.getY());
        mRenderer.translate(pos);
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = me.getX();
                mDownY = me.getY();
                mDragging = false;
                mTouchSide = sideOf(pos);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (Math.hypot(me.getX() - mDownX, me.getY() - mDownY) < mTouchSlop) {
                        return true;
                    }
                    mDragging = true;
                    startDrag();
                }
                dragTo(pos);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(pos);
                } else if (me.getAction() == MotionEvent.ACTION_UP) {
                    singleTap();
                }
                return true;
        }
        return false;
    }

    private CurlRenderer.CurlState sideOf(PointF pos) {
        if (inside(mRenderer.getCoverRect(CurlRenderer.Cover.SECOND), pos)) {
            return CurlRenderer.CurlState.RIGHT;
        }
        if (inside(mRenderer.getCoverRect(CurlRenderer.Cover.FIRST), pos)) {
            return CurlRenderer.CurlState.LEFT;
        }
        return CurlRenderer.CurlState.NONE;
    }

    /**
     * Rects in view units have top above bottom, which RectF.contains does not handle.
     */
    private static boolean inside(RectF rect, PointF pos) {
        return pos.x >= rect.left && pos.x <= rect.right
                && pos.y <= Math.max(rect.top, rect.bottom) && pos.y >= Math.min(rect.top, rect.bottom);
    }

    private void singleTap() {
        // Only an open book shows pages.
        if (mCurlPageGestureListener == null || !isFirstCoverFlipped || isSecondCoverFlipped) {
            return;
        }
        if (mTouchSide == CurlRenderer.CurlState.RIGHT) {
            mCurlPageGestureListener.onSingleTap(mCurrentIndex * 2);
        } else if (mTouchSide == CurlRenderer.CurlState.LEFT) {
            mCurlPageGestureListener.onSingleTap(mCurrentIndex * 2 - 1);
        }
    }

    /**
     * Chooses what the drag moves from the side it started on.
     */
    private void startDrag() {
        int count = getPageCount();
        mMovingCover = null;
        mCurlState = CurlRenderer.CurlState.NONE;
        if (!isFirstCoverFlipped) {
            if (mTouchSide == CurlRenderer.CurlState.RIGHT) mMovingCover = CurlRenderer.Cover.FIRST;
        } else if (isSecondCoverFlipped) {
            if (mTouchSide == CurlRenderer.CurlState.LEFT) mMovingCover = CurlRenderer.Cover.SECOND;
        } else if (mTouchSide == CurlRenderer.CurlState.RIGHT) {
            if (mCurrentIndex < count) mCurlState = CurlRenderer.CurlState.RIGHT;
            else mMovingCover = CurlRenderer.Cover.SECOND;
        } else if (mTouchSide == CurlRenderer.CurlState.LEFT) {
            if (mCurrentIndex > 0) mCurlState = CurlRenderer.CurlState.LEFT;
            else mMovingCover = CurlRenderer.Cover.FIRST;
        }

        if (mMovingCover == CurlRenderer.Cover.FIRST) {
            isFirstCoverFlipping = true;
        } else if (mMovingCover == CurlRenderer.Cover.SECOND) {
            isSecondCoverFlipping = true;
        } else if (mCurlState != CurlRenderer.CurlState.NONE) {
            PointF down = new PointF(mDownX, mDownY);
            mRenderer.translate(down);
            // A sheet on the left is held at the point it has when lying flat on the right.
            float spine = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).left;
            if (mCurlState == CurlRenderer.CurlState.LEFT) down.x = 2 * spine - down.x;
            mPagePoint.set(down);
            if (mCurlState == CurlRenderer.CurlState.LEFT) mCurlTarget.set(2 * spine - down.x, down.y);
            else mCurlTarget.set(down);
            updatePages(false);
        }
    }

    private void dragTo(PointF pos) {
        if (mMovingCover != null) {
            float angle = -mRenderer.moveCover(pos, mMovingCover);
            coverMoved(angle);
        } else if (mCurlState != CurlRenderer.CurlState.NONE) {
            mCurlTarget.set(pos);
            mPageCurl.curl(mPagePoint, mCurlTarget);
            requestRender();
        }
    }

    private void coverMoved(float angle) {
        mCoverAngle = angle;
        onCoverMoved(mMovingCover, angle);
        requestRender();
    }

    private void onCoverMoved(CurlRenderer.Cover cover, float angle) {
        if (mOnCoverMovedListener != null) {
            mOnCoverMovedListener.onCoverMoved(cover, angle);
        }
    }

    /**
     * The sheet or cover goes on to the side of the spine the finger was lifted on.
     */
    private void release(PointF pos) {
        if (mMovingCover != null) {
            mAngleFrom = mCoverAngle;
            mAngleTo = mCoverAngle > 90 ? 180 : 0;
        } else if (mCurlState != CurlRenderer.CurlState.NONE) {
            float spine = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).left;
            mAnimationFrom.set(pos);
            if (pos.x < spine) {
                mAnimationTo.set(2 * spine - mPagePoint.x, mPagePoint.y);
            } else {
                mAnimationTo.set(mPagePoint);
            }
        } else {
            return;
        }
        mAnimating = true;
        mAnimationStart = SystemClock.uptimeMillis();
        requestRender();
    }

    /**
     * Steps the animation; the renderer calls this through its event queue before each frame.
     */
    @Override
    public void onDrawFrame() {
        if (!mAnimating) {
            return;
        }
        float t = Math.min(1f, (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION_DURATION);
        if (mMovingCover != null) {
            float angle = t < 1 ? mAngleFrom + (mAngleTo - mAngleFrom) * t : mAngleTo;
            // The cover follows a cursor at the spot whose cosine gives the angle, as a drag does.
            RectF bounds = mRenderer.getCoverRect(mMovingCover);
            PointF cursor = new PointF((float) (bounds.width() * Math.cos(Math.toRadians(angle))), 0);
            if (angle == 180) cursor.x = -bounds.width();
            if (angle == 0) cursor.x = bounds.width();
            coverMoved(-mRenderer.moveCover(cursor, mMovingCover));
            if (t >= 1) finishCover();
        } else {
            mCurlTarget.set(mAnimationFrom.x + (mAnimationTo.x - mAnimationFrom.x) * t,
                    mAnimationFrom.y + (mAnimationTo.y - mAnimationFrom.y) * t);
            mPageCurl.curl(mPagePoint, mCurlTarget);
            if (t >= 1) finishCurl();
        }
        requestRender();
    }

    private void finishCover() {
        mAnimating = false;
        boolean flipped = mAngleTo == 180;
        if (mMovingCover == CurlRenderer.Cover.FIRST) {
            isFirstCoverFlipped = flipped;
            isFirstCoverFlipping = false;
        } else {
            isSecondCoverFlipped = flipped;
            isSecondCoverFlipping = false;
        }
        mMovingCover = null;
        indexChanged();
    }

    /**
     * The turned sheet takes the place of the mesh on the side it came to rest on.
     */
    private void finishCurl() {
        mAnimating = false;
        float spine = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).left;
        boolean toLeft = mAnimationTo.x < spine;
        CurlMesh sheet = mPageCurl;
        if (toLeft) {
            mPageCurl = mPageLeft;
            mPageLeft = sheet;
            if (mCurlState == CurlRenderer.CurlState.RIGHT) mCurrentIndex++;
        } else {
            mPageCurl = mPageRight;
            mPageRight = sheet;
            if (mCurlState == CurlRenderer.CurlState.LEFT) mCurrentIndex--;
        }
        mCurlState = CurlRenderer.CurlState.NONE;
        updatePages(false);
        indexChanged();
    }

    private void indexChanged() {
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The old context took the textures with it.
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
        updatePages(true);
        requestRender();
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        mPageBitmapWidth = width;
        mPageBitmapHeight = height;
        updatePages(true);
        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onPageSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrameFinished() {
        if (mDrawFrameListener != null) {
            mDrawFrameListener.onDrawFrameFinished();
        }
    }

    /**
     * Supplies the pages: updatePage puts the textures of curl page index into the CurlPage.
     */
    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);

        DeferedBitmap getCoverBitmap();
    }

    public interface SizeChangedObserver {
        void onPageSizeChanged(int width, int height);

        void onSizeChanged(int width, int height);
    }

    public interface CurlPageGestureListener {
        /**
         * index is the face tapped: 2 * current index on the right, one less on the left.
         */
        void onSingleTap(int index);
    }

    public interface DrawFrameListener {
        void onDrawFrameFinished();
    }
}
