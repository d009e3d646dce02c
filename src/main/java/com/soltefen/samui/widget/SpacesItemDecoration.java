package com.soltefen.samui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps for a grid of spanCount columns: spacePx between the cells and along every edge. Each
 * cell gives up the same total width, so the columns stay equally wide.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpace;

    public SpacesItemDecoration(int spanCount, int spacePx) {
        mSpanCount = spanCount;
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // With 3 columns and 3 px the left/right offsets are 3/1, 2/2 and 1/3.
        outRect.left = mSpace - column * mSpace / mSpanCount;
        outRect.right = (column + 1) * mSpace / mSpanCount;
        if (position < mSpanCount) {
            outRect.top = mSpace;
        }
        outRect.bottom = mSpace;
    }
}
