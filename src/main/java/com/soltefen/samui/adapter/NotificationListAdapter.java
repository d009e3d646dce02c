package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.samui.R;
import com.soltefen.samui.event.SelectRecyclerViewItemEvent;
import com.soltefen.samui.rest.model.Notification;
import com.soltefen.samui.util.CalendarUtil;

import de.greenrobot.event.EventBus;

/**
 * The notifications, a row each with subject, message and date. A tap posts
 * SelectRecyclerViewItemEvent with the row's position; null notifications give no rows.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    private Notification[] mNotifications;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Notification notification = mNotifications[position];
        holder.subject.setText(notification.subject);
        holder.message.setText(notification.message);
        // The time is in seconds, as in the chat's contents.
        holder.date.setText(CalendarUtil.formatDateTime(notification.created_at_in_ts * 1000l));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectRecyclerViewItemEvent(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNotifications == null ? 0 : mNotifications.length;
    }

    /**
     * Keeps the array by reference and does not notify the adapter itself.
     */
    public void setNotifications(Notification[] notifications) {
        mNotifications = notifications;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subject;
        final TextView message;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.subject);
            message = (TextView) itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
