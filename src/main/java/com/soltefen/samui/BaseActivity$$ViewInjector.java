/*
 * Sets BaseActivity's mToolbar from the optional toolbar view, leaving it null when the layout has
 * none, and clears it on reset.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class BaseActivity$$ViewInjector<T extends BaseActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = finder.findOptionalView(source, R.id.toolbar, null);
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    @Override
    public void reset(T target) {
        target.mToolbar = null;
    }
}
