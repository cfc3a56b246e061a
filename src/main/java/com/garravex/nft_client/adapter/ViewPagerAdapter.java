/*
 * Feeds a ViewPager from a fixed list of fragments and a list of tab titles. getCount and
 * getPageTitle read the titles, and getItem reads the fragment at the same index, so the fragment
 * list must be at least as long as the title list or getItem throws IndexOutOfBoundsException.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<String> tablayouts;
    private final List<Fragment> fragmentList;
    private int positions =0;
    public ViewPagerAdapter(FragmentManager fm, List<String> tablayouts, List<Fragment> fragmentList)
    {
        super(fm);
        this.tablayouts=tablayouts;
        this.fragmentList = fragmentList;
    }
    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when it first creates a page, so getItemCount
        // returns the position created most recently (0 before any call), not a count.
        positions = position;
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return tablayouts.size();
    }
    public int getItemCount() {
        return positions;
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tablayouts.get(position);
    }
}
