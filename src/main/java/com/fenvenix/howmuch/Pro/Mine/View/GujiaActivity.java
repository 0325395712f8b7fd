/*
 * Shows the user's valuations as two tabs, "待估价" and "已估价", each one a GujiaListFragment whose
 * list kind comes from its "type" argument. initViews reads the "isUser" extra first, because
 * initTabs uses it to choose types 0 and 1 or types 2 and 3. initTabs then binds a ListAdapter to
 * the ViewPager, links MyTabLayout to it, and opens the page named by the "page" extra.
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

//我的估价
public class GujiaActivity extends BaseActivity {

    public ViewPager viewPager;
    public MyTabLayout tabLayout;
    /**
     * Read from the "isUser" extra with a default of false, so a caller that leaves it out gets
     * types 2 and 3.
     */
    public boolean isUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        isUser = getIntent().getBooleanExtra("isUser", false);
        initTitleBar();
        initTabs();
    }

    private void initTitleBar(){
        TitleBarHelper.create(this)
                .setTitle("我的估价")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initTabs(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        // Sets the tab indicator to 0.35f through MyTabLayout's setIndicatorPercent.
        tabLayout.setIndicatorPercent(0.35f);
        List<Fragment> fragments = new ArrayList<>();
        // Both branches build the same two fragments in the same order; only the "type" values
        // differ, so tab positions always match the two titles below.
        if(isUser){
            //普通用户
            Fragment pendingFragment = new GujiaListFragment();
            Bundle pendingArgs = new Bundle();
            pendingArgs.putInt("type", 0);
            pendingFragment.setArguments(pendingArgs);
            fragments.add(pendingFragment);

            Fragment estimatedFragment = new GujiaListFragment();
            Bundle estimatedArgs = new Bundle();
            estimatedArgs.putInt("type", 1);
            estimatedFragment.setArguments(estimatedArgs);
            fragments.add(estimatedFragment);
        }else{
            //专家
            Fragment pendingFragment = new GujiaListFragment();
            Bundle pendingArgs = new Bundle();
            pendingArgs.putInt("type", 2);
            pendingFragment.setArguments(pendingArgs);
            fragments.add(pendingFragment);

            Fragment estimatedFragment = new GujiaListFragment();
            Bundle estimatedArgs = new Bundle();
            estimatedArgs.putInt("type", 3);
            estimatedFragment.setArguments(estimatedArgs);
            fragments.add(estimatedFragment);
        }
        List<String> titles = new ArrayList<>();
        titles.add("待估价");
        titles.add("已估价");
        ListAdapter fadapter = new ListAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fadapter);
        tabLayout.setupWithViewPager(viewPager);
        // The index is used as given, so 0 (the default) opens "待估价" and 1 opens "已估价".
        int page = getIntent().getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
    }

}
