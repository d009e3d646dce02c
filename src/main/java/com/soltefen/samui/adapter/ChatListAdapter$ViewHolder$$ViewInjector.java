/*
 * Fills a chat row holder from its source: inject finds the required views with ids text and date
 * and assigns them to the target's fields, and reset sets both back to null.
 */
package com.soltefen.samui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soltefen.samui.R;

public class ChatListAdapter$ViewHolder$$ViewInjector<T extends ChatListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the id is missing, findRequiredView fails and names the quoted field; castView turns
        // the plain View into the field's TextView type.
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = finder.castView(view, R.id.text, "field 'text'");
        view = finder.findRequiredView(source, R.id.date, "field 'date'");
        target.date = finder.castView(view, R.id.date, "field 'date'");
    }

    @Override
    public void reset(T target) {
        target.text = null;
        target.date = null;
    }
}
