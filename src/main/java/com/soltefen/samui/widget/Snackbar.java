package com.soltefen.samui.widget;

import android.view.View;

/**
 * The app's snackbar, handing on to the design library's.
 */
public class Snackbar {
    private final android.support.design.widget.Snackbar mSnackbar;

    private Snackbar(android.support.design.widget.Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    /**
     * A duration of Integer.MAX_VALUE keeps the bar until its action is taken.
     */
    public static Snackbar make(View view, int resId, int duration) {
        if (duration == Integer.MAX_VALUE) duration = android.support.design.widget.Snackbar.LENGTH_INDEFINITE;
        return new Snackbar(android.support.design.widget.Snackbar.make(view, resId, duration));
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        mSnackbar.setAction(resId, listener);
        return this;
    }

    public void show() {
        mSnackbar.show();
    }
}
