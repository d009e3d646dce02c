/*
 * Lists an array of receivers plus one trailing add row. The view type is chosen from the
 * position, so the add row is always last, even with no receivers. Each receiver row's radio mark
 * is on only when its id equals the id given to setReceivers. Every tap is posted on the default
 * EventBus, so the adapter changes no data itself.
 */
package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.samui.R;
import com.soltefen.samui.event.AddReceiverEvent;
import com.soltefen.samui.event.DeleteReceiverEvent;
import com.soltefen.samui.event.EditReceiverEvent;
import com.soltefen.samui.event.SelectReceiverEvent;
import com.soltefen.samui.rest.model.Receiver;

import de.greenrobot.event.EventBus;

/**
 * The receivers, a row each with name, phone and full address, the selected one marked, and a
 * last row for adding one. A row tap posts SelectReceiverEvent, its edit and delete buttons
 * EditReceiverEvent and DeleteReceiverEvent, the last row AddReceiverEvent.
 */
public class ReceiverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_RECEIVER = 0;
    private static final int TYPE_ADD = 1;

    private Receiver[] mReceivers;
    /**
     * Compared with each receiver's id to mark the selection. An id that matches no receiver marks
     * no row.
     */
    private int mSelectedId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The add row has no per-position data, so its click listener is set once here, when the
        // view is created.
        if (type == TYPE_ADD) {
            View view = inflater.inflate(R.layout.receiver_add_item_view, viewGroup, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AddReceiverEvent());
                }
            });
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ViewHolder(inflater.inflate(R.layout.receiver_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The add row has nothing to bind. Returning here also keeps position from indexing past
        // the array's end.
        if (getItemViewType(position) == TYPE_ADD) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        final Receiver receiver = mReceivers[position];
        holder.name.setText(receiver.receiver_name);
        holder.phone.setText(receiver.phone);
        holder.address.setText(receiver.fullAddress());
        // With selectedId 7, only the row whose receiver has id 7 gets the selected drawable.
        // Other rows are set to unselected explicitly, because a reused holder may still show the
        // mark.
        holder.selected.setImageResource(receiver.id == mSelectedId
                ? R.drawable.radio_button_select : R.drawable.radio_button_unselect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectReceiverEvent(receiver));
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EditReceiverEvent(receiver));
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DeleteReceiverEvent(receiver));
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 receivers, positions 0 to 2 are receivers and position 3 is the add row. With a
        // null array, the single row is the add row.
        return (mReceivers == null ? 0 : mReceivers.length) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position == length picks the last row. A null array makes every position the add row,
        // which matches the count of one.
        return mReceivers == null || position == mReceivers.length ? TYPE_ADD : TYPE_RECEIVER;
    }

    /**
     * Keeps the array by reference and does not notify the adapter itself.
     */
    public void setReceivers(Receiver[] receivers, int selectedId) {
        mReceivers = receivers;
        mSelectedId = selectedId;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final TextView address;
        final ImageView selected;
        final View edit;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            address = (TextView) itemView.findViewById(R.id.address);
            selected = (ImageView) itemView.findViewById(R.id.selected);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
