/*
 * Stands in for the PDFjet library's com.pdfjet.Point: a point of a Path, in points from the
 * page's top left corner.
 */
package com.pdfjet;

public class Point {
    final float x;
    final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
