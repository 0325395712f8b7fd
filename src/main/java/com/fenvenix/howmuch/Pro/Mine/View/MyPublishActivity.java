/*
 * Shows the user's own published appraisal requests as two swipeable tabs, normal and expedited,
 * each backed by its own fragment. The fragments are bound to the tab strip through ListAdapter,
 * and the back button finishes the activity.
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

public class MyPublishActivity extends BaseActivity {

    public ViewPager viewPager;
    public MyTabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        tabLayout.setIndicatorPercent(0.35f);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are added in pairs, so both lists must keep the same order for each
        // tab label to match its page.
        titles.add("普通鉴定");
        fragments.add(new MyPublishFragment());
        titles.add("加急鉴定");
        fragments.add(new PublishJiajiFragment());
        viewPager.setAdapter(new ListAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        // The optional "page" extra picks the opening tab, defaulting to 0 (normal); 1 opens the
        // expedited tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("page",0));
    }

    private void initTitleBar() {
        TitleBarHelper.create(this).setTitle("我的发布").showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
