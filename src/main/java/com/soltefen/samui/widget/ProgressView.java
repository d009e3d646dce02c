/*
 * Compound view that shows one file's upload progress as a bar, a transferred/total size label and
 * a percent label. setPath loads the file length only while no length is stored, and setPercent
 * takes a fraction from 0 to 1 and redraws all three widgets from that length. Calling setPercent
 * before any length is loaded shows "0.0M/0.0M".
 */
package com.soltefen.samui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.math.DoubleMath;
import com.soltefen.samui.R;
import com.soltefen.samui.util.IOUtil;
import com.soltefen.samui.util.StringUtil;

import java.math.RoundingMode;

public class ProgressView extends RelativeLayout {

    private ProgressBar mProgressBar;
    private TextView mFileSize;
    private TextView mFilePercent;

    private String mPath;
    private long mLength;
    private double mPercent;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_view, this, true);
        mProgressBar = ButterKnife.findById(view, R.id.progress_bar);
        mFileSize = ButterKnife.findById(view, R.id.progress_file_size);
        mFilePercent = ButterKnife.findById(view, R.id.progress_percent);

        // The widgets are cleared only at runtime, not in the layout editor preview.
        if (!isInEditMode()) {
            reset();
        }
    }

    public void setPath(String path) {
        mPath = path;
        // A loaded length survives later setPath calls and reset, so reusing the view for another
        // file keeps the first file's size.
        if (mLength == 0) {
            mLength = IOUtil.fileLength(mPath);
        }
    }

    public void setPercent(double percent) {
        mPercent = percent;
        upgradeProgress();
    }

    /**
     * Clears only the widgets, leaving mLength and mPercent unchanged.
     */
    public void reset() {
        mProgressBar.setProgress(0);
        mFileSize.setText(null);
        mFilePercent.setText(null);
    }

    private void upgradeProgress() {
        // For a 2097152-byte file at 0.25, this gives 524288 bytes, shown as "0.5M/2.0M", then
        // "25%" and bar progress 25, with half-up rounding.
        long uploadedLength = DoubleMath.roundToLong(mLength * mPercent, RoundingMode.HALF_UP);
        mFileSize.setText(StringUtil.formatSize(uploadedLength) + "/" + StringUtil.formatSize(mLength));

        int percentNum = DoubleMath.roundToInt(mPercent * 100.0, RoundingMode.HALF_UP);
        mFilePercent.setText(percentNum + "%");
        mProgressBar.setProgress(percentNum);
    }
}
