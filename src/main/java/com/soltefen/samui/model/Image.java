package com.soltefen.samui.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;

public class Image implements Comparable {

    public long id;
    public int orientation;
    public long dateTaken;
    public boolean selected;

    public String path;
    public int width;
    public int height;

    public long thumbId;
    public String thumbPath;
    public int thumbWidth;
    public int thumbHeight;


    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for anything but an Image; ids compare numerically
        // with explicit tests, for example id 5 against 9 gives -1, which avoids the overflow that
        // subtracting two longs could cause.
        Image image = (Image) another;
        return id < image.id ? -1 : id > image.id ? 1 : 0;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("path", path)
                .add("width", width)
                .add("height", height)
                .add("thumbId", thumbId)
                .add("thumbPath", thumbPath)
                .add("thumbWidth", thumbWidth)
                .add("thumbHeight", thumbHeight)
                .add("dateTaken", dateTaken)
                .add("orientation", orientation)
                .toString();
    }

    public String pathWithPrefix() {
        return "file://" + path;
    }

    public String thumbPathWithPrefix() {
        return !TextUtils.isEmpty(thumbPath) ? "file://" + thumbPath : pathWithPrefix();
    }

}
