/*
 * Gives a ViewPager the fragments of a given list by position and uses the list size as the page
 * count.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment分页适配器
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is kept as passed in, so getCount and getItem follow any later change to that list.
     */
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
