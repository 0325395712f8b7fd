/*
 * Supplies a ViewPager with a given list of fragments and their tab titles, both read by position.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListAdapter extends FragmentPagerAdapter {

    public static String[] tabNames = {"行家","用户"};

    private List<Fragment> fragments;
    private List<String> titles;

    public ListAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        // Zero pages when no fragment list was given. Titles are indexed by the same positions, so
        // that list needs at least as many entries.
        return fragments == null?0:fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
