/*
 * Checks AlbumPreviewActivity and its AlbumView against the local server: templates filling the
 * cover list, a chosen cover kept in the disk cache and used to draw the cover, touches that flip
 * the first cover or open the editor at a page, and where the buy button leads. start logs in,
 * builds the screen from an intent made by product, and calls the view's renderer surface
 * callbacks itself with a proxy GL10, since Robolectric gives no GL surface; it then idles the
 * main looper so posted work runs. One test calls Universal Image Loader directly, checking that
 * two loads of one file at one size don't share a bitmap.
 */
package com.soltefen.samui.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.AlbumEditActivity;
import com.soltefen.samui.AlbumPreviewActivity;
import com.soltefen.samui.CreateOrderActivity;
import com.soltefen.samui.R;
import com.soltefen.samui.TestServer;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.util.AlbumDataHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

/**
 * The preview screen with the local server: its cover list, taps on pages, the first cover and
 * the buy button.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Holds the JPEG written by the photo-loading test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every GL10 call goes to this handler, which does nothing and returns null, so the renderer's
     * callbacks run without a GL context.
     */
    private final GL10 mGl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> null);

    private AlbumPreviewActivity start(Intent intent) {
        server.login();
        AlbumPreviewActivity activity = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        AlbumView view = (AlbumView) activity.findViewById(R.id.album_view);
        view.mRenderer.onSurfaceCreated(mGl, null);
        // The touch x values below (1070, 800, 500, 0) are positions across this 1080-wide
        // surface.
        view.mRenderer.onSurfaceChanged(mGl, 1080, 720);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the intent the product screen sends; ProductDetailTest shows type_id 1 for a paper
     * template.
     */
    private Intent product(int productId, int variantId, int typeId) {
        return new Intent(RuntimeEnvironment.getApplication(), AlbumPreviewActivity.class)
                .putExtra("product_id", productId).putExtra("variant_id", variantId).putExtra("type_id", typeId);
    }

    private static void touch(AlbumView view, int action, float x) {
        // Down time 0 and meta state 0; y is fixed at 360, half of the 720-pixel surface height.
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 360, 0));
    }

    @Test
    public void templatesFillTheCoverListAndTheVariantsTemplateIsApplied() throws Exception {
        // Product 3 with variant 103 and type 2.
        AlbumPreviewActivity activity = start(product(3, 103, 2));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.photo_album_preview_cover_list);
        // The cover list fills from the server's templates, so it is polled until both have
        // arrived.
        server.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("album_love_blue", AlbumDataHelper.getInstance().getTemplate().name);
        assertTrue(activity.findViewById(R.id.photo_album_preview_change_cover).hasOnClickListeners());
    }

    @Test
    public void aChosenCoverIsKeptOnDiskAndTheCoverIsMadeFromItsFront() throws Exception {
        AlbumPreviewActivity activity = start(product(3, 103, 2));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.photo_album_preview_cover_list);
        // Both rows must also be laid out as children, or getChildAt(1) would be null.
        server.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals("album_love_pink", AlbumDataHelper.getInstance().getTemplate().name);
        String front = AlbumDataHelper.getInstance().getTemplate().description.front;
        // The chosen template's front image is written to the disk cache in the background, so it
        // is polled for.
        server.waitFor(() -> DiskCacheUtils.findInCache(front, ImageLoader.getInstance().getDiskCache()) != null);
        File cached = DiskCacheUtils.findInCache(front, ImageLoader.getInstance().getDiskCache());

        // The cover is drawn from that file, not from the built-in art, and downloads nothing more.
        AtomicInteger downloads = new AtomicInteger();
        AlbumView view = (AlbumView) activity.findViewById(R.id.album_view);
        // The bitmap's shadow description names the file it was decoded from, proving it came from
        // the cached file; the callback counts any download started.
        Bitmap cover = view.getCoverBitmap().get(downloads::incrementAndGet);
        assertTrue(shadowOf(cover).getDescription().contains("Bitmap for file:" + cached.getPath() + " at (10,10)"));
        // The pause and idle give a late download callback time to run before the count is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.get());
    }

    @Test
    public void aPhotoLoadedTwiceAtOneSizeStaysUsableWhenTheOtherLoadIsRecycled() throws Exception {
        File file = folder.newFile("photo.jpg");
        // A 400 by 300 JPEG, loaded twice below at half size.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Two texture threads draw the same photo at the same size; each recycles what it loaded.
        Bitmap first = ImageLoader.getInstance().loadImageSync("file://" + file.getPath(), new ImageSize(200, 150));
        Bitmap second = ImageLoader.getInstance().loadImageSync("file://" + file.getPath(), new ImageSize(200, 150));
        // Recycling one load must leave the other usable, so the two calls may not hand back one
        // shared bitmap.
        first.recycle();
        assertFalse(second.isRecycled());
    }

    @Test
    public void openingTheCoverHidesTheMessageAndATapOpensTheEditorAtThatPage() {
        AlbumPreviewActivity activity = start(product(1, 101, 1));
        AlbumView view = (AlbumView) activity.findViewById(R.id.album_view);
        // Dragging from near the right edge turns the first cover; halfway across, the import
        // button is still enabled, and only once the drag reaches x 0 is it disabled.
        touch(view, MotionEvent.ACTION_DOWN, 1070);
        touch(view, MotionEvent.ACTION_MOVE, 500);
        assertTrue(activity.findViewById(R.id.photo_album_preview_import).isEnabled());
        touch(view, MotionEvent.ACTION_MOVE, 0);
        assertFalse(activity.findViewById(R.id.photo_album_preview_import).isEnabled());

        // Paper album at index 3: the right page is face 6, editable page 4.
        view.setCurrentIndex(3);
        // The indicator names the two pages on show, one-based.
        assertEquals("4-5 / 37", ((AlbumViewIndicator) activity.findViewById(R.id.photo_album_preview_indicator)).text());
        // A down and up at one point with no move counts as a tap; 800 is in the right half of the
        // surface.
        touch(view, MotionEvent.ACTION_DOWN, 800);
        touch(view, MotionEvent.ACTION_UP, 800);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumEditActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing "page" extra fail the check.
        assertEquals(4, next.getIntExtra("page", -1));
    }

    @Test
    public void buyGoesToTheFirstEmptyPageOrOnToTheOrder() {
        AlbumPreviewActivity activity = start(product(2, 102, 2));
        AlbumView view = (AlbumView) activity.findViewById(R.id.album_view);
        // With no photos the buy button refuses: it toasts the hint for page 1, turns the first
        // cover and stays at index 0 without starting anything.
        activity.findViewById(R.id.photo_album_preview_buy).performClick();
        assertEquals(activity.getString(R.string.photo_album_hint_10, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFirstCoverFlipped);
        assertEquals(0, view.getCurrentIndex());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // 40 photos from the gallery fill the 20 pages.
        Set<Image> photos = new HashSet<>();
        // Each photo gets its own id and path, and dateTaken values one day (86400000 ms) apart.
        for (int i = 0; i < 40; i++) {
            Image image = new Image();
            image.id = i + 1;
            image.path = "/sdcard/DCIM/" + i + ".jpg";
            image.width = 800;
            image.height = 600;
            image.dateTaken = 1400000000000L + i * 86400000L;
            photos.add(image);
        }
        // The photos come through the gallery extras, wrapped by Parceler, so the screen starts
        // already filled.
        activity = start(product(2, 102, 2).putExtra("from_gallery_activity", true)
                .putExtra("photos", Parcels.wrap(photos)));
        activity.findViewById(R.id.photo_album_preview_buy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // With every page filled, buy goes to the order screen carrying the same variant.
        assertEquals(102, next.getIntExtra("variant_id", 0));
    }
}
