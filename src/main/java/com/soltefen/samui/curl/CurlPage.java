package com.soltefen.samui.curl;

import android.graphics.Bitmap;

/**
 * The two textures of one sheet of the album: side 1 is the front, seen while the sheet lies on
 * the right, and side 2 the back, seen once it is turned to the left. Bitmaps are handed to the
 * mesh that shows the page, which uploads them on the GL thread and recycles them.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;

    private Bitmap mTextureFront;
    private Bitmap mTextureBack;

    /**
     * A bitmap given for a side replaces one not yet taken, which is recycled.
     */
    public synchronized void setTexture(Bitmap texture, int side) {
        switch (side) {
            case SIDE_FRONT:
                if (mTextureFront != null && mTextureFront != texture) mTextureFront.recycle();
                mTextureFront = texture;
                break;
            case SIDE_BACK:
                if (mTextureBack != null && mTextureBack != texture) mTextureBack.recycle();
                mTextureBack = texture;
                break;
        }
    }

    /**
     * Gives the new bitmaps, front first, and forgets them; null when none came since the last
     * call.
     */
    synchronized Bitmap[] takeTextures() {
        if (mTextureFront == null && mTextureBack == null) {
            return null;
        }
        Bitmap[] textures = new Bitmap[]{mTextureFront, mTextureBack};
        mTextureFront = null;
        mTextureBack = null;
        return textures;
    }
}
