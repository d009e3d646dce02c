/*
 * Shows two tabs on a pager whose adapter builds an OrdersFragment for each position through
 * OrdersFragment.getInstance, with the tab titles taken from string resources. The TabLayout takes
 * its tabs from the pager. A snackbar retry reaches a tab's fragment through the same adapter.
 */
package com.soltefen.samui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * My orders: current orders and history, one OrdersFragment tab each.
 */
public class OrdersActivity extends BaseActivity {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(R.string.my_orders);
        overrideHomeButton();

        final String[] titles = {getString(R.string.orders_now), getString(R.string.orders_history)};
        // The count and the titles both come from titles, so tabs and titles stay in step.
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position yet.
        mAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrdersFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is set before the tabs are linked, because setupWithViewPager reads the page
        // titles from it.
        mViewPager.setAdapter(mAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
    }

    /**
     * The snackbar's action id is the tab that failed; retrying reloads that tab.
     */
    @Override
    protected void onSnackBarActionClick(int actionId) {
        ((OrdersFragment) mAdapter.instantiateItem(mViewPager, actionId)).refreshOrders();
    }
}
