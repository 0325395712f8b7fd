/*
 * Shows the user's coupons as three swipeable tabs: unused, used and expired. Each tab is its own
 * fragment and is bound to the tab strip through ListAdapter. The title bar's back button finishes
 * the activity.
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

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public MyTabLayout tabLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        TitleBarHelper.create(this).setTitle("我的优惠券").showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        // Sets the tab indicator to 35% of its width setting, the same value MyPublishActivity
        // uses.
        tabLayout.setIndicatorPercent(0.35f);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are added in pairs, so index i in both lists is the same tab;
        // reordering one list alone would mislabel the pages.
        titles.add("未使用");
        fragments.add(new WInviteFragment());
        titles.add("已使用");
        fragments.add(new YInviteFragment());
        titles.add("已过期");
        fragments.add(new OldInviteFragment());
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        // The optional "page" extra picks the opening tab, defaulting to 0, the unused tab;
        // callers pass 1 or 2 to open used or expired.
        viewPager.setCurrentItem(getIntent().getIntExtra("page",0));
    }

    @Override
    public void onClick(View v) {

    }

}
