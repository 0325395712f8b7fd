package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Pro.Home.View.ItemFragment;

import java.util.ArrayList;

/**
 * Pages of the home tab: one ItemFragment per category, titled with the category name. The
 * category id goes to the page as the String argument "classfyId".
 */
public class HomeAdapter extends FragmentPagerAdapter {
    private ArrayList<ClassifyApp> classes;

    public HomeAdapter(FragmentManager fm, ArrayList<ClassifyApp> classes) {
        super(fm);
        this.classes = classes;
    }

    @Override
    public Fragment getItem(int position) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString("classfyId", String.valueOf(classes.get(position).get_id()));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classes.get(position).getName();
    }
}
