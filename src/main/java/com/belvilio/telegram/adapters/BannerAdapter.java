/*
 * Supplies a pager with one BannerContentFragment per layout resource id, so page count and page
 * content both come from the same array.
 */
package com.belvilio.telegram.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.belvilio.telegram.fragments.BannerContentFragment;

public class BannerAdapter extends FragmentPagerAdapter {

    int[] layoutIds;

    public BannerAdapter(FragmentManager fm, int[] layoutIds) {
        super(fm);
        this.layoutIds = layoutIds;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes straight into layoutIds, so it must lie between 0 and getCount()
        // minus 1.
        return BannerContentFragment.newInstance(layoutIds[position]);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

}
