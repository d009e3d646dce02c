/*
 * Launch screen that goes full screen, shows a splash view if the manifest meta-data asks for one,
 * and acts once two seconds have passed. On first run it shows the paged guide with its indicator.
 * Otherwise it opens MainActivity and finishes. The first-run flag lives in the "commom"
 * preferences file.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.InjectView;

import com.soltefen.samui.adapter.LoadingGuideAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class LoadingActivity extends BaseActivity {
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    @InjectView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @InjectView(R.id.splash)
    View mSplash;

    private Handler mHandler;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager
                    .GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getBoolean returns false for a missing key, so the splash is shown only
                // when SHOW_SPLASH_SCREEN is set to true.
                boolean showSplash = appInfo.metaData.getBoolean("SHOW_SPLASH_SCREEN");
                if (showSplash) {
                    mSplash.setVisibility(View.VISIBLE);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The handler is bound to the UI thread that creates it and fires once, 2000 ms later. The
        // guide flag is cleared as soon as the guide is shown. Leaving the guide then goes through
        // its done button. A message still pending when the screen is destroyed is dropped.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SharedPreferences pref = getSharedPreferences("commom", MODE_PRIVATE);
                if (pref.getBoolean("show_loading_guide", true)) {
                    // The guide pages are built by LoadingGuideAdapter. The indicator must be
                    // attached after the adapter is set, so it can read the page count.
                    mViewPager.setAdapter(new LoadingGuideAdapter(getFragmentManager()));
                    mIndicator.setViewPager(mViewPager);
                    mViewPager.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.VISIBLE);
                    pref.edit().putBoolean("show_loading_guide", false).apply();
                } else {
                    toMainActivity();
                }
                return true;
            }
        });
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        // This must run on every destroy, because the message would otherwise call back into a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This is also called from LoadingGuideFragment's done button. finish removes the launch
     * screen from the back stack.
     */
    public void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
