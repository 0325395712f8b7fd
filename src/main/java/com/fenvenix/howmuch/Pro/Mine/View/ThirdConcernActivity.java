/*
 * Hosts two follow-list pages in a tabbed pager, each page for the user id passed in as "UserId".
 * The activity reads the id from the intent and gives it to two ThirdConcernFragment instances.
 * Their "type" arguments are 0 and 1, titled "行家" and "用户". The title bar shows "关注", and its back
 * button finishes the activity.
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

public class ThirdConcernActivity extends BaseActivity {

    public ViewPager viewPager;
    public MyTabLayout tabLayout;
    public String type;
    public int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        // -1 is the default when the intent has no "UserId".
        userId = getIntent().getIntExtra("UserId",-1);
        initTitleBar();
        initViewPager();
    }



    private void initViewPager(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout)findViewById(R.id.tabindicator);
        // Sets the tab indicator to 0.35 of its full size.
        tabLayout.setIndicatorPercent(0.35f);
        List<Fragment> list = new ArrayList<>();
        ThirdConcernFragment fragment = new ThirdConcernFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId",userId);
        bundle.putInt("type",0);
        fragment.setArguments(bundle);
        list.add(fragment);
        ThirdConcernFragment userFragment = new ThirdConcernFragment();
        Bundle userArgs = new Bundle();
        userArgs.putInt("type",1);
        userArgs.putInt("UserId",userId);
        userFragment.setArguments(userArgs);
        list.add(userFragment);

        // Titles are matched to fragments by position, so this list must keep the same order as
        // the fragment list: type 0 first, then type 1.
        List<String> listTitle = new ArrayList<>();
        listTitle.add("行家");
        listTitle.add("用户");
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(),list,listTitle));

        // The pager adapter is set first, so the tab layout can read the pages and titles when it
        // attaches.
        tabLayout.setupWithViewPager(viewPager);
    }



    private void initTitleBar(){
        TitleBarHelper.create(this)
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle("关注");
    }
}
