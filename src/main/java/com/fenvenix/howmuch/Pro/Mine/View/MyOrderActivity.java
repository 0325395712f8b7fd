/*
 * Hosts the user's orders as five swipeable tabs, each backed by its own fragment, with a title
 * bar whose back button finishes the activity. The titles list and the fragments list are filled
 * in the same order, so the title at index i labels the fragment at index i. The "page" intent
 * extra picks the tab that opens first and falls back to 0; for example, page 3 opens "待收货", which
 * is MyDshFragment.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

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

/**
 * 我的订单页面
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * viewpager
     */
    public ViewPager viewPager;
    /**
     * tablayout
     */
    public MyTabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        // The title bar is set up before the pager; the two steps do not depend on each other.
        setupViewPager();
    }

    /**
     * 设置viewpager
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        tabLayout.setIndicatorPercent(0.35f);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");

        fragments.add(new MyAllDTFragment());
        fragments.add(new MyDfkFragment());
        fragments.add(new MyDfhFragment());
        fragments.add(new MyDshFragment());
        fragments.add(new MyDpjFragment());
        // ListAdapter gets both lists, so adding a tab means adding its title and its fragment at
        // the same index.
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        // An index outside 0 to 4 is passed to ViewPager unchanged, which clamps it to a valid
        // page.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    /**
     * 设置标题
     */
    private void initTitleBar() {
        TitleBarHelper.from(this).setTitle("我的订单").setBackVisible(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
