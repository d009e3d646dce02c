/*
 * Stands in for the PDFjet library's com.pdfjet.Image: a JPEG image embedded as it is
 * (DCTDecode), drawn at its location in points, one point per pixel until scaled.
 */
package com.pdfjet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Image {
    private final int object;
    private float x;
    private float y;
    private float w;
    private float h;

    /** imageType is PDFjet's ImageType; 0 (JPG) is the one kind read here. */
    public Image(PDF pdf, InputStream inputStream, int imageType) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = inputStream.read(b)) != -1; ) buffer.write(b, 0, n);
        inputStream.close();
        byte[] jpeg = buffer.toByteArray();
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new Exception("Not a JPEG image");
        }
        // Walks the marker segments to the frame header (SOFn), which holds the size.
        int i = 2;
        while (i + 9 < jpeg.length) {
            int marker = jpeg[i + 1] & 0xFF;
            int length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int height = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
                int width = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
                object = pdf.addImage(jpeg, width, height, jpeg[i + 9] & 0xFF);
                w = width;
                h = height;
                return;
            }
            i += 2 + length;
        }
        throw new Exception("JPEG without a frame header");
    }

    public void scaleBy(float factor) {
        w *= factor;
        h *= factor;
    }

    public float getWidth() {
        return w;
    }

    public float getHeight() {
        return h;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void drawOn(Page page) {
        page.drawImage(object, x, y, w, h);
    }
}
