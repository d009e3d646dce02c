/*
 * Renders an album with OpenGL ES 1.0: two hard cover surfaces and a list of curl meshes for the
 * pages between them. onSurfaceCreated resets the covers and GL state. onSurfaceChanged then sets
 * the viewport, the view rectangle and the projection, and calls updatePageRects, which lays out
 * cover and page rectangles and loads cover bitmaps once per surface. The moveCover overloads
 * rotate a cover and derive the sideways shift that onDrawFrame applies to it, and onDrawFrame
 * picks the draw order from the album's flip flags. Observer events go through an EventQueue
 * handler, and mesh list changes and frame drawing are synchronized on the renderer.
 */
package com.soltefen.samui.curl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;

import com.soltefen.samui.R;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {
    /**
     * Page margins.
     */
    private RectF mMargins = new RectF();
    /**
     * Visible area in view units: top 1, bottom -1, left and right at minus and plus the aspect
     * ratio. It stays empty from onSurfaceCreated until onSurfaceChanged fills it.
     */
    private RectF mViewRect = new RectF();
    /**
     * Background color.
     */
    private int mBackgroundColor;
    /**
     * Curl meshes used for static and dynamic rendering.
     */
    private Vector<CurlMesh> mCurlMeshes;
    /**
     * Bounding rectangle for curl target in viewport coordinates.
     */
    private RectF mPageRectLeft;
    /**
     * Right page area, inset from the second cover's bounds; the left page rectangle is the same
     * size, shifted to end at x 0.
     */
    private RectF mPageRectRight;
    /**
     * Left cover; it is the only cover given an angle offset of 180.
     */
    private HardSurface mFirstCover;
    private HardSurface mSecondCover;
    /**
     * Observer for renderer events.
     */
    private Observer mObserver;
    /**
     * Current surface width.
     */
    private int mViewportWidth;
    /**
     * Current surface height.
     */
    private int mViewportHeight;
    /**
     * Whether the page rectangles and cover bitmaps have been set up.
     */
    private boolean mInitialized = false;
    public Context mContext;
    /**
     * Source of the flip flags that onDrawFrame reads to order the draws; moveCover also clears
     * isSecondCoverFlipped on it.
     */
    private AlbumView mAlbum;
    /**
     * Set by refreshCover and cleared in the next onDrawFrame, so cover resets happen only on the
     * GL thread.
     */
    private boolean mShouldRefreshCover;
    /**
     * Horizontal shift applied to each cover when drawn, recomputed from its angle by moveCover.
     */
    private float txFromFirstCover = 0.0F;
    private float txFromSecondCover = 0.0F;

    public CurlRenderer(AlbumView album, Observer observer, Context context, RemoteLoadingListener listener) {
        // The EventQueue handler is created here, so it binds to the looper of the thread building
        // the renderer, and observer calls run there.
        mObserver = new EventQueue(observer);
        mCurlMeshes = new Vector<CurlMesh>();
        mPageRectLeft = new RectF();
        mPageRectRight = new RectF();
        mContext = context;
        mAlbum = album;
        mFirstCover = new HardSurface(listener);
        mFirstCover.setAngleOffset(180);
        mSecondCover = new HardSurface(listener);
    }


    /**
     * Draw sequence for showing effects on top of Covers.
     */
    private void drawFirstCover(GL10 gl) {
        // Push and pop keep the cover's shift from leaking into the draws that follow it.
        gl.glPushMatrix();
        gl.glTranslatef(txFromFirstCover, 0, 0);
        mFirstCover.draw(gl);
        gl.glPopMatrix();
    }

    private void drawPhotos(GL10 gl) {
        gl.glPushMatrix();
        // Every page mesh is shifted 0.03 units right of the covers.
        gl.glTranslatef(+0.03f, 0, 0);
        for (CurlMesh curl : mCurlMeshes) {
            curl.onDrawFrame(gl);
        }
        gl.glPopMatrix();
    }

    private void drawSecondCover(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(txFromSecondCover, 0, 0);
        mSecondCover.draw(gl);
        gl.glPopMatrix();
    }


    /**
     * Only sets a flag; the actual reset needs the GL context and happens at the start of the next
     * frame.
     */
    public void refreshCover() {
        mShouldRefreshCover = true;
    }

    /**
     * Adds a curl mesh to be drawn.
     */
    public synchronized void addCurlMesh(CurlMesh mesh) {
        // Removing first keeps a mesh in the list at most once and moves a re-added mesh to the
        // end, so it is drawn last and lands on top.
        removeCurlMesh(mesh);
        mCurlMeshes.add(mesh);
    }

    public RectF getCoverRect(Cover cover) {
        switch (cover) {
            case FIRST:
                return mFirstCover.getBoundsRect();
            case SECOND:
                return mSecondCover.getBoundsRect();
            default:
                return null;
        }
    }

    /**
     * Vertical camera shift used by onDrawFrame.
     */
    public float getOffset() {
        return 0.08f;
    }

    public RectF getPageRect(CurlState state) {
        // Returns the renderer's own rectangle object, so changes a caller makes to it alter the
        // layout; NONE yields null.
        return state == CurlState.LEFT ? mPageRectLeft : state == CurlState.RIGHT ? mPageRectRight : null;
    }

    /**
     * Rotates a cover from a touch point and returns the angle offset that the cover reports.
     */
    public float moveCover(PointF cursor, Cover cover) {
        float angleOffset = 0;
        switch (cover) {
            case FIRST:
                mAlbum.isSecondCoverFlipped = false;
                angleOffset = mFirstCover.moveCover(cursor);
                // The offset runs from 0 to -180, so -90 gives a shift of 0.035 and -180 gives 0.07.
                txFromFirstCover = -0.07F * angleOffset / 180.0F;
                break;
            case SECOND:
                mAlbum.isSecondCoverFlipped = false;
                angleOffset = mSecondCover.moveCover(cursor);
                // Same mapping as the first cover: an offset of -180 gives a shift of 0.07.
                txFromSecondCover = -0.07F * angleOffset / 180.0F;
                break;
        }
        return angleOffset;
    }

    /**
     * Sets the angle directly; the shift is (1 - angle/180) * 0.07, so 0 gives 0.07, 90 gives
     * 0.035 and 180 gives 0.
     */
    public void moveCover(float angle, Cover cover) {
        switch (cover) {
            case FIRST:
                mAlbum.isSecondCoverFlipped = false;
                mFirstCover.moveCover(angle);
                txFromFirstCover = (1 - angle / 180.0F) * 0.07F;
                break;
            case SECOND:
                mAlbum.isSecondCoverFlipped = false;
                mSecondCover.moveCover(angle);
                txFromSecondCover = (1 - angle / 180.0F) * 0.07F;
                break;
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Posted through the EventQueue, so the observer runs asynchronously and not inside this
        // frame.
        mObserver.onDrawFrame();
        // Consuming the flag here runs the cover reset on the GL thread, where the context is
        // current.
        if (mShouldRefreshCover) {
            mShouldRefreshCover = false;
            mFirstCover.reset(gl);
            mSecondCover.reset(gl);

        }
        // Each ARGB channel is scaled to 0..1; for example, a channel of 128 becomes about 0.502.
        gl.glClearColor(
                Color.red(mBackgroundColor) / 255f,
                Color.green(mBackgroundColor) / 255f,
                Color.blue(mBackgroundColor) / 255f,
                Color.alpha(mBackgroundColor) / 255f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Resetting the modelview each frame stops the camera translation from piling up across
        // frames.
        gl.glLoadIdentity();

        // Adjust the camera view
        gl.glTranslatef(0, getOffset(), -6.2f);

        // Draw everything.
        if (mAlbum.isFirstCoverFlipping == false && mAlbum.isFirstCoverFlipped == true) {

            // With depth testing off, whatever is drawn last appears on top. Once the first cover
            // has finished flipping, a resting second cover goes under the photos; a second cover
            // that is flipping or flipped is drawn after the photos. In every other case the first
            // cover is drawn last, over everything.
            if (mAlbum.isSecondCoverFlipped == false && mAlbum.isSecondCoverFlipping == false) {
                // first at the bottom
                drawFirstCover(gl);
                // second at top
                drawSecondCover(gl);

                drawPhotos(gl);
            } else {
                drawFirstCover(gl);
                drawPhotos(gl);
                drawSecondCover(gl);

            }
        } else {
            drawSecondCover(gl);
            drawPhotos(gl);
            drawFirstCover(gl);
        }

        mObserver.onDrawFrameFinished();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {

        // Called if orientation changed.
        gl.glViewport(0, 0, w, h);
        // Pixel sizes kept for translate and for the page bitmap size in updatePageRects.
        mViewportWidth = w;
        mViewportHeight = h;

        // For example, 1080 by 1920 gives a ratio of 0.5625, so the view spans x from -0.5625 to
        // 0.5625.
        float ratio = (float) w / h;
        mViewRect.top = 1.0f;
        mViewRect.bottom = -1.0f;
        mViewRect.left = -ratio;
        mViewRect.right = ratio;
        // Has to run after mViewRect is filled, since it returns early while the rectangle is
        // empty; after that, mInitialized turns later size changes into no-ops.
        updatePageRects(gl);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // A 20 degree vertical field of view, paired with the -6.2 camera distance set in
        // onDrawFrame.
        GLU.gluPerspective(gl, 20.0f, ratio, 0.1f, 100.0f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called when surface is created or recreated.
        mInitialized = false;

        mPageRectLeft.setEmpty();
        mPageRectRight.setEmpty();
        mViewRect.setEmpty();

        // Reset covers
        mFirstCover.reset(gl);
        mSecondCover.reset(gl);


        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Depth testing is off, so overlap depends only on the order of draws in onDrawFrame.
        gl.glDisable(GL10.GL_DEPTH_TEST);

        // Set shading model.
        gl.glShadeModel(GL10.GL_SMOOTH);

        // Setup hints.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

        mObserver.onSurfaceCreated();
    }

    /**
     * Removes a curl mesh from rendering.
     */
    public synchronized void removeCurlMesh(CurlMesh mesh) {
        while (mCurlMeshes.remove(mesh)) ;
    }

    /**
     * Sets background color.
     */
    public void setBackgroundColor(int color) {
        // Read on every frame to clear the screen.
        mBackgroundColor = color;
    }

    public synchronized void setMargins(float left, float top, float right, float bottom) {
        mMargins.left = left;
        mMargins.top = top;
        mMargins.right = right;
        mMargins.bottom = bottom;
    }

    /**
     * Translates screen coordinates into view coordinates.
     */
    public void translate(PointF pt) {
        // Maps pixels onto view units. mViewRect.height() is bottom minus top, which is -2, so y
        // becomes 1 - 2*py/h: pixel row 0 maps to 1 and row h maps to -1. For x, pixel 540 of 1080
        // maps to 0.
        pt.x = mViewRect.left + (mViewRect.width() * pt.x / mViewportWidth);
        pt.y = mViewRect.top - ((-mViewRect.height()) * pt.y / mViewportHeight);
    }

    /**
     * Updates cover bounds, page rectangles and cover bitmaps.
     */
    private void updatePageRects(GL10 gl) {
        // Returns early while the view rectangle is empty, which is its state after
        // onSurfaceCreated.
        if (mViewRect.width() == 0 || mViewRect.height() == 0) {
            return;
        }

        if (mInitialized) {
            return;
        }

        RectF viewRect = new RectF(mViewRect);

        // Pages are square and half the view width. At a ratio of 0.5625 the page is 0.5625 wide,
        // with top 0.28125 and bottom -0.28125, and it sits just right of x 0.
        float pageWidth = viewRect.width() / 2.0f;
        float pageHeight = pageWidth;
        viewRect.top = pageHeight / 2.0f;
        viewRect.bottom = -viewRect.top;
        RectF pageRect = new RectF(0, viewRect.top, pageWidth, viewRect.bottom);

        RectF leftRect = new RectF(pageRect);
        // Shifting left by one page width puts the first cover at x from -0.5625 to 0, meeting the
        // second cover at the center.
        leftRect.offset(-leftRect.width(), 0);
        mFirstCover.setBounds(leftRect);
        mSecondCover.setBounds(pageRect);
        mPageRectRight.set(pageRect);

        /*During draw process need some margins from the top and bottom. Padding sets, that how much space u need from the right and the left corner */
        mPageRectRight.top = mPageRectRight.top + 0.048f * mPageRectRight.height();
        // Here top is greater than bottom, so height() is negative. Both steps move the edges
        // inward: at 0.5625, top becomes about 0.2543 and bottom about -0.2537, and right shrinks
        // by 7% to about 0.5231.
        mPageRectRight.bottom = mPageRectRight.bottom - 0.049f * mPageRectRight.height();
        mPageRectRight.right = mPageRectRight.right - 0.07f * mPageRectRight.width();

        // update Left rectangle according to RightPageRect setting
        mPageRectLeft.set(mPageRectRight);
        // Offsetting by the right page's width makes the left page end exactly at the right page's
        // left edge, x 0.
        mPageRectLeft.offset(-mPageRectRight.width(), 0);

        // Page size in screen pixels
        int bitmapW = (int) (mPageRectRight.width() * (mViewportWidth / mViewRect.width()));
        int bitmapH = (int) (mPageRectRight.height() * (mViewportHeight / mViewRect.height()));
        mObserver.onPageSizeChanged(bitmapW, bitmapH);

        float aL = 0.0f;
        float aT = 0.0f;
        float aR = 1.0f;
        float aB = 1.0f;
        // Four UV pairs for one face, then the same corners mirrored horizontally; the copy gives
        // setUVS two separate arrays.
        final float tex[] = new float[]{aL, aB, aR, aB, aL, aT, aR, aT, aR, aB, aL, aB, aR, aT, aL, aT};
        final float tex2[] = Arrays.copyOf(tex, tex.length);
        mFirstCover.setUVS(tex, tex2);
        // The first cover pairs the left paper with the album's cover bitmap; the three local
        // bitmaps use shadow types 0, 1 and 2.
        DeferedBitmap image = mAlbum.getCoverBitmap();
        int resLeft = R.drawable.image_album_standard_preview_left;
        int resRight = R.drawable.image_album_standard_preview_right;
        int resBack = R.drawable.image_album_standard_preview_back;
        DeferedBitmap bitmapLeft = new DeferedLocalBitmap(mContext, resLeft, 0);
        mFirstCover.setBitmaps(gl, bitmapLeft, image);

        mSecondCover.setUVS(tex, tex2);


        DeferedBitmap bitmapBack = new DeferedLocalBitmap(mContext, resBack, 2);
        DeferedBitmap bitmapRight = new DeferedLocalBitmap(mContext, resRight, 1);
        mSecondCover.setBitmaps(gl, bitmapRight, bitmapBack);

        // Set only after both covers have their bitmaps, so later surface changes skip this work
        // until onSurfaceCreated clears it.
        mInitialized = true;
    }

    /**
     * Gives the fraction of the view lying right of x: the left edge gives 1, the center 0.5 and
     * the right edge 0.
     */
    public float getViewPosOffset(float x) {
        x -= mViewRect.left;
        float v = x / mViewRect.width();
        return 1.0f - v;
    }

    public enum CurlState {
        NONE,
        LEFT,
        RIGHT
    }

    // Indicate the type of cover that going to be passed
    public enum Cover {
        FIRST,
        SECOND
    }

    /**
     * Curl renderer observer for handling with UI thread events. Methods are
     * called from the GLThread.
     */
    public interface Observer {
        /**
         * Called when surface is created or recreated.
         */
        public void onSurfaceCreated();

        /**
         * Called when the page size is computed.
         */
        public void onPageSizeChanged(int width, int height);

        /**
         * Called before frame draw starts.
         */
        public void onDrawFrame();

        /**
         * Called after frame draw is finished.
         */
        public void onDrawFrameFinished();

    }

    /**
     * Simple thread safe event queue implementation for handling observer
     * events correctly. Queues events from GL thread and executes them in UI
     * thread.
     */
    public static class EventQueue extends Handler implements Observer {
        /**
         * Message codes, one for each Observer method, dispatched in handleMessage.
         */
        private final static int REQUEST_DRAW = 0;
        private final static int REQUEST_SIZE_CHANGE = 1;
        private final static int REQUEST_CREATE = 2;
        private final static int REQUEST_DRAW_FINISHED = 3;
        private final Observer mObserver;

        public EventQueue(Observer catchMainEvents) {
            mObserver = catchMainEvents;
        }

        /**
         * Runs on the handler's looper thread and forwards each code to the wrapped observer;
         * unknown codes go to the default Handler.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_DRAW:
                    mObserver.onDrawFrame();
                    break;
                case REQUEST_SIZE_CHANGE:
                    mObserver.onPageSizeChanged(msg.arg1, msg.arg2);
                    break;
                case REQUEST_CREATE:
                    mObserver.onSurfaceCreated();
                    break;
                case REQUEST_DRAW_FINISHED:
                    mObserver.onDrawFrameFinished();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        public void onDrawFrame() {
            sendMessage(obtainMessage(REQUEST_DRAW));
        }

        public void onDrawFrameFinished() {
            sendMessage(obtainMessage(REQUEST_DRAW_FINISHED));
        }

        public void onPageSizeChanged(int width, int height) {
            // Width and height travel in arg1 and arg2 and are read back in handleMessage.
            sendMessage(obtainMessage(REQUEST_SIZE_CHANGE, width, height));
        }

        public void onSurfaceCreated() {
            sendMessage(obtainMessage(REQUEST_CREATE));
        }
    }


}
