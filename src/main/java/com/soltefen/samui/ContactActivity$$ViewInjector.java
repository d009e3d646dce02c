/*
 * Wires ContactActivity to its layout after the BaseActivity injector runs: inject stores the text
 * field found by id and sends taps on the submit view to onClick, with quick repeated taps
 * suppressed by the debouncing listener, and reset nulls the field.
 */
package com.soltefen.samui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ContactActivity$$ViewInjector<T extends ContactActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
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

        target.mEditText = null;
    }
}
