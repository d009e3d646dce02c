/*
 * Runs CreatePdfService on an album saved through AlbumDataHelper whose photos are real JPEG files
 * in the cache dir, with the line item row the service writes its results into. The service's
 * onHandleIntent is called directly on the test thread, so its sticky events and database updates
 * are already there when it returns. The output is checked by reading each PDF as text and
 * collecting its page MediaBoxes. Sticky events are cleared after each test so that one test's
 * result cannot satisfy or upset the next.
 */
package com.soltefen.samui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.raizlabs.android.dbflow.sql.language.Insert;
import com.soltefen.samui.db.model.LineItemTable;
import com.soltefen.samui.event.CreatePdfFailedEvent;
import com.soltefen.samui.event.CreatePdfSucceedEvent;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.rest.model.AlbumTemplate;
import com.soltefen.samui.util.AlbumDataHelper;
import com.soltefen.samui.util.DBUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** CreatePdfService on a saved crystal album, as PayOrderActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class CreatePdfServiceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Sticky events outlive a test on the default bus; without this, the null check on the
        // succeed event in aMissingPhotoFailsWithReason1 could see the event from the other test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Writes a real JPEG of the given size and returns an Image that points at it; dateTaken
     * differs by id so the photos stay distinct.
     */
    private Image photo(long id, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            // Multiplication binds tighter than ^, so each pixel mixes the photo id with its
            // position and no two photos come out alike.
            for (int y = 0; y < height; y++) image.setRGB(x, y, (int) id * 0x305070 ^ (x * 3 + y));
        }
        // The file name comes from the id; the failure test deletes this same path after the album
        // is saved.
        File file = new File(mContext.getCacheDir(), "photo" + id + ".jpg");
        ImageIO.write(image, "jpg", file);
        Image photo = new Image();
        photo.id = id;
        photo.path = file.getPath();
        photo.width = width;
        photo.height = height;
        photo.dateTaken = 1400000000000L + id;
        return photo;
    }

    /** A crystal album (20 pages) with three photos and a caption, saved, and its line item row. */
    private String savedAlbum(Image... photos) {
        // AlbumDataHelper keeps one shared album: an empty one replaces any of an earlier test.
        AlbumDataHelper.getInstance(mContext, (String) null);
        // The 103 here is the same number as the template's variant_id set below.
        AlbumDataHelper album = AlbumDataHelper.getInstance(mContext, 3, 103, 2);
        AlbumTemplate template = new AlbumTemplate();
        template.name = "album_love_blue";
        template.variant_id = 103;
        album.setTemplate(template);
        // Photo 1 goes on page 0, and photos 2 and 3 share page 3 with the caption.
        album.addPhotos(0, new Image[]{photos[0]});
        album.addPhotos(3, new Image[]{photos[1], photos[2]});
        album.setText(3, "Hello");
        album.setSupplierOrderId("CL20-1000");
        album.setCraftCode("CL20");
        // saveData comes before loadEditingInfo, so the JSON handed to the service is the saved
        // album.
        album.saveData();
        String json = album.loadEditingInfo();
        // Row 7 of order 5 matches the extras that createPdf passes, and it is the row the service
        // updates.
        Insert.into(LineItemTable.class).columns("id", "orderId", "albumJson").values(7, 5, json).queryClose();
        return json;
    }

    private void createPdf(String json) {
        // The service gets the order id, the line item id and the album JSON as extras; no other
        // state is passed.
        Robolectric.buildIntentService(CreatePdfService.class).create().get().onHandleIntent(new Intent()
                .putExtra("order_id", 5L).putExtra("line_item_id", 7L).putExtra("album_json", json));
    }

    /** Checks the file is a whole PDF and returns its pages' MediaBoxes, one per page. */
    private static String[] pages(String path) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the binary streams neither throw nor shift the
        // text the regex reads.
        String pdf = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        // The header and the trailing %%EOF together show that the file was written to the end.
        assertTrue(pdf.startsWith("%PDF-1.") && pdf.trim().endsWith("%%EOF"));
        // The match needs a space and a slash after "/Page", so the "/Pages" tree node is skipped;
        // it lazily takes the first MediaBox after each page. Because "." does not cross newlines,
        // a page's entries must be on one line. "[0 0 1151 601]" gives "0 0 1151 601".
        Matcher page = Pattern.compile("/Type /Page /.*?/MediaBox \\[([^]]*)]").matcher(pdf);
        StringBuilder boxes = new StringBuilder();
        while (page.find()) boxes.append(page.group(1).trim()).append(';');
        // split drops the trailing empty piece, so three boxes give three entries; with no page
        // found, the result is a single empty string.
        return boxes.toString().split(";");
    }

    @Test
    public void savedAlbumMakesPdfAndCoverStoredInTheLineItem() throws Exception {
        // Landscape, portrait and square photos go through the service's placement.
        createPdf(savedAlbum(photo(1, 64, 48), photo(2, 48, 64), photo(3, 50, 50)));

        CreatePdfSucceedEvent done = EventBus.getDefault().getStickyEvent(CreatePdfSucceedEvent.class);
        assertEquals(7, done.lineItemId);
        LineItemTable row = DBUtil.queryLineItem(7);
        assertEquals(done.pdfPath, row.pdfLocalPath);
        // The cover path is the PDF path with "_cover" before the extension, so "/c/7.pdf" becomes
        // "/c/7_cover.pdf".
        assertEquals(done.pdfPath.replace(".pdf", "_cover.pdf"), row.pdfCoverLocalPath);
        // One 1151 x 601 spread for each two of the 20 pages; the cover is one 584 x 629 page.
        String[] spreads = pages(row.pdfLocalPath);
        // 20 pages, two to a spread, gives 10 spreads.
        assertEquals(10, spreads.length);
        for (String box : spreads) assertEquals("0 0 1151 601", box);
        assertEquals("0 0 584 629", pages(row.pdfCoverLocalPath)[0]);
        assertEquals(1, pages(row.pdfCoverLocalPath).length);
    }

    @Test
    public void aMissingPhotoFailsWithReason1() throws Exception {
        // The reference is kept so its file can be deleted after the album JSON, which still names
        // that path, has been saved.
        Image gone = photo(2, 48, 64);
        String json = savedAlbum(photo(1, 64, 48), gone, photo(3, 50, 50));
        new File(gone.path).delete();
        createPdf(json);

        CreatePdfFailedEvent failed = EventBus.getDefault().getStickyEvent(CreatePdfFailedEvent.class);
        // The test's name states that reason 1 is reported for a photo missing on disk.
        assertEquals(1, failed.failedReason);
        assertEquals(7, failed.lineItemId);
        assertNull(EventBus.getDefault().getStickyEvent(CreatePdfSucceedEvent.class));
        // On failure the row is not given a PDF path.
        assertNull(DBUtil.queryLineItem(7).pdfLocalPath);
    }
}
