package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltefen.samui.R;
import com.soltefen.samui.rest.model.Image;

/**
 * The images of a product, one under the other, each as wide as the list and as high as its
 * proportions give.
 */
public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ViewHolder> {
    private Image[] mImages;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_detail_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Image image = mImages[position];
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // The list spans the screen. An image without a size keeps the item's own height.
        int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        if (image.width > 0 && image.height > 0) {
            params.height = width * image.height / image.width;
            holder.image.setLayoutParams(params);
        }
        ImageLoader.getInstance().displayImage(image.src, holder.image);
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.length;
    }

    /**
     * Keeps the array by reference and does not notify the adapter itself.
     */
    public void setImages(Image[] images) {
        mImages = images;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
