/*
 * Composes a 512 by 512 page bitmap. A shadow drawable is laid down first, then a paper image is
 * drawn inset by 10 pixels. The paper comes from the template URL when it is found in the disk
 * cache, and from the bundled resource otherwise. On a cache miss it starts a remote load that
 * only notifies the listener. For crystal albums, left and right pages also get a cached texture
 * drawn on top.
 */
package com.soltefen.samui.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soltefen.samui.AlbumPreviewActivity;
import com.soltefen.samui.R;
import com.soltefen.samui.util.AlbumDataHelper;

import java.io.File;

public class DeferedLocalBitmap implements DeferedBitmap {
    protected Context context;
    private int resID;
    private int shadowType;
    private BitmapFactory.Options options;
    protected AlbumDataHelper mDataHelper = AlbumDataHelper.getInstance();

    public DeferedLocalBitmap(Context ctx, int resID, int shadowType) {
        context = ctx;
        this.resID = resID;
        this.shadowType = shadowType;
        options = new BitmapFactory.Options();
        // Turning off inScaled decodes images at their stored size and stops density scaling of
        // the resources.
        options.inScaled = false;
    }

    @Override
    public Bitmap get(RemoteLoadingListener listener) {
        Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Rect src = new Rect(), dst = new Rect();
        Drawable shadow = context.getResources().getDrawable(R.drawable.bg_album_shadow);
        Bitmap paper = null;
        if (mDataHelper.getTemplate() != null) {
            String url = null;
            // Maps the four preview resource ids to template URLs; any other id leaves url null.
            switch (resID) {
                case R.drawable.image_album_standard_preview_left:
                    url = mDataHelper.getTemplate().description.left;
                    break;
                case R.drawable.image_album_standard_preview_right:
                    url = mDataHelper.getTemplate().description.right;
                    break;
                case R.drawable.image_album_standard_preview_front:
                    url = mDataHelper.getTemplate().description.front;
                    break;
                case R.drawable.image_album_standard_preview_back:
                    url = mDataHelper.getTemplate().description.back;
                    break;
            }
            File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (f != null) {
                paper = BitmapFactory.decodeFile(f.getPath(), options);
            } else {
                // The loaded bitmap is not used here; the listener is only told that loading
                // completed, and this call still uses the bundled image.
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) listener.onLoadingComplete();
                    }
                });
            }
        }
        // Falls back to the bundled resource when there is no template or the cached file is
        // missing.
        if (paper == null)
            paper = BitmapFactory.decodeResource(context.getResources(), resID, options);
        src.set(0, 0, paper.getWidth(), paper.getHeight());
        // The destination leaves a 10-pixel margin on each side of the 512 square, where the
        // shadow shows.
        dst.set(10, 10, 502, 502);
        // Type 0 leaves the rightmost 10 pixels free of shadow, type 1 the leftmost 10, and type 2
        // covers the whole bitmap.
        switch (shadowType) {
            case 0:
                shadow.setBounds(0, 0, bmp.getWidth() - 10, bmp.getHeight());
                break;
            case 1:
                shadow.setBounds(10, 0, bmp.getWidth(), bmp.getHeight());
                break;
            case 2:
                shadow.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                break;
        }
        shadow.draw(c);
        c.drawBitmap(paper, src, dst, null);
        // The paper has already been copied into bmp, so it is recycled right away.
        paper.recycle();
        if (mDataHelper.isTypeCrystal() && (resID == R.drawable.image_album_standard_preview_left || resID == R.drawable.image_album_standard_preview_right)) {
            String url;
            if (resID == R.drawable.image_album_standard_preview_left) {
                url = AlbumPreviewActivity.getTextureUri(0);
                // The left page texture uses the first texture URI and is inset 25 pixels from the
                // left and top; the right page uses the last texture and is inset 10 on the left
                // and 25 on the top and right.
                dst.set(25, 25, 502, 487);
            } else {
                url = AlbumPreviewActivity.getTextureUri(mDataHelper.textureCount() - 1);
                dst.set(10, 25, 487, 487);
            }
            File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (f != null) {
                paper = BitmapFactory.decodeFile(f.getPath(), options);
                src.set(0, 0, paper.getWidth(), paper.getHeight());
                c.drawBitmap(paper, src, dst, null);
                paper.recycle();
            }
        }
        return bmp;
    }
}
