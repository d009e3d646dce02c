/*
 * Feeds a pager exactly two guide pages, each a LoadingGuideFragment obtained for its position, 0
 * or 1.
 */
package com.soltefen.samui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.soltefen.samui.LoadingGuideFragment;

public class LoadingGuideAdapter extends FragmentPagerAdapter {
    public LoadingGuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return LoadingGuideFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
