/*
 * Tests the path from the gallery picker to the album preview and the page layout that follows. A
 * ContentProvider registered under the media authority keeps media and thumbnails tables in an
 * in-memory SQLite database, so the gallery's queries read rows inserted with insertPhoto.
 * waitForPhotos polls the grid until the gallery's worker has listed the photos, tap toggles
 * selection, and Done checks the minimum before starting AlbumPreviewActivity, whose
 * AlbumDataHelper singleton is then checked page by page. SlowMediaProvider blocks on the third
 * row so a gallery can be recreated mid-listing, and the last test feeds Image objects straight
 * into AlbumDataHelper.loadPhotos to check formats and photo order.
 */
package com.soltefen.samui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.soltefen.samui.model.Image;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.AlbumFormatHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Photos chosen in the gallery are laid out on the album's pages by the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class GalleryImportTest {
    /**
     * A new TestServer per test method, since JUnit builds a new instance for each.
     */
    @Rule public TestServer server = new TestServer();


    /** The media store's two tables, as the gallery queries them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate with a null path, so each provider instance starts with its own
         * empty database.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names are the MediaStore ones that insertPhoto fills.
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER,"
                    + " height INTEGER, datetaken INTEGER, orientation INTEGER)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER,"
                    + " height INTEGER, image_id INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI's last path segment names the table: the images URI ends in media and the
            // thumbnails URI in thumbnails, so one provider serves both; grouping and having are
            // always null.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new row id appended; SQLiteDatabase.insert gives -1 on
            // failure, which then ends the URI.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, values)));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The media table read slowly: its third row is read only once the test lets it. */
    public static class SlowMediaProvider extends MediaProvider {
        /**
         * reading is released when the third row is reached; the test counts down go to let the
         * read continue.
         */
        final CountDownLatch reading = new CountDownLatch(1), go = new CountDownLatch(1);

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
                // Position 2 is the third row; the querying thread blocks here until go is
                // released, leaving the listing half done.
                @Override public boolean moveToPosition(int position) {
                    if (position == 2) {
                        reading.countDown();
                        try {
                            // moveToPosition cannot throw a checked exception, so an interrupt is
                            // rethrown unchecked.
                            go.await();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return super.moveToPosition(position);
                }
            };
        }
    }

    /**
     * Goes through the app's ContentResolver so the row reaches whichever provider the test
     * registered under media; the path is built from the id and orientation is always 0.
     */
    static void insertPhoto(long id, long dateTaken, int width, int height) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media._ID, id);
        v.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/p" + id + ".jpg");
        v.put(MediaStore.Images.Media.WIDTH, width);
        v.put(MediaStore.Images.Media.HEIGHT, height);
        v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        v.put(MediaStore.Images.Media.ORIENTATION, 0);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Runs the main looper until the gallery's worker thread has listed the photos. */
    static void waitForPhotos(RecyclerView grid, int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; sleeping lets the worker thread
        // progress and idling delivers what it posted. On timeout it lays out anyway, so callers
        // assert the count themselves.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed 1000 by 4000 layout creates view holders for the rows, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
    }

    static void tap(RecyclerView grid, int position) {
        // Throws if the position has no laid-out view holder.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void chosenPhotosFillThePagesInIdOrderGroupedByDay() throws Exception {
        // Registers the provider under the media authority before any query.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        long noon = new GregorianCalendar(2017, 0, 1, 12, 0).getTimeInMillis();
        // Photos 1-3 share a day, 4-22 each have their own: 20 groups for the 20 pages.
        for (long id = 22; id >= 1; id--) {
            // Inserted from id 22 down. Ids 1 to 3 get no offset, and any later id n is n-3 days
            // on: id 4 one day, id 22 nineteen days.
            insertPhoto(id, noon + Math.max(0, id - 3) * 86400000L, 400, 300);
        }

        // As AlbumPreviewActivity.importPhotos starts the gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("min", 20).putExtra("max", 60)
                .putExtra("product_id", 5).putExtra("variant_id", 7).putExtra("type_id", 2)
                .putExtra("from_preview_activity", true);
        // min 20 and max 60 bound how many photos Done accepts.
        ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity gallery = controller.get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        waitForPhotos(grid, 22);

        // Newest id first; tap all but the first two, then Done is refused below the minimum.
        for (int position = 2; position < 22; position++) {
            // Taps positions 2 to 21, twenty photos; the second tap on position 2 below deselects
            // it, leaving 19.
            tap(grid, position);
        }
        tap(grid, 2);
        gallery.findViewById(R.id.done).performClick();
        assertEquals("Choose at least 20 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());

        // Reselecting 2 and adding 1 and 0 gives all 22, within 20 to 60.
        tap(grid, 2);
        tap(grid, 1);
        tap(grid, 0);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce
        gallery.findViewById(R.id.done).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        // The extras cross a Parcel as between processes; the preview lays the photos out.
        Parcel parcel = Parcel.obtain();
        // The write, rewind and read make the preview see only what survives parcelling.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        // Sets up the helper singleton with a null string argument before the preview is created;
        // after create it holds the 22 photos.
        AlbumDataHelper.getInstance(gallery, (String) null);
        Robolectric.buildActivity(AlbumPreviewActivity.class, next).create();
        AlbumDataHelper helper = AlbumDataHelper.getInstance();
        // 22 photos on 20 pages: photos 1 to 3 share page 0 as format 301, and each later photo
        // fills a page alone as 101; fromDate and toDate are the first and last photo's days.
        assertEquals(22, helper.photoCount());
        assertArrayEquals(new long[]{1, 2, 3}, ids(helper.photosOfPage(0)));
        assertEquals("301", helper.formatOfPage(0));
        for (int page = 1; page < 20; page++) {
            // Page p holds photo p+3, so page 1 holds photo 4 and page 19 photo 22.
            assertArrayEquals(new long[]{page + 3}, ids(helper.photosOfPage(page)));
            assertEquals("101", helper.formatOfPage(page));
        }
        assertEquals("2017/1/1", helper.fromDate());
        assertEquals("2017/1/20", helper.toDate());
    }

    /** A gallery recreated while its photos were still being listed lists them all. */
    @Test
    public void recreatedWhileListingListsAllPhotos() throws Exception {
        SlowMediaProvider media = Robolectric.buildContentProvider(SlowMediaProvider.class).create("media").get();
        for (long id = 1; id <= 5; id++) {
            insertPhoto(id, 1483272000000L, 400, 300);
        }
        ActivityController<GalleryActivity> first = Robolectric.buildActivity(GalleryActivity.class).setup();
        // Waits until the worker has reached the third row, so the state is saved while listing is
        // unfinished.
        assertTrue(media.reading.await(5, TimeUnit.SECONDS));
        Bundle state = new Bundle();
        // The saved bundle crosses a Parcel before reuse.
        first.saveInstanceState(state);
        Parcel parcel = Parcel.obtain(); // the state crosses a Parcel, as when the system keeps it
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        state = Bundle.CREATOR.createFromParcel(parcel);
        // Released only after the state is saved; the recreated gallery must still show all five.
        media.go.countDown();

        GalleryActivity again = Robolectric.buildActivity(GalleryActivity.class).setup(state).get();
        RecyclerView grid = (RecyclerView) again.findViewById(R.id.recycler_view);
        waitForPhotos(grid, 5);
        // The exact count also fails if any photo were listed twice.
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void daysSplitOrMergedKeepDateOrderAndTheOddPhotoTakesItsSlot() {
        // Photos 1-4 share a day, 5 has one, 6-8 share one, 9-25 one a day: 1-3 and 4 split.
        long noon = new GregorianCalendar(2017, 0, 1, 12, 0).getTimeInMillis();
        Image[] photos = new Image[25];
        for (int id = 1; id <= 25; id++) {
            // Ids 1 to 4 get day 0, 5 day 1, 6 to 8 day 2, and 9 to 25 days 3 to 19, twenty days
            // in all.
            int day = id <= 4 ? 0 : id == 5 ? 1 : id <= 8 ? 2 : id - 6;
            photos[id - 1] = AlbumEditTest.photo(id, "/sdcard/DCIM/p" + id + ".jpg", noon + day * 86400000L);
        }
        photos[1].width = photos[5].width = 300; // 2 and 6 square, 7 portrait, the rest landscape
        photos[6].width = 200;
        // The same product, variant and type ids that the first test's intent carries.
        AlbumDataHelper helper = AlbumDataHelper.getInstance(RuntimeEnvironment.getApplication(), 5, 7, 2);
        helper.loadPhotos(photos);
        // 303 takes the photo that is not landscape first, 304 the one landscape photo.
        assertArrayEquals(new long[]{2, 1, 3}, ids(helper.photosOfPage(0)));
        assertEquals("303", helper.formatOfPage(0));
        // Page 2 holds day 2's photos 6 to 8, reordered with 8 first.
        assertArrayEquals(new long[]{8, 7, 6}, ids(helper.photosOfPage(2)));
        assertEquals("304", helper.formatOfPage(2));
        // 203 takes the landscape photo first beside a square one.
        List<Image> pair = Arrays.asList(photos[1], photos[0]);
        // getDefaultStandardFormat reorders the list in place: passed as 2, 1, it comes back as 1,
        // 2.
        assertEquals("203", AlbumFormatHelper.getDefaultStandardFormat(pair));
        assertArrayEquals(new long[]{1, 2}, ids(pair));
    }

    /**
     * Ids in list order, for comparing pages with assertArrayEquals.
     */
    static long[] ids(List<Image> photos) {
        long[] ids = new long[photos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = photos.get(i).id;
        }
        return ids;
    }
}
