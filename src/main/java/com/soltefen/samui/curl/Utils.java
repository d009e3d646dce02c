package com.soltefen.samui.curl;

/**
 * Small types shared by the curl package.
 */
public class Utils {

    /**
     * A point of a mesh in view units. z is towards the viewer.
     */
    public static class Vertex {
        public double mPosX;
        public double mPosY;
        public double mPosZ;
    }

    /**
     * Told each time a cover turns. The angle is how far the cover has turned, from 0 (lying as
     * the closed book has it) to 180 (turned over to the other side).
     */
    public interface OnCoverMovedListener {
        void onCoverMoved(CurlRenderer.Cover cover, float angle);
    }
}
