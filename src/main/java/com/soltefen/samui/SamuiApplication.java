package com.soltefen.samui;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.soltefen.samui.util.DeviceUtil;

/**
 * Readies what every screen and service reads before any of them starts: the device facts and
 * the image loader with its disk cache.
 */
public class SamuiApplication extends Application {
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.initial(this);
        FlowManager.init(this);
        // A size-bounded (LRU) disk cache, which saves a bitmap without recycling it, and display
        // options that keep every loaded image on disk only, where the album code looks its images
        // up again: it recycles each bitmap it loads, so no two loads may share one from memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCacheSize(DISK_CACHE_SIZE)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
