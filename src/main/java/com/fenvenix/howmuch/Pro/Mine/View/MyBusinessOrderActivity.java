/*
 * Builds the merchant order screen: a title bar whose back button finishes the activity, and a
 * ViewPager of six MyBusinessAllFragment tabs linked to a MyTabLayout. initData sets up the
 * toolbar and then the pager, and each fragment gets its 1-based tab position as "sign", which
 * picks its order-state filter.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Bundle;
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

public class MyBusinessOrderActivity extends BaseActivity{

    public ViewPager viewPager;
    public MyTabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager_business;
    }

    @Override
    protected void initData() {
        setupToolbar();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        // The indicator covers 35% of each tab's width, as the value passed here.
        tabLayout.setIndicatorPercent(0.35f);

        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("待发货");
        titleList.add("已发货");
        titleList.add("已签收");
        titleList.add("退货");
        titleList.add( "平台退货");
        // i runs from 1 to 6, so the title at index i-1 pairs with sign i; reordering titleList
        // changes which filter each title shows.
        for (int i = 1; i < titleList.size()+1; i++) {
            MyBusinessAllFragment fragment = new MyBusinessAllFragment();
            Bundle args = new Bundle();
            args.putInt("sign",i);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(), fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
        // The "page" extra is a 0-based tab index; without it the first tab opens.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    private void setupToolbar() {
        TitleBarHelper.with(this).setTitle("商家订单").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
