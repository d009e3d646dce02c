/*
 * Static text helpers for Android views: letter spacing made from scaled non-breaking spaces, a
 * pixel width found by probing ellipsize, megabyte formatting of byte counts, and an array lookup.
 * The methods share no state.
 */
package com.soltefen.samui.util;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;

public class StringUtil {

    public static SpannableString splitCharacters(String txt, float charSpacingDip) {
        if (txt == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < txt.length(); ++i) {
            char ch = txt.charAt(i);
            sb.append(ch);
            if (i != txt.length() - 1) {
                // End of String does not need a padding space
                sb.append("\u00A0");
            }
        }
        String splitTxt = sb.toString();
        SpannableString ss = new SpannableString(splitTxt);
        if (splitTxt.length() > 1) {
            for (int i = 1; i < splitTxt.length(); i += 2) {
                ss.setSpan(new ScaleXSpan(charSpacingDip), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public static int getTextWidth(CharSequence text, Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        int textLength = 1;
        // Grows the width by one until ellipsize returns the same object, which is taken to mean
        // the text fits, so the cost grows with the text's width.
        while (text != TextUtils.ellipsize(text, textPaint, textLength, TextUtils.TruncateAt.END)) {
            textLength ++;
        }
        return textLength;
    }

    public static String formatSize(long fileLength) {
        // For example, 1572864 bytes gives 1.5, printed as "1.5M" in the default locale.
        float size = fileLength / 1024f / 1024f;
        return String.format("%.1fM", size);
    }

    public static int indexOf(String[] array, String item) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(item)) {
                return i;
            }
        }
        // A missing item also yields 0, the same as a match at the first slot.
        return 0;
    }
}
