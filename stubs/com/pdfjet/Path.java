/*
 * Stands in for the PDFjet library's com.pdfjet.Path: straight segments through its points,
 * stroked or filled in one colour (black unless set), optionally closed.
 */
package com.pdfjet;

import java.util.ArrayList;
import java.util.List;

public class Path {
    private final List<Point> points = new ArrayList<>();
    private int color;
    private boolean fill;
    private boolean close;

    public void add(Point point) {
        points.add(point);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillShape(boolean fill) {
        this.fill = fill;
    }

    public void setClosePath(boolean close) {
        this.close = close;
    }

    public void drawOn(Page page) {
        // A path without points leaves no mark.
        if (points.isEmpty()) return;
        page.setColor(color, fill);
        page.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            page.lineTo(points.get(i).x, points.get(i).y);
        }
        page.paint(fill, close);
    }
}
