/*
 * Wires ChatActivity to its layout: inject stores the message list and the text field found by id
 * and sends taps on the submit view to onClick, and reset nulls both fields again. Each method
 * first runs the BaseActivity injector, so inherited bindings are handled too.
 */
package com.soltefen.samui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChatActivity$$ViewInjector<T extends ChatActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // A missing id makes the lookup fail, and the quoted text names the field in the error.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
        target.mEditText = finder.castView(view, R.id.edit_text, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mRecyclerView = null;
        target.mEditText = null;
    }
}
