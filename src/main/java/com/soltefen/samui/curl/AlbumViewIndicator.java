package com.soltefen.samui.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.soltefen.samui.R;
import com.soltefen.samui.util.AlbumDataHelper;

/**
 * Shows the numbers of the album pages the book lies open at, out of all the editable pages, e.g.
 * "3-4 / 20". Nothing is shown while a cover is closed.
 */
public class AlbumViewIndicator extends View {
    private AlbumView mAlbumView;
    private int mTypeId;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlbumViewIndicator(Context context) {
        this(context, null);
    }

    public AlbumViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.text_gray_dark));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setAlbumView(AlbumView albumView) {
        mAlbumView = albumView;
        albumView.setIndicator(this);
        invalidate();
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
        invalidate();
    }

    /**
     * The text for the book as it lies now, empty while it is closed.
     */
    String text() {
        if (mAlbumView == null || !mAlbumView.isFirstCoverFlipped || mAlbumView.isSecondCoverFlipped) {
            return "";
        }
        int count = AlbumDataHelper.editablePageCount(mTypeId);
        int index = mAlbumView.getCurrentIndex();
        // Faces as AlbumView numbers them; paper albums start their editable pages at face 2, the
        // others at face -1 (the inside of the first cover).
        int offset = mTypeId == 1 ? -2 : 1;
        int left = index * 2 - 1 + offset;
        int right = index * 2 + offset;
        boolean hasLeft = left >= 0 && left < count;
        boolean hasRight = right >= 0 && right < count;
        if (hasLeft && hasRight) {
            return getContext().getString(R.string.album_indicator_pages, left + 1, right + 1, count);
        } else if (hasLeft || hasRight) {
            return getContext().getString(R.string.album_indicator_page, (hasLeft ? left : right) + 1, count);
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = text();
        if (text.length() > 0) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float y = (getHeight() - fm.ascent - fm.descent) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, mPaint);
        }
    }
}
