/*
 * Shows the message screen: a titled toolbar whose back action finishes the activity, and a
 * two-tab pager. The first tab is RewardFragment and the second is NoticeFragment. Their titles
 * come from a parallel list handed to ContainerAdapter.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.MyTabLayout;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Message.Adapter.ContainerAdapter;
import com.fenvenix.howmuch.Pro.Message.View.NoticeFragment;
import com.fenvenix.howmuch.Pro.Message.View.RewardFragment;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    public ViewPager viewPager;
    public MyTabLayout tabIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        initToolbar();
        initTabs();
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (MyTabLayout) findViewById(R.id.tabindicator);
        tabIndicator.setIndicatorPercent(0.3f);
        // fragments and titles are parallel lists, so each title must be added at the same index
        // as its fragment.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(new RewardFragment());
        titles.add("打赏");
        fragments.add(new NoticeFragment());
        titles.add("通知");
        ContainerAdapter adapter = new ContainerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The tabs are linked after the adapter is set, so the strip can read both pages and their
        // titles.
        tabIndicator.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        TitleBarHelper.create(this)
                .setTitle("消息")
                .setShowBack(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageActivity.this.finish();
                    }
                });
    }
}
