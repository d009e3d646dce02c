/*
 * Stands in for the PDFjet library's com.pdfjet.Page: a page of the given size, added to its
 * document when made. Coordinates start at the top left corner and grow right and down.
 */
package com.pdfjet;

import java.util.LinkedHashSet;
import java.util.Set;

public class Page {
    private final float width;
    private final float height;
    final StringBuilder content = new StringBuilder();
    final Set<Integer> images = new LinkedHashSet<>();

    public Page(PDF pdf, float[] pageSize) throws Exception {
        width = pageSize[0];
        height = pageSize[1];
        pdf.addPage(this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    void drawImage(int image, float x, float y, float w, float h) {
        images.add(image);
        content.append("q ").append(PDF.number(w)).append(" 0 0 ").append(PDF.number(h)).append(' ')
                .append(PDF.number(x)).append(' ').append(PDF.number(height - y - h)).append(" cm /Im").append(image).append(" Do Q\n");
    }

    /** Sets the fill or the stroke colour from 0xRRGGBB (any alpha byte is ignored). */
    void setColor(int color, boolean fill) {
        content.append(PDF.number(((color >> 16) & 0xFF) / 255f)).append(' ')
                .append(PDF.number(((color >> 8) & 0xFF) / 255f)).append(' ')
                .append(PDF.number((color & 0xFF) / 255f)).append(fill ? " rg\n" : " RG\n");
    }

    void moveTo(float x, float y) {
        content.append(PDF.number(x)).append(' ').append(PDF.number(height - y)).append(" m\n");
    }

    void lineTo(float x, float y) {
        content.append(PDF.number(x)).append(' ').append(PDF.number(height - y)).append(" l\n");
    }

    void rect(float x, float y, float w, float h) {
        content.append(PDF.number(x)).append(' ').append(PDF.number(height - y - h)).append(' ')
                .append(PDF.number(w)).append(' ').append(PDF.number(h)).append(" re\n");
    }

    /** Fills or strokes the path built so far. */
    void paint(boolean fill, boolean close) {
        content.append(fill ? "f\n" : close ? "s\n" : "S\n");
    }
}
