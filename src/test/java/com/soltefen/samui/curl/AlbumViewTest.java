package com.soltefen.samui.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soltefen.samui.util.AlbumDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The book's page and cover logic on a 1080x720 surface, GL calls going to a double that counts
 * the pages drawn. Pages span x 0-502 px on the left and 540-1042 px on the right.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumViewTest {
    private AlbumView mView;
    private int mDrawn;
    private final List<Integer> mTaps = new ArrayList<>();
    private final List<Float> mFirstCoverAngles = new ArrayList<>();
    private final GL10 mGl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glDrawElements")) mDrawn++;
                return null;
            });

    @Before
    public void setUp() {
        // Paper album: 20 sheets; the covers read the album's template through the helper.
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), 1, 1, 1);
        mView = new AlbumView(RuntimeEnvironment.getApplication());
        mView.setPageProvider(new AlbumView.PageProvider() {
            public int getPageCount() {
                return 20;
            }

            public void updatePage(CurlPage page, int width, int height, int index) {
                page.setTexture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), CurlPage.SIDE_FRONT);
                page.setTexture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), CurlPage.SIDE_BACK);
            }

            public DeferedBitmap getCoverBitmap() {
                return null;
            }
        });
        mView.setCurlPageGestureListener(mTaps::add);
        mView.setOnCoverMovedListener((cover, angle) -> {
            if (cover == CurlRenderer.Cover.FIRST) mFirstCoverAngles.add(angle);
        });
        mView.mRenderer.onSurfaceCreated(mGl, null);
        mView.mRenderer.onSurfaceChanged(mGl, 1080, 720);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x) {
        mView.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 360, 0));
    }

    private void drag(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
        touch(MotionEvent.ACTION_MOVE, toX);
        touch(MotionEvent.ACTION_UP, toX);
    }

    /**
     * Draws frames until the animation after a release has run out, and counts the page draws of
     * the last frame (two passes per page).
     */
    private int frames() {
        for (int i = 0; i < 3; i++) {
            mDrawn = 0;
            mView.mRenderer.onDrawFrame(mGl);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return mDrawn / 2;
    }

    @Test
    public void tapsGiveTheFaceUnderTheFingerOnlyWhileTheBookIsOpen() {
        touch(MotionEvent.ACTION_DOWN, 800);
        touch(MotionEvent.ACTION_UP, 800);
        assertTrue(mTaps.isEmpty());

        mView.setCurrentIndex(3);
        touch(MotionEvent.ACTION_DOWN, 800);
        touch(MotionEvent.ACTION_UP, 800);
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_UP, 200);
        assertEquals(Arrays.asList(6, 5), mTaps);
    }

    @Test
    public void firstCoverOpensAt180DegreesAndPagesTurnBothWays() {
        assertEquals(1, frames());
        drag(1070, 0);
        assertEquals(180f, mFirstCoverAngles.get(mFirstCoverAngles.size() - 1), 0f);
        assertTrue(mView.isFirstCoverFlipping);
        frames();
        assertTrue(mView.isFirstCoverFlipped);
        assertFalse(mView.isFirstCoverFlipping);
        assertEquals(0, mView.getCurrentIndex());

        // Turned past the spine: the sheet lies on the left and the next one shows on the right.
        touch(MotionEvent.ACTION_DOWN, 1000);
        touch(MotionEvent.ACTION_MOVE, 700);
        mDrawn = 0;
        mView.mRenderer.onDrawFrame(mGl);
        assertEquals(4, mDrawn);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        assertEquals(2, frames());
        assertEquals(1, mView.getCurrentIndex());

        // Let go before the spine: the sheet falls back.
        drag(1000, 700);
        frames();
        assertEquals(1, mView.getCurrentIndex());

        drag(100, 900);
        frames();
        assertEquals(0, mView.getCurrentIndex());
        // On index 0 the left side holds the first cover, which closes the book.
        drag(10, 1070);
        frames();
        assertFalse(mView.isFirstCoverFlipped);
        assertEquals(0f, mFirstCoverAngles.get(mFirstCoverAngles.size() - 1), 0f);
    }

    @Test
    public void lastIndexTurnsTheSecondCover() {
        mView.setCurrentIndex(25);
        assertEquals(20, mView.getCurrentIndex());
        drag(1070, 0);
        frames();
        assertTrue(mView.isSecondCoverFlipped);
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_UP, 200);
        assertTrue(mTaps.isEmpty());
    }
}
