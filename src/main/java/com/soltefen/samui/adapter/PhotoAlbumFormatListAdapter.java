/*
 * Shows the layout choices for one of three format types as icons in a RecyclerView and marks one
 * position as selected. The format type picks a row of FORMAT_ICONS_STANDARD. That row's length
 * sets the item count, and each entry sets one item's background. index holds the selected
 * position and is compared on each bind. setFormatType and setCurrentItem only store values, so
 * visible rows change only when they are rebound.
 */
package com.soltefen.samui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.samui.R;

public class PhotoAlbumFormatListAdapter extends RecyclerView.Adapter<PhotoAlbumFormatListAdapter.ViewHolder> {

    /**
     * One row per format type, indexed by type minus one: type 1 has 2 icons, type 2 has 3 and
     * type 3 has 8.
     */
    private static final int[][] FORMAT_ICONS_STANDARD = {
            {
                    R.drawable.icon_photo_album_format_1_1,
                    R.drawable.icon_photo_album_format_1_2,
            },{
                    R.drawable.icon_photo_album_format_2_1,
                    R.drawable.icon_photo_album_format_2_2,
                    R.drawable.icon_photo_album_format_2_3,
            },{
                    R.drawable.icon_photo_album_format_3_1,
                    R.drawable.icon_photo_album_format_3_2,
                    R.drawable.icon_photo_album_format_3_3,
                    R.drawable.icon_photo_album_format_3_4,
                    R.drawable.icon_photo_album_format_3_5,
                    R.drawable.icon_photo_album_format_3_6,
                    R.drawable.icon_photo_album_format_3_7,
                    R.drawable.icon_photo_album_format_3_8,
            }
    };

    private Context mContext;
    private int mFormatType;
    /**
     * Selected position, starting at 0, so the first item is marked until setCurrentItem is
     * called.
     */
    private int index;

    public PhotoAlbumFormatListAdapter(Context context, int formatType) {
        mContext = context;
        mFormatType = formatType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_album_format_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected items
        // keep the same layout.
        if (position == index) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.INVISIBLE);
        }

        // The icon becomes the background of the whole item view, which the holder keeps as
        // layout.
        viewHolder.layout.setBackgroundResource(FORMAT_ICONS_STANDARD[mFormatType - 1][position]);
    }

    @Override
    public int getItemCount() {
        // For format type 3 this returns 8. The constructor stores formatType unclamped, so it
        // must already be 1 to 3.
        return FORMAT_ICONS_STANDARD[mFormatType - 1].length;
    }

    public void setFormatType(int type) {
        // Clamps to the three rows, so 0 becomes 1 and 5 becomes 3.
        mFormatType = Math.min(Math.max(1, type), 3);
    }

    public int getFormatType() {
        return mFormatType;
    }

    public void setCurrentItem(int i) {
        index = i;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View layout;
        View select;

        /**
         * layout is the item view itself, and select is the marker found inside it by id.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView;
            select = itemView.findViewById(R.id.photo_album_format_list_item_select);
        }
    }
}
