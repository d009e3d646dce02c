/*
 * Stands in for the PDFjet library's com.pdfjet.Box: a rectangle, stroked or filled in one colour
 * (black unless set).
 */
package com.pdfjet;

public class Box {
    private final float x;
    private final float y;
    private final float w;
    private final float h;
    private int color;
    private boolean fill;

    public Box(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillShape(boolean fill) {
        this.fill = fill;
    }

    public void drawOn(Page page) {
        page.setColor(color, fill);
        page.rect(x, y, w, h);
        page.paint(fill, true);
    }
}
