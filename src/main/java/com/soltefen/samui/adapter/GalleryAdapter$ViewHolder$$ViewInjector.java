/*
 * Fills a gallery holder from its source: the ImageView with id image, plus the plain views with
 * ids selected and used, each of which must exist. reset sets all three fields back to null.
 */
package com.soltefen.samui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.soltefen.samui.R;

public class GalleryAdapter$ViewHolder$$ViewInjector<T extends GalleryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        // The selected and used marks are kept as plain Views, so no cast is needed.
        view = finder.findRequiredView(source, R.id.selected, "field 'mSelected'");
        target.mSelected = view;
        view = finder.findRequiredView(source, R.id.used, "field 'mUsed'");
        target.mUsed = view;
    }

    @Override
    public void reset(T target) {
        target.mImageView = null;
        target.mSelected = null;
        target.mUsed = null;
    }
}
