/*
 * Builds a tabbed order screen with one OrderFragment per tab, each told its order type through a
 * "type" argument. The isExpert extra chooses the set: three tabs with types 5 to 7, or five
 * scrollable tabs with types 0 to 4. Both lists then go to ListAdapter, the tab layout follows the
 * pager, and the page extra picks the starting tab. The title also depends on isExpert.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.MyTabLayout;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.ListAdapter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    public ViewPager viewPager;
    public MyTabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        tabLayout.setIndicatorPercent(0.35f);
        List<Fragment> list = new ArrayList<>();
        List<String> listName = new ArrayList();
        Bundle bundle;
        // The default false means an intent without isExpert gets the five-tab layout.
        if (getIntent().getBooleanExtra("isExpert", false)) {
            OrderFragment orderFragment = new OrderFragment();
            // Each fragment gets its own Bundle. setArguments keeps the reference it is given, so
            // a shared bundle would let a later putInt overwrite the type of fragments already
            // built.
            bundle = new Bundle();
            bundle.putInt("type", 5);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 6);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 7);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            // Names line up with the fragment list by position: name i labels fragment i, so both
            // lists must stay the same length and in the same order.
            listName.add("实物待估");
            listName.add("实物已估");
            listName.add("退货");
        } else {
            // Scrollable tab mode is set only for the five-tab layout. The expert layout keeps the tab
            // layout's default mode.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            OrderFragment orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 0);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 1);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 2);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 3);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            orderFragment = new OrderFragment();
            bundle = new Bundle();
            bundle.putInt("type", 4);
            orderFragment.setArguments(bundle);
            list.add(orderFragment);

            listName.add("实物待估");
            listName.add("实物已估");
            listName.add("待提现");
            listName.add("已提现");
            listName.add("退货");
        }

        // The adapter receives the fragment list and the name list in matching order.
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(), list,listName));

        // Called after the adapter is set, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps the index to its page range. A page of 4 in the expert layout selects
        // index 2, its last tab, and a missing extra selects the first tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));

    }

    private void setupTitleBar() {
        // Reads isExpert with the same default as setupViewPager, so the title always matches the
        // tab set.
        String title = getIntent().getBooleanExtra("isExpert", false) ? "回收" : "我的回收";
        TitleBarHelper.create(this)
                .setLeftVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle(title);
    }

}
