/*
 * Feeds a ViewPager a fixed list of fragments with their tab titles. Both lists are looked up by
 * the same position, but only fragments decides the page count.
 */
package com.eldefen.lib_common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fragments, each with its tab title. */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    /**
     * Both lists are kept as passed, without a copy, so later changes to them show up in this
     * adapter.
     */
    public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than fragments throws IndexOutOfBoundsException here for the pages
        // beyond its end.
        return titles.get(position);
    }
}
