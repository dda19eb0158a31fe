/*
 * Hands a fixed list of fragments to a FragmentPagerAdapter, page i being the list's i-th
 * fragment.
 */
package com.prirorio.face.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a pager, one fragment each, in the list's order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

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
        // A null list gives zero pages; the list is kept by reference and stays the caller's.
        return fragments == null ? 0 : fragments.size();
    }
}
