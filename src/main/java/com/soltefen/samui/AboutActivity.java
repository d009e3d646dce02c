/*
 * Shows the About screen, inflating activity_about through contentViewResId, and in onCreate,
 * after the base setup, it sets up the home button, titles the action bar and fills in the version
 * text.
 */
package com.soltefen.samui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;

public class AboutActivity extends BaseActivity {
    /**
     * Set by the injector; it stays null until injection runs and is null again after reset.
     */
    @InjectView(R.id.version_name)
    TextView mVersionName;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideHomeButton();
        mActionBar.setTitle(R.string.about);
        // The shown version is the build's version name.
        mVersionName.setText(getString(R.string.version_name, BuildConfig.VERSION_NAME));
    }
}
