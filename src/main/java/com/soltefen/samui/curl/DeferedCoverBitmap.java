/*
 * Builds a page bitmap with the full shadow type. When there is no template, or the template has a
 * banner, it also draws the album's date range as gray text, centered near the top.
 */
package com.soltefen.samui.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.soltefen.samui.R;
import com.soltefen.samui.util.DeviceUtil;
import com.soltefen.samui.util.StringUtil;

public class DeferedCoverBitmap extends DeferedLocalBitmap {
    public DeferedCoverBitmap(Context context, int resID) {
        super(context, resID, 2);
    }

    @Override
    public Bitmap get(RemoteLoadingListener listener) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(context.getResources().getColor(R.color.text_gray_dark));
        Bitmap bmp = super.get(listener);
        // The bitmap from the base class comes from Bitmap.createBitmap and is mutable, so it can
        // be drawn on directly.
        if (mDataHelper.getTemplate() == null || mDataHelper.getTemplate().has_banner) {
            Canvas c = new Canvas(bmp);
            CharSequence date = "";
            // Text is set only when both dates are non-empty; otherwise the empty string is drawn,
            // which draws nothing.
            if (!TextUtils.isEmpty(mDataHelper.fromDate()) && !TextUtils.isEmpty(mDataHelper.toDate()))
                date = StringUtil.splitCharacters(mDataHelper.fromDate() + " - " + mDataHelper.toDate(), 1.6F);
            p.setTextSize(DeviceUtil.spToPx(4.5F));
            // The measured width is divided by 1.2 before centering; on a 512 bitmap a width of
            // 120 gives x = (512 - 120) / 2 = 196.
            int textWidth = (int) (StringUtil.getTextWidth(date, p) / 1.2F);
            float x = (bmp.getWidth() - textWidth) / 2.0F;
            // The baseline is one sixteenth of the way down, which is 32 pixels for a 512-pixel
            // bitmap.
            float y = bmp.getHeight() / 16.0F;
            c.drawText(date, 0, date.length(), x, y, p);
        }
        return bmp;
    }
}
