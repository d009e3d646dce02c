/*
 * Shows a grid of device images as thumbnails, marking each one as selected or already used. The
 * constructor takes the ids of used images and sets up one shared DisplayImageOptions builder that
 * caches in memory and on disk. Each bind sets a rotation pre-processor for that image on the
 * builder, then builds the options and loads the thumbnail. Taps go to an OnImageTapListener by
 * position, and the selected mark is redrawn only when the listener returns true.
 */
package com.soltefen.samui.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.primitives.Longs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.soltefen.samui.R;
import com.soltefen.samui.model.Image;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private DisplayImageOptions.Builder mOptionsBuilder;
    private List<Image> mAllImages;
    private long[] mUsedIds;
    private OnImageTapListener mListener;
    /**
     * ids may be null, in which case no image is marked as used.
     */
    public GalleryAdapter(long[] ids) {
        mUsedIds = ids;
        mOptionsBuilder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_view, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Image image = mAllImages.get(position);
        BitmapProcessor preProcessor = new OrientationProcessor(image);
        // The builder is shared by all rows, so the pre-processor for this image is set
        // immediately before build() in the same call.
        mOptionsBuilder.preProcessor(preProcessor);
        ImageLoader.getInstance().displayImage(image.thumbPathWithPrefix(), viewHolder.mImageView, mOptionsBuilder.build());

        viewHolder.mSelected.setVisibility(image.selected ? View.VISIBLE : View.INVISIBLE);
        // Hidden first because holders are recycled; a row that last showed a used image would
        // otherwise keep its mark.
        viewHolder.mUsed.setVisibility(View.INVISIBLE);
        if (mUsedIds != null && Longs.contains(mUsedIds, image.id)) {
            viewHolder.mUsed.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mListener.onImageTap(position)) {
                    // Reads image.selected after the listener has run, so any change the listener
                    // made to that flag appears here.
                    viewHolder.mSelected.setVisibility(image.selected ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllImages == null ? 0 : mAllImages.size();
    }

    public void setAllImages(List<Image> allImages) {
        mAllImages = allImages;
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        mListener = listener;
    }

    public interface OnImageTapListener {
        /**
         * @return true to update UI
         */
        boolean onImageTap(int position);
    }

    static class OrientationProcessor implements BitmapProcessor {
        private Image mImage;

        public OrientationProcessor(Image image) {
            this.mImage = image;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            Bitmap result = bitmap;
            // Rotates by the image's orientation in degrees when it is non-zero, so 90 turns a
            // 400x300 bitmap into 300x400; an orientation of 0 returns the input unchanged.
            if (mImage.orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(mImage.orientation);
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the same object, and that object must not be recycled
                // because it is the result.
                if (result != bitmap) {
                    bitmap.recycle();
                }
            }
            return result;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image) ImageView mImageView;
        @InjectView(R.id.selected) View mSelected;
        @InjectView(R.id.used) View mUsed;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
