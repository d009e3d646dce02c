/*
 * Robolectric tests that drive the page editor over an album built from 22 generated photos, then
 * read the results back from the album helper and the activity's views. Each test starts from
 * openFirstPage, which writes the photos, resets the static album, loads them and opens the editor
 * on page 0, keeping that page's fragment in page0. The tests act through small helpers: slot
 * finds a photo view, drop and touch build input events, tapItem taps a list entry, and loaded
 * waits for a decoded photo. CopyingGPUImage stands in for GPUImage's GL step, and its latches let
 * a test hold a filter while it ends the activity.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.filter.ImageFilterModel;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.util.AlbumDataHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/** Editing a page (AlbumEditActivity and its page fragments) and keeping the edits as a draft. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AlbumEditTest {
    @Rule public TestServer server = new TestServer();
    /**
     * Holds the generated JPEGs; JUnit deletes the folder after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private AlbumDataHelper helper;
    /**
     * Kept so a test can drive the editor's lifecycle itself, as the pool test does when it
     * destroys it mid-filter.
     */
    private ActivityController<AlbumEditActivity> controller;
    private AlbumEditActivity activity;
    /**
     * Found by its "page" argument; it stays null if no fragment has page 0, and every test then
     * fails on it.
     */
    private AlbumEditFragment page0;

    @Before
    public void openFirstPage() throws Exception {
        // 22 landscape photos: page 0 gets photos 1-3 (one day), pages 1-19 one each.
        Image[] photos = new Image[22];
        for (int i = 0; i < photos.length; i++) {
            File file = folder.newFile("p" + (i + 1) + ".jpg");
            // Real 400x300 JPEGs, so the image loader can decode them; photo() gives the same
            // size.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
            // Math.max(0, i - 2) gives photos 1-3 the base time and each later photo one more day,
            // e.g. i = 5 (photo 6) is base plus 3 days.
            photos[i] = photo(i + 1, file.getPath(), 1483272000000L + Math.max(0, i - 2) * 86400000L);
        }
        // A fresh shared album (the static one outlives each test's application).
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), (String) null);
        // The same three numbers come back later as product_id, variant_id and type_id when the
        // preview restores the draft.
        helper = AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), 5, 7, 2);
        helper.loadPhotos(photos);
        controller = Robolectric.buildActivity(AlbumEditActivity.class, new Intent().putExtra("page", 0)).setup();
        activity = controller.get();
        // Lets the pager add its fragments before they are searched.
        settle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getArguments().getInt("page") == 0) page0 = (AlbumEditFragment) f;
        }
    }

    static Image photo(long id, String path, long dateTaken) {
        Image image = new Image();
        image.id = id;
        image.path = path;
        image.width = 400;
        image.height = 300;
        image.dateTaken = dateTaken;
        return image;
    }

    static void settle() {
        // Runs the paused main looper's posted tasks and any delayed ones due within 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View slot(int i) {
        int[] ids = {R.id.photo_album_image_0, R.id.photo_album_image_1, R.id.photo_album_image_2};
        return page0.getView().findViewById(ids[i]);
    }

    private static DragEvent drop(View from) {
        // The drop's local state is the dragged view; the target is whichever view the test passes
        // to onDrag.
        return DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(from).build();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same and the meta state is 0; the event is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the n-th item of a side list, as a finger gives it. */
    private static void tapItem(RecyclerView list, int n) {
        View item = list.getChildAt(n);
        // getLeft and getTop are relative to the list, so this is the child's centre in the list's
        // own coordinates; getChildAt counts attached children, so n matches the adapter position
        // only while the list is scrolled to its start.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point give a tap, not a scroll.
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** Waits for the image loader to put a decoded photo into the slot. */
    private ImageView loaded(int i) throws InterruptedException {
        ImageView v = (ImageView) slot(i);
        // Polls up to 300 times, about 3 s; a drawable with no intrinsic width does not count as a
        // photo, and on timeout the empty view is returned, leaving the caller's asserts to fail.
        for (int n = 0; n < 300 && (v.getDrawable() == null || v.getDrawable().getIntrinsicWidth() <= 0); n++) {
            Thread.sleep(10);
            settle();
        }
        return v;
    }

    private static long[] ids(java.util.List<Image> photos) {
        return GalleryImportTest.ids(photos);
    }

    @Test
    public void editsChangeThePageAndSurviveSaveAndRestore() throws Exception {
        // Photos 1-3 share a day, so they fill page 0.
        assertArrayEquals(new long[]{1, 2, 3}, ids(helper.photosOfPage(0)));

        // Drag photo 1 onto photo 3, then drag the middle one onto the delete target.
        page0.onDrag(slot(2), drop(slot(0)));
        // Dropping slot 0 on slot 2 swaps photos 1 and 3; photo 2 stays in the middle.
        assertArrayEquals(new long[]{3, 2, 1}, ids(helper.photosOfPage(0)));
        page0.onDrag(activity.findViewById(R.id.delete), drop(slot(1)));
        assertArrayEquals(new long[]{3, 1}, ids(helper.photosOfPage(0)));
        // With two photos left the page falls back to format "201".
        assertEquals("201", helper.formatOfPage(0));
        settle();

        // The format list now offers the two-photo layouts; the third is "203".
        RecyclerView formats = (RecyclerView) activity.findViewById(R.id.format_list);
        assertEquals(3, formats.getAdapter().getItemCount());
        tapItem(formats, 2);
        assertEquals("203", helper.formatOfPage(0));
        settle();

        // Pan the photo in the portrait slot to the left: its crop moves to the right.
        ImageView right = loaded(1);
        assertEquals(0.5f, helper.posHoldersOfPage(0).get(1).x, 0.001f);
        // The finger moves 30 px to the left across the slot.
        touch(right, MotionEvent.ACTION_DOWN, 60, 60);
        touch(right, MotionEvent.ACTION_MOVE, 30, 60);
        touch(right, MotionEvent.ACTION_UP, 30, 60);
        float panned = helper.posHoldersOfPage(0).get(1).x;
        assertTrue(panned > 0.5f);

        // Caption.
        activity.findViewById(R.id.edit_text).performClick();
        ((EditText) activity.findViewById(R.id.text_editor)).setText("Summer at the lake");
        activity.findViewById(R.id.edit_text_done).performClick();
        assertEquals("Summer at the lake", helper.textOfPage(0));
        TextView caption = (TextView) page0.getView().findViewById(R.id.photo_album_text);
        assertEquals("Summer at the lake", caption.getText().toString());
        // It sits where format 203 puts its text (x 0.06, y 0.7 of the page's side), as printed.
        settle();
        // The page's side is the screen height in pixels; with 480 px the caption would sit at
        // left 28 and top 336, as the casts truncate.
        int side = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (0.06f * side), caption.getLeft());
        assertEquals((int) (0.7f * side), caption.getTop());

        // Tapping a photo replaces it with one chosen in the gallery's single mode.
        ImageView left = loaded(0);
        touch(left, MotionEvent.ACTION_DOWN, 20, 20);
        touch(left, MotionEvent.ACTION_UP, 20, 20);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("single", false));
        // Photo 3 now fills slot 0 (order 3, 1), so the gallery is told which photo is being
        // replaced.
        assertEquals(3, pick.getLongExtra("current_id", 0));
        Robolectric.buildContentProvider(GalleryImportTest.MediaProvider.class).create("media");
        // The fake media store holds just photo 40, the only one the gallery can show.
        GalleryImportTest.insertPhoto(40, 0, 300, 400);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        GalleryImportTest.waitForPhotos(grid, 1);
        GalleryImportTest.tap(grid, 0);
        assertTrue(gallery.isFinishing());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The result is handed over by hand; nothing connects the two activities here.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // Photo 40 takes the place of photo 3 and photo 1 stays.
        assertArrayEquals(new long[]{40, 1}, ids(helper.photosOfPage(0)));

        // Filters come from the list behind the filter button, in FILTER's order (GPUImage
        // itself cannot render here).
        activity.findViewById(R.id.filter).performClick();
        settle();
        tapItem((RecyclerView) activity.findViewById(R.id.filter_list), 3);
        assertEquals(ImageFilterModel.FILTER.perpetua, helper.filterOfPage(0));

        // Done goes back to the preview with page 0 marked as edited.
        activity.findViewById(R.id.done).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanArrayExtra("edited_pages")[0]);

        // The preview saves the draft when it pauses; a later start of the app (a fresh shared
        // album) opens the preview for the product as ProductDetailActivity does, and it restores.
        Matrix crop = helper.matrixesOfPage(0).get(1);
        // Pausing the preview is what writes the draft.
        Robolectric.buildActivity(AlbumPreviewActivity.class, preview).setup().pause().stop().destroy();
        // Resets the static album, so anything restored below can only come from the saved draft.
        AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), (String) null);
        Robolectric.buildActivity(AlbumPreviewActivity.class, new Intent().putExtra("product_id", 5)
                .putExtra("variant_id", 7).putExtra("type_id", 2)).create();
        AlbumDataHelper restored = AlbumDataHelper.getInstance();
        // A new instance, not the edited one, shows the values really came from the draft.
        assertNotEquals(helper, restored);
        assertArrayEquals(new long[]{40, 1}, ids(restored.photosOfPage(0)));
        assertEquals("203", restored.formatOfPage(0));
        assertEquals("Summer at the lake", restored.textOfPage(0));
        assertEquals(ImageFilterModel.FILTER.perpetua, restored.filterOfPage(0));
        assertEquals(panned, restored.posHoldersOfPage(0).get(1).x, 0.0001f);
        assertEquals(crop, restored.matrixesOfPage(0).get(1));
        // Pages left untouched come back too: page 1 still holds photo 4.
        assertArrayEquals(new long[]{4}, ids(restored.photosOfPage(1)));
    }

    /**
     * GPUImage's GL step, which cannot run here: the filtered photo is a copy of the original. A
     * test may hold the step (go) until it lets it go.
     */
    @Implements(GPUImage.class)
    public static class CopyingGPUImage {
        /**
         * Both stay null unless a test sets them; with go null the copy is made at once, otherwise
         * filtering is counted down on entry and the step blocks until go opens.
         */
        static CountDownLatch filtering, go;

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) throws InterruptedException {
            if (go != null) {
                filtering.countDown();
                go.await();
            }
            // A mutable copy, so recycling the filtered bitmap leaves the input untouched.
            return bitmap.copy(bitmap.getConfig(), true);
        }
    }

    /** Picks the third filter for page 0 on a phone with OpenGL ES 2.0, which GPUImage asks for. */
    private String filterFirstPhoto() throws InterruptedException {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The upper 16 bits hold the major version, so 0x20000 is 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        loaded(0);
        activity.findViewById(R.id.filter).performClick();
        settle();
        tapItem((RecyclerView) activity.findViewById(R.id.filter_list), 3);
        // The disk-cache key expected for the filtered version of the first photo on page 0.
        return "perpetua." + helper.photosOfPage(0).get(0).pathWithPrefix();
    }

    @Test
    @Config(shadows = CopyingGPUImage.class)
    public void aFilteredPhotoStaysDrawableAfterTheEditorSavedIt() throws Exception {
        String filtered = filterFirstPhoto();
        // Waits until the filtered photo has been written to the disk cache.
        server.waitFor(() -> DiskCacheUtils.findInCache(filtered, ImageLoader.getInstance().getDiskCache()) != null);
        settle();
        ImageView photo = (ImageView) slot(0);
        // The shown bitmap must still be usable after the editor saved it, and drawing it must not
        // throw.
        assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
        photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Leaving while a photo is filtered: the filter task ends without failing, and so do the pool's threads. */
    @Test
    @Config(shadows = CopyingGPUImage.class)
    public void leavingWhileAPhotoIsFilteredEndsTheTaskAndThePool() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions from the filter pool's threads, which would not reach the test
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        CopyingGPUImage.filtering = new CountDownLatch(1);
        CopyingGPUImage.go = new CountDownLatch(1);
        try {
            filterFirstPhoto();
            // Waits, up to 5 s, until the filter step has started and is held.
            assertTrue(CopyingGPUImage.filtering.await(5, TimeUnit.SECONDS));
            // The activity is destroyed while the filter is still running.
            controller.pause().stop().destroy();
            CopyingGPUImage.go.countDown();
            // Once released, the task must finish and the pool's threads end within 5 s.
            assertTrue(activity.getExecutor().awaitTermination(5, TimeUnit.SECONDS));
            assertNull(thrown.get());
        } finally {
            // The latches are static, so they and the handler are reset for later tests.
            CopyingGPUImage.go = null;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void addPhotoAsksTheGalleryForWhatThePageCanStillHold() {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(19);
        activity.findViewById(R.id.add_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The page can take 3 photos and holds one, so the gallery may return 2.
        assertEquals(2, pick.getIntExtra("max", 0));
        assertEquals(22, pick.getLongExtra("current_id", 0));
        // Every photo of the album is listed as already used.
        assertEquals(22, pick.getLongArrayExtra("used_id").length);

        Set<Image> chosen = new TreeSet<>();
        chosen.add(photo(31, "/sdcard/p31.jpg", 0));
        // Added out of id order; the page ends up holding them after photo 22, ordered 30 then 31.
        chosen.add(photo(30, "/sdcard/p30.jpg", 0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("photos", Parcels.wrap(chosen)));
        assertArrayEquals(new long[]{22, 30, 31}, ids(helper.photosOfPage(19)));
        assertEquals("301", helper.formatOfPage(19));
        // Three photos select format "301" and the list offers eight three-photo layouts.
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.format_list)).getAdapter().getItemCount());

        // A full page sends nobody to the gallery.
        activity.findViewById(R.id.add_photo).performClick();
        // The page now holds 3, so tapping add again starts nothing and shows a toast instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("A page holds at most 3 photos", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void captionLongerThanTheFormatAllowsIsRefused() {
        // Format 301 allows 24 characters.
        activity.findViewById(R.id.edit_text).performClick();
        assertEquals("Up to 24 characters", ((TextView) activity.findViewById(R.id.text_editor_hint)).getText().toString());
        EditText editor = (EditText) activity.findViewById(R.id.text_editor);
        editor.setText("A caption that is far too long");
        // The counter shows length over limit: the text has 30 characters.
        assertEquals("30/24", ((TextView) activity.findViewById(R.id.text_editor_counter)).getText().toString());
        activity.findViewById(R.id.edit_text_done).performClick();

        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("The caption is too long", toast.getText().toString());
        // A refused caption is not stored and the editor stays open.
        assertEquals(null, helper.textOfPage(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_text_layout).getVisibility());

        editor.setText("At the lake");
        activity.findViewById(R.id.edit_text_done).performClick();
        assertEquals("At the lake", helper.textOfPage(0));
        // An accepted caption is stored and the editor hides, INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_text_layout).getVisibility());
    }
}
