/*
 * Binds GalleryActivity's views after the base class has bound its own: the recycler view, guide
 * and title are looked up by id and stored in the target's fields, and taps on guide, guide_done,
 * done and clear all go to the target's single onClick(View). Every lookup uses findRequiredView,
 * so the layout must contain each id. reset clears the three fields after the base reset.
 */
package com.soltefen.samui;

import android.view.View;

import butterknife.ButterKnife;

public class GalleryActivity$$ViewInjector<T extends GalleryActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first, so the base bindings are in place before this class adds its own.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.guide, "field 'mGuide' and method 'onClick'");
    target.mGuide = view;
    // Clicks pass through ButterKnife's debouncing listener before they reach onClick, so a burst
    // of repeated taps is not handled as separate clicks.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // guide_done is bound only for its click. The activity has no field for it and looks it up
    // again when it sets the font.
    view = finder.findRequiredView(source, R.id.guide_done, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.done, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mRecyclerView = null;
    target.mGuide = null;
    target.mTitle = null;
  }
}
