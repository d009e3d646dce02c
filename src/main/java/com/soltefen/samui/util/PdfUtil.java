/*
 * Renders a photo album into PDF files with pdfjet. createPdf builds the whole album in a
 * random-named file under the cache's pdf folder. Paper albums become single square pages between
 * a date page plus a blank page and a thumbnail page; other albums become two-page spreads with
 * pattern backgrounds, order ids and a QR code. createPdfCover writes one cover page to a given
 * path. Photos and thumbnails are drawn into bitmaps, written as temporary JPEGs and embedded,
 * while text becomes glyph outlines filled by contour nesting.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.common.io.Files;
import com.google.common.primitives.Floats;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pdfjet.Box;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Path;
import com.pdfjet.Point;
import com.soltefen.samui.R;
import com.soltefen.samui.event.CreatePdfProgressEvent;
import com.soltefen.samui.filter.ImageFilterHelper;
import com.soltefen.samui.filter.ImageFilterModel;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.model.PosHolder;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PdfUtil {
    /**
     * Width and height in points of every page createPdf adds; the helpers read it, so createPdf
     * must set it before any of them run. Both are the 567-point content square plus margins: 584
     * = 567 + 17 wide and 601 = 567 + 34 tall for single pages, and 1151 = 2 × 567 + 17 wide for
     * spreads.
     */
    private static float[] PDF_SIZE = new float[2];

    /**
     * Returns the finished file, or null when any step throws, in which case the partial file is
     * deleted. Progress is posted after every page: for paper albums the total is
     * editablePageCount + 2 (date page, each editable page, last page), for spreads it is
     * editablePageCount.
     */
    public static File createPdf(Context context, AlbumDataHelper data) {
        if (data.isTypePaper()) {
            PDF_SIZE[0] = 584;
            PDF_SIZE[1] = 601;
        } else {
            PDF_SIZE[0] = 1151;
            PDF_SIZE[1] = 601;
        }
        File pdf = new File(new File(StorageUtils.getCacheDirectory(context), "pdf"),
                UUID.randomUUID().toString() + ".pdf");
        OutputStream outputStream = null;
        PDF Docs = null;
        try {
            // The pdf folder may not exist yet; the temporary JPEGs written by the helpers go to
            // the same folder.
            Files.createParentDirs(pdf);
            outputStream = new BufferedOutputStream(new FileOutputStream(pdf));
            Docs = new PDF(outputStream);
            if (data.isTypePaper()) {
                addFirstPage(Docs, context, data);

                EventBus.getDefault().post(new CreatePdfProgressEvent(1, data.editablePageCount() + 2));

                // blank page following the first page
                new Page(Docs, PDF_SIZE);
                // Photos, position holders and format slots are matched by index j, so posHolders
                // and formatInfo.images need at least as many entries as photos.
                for (int i = 0; i < data.editablePageCount(); i++) {
                    List<Image> photos = data.photosOfPage(i);
                    AlbumFormatInfo formatInfo = data.formatInfoOfPage(i);
                    List<PosHolder> posHolders = data.posHoldersOfPage(i);
                    ImageFilterModel.FILTER filter = data.filterOfPage(i);

                    Page page = new Page(Docs, PDF_SIZE);
                    for (int j = 0; j < photos.size(); j++) {
                        Image p = photos.get(j);
                        PosHolder posHolder = posHolders.get(j);
                        AlbumFormatInfo.Image clipInfo = formatInfo.images[j];
                        addPhoto(p, posHolder, filter, clipInfo, Docs, page, context, false);
                    }

                    String text = data.textOfPage(i);
                    // Paper pages use white as the colour for glyph holes.
                    if (!TextUtils.isEmpty(text)) {
                        addText(context, formatInfo.text, text, page, false, Color.WHITE);
                    }

                    // The date page reports 1, so editable page 0 reports 2 and the thumbnail page
                    // reports editablePageCount + 2.
                    EventBus.getDefault().post(new CreatePdfProgressEvent(i + 2, data.editablePageCount() + 2));
                }
                addLastPage(Docs, context, data);
                EventBus.getDefault().post(new CreatePdfProgressEvent(data.editablePageCount() + 2, data.editablePageCount() + 2));
            } else {
                Page page = null;
                for (int i = 0; i < data.editablePageCount(); i++) {
                    List<Image> photos = data.photosOfPage(i);
                    AlbumFormatInfo formatInfo = data.formatInfoOfPage(i);
                    List<PosHolder> posHolders = data.posHoldersOfPage(i);
                    ImageFilterModel.FILTER filter = data.filterOfPage(i);
                    // Two editable pages share one spread: even i starts a new page with
                    // background and order id, and odd i draws into that same page shifted 567
                    // points right. The label carries the spread number, e.g. i = 4 gives page
                    // code 3.
                    if (i % 2 == 0) {
                        page = new Page(Docs, PDF_SIZE);
                        addPattern(context, Docs, page, data.getPattern(), i / 2);
                        addOrderId(context, page, createOrderIdString(data, i / 2 + 1));

                        // Only reached for even i, so the QR code is added only when the page
                        // count is odd.
                        if (i == data.editablePageCount() - 1) { //last left page
                            addQRCode(context, Docs, page, data.getSupplierOrderId());
                        }
                    }
                    for (int j = 0; j < photos.size(); j++) {
                        Image p = photos.get(j);
                        PosHolder posHolder = posHolders.get(j);
                        AlbumFormatInfo.Image clipInfo = formatInfo.images[j];
                        addPhoto(p, posHolder, filter, clipInfo, Docs, page, context, i % 2 == 1);
                    }
                    String text = data.textOfPage(i);
                    if (!TextUtils.isEmpty(text)) {
                        // Holes in the glyphs take the background colour of this page's half so
                        // they blend in.
                        int bgColor = context.getResources().getColor(AlbumPatternInfo.patternBgColor(data.getPattern(), i));
                        addText(context, formatInfo.text, text, page, i % 2 == 1, bgColor);
                    }

                    EventBus.getDefault().post(new CreatePdfProgressEvent(i + 1, data.editablePageCount()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pdf.delete();
            pdf = null;
        } finally {
            // Flushing writes the pdfjet document through the buffered stream before the stream is
            // closed; both run on success and on failure.
            if (Docs != null) {
                try {
                    Docs.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return pdf;
    }

    /**
     * Centers the date range on the 567-point square of the first page; bounds of 100 × 8 give x =
     * 233.5 and y = 279.5, which drawText uses as the baseline.
     */
    private static void addFirstPage(PDF Docs, Context context, AlbumDataHelper data) throws Exception {
        Page firstPage = new Page(Docs, PDF_SIZE);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10);
        String date = data.fromDate() + "-" + data.toDate();
        Rect rect = new Rect();
        paint.getTextBounds(date, 0, date.length(), rect);
        float x = (567 - rect.width()) / 2f;
        float y = (567 - rect.height()) / 2f;
        drawText(firstPage, paint, context, date, x, y, 567, Color.WHITE);
    }

    /**
     * Crops the image to its slot, filters it and places it. Slot fractions of the 567-point
     * square are rendered at 2268 = 4 × 567 pixels per unit and the embedded JPEG is scaled by
     * 0.25, so the image lands at its slot size in points with four times the resolution.
     * alternate moves it to the right half of a spread.
     */
    private static void addPhoto(Image image, PosHolder posHolder, ImageFilterModel.FILTER filter, AlbumFormatInfo.Image clipInfo, PDF Docs, Page pdfPage, Context context, boolean alternate) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap((int) (2268 * clipInfo.w), (int) (2268 * clipInfo.h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Loaded at about the slot's pixel size; the crop below works from whatever size comes
        // back.
        Bitmap bg = ImageLoader.getInstance().
                loadImageSync(image.pathWithPrefix(), new ImageSize(bitmap.getWidth(), bitmap.getHeight()),
                        DisplayImageOptions.createSimple());

        Rect srcRect = new Rect();
        srcRect.set(0, 0, bg.getWidth(), bg.getHeight());
        Rect dstRect = new Rect();
        dstRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float srcProportion = (float) srcRect.width() / srcRect.height();
        float dstProportion = (float) dstRect.width() / dstRect.height();
        // Shrinks the source window to the slot's aspect ratio from the top-left corner. A 1000 ×
        // 500 source into a square slot (dstProportion 1) has srcProportion 2, so right becomes
        // 500.
        if (srcProportion >= dstProportion) {
            srcRect.right = (int) (srcRect.bottom * dstProportion);
        } else {
            srcRect.bottom = (int) (srcRect.right / dstProportion);
        }
        // Zoom narrows the window further, and x and y slide it across the unused part of the
        // source; values from 0 to 1 keep it inside. Continuing the example, zoom 2 gives 250 ×
        // 250 and x = 0.5 shifts it by (1000 − 250) × 0.5 = 375.
        srcRect.right = (int) (srcRect.right / posHolder.zoom);
        srcRect.bottom = (int) (srcRect.bottom / posHolder.zoom);
        srcRect.offset((int) ((bg.getWidth() - srcRect.width()) * posHolder.x), (int) ((bg.getHeight() - srcRect.height()) * posHolder.y));
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bg, srcRect, dstRect, paint);
        bg.recycle();

        // The filter returns a new bitmap, so the unfiltered one is recycled here.
        if (ImageFilterModel.FILTER.Normal != filter) {
            Bitmap p = bitmap;
            bitmap = ImageFilterHelper.filterImage(context, p, filter);
            p.recycle();
        }

        // Each photo goes through its own temporary JPEG, deleted once pdfjet has read it into the
        // document.
        File temp = new File(new File(StorageUtils.getCacheDirectory(context), "pdf"),
                UUID.randomUUID().toString() + ".jpg");
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(temp));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
        bitmap.recycle();
        outputStream.flush();
        outputStream.close();

        com.pdfjet.Image img = new com.pdfjet.Image(Docs, new FileInputStream(temp), 0);
        img.scaleBy(0.25f);
        // 8.5 points is the margin around the 567-point content square; on spreads the right page
        // starts 567 points later.
        float left = 567 * clipInfo.x + 8.5f;
        if (alternate) left += 567;
        float top = 567 * clipInfo.y + 8.5f;
        img.setLocation(left, top);
        img.drawOn(pdfPage);

        temp.delete();
    }

    /**
     * Positions the text box from the format's fractions of the 567-point square. Adding the font
     * spacing to top moves the first baseline below the box's top edge, since drawText treats top
     * as a baseline.
     */
    private static void addText(Context context, AlbumFormatInfo.Text format, String text, Page pdfPage, boolean alternate, int bgColor) throws Exception {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fangzheng.ttf");
        paint.setTypeface(tf);
        paint.setTextSize(9.5f);

        float left = format.x * 567 + 8.5f;
        if (alternate) left += 567;
        float top = format.y * 567 + paint.getFontSpacing() + 8.5f;
        drawText(pdfPage, paint, context, text, left, top, 567 * format.w, bgColor);
    }

    /**
     * Wraps text to maxWidth with breakText and draws each line as filled glyph contours, moving
     * the baseline down by 1.65 × the font spacing per line. The do-while runs at least once, so
     * empty text still makes one pass.
     */
    private static void drawText(Page pdfPage, android.graphics.Paint paint, Context context, String text, float left, float top, float maxWidth, int bgColor) throws Exception {
        // These lists persist across lines, so the nesting test also sees contours of earlier
        // lines and the loop below draws every path collected so far.
        List<Path> paths = new ArrayList<Path>();
        List<PathPoints> polygons = new ArrayList<PathPoints>();
        float lineSpace = paint.getFontSpacing() * 1.65f;
        int offset = 0;
        do {
            int count = paint.breakText(text, offset, text.length(), true, maxWidth, null);
            String str = text.substring(offset, Math.min(offset + count, text.length()));
            textToPaths(paint, str, left, top, paths, polygons);
            for (int i = 0, size = paths.size(); i < size; i++) {
                Path path = paths.get(i);
                PathPoints polygon = polygons.get(i);
                // contours nested an odd number of times are holes and get the background color
                int n = nestingNumber(polygons, polygon);
                // An even nesting count means the contour is an outer glyph shape. An odd count
                // means it is a hole filled with bgColor.
                if (n % 2 == 0) {
                    path.setColor(context.getResources().getColor(R.color.text_gray_dark));
                } else {
                    path.setColor(bgColor);
                }
                path.drawOn(pdfPage);
            }
            offset += count;
            top += lineSpace;
        } while (offset < text.length());
    }

    /**
     * Converts text into glyph outlines at baseline (x, y), then samples each contour every 0.1
     * units of arc length. Each contour becomes a closed, filled pdfjet Path and a PathPoints
     * polygon with the same points, appended at the same index so drawText can pair them; a
     * contour 20 units long yields 200 points.
     */
    private static void textToPaths(android.graphics.Paint paint, String text, float x, float y, List<Path> paths, List<PathPoints> polygons) {
        android.graphics.Path p = new android.graphics.Path();
        paint.getTextPath(text, 0, text.length(), x, y, p);

        PathMeasure measure = new PathMeasure(p, false);
        float[] tmp = new float[2];
        // The do-while handles the first contour before nextContour moves on to the next one.
        do {
            Path path = new Path();
            float step = 0.1f;
            List<Float> px = new ArrayList<Float>();
            List<Float> py = new ArrayList<Float>();

            float distance = 0;
            while (distance < measure.getLength()) {
                measure.getPosTan(distance, tmp, null);
                Point point = new Point(tmp[0], tmp[1]);
                path.add(point);
                px.add(tmp[0]);
                py.add(tmp[1]);
                distance += step;
            }
            path.setFillShape(true);
            path.setClosePath(true);
            paths.add(path);

            PathPoints polygon = new PathPoints();
            polygon.px = Floats.toArray(px);
            polygon.py = Floats.toArray(py);
            polygons.add(polygon);
        } while (measure.nextContour());
    }

    /**
     * Sampled contour coordinates, used for the containment tests in nestingNumber.
     */
    static class PathPoints {
        public float[] px;
        public float[] py;

        /**
         * Equal when the x arrays have the same length and every x and y matches by Float.compare;
         * only the x lengths are compared. nestingNumber relies on this to skip the contour
         * itself, which also skips any other contour with identical points.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof PathPoints) {
                PathPoints polygon2 = (PathPoints) o;
                if (px.length == polygon2.px.length) {
                    result = true;
                    for (int i = 0; i < px.length; i++) {
                        if (Float.compare(px[i], polygon2.px[i]) != 0) {
                            result = false;
                            break;
                        }
                    }
                    if (result) {
                        for (int i = 0; i < py.length; i++) {
                            if (Float.compare(py[i], polygon2.py[i]) != 0) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Counts the other contours that contain every sampled point of this one. For an "o", the
     * outer ring has nesting 0 and gets the text colour, while the inner ring lies inside it, gets
     * 1 and is filled with the background.
     */
    private static int nestingNumber(List<PathPoints> polygons, PathPoints polygon) {
        int n = 0;
        for (PathPoints polygon2 : polygons) {
            if (polygon2.equals(polygon)) continue;
            boolean allInner = true;
            for (int i = 0; i < polygon.px.length; i++) {
                float x = polygon.px[i];
                float y = polygon.py[i];
                Polygon p = new Polygon(polygon2.px, polygon2.py, polygon2.px.length);
                if (!p.contains(x, y)) {
                    allInner = false;
                    break;
                }
            }
            if (allInner) {
                n++;
            }
        }
        return n;
    }

    /**
     * Draws every thumbnail as an 81-point square in a grid starting at x = 79 (81 − 2 × gap) and
     * y = 141.75 (567 / 4).
     */
    private static void addLastPage(PDF Docs, Context context, AlbumDataHelper data) throws Exception {
        Page lastPage = new Page(Docs, PDF_SIZE);
        // gap is the 1-point space between thumbnails, which makes each step 82 points.
        int padding = 1;
        int gap = Math.max(padding, 1);
        int line = 5;
        String[] uris = data.thumbUris();
        Rect src = new Rect();
        Rect dst = new Rect(0, 0, 81, 81);
        float x = 81 - gap * 2;
        float y = 567 / 4f;
        for (int i = 0, size = uris.length; i < size; i++) {
            Bitmap bitmap = Bitmap.createBitmap(81, 81, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Bitmap bg = ImageLoader.getInstance().
                    loadImageSync(uris[i], new ImageSize(81, 81),
                            DisplayImageOptions.createSimple());

            // Center-crops the source to a square: a 120 × 81 image gives offset 19 and src (19,
            // 0, 100, 81).
            int offset = Math.abs((bg.getWidth() - bg.getHeight()) / 2);
            if (bg.getWidth() > bg.getHeight()) {
                src.set(offset, 0, bg.getHeight() + offset, bg.getHeight());
            } else {
                src.set(0, offset, bg.getWidth(), bg.getWidth() + offset);
            }
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(bg, src, dst, paint);
            bg.recycle();

            File temp = new File(new File(StorageUtils.getCacheDirectory(context), "pdf"),
                    UUID.randomUUID().toString() + ".jpg");
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(temp));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            bitmap.recycle();
            outputStream.flush();
            outputStream.close();

            com.pdfjet.Image img = new com.pdfjet.Image(Docs, new FileInputStream(temp), 0);
            img.setLocation(x, y);
            img.drawOn(lastPage);

            temp.delete();

            // When i equals line − 1 (4), x goes back by 82 × 4 = 328 to 79 and y moves down 82 to
            // 223.75; at every other index x steps right by 82.
            if (i == line - 1) {
                x = x - (gap + dst.width()) * (line - 1);
                y = y + (gap + dst.height());
            } else {
                x = x + gap + dst.width();
            }
        }
    }

    /**
     * Fills the two halves of spread i with the background colours of editable pages 2i and 2i +
     * 1, leaving the bottom 17 points for the order id, then draws the pattern's images, skipping
     * null entries.
     */
    private static void addPattern(Context context, PDF Docs, Page pdfPage, int pattern, int i) throws Exception {
        int color = context.getResources().getColor(AlbumPatternInfo.patternBgColor(pattern, i * 2));
        Box box = new Box(0, 0, pdfPage.getWidth() / 2, pdfPage.getHeight() - 17);
        box.setColor(color);
        box.setFillShape(true);
        box.drawOn(pdfPage);

        color = context.getResources().getColor(AlbumPatternInfo.patternBgColor(pattern, i * 2 + 1));
        box = new Box(pdfPage.getWidth() / 2, 0, pdfPage.getWidth() / 2, pdfPage.getHeight() - 17);
        box.setColor(color);
        box.setFillShape(true);
        box.drawOn(pdfPage);

        com.pdfjet.Image[] images = AlbumPatternInfo.patternImages(context, Docs, pattern, i, pdfPage.getWidth(), pdfPage.getHeight() - 17);
        for (com.pdfjet.Image image : images) {
            if (image != null) image.drawOn(pdfPage);
        }
    }

    /**
     * Encodes the order id as a QR code requested at 35 × 35; the matrix can come back at another
     * size, so width and height are read back from it. The code is written as a quality-100 JPEG
     * and placed 17 points from the right edge and 34 from the bottom.
     */
    private static void addQRCode(Context context, PDF Docs, Page pdfPage, String supplierOrderId) throws Exception {
        QRCodeWriter writer = new QRCodeWriter();
        int width = 35;
        int height = 35;
        BitMatrix matrix = writer.encode(supplierOrderId, BarcodeFormat.QR_CODE, width, height);

        width = matrix.getWidth();
        height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File temp = new File(new File(StorageUtils.getCacheDirectory(context), "pdf"),
                UUID.randomUUID().toString() + ".jpg");
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(temp));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        bitmap.recycle();
        outputStream.flush();
        outputStream.close();
        com.pdfjet.Image img = new com.pdfjet.Image(Docs, new FileInputStream(temp), 0);
        float x = pdfPage.getWidth() - bitmap.getWidth() - 17;
        float y = pdfPage.getHeight() - bitmap.getHeight() - 34;
        img.setLocation(x, y);
        img.drawOn(pdfPage);
        temp.delete();
    }

    /**
     * Right-aligns the order id with an 8.5-point margin and puts its baseline 2 points above the
     * bottom edge, inside the strip that addPattern leaves uncovered.
     */
    private static void addOrderId(Context context, Page pdfPage, String orderIdString) throws Exception {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fangzheng.ttf");
        paint.setTypeface(tf);
        paint.setTextSize(10f);
        Rect rect = new Rect();
        paint.getTextBounds(orderIdString, 0, orderIdString.length(), rect);
        float x = pdfPage.getWidth() - rect.width() - 8.5f;
        float y = pdfPage.getHeight() - 2;
        drawText(pdfPage, paint, context, orderIdString, x, y, 567, Color.WHITE);
    }

    /**
     * Writes only the cover page to filePath and returns it, or deletes it and returns null when
     * anything throws. It does not use PDF_SIZE, since the cover has its own page size.
     */
    public static File createPdfCover(Context context, AlbumDataHelper data, String filePath) {
        File pdf = new File(filePath);
        OutputStream outputStream = null;
        PDF Docs = null;
        try {
            Files.createParentDirs(pdf);
            outputStream = new BufferedOutputStream(new FileOutputStream(pdf));
            Docs = new PDF(outputStream);
            String orderIdString = createOrderIdString(data, 0);
            addFrontPage(Docs, context, data.getFrontResId(), orderIdString);
        } catch (Exception e) {
            e.printStackTrace();
            if (pdf != null) {
                pdf.delete();
                pdf = null;
            }
        } finally {
            if (Docs != null) {
                try {
                    Docs.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return pdf;
    }

    /**
     * The cover is 584 × 629 points; the raw resource image is scaled by 0.25 and drawn at the
     * origin, with the order id along the bottom.
     */
    private static void addFrontPage(PDF Docs, Context context, int resId, String orderIdString) throws Exception {
        Page frontPage = new Page(Docs, new float[]{584, 629});
        com.pdfjet.Image img = new com.pdfjet.Image(Docs, context.getResources().openRawResource(resId), 0);
        img.scaleBy(0.25f);
        img.drawOn(frontPage);
        addOrderId(context, frontPage, orderIdString);
    }

    /**
     * Joins order id, the fixed suffix -1-1, craft code and page code; pageCode 0 stands for the
     * cover and prints the cover label instead of a number.
     */
    private static String createOrderIdString(AlbumDataHelper data, int pageCode) {
        return "订单号:"  + data.getSupplierOrderId() + "-1-1"
                + " 39码:" + data.getCraftCode()
                + " 页码:" + (pageCode == 0 ? "封面" : pageCode);
    }
}
