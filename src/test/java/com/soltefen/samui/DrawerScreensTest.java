package com.soltefen.samui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: notifications, contact, chat and about, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }
}
