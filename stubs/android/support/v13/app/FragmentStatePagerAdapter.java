/*
 * Stands in for the support-v13 library's android.support.v13.app.FragmentStatePagerAdapter, which
 * no registry serves at a usable version: a pager adapter over framework fragments that removes a
 * page's fragment when it leaves the pager and makes it anew with getItem when it returns.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends BaseFragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mFragments.size() > position && mFragments.get(position) != null) {
            return mFragments.get(position);
        }
        Fragment fragment = hideUnlessPrimary(getItem(position));
        while (mFragments.size() <= position) mFragments.add(null);
        mFragments.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < mFragments.size()) mFragments.set(position, null);
        transaction().remove((Fragment) object);
    }
}
