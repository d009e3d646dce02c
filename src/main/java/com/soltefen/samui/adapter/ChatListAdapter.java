/*
 * Shows a chat transcript, turning each Content item into a row whose layout depends on whether
 * its role is "admin". getItemViewType returns 0 for admin content and 1 for every other role, and
 * onCreateViewHolder inflates the matching layout for that code. setContents only stores the list,
 * so callers must notify the adapter themselves.
 */
package com.soltefen.samui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.soltefen.samui.R;
import com.soltefen.samui.rest.model.Content;
import com.soltefen.samui.util.CalendarUtil;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private List<Content> mContents;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Type 0 means admin content; any other code gets the user layout.
        int chatRes = R.layout.chat_item_view_admin;
        if (type != 0) {
            chatRes = R.layout.chat_item_view_user;
        }
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(chatRes, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Content content = mContents.get(position);
        int prefixResId = isAdmin(content) ? R.string.chat_prefix_admin : R.string.chat_prefix_user;
        String prefix = viewHolder.date.getContext().getString(prefixResId);
        String text;
        // content.time holds seconds, so 1500 becomes 1,500,000 ms before formatting; the TIME_NOW
        // marker shows the localized "just now" text instead.
        if (Content.TIME_NOW == content.time) {
            text = viewHolder.date.getContext().getString(R.string.just_now);
        } else {
            text = CalendarUtil.formatDateTime(content.time * 1000l);
        }
        // Prefix and time are joined with no separator, so any spacing must be in the prefix
        // strings.
        viewHolder.date.setText(prefix + text);
        viewHolder.text.setText(content.detail);

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no rows are shown before setContents.
        return mContents == null ? 0 : mContents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAdmin(mContents.get(position)) ? 0 : 1;
    }

    public void setContents(List<Content> contents) {
        mContents = contents;
    }

    private boolean isAdmin(Content content) {
        return "admin".equals(content.role);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.date) TextView date;
        @InjectView(R.id.text) TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
