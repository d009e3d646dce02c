/*
 * Tests points against a polygon given as parallel x and y arrays, which it keeps by reference.
 */
package com.soltefen.samui.util;

public class Polygon {
    private int polySides;
    private float[] polyX;
    private float[] polyY;

    public Polygon(float[] px, float[] py, int ps) {
        polyX = px;
        polyY = py;
        polySides = ps;
    }

    /**
     * Even-odd ray casting: flips the result for each edge that straddles y and crosses it left of
     * x, so an odd count means inside.
     */
    public boolean contains(float x, float y) {
        boolean result = false;
        int j = polySides - 1;
        for (int i = 0; i < polySides; i++) {
            if ((Float.compare(polyY[i], y) < 0 && Float.compare(polyY[j], y) >= 0)
                    || (Float.compare(polyY[j], y) < 0 && Float.compare(polyY[i], y) >= 0)) {
                if (Float.compare(polyX[i] + (y - polyY[i]) / (polyY[j] - polyY[i]) * (polyX[j] - polyX[i]), x) < 0) {
                    result = !result;
                }
            }
            j = i;
        }
        return result;
    }
}
