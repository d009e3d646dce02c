package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.samui.R;
import com.soltefen.samui.event.SelectLocationEvent;
import com.soltefen.samui.rest.model.Area;

import de.greenrobot.event.EventBus;

/**
 * The areas of one level (provinces, cities or districts), a row each with the name. A tap posts
 * SelectLocationEvent with the area.
 */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    private Area[] mAreas;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Area area = mAreas[position];
        holder.name.setText(area.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectLocationEvent(area));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAreas == null ? 0 : mAreas.length;
    }

    /**
     * Keeps the array by reference and does not notify the adapter itself.
     */
    public void setAreas(Area[] areas) {
        mAreas = areas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
