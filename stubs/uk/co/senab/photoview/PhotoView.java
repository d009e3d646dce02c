/*
 * Stands in for PhotoView's uk.co.senab.photoview.PhotoView, in the variant the app was written
 * against: an ImageView whose image fills the view and can be panned and pinch-zoomed, with the
 * work done by a PhotoViewAttacher.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.update();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAttacher.setAllowParentInterceptOnEdge(allow);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setOnViewTouchListener(PhotoViewAttacher.OnViewTouchListener listener) {
        mAttacher.setOnViewTouchListener(listener);
    }

    /**
     * The attacher takes all touches, so it also detects the long press.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mAttacher.setOnLongClickListener(listener);
    }

    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public Matrix getSuppMatrix() {
        return mAttacher.getSuppMatrix();
    }

    public void postSuppMatrix(Matrix matrix) {
        mAttacher.postSuppMatrix(matrix);
    }

    /**
     * setImageBitmap comes through here as well.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.onSizeChanged();
    }
}
