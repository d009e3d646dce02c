/*
 * Single callback, handed by FlatMesh to DeferedBitmap.get during texture upload.
 */
package com.soltefen.samui.curl;

public interface RemoteLoadingListener {
	public abstract void onLoadingComplete();
}
