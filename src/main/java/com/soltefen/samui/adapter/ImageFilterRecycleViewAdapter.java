/*
 * Shows one filter thumbnail for each entry in filterThumbList and highlights the selected one
 * with a cover image. A position indexes both the thumbnail array and
 * ImageFilterModel.FILTER.values(), so the thumbnail order must match the enum's declaration
 * order. setCurrentItem only records the index; the highlight moves when rows are bound again.
 */
package com.soltefen.samui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltefen.samui.R;
import com.soltefen.samui.filter.ImageFilterModel;

public class ImageFilterRecycleViewAdapter extends RecyclerView.Adapter<ImageFilterRecycleViewAdapter.ViewHolder> {

    /**
     * Holds 23 thumbnails, so getItemCount returns 23, and the entry at position i pairs with
     * FILTER.values()[i].
     */
    private static int[] filterThumbList = new int[]{
            R.drawable.filter_thumb_normal, R.drawable.filter_thumb_moon, R.drawable.filter_thumb_mulberry, R.drawable.filter_thumb_perpetua, R.drawable.filter_thumb_amaro,
            R.drawable.filter_thumb_rise, R.drawable.filter_thumb_x_pro, R.drawable.filter_thumb_drift, R.drawable.filter_thumb_willow,
            R.drawable.filter_thumb_nostalgia, R.drawable.filter_thumb_brannan, R.drawable.filter_thumb_dreamy, R.drawable.filter_thumb_inkwell,
            R.drawable.filter_thumb_nashville, R.drawable.filter_thumb_lomo, R.drawable.filter_thumb_glacler, R.drawable.filter_thumb_latent,
            R.drawable.filter_thumb_sutro, R.drawable.filter_thumb_toaster, R.drawable.filter_thumb_sunset, R.drawable.filter_thumb_1977,
            R.drawable.filter_thumb_kelvin, R.drawable.filter_thumb_reven};
    private String[] imageFiltersName;
    /**
     * Starts at 0, so the first thumbnail is highlighted and the first filter is current until
     * setCurrentItem is called.
     */
    private int index = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (imageFiltersName == null) {
            imageFiltersName = viewGroup.getContext().getResources().getStringArray(R.array.imageFilterName);
        }
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.image_filter_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Both branches set visibility because a recycled holder may still show the cover from
        // another row.
        if (index == position) {
            viewHolder.image_cover.setVisibility(View.VISIBLE);
        }else {
            viewHolder.image_cover.setVisibility(View.GONE);
        }
        viewHolder.preview.setImageResource(filterThumbList[position]);
    }

    @Override
    public int getItemCount() {
        return filterThumbList.length;
    }

    public void setCurrentItem(int position) {
        this.index = position;
    }

    public ImageFilterModel.FILTER getImageFilter(int position){
        // A position at or past the number of enum constants throws
        // ArrayIndexOutOfBoundsException.
        return ImageFilterModel.FILTER.values()[position];
    }

    public ImageFilterModel.FILTER getCurrentFilter(){
        return getImageFilter(index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ImageView image_cover;
        public ViewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.image_filter_preview);
            image_cover = (ImageView) itemView.findViewById(R.id.image_cover);
        }
    }
}
