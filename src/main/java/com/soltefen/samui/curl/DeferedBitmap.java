/*
 * Supplies a page Bitmap on demand and can notify a listener when a remote image finishes loading.
 */
package com.soltefen.samui.curl;

import android.graphics.Bitmap;

public interface DeferedBitmap {
    public Bitmap get(RemoteLoadingListener listener);
}
