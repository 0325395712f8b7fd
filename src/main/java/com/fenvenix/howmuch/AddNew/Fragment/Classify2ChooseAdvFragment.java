/*
 * Shows a row of sliding tabs over a ViewPager, one page per name passed in, and opens on a chosen
 * tab. newInstance packs the start index, the names and a category id into the arguments.
 * initViews unpacks them, builds one CategoryItem and one SerchPzListFragment per name, and hands
 * the pages to the pager adapter. setData then binds the tabs and jumps to the start page. Page
 * changes update selectedId and currentPosition.
 */
package com.fenvenix.howmuch.AddNew.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvenix.howmuch.AddNew.bean.CategoryItem;
import com.fenvenix.howmuch.AddNew.customview.SlidingTabView;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class Classify2ChooseAdvFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private SlidingTabView tabView;
    private ChoosePagerAdapter pagerAdapter;


    private int categoryId;

    // 当前选中的页面
    private int currentPosition;
    // 当前所选Tab的分类id
    private int selectedId = 0;

    private List<CategoryItem> items = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<>();

    private SparseArrayCompat<Object> tagCache = new SparseArrayCompat<>();

    public Classify2ChooseAdvFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments use the keys "paraml" and "list" plus an empty-string key for the category id;
     * initViews must read back the same keys.
     */
    public static Classify2ChooseAdvFragment newInstance(int selectedIndex, String[] list, int categoryId) {
        Classify2ChooseAdvFragment fragment = new Classify2ChooseAdvFragment();
        Bundle args = new Bundle();
        args.putInt("paraml", selectedIndex);
        args.putStringArray("list",list);
        args.putInt("",categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        int position=bundle.getInt("paraml");
        String [] list=bundle.getStringArray("list");
        categoryId=bundle.getInt("");
        tabView = (SlidingTabView) view.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        selectedId=0;
        // Item ids are 0-based but the list fragments get i+1: for names ["A","B"] the items are
        // (0,"A") and (1,"B"), and the pages are SerchPzListFragment(1,"A") and (2,"B").
        for(int i=0;i<list.length;i++){
            items.add(new CategoryItem(i, list[i]));
            SerchPzListFragment serchPzListFragment = SerchPzListFragment.newInstance(i+1, list[i]);
            fragments.add(serchPzListFragment);
        }
        pagerAdapter=new ChoosePagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        setData(items,position);
    }


    /**
     * Titles come from categories while pages come from the fragments list built in initViews. So
     * categories needs at least as many entries as there are pages, or getPageTitle fails with an
     * index error.
     */
    public void setData(List<CategoryItem> categories, int selectedIndex) {
        this.items = categories;
        pagerAdapter.notifyDataSetChanged();
        tabView.setViewPager(viewPager);
        // 将界面定位到选中的Tab上
        viewPager.setCurrentItem(selectedIndex, false);
    }






    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // For the items built in initViews an item's id equals its index, so selectedId matches
        // the page index.
        if (items != null) selectedId = items.get(index).getId();
        // 更新当前选中的页面
        currentPosition = index;
    }
private class ChoosePagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;

    public ChoosePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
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
        return items.get(position).getName();
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed, so each page
     * is removed and added again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sliding;
    }
}
