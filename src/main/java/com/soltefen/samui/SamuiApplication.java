package com.soltefen.samui;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.soltefen.samui.util.DeviceUtil;

/**
 * Readies what every screen and service reads before any of them starts: the device facts and
 * the image loader with its disk cache.
 */
public class SamuiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.initial(this);
        FlowManager.init(this);
        // The default configuration keeps an unlimited disk cache in the app's cache folder.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
