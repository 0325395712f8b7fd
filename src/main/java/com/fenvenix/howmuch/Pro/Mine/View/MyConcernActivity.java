/*
 * Shows either the users someone follows or their fans, as two tabs of MyConcernFragment.
 * initViews reads the intent's "type" and "UserId" extras first, because both the title bar and
 * the pager depend on them. Each fragment receives the user id and a numeric type in its
 * arguments: 0 and 1 for "Concern", 2 and 3 for "Fans". The title switches to the "my" form when
 * the id matches MyApp.get_id().
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.MyTabLayout;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.ListAdapter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyConcernActivity extends BaseActivity {

    public String concernType;
    public int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    public MyTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void initViews() {
        concernType = getIntent().getStringExtra("type");
        // -1 when the extra is absent. It is passed unchanged to both fragments and compared with
        // MyApp.get_id() for the title.
        userId = getIntent().getIntExtra("UserId", -1);
        initTitleBar();
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout) findViewById(R.id.tabindicator);
        tabLayout.setIndicatorPercent(0.35f);
        List<Fragment> list = new ArrayList<>();
        // Because equals is called on the literal, a null or unknown type matches neither branch
        // and no fragment is added.
        if ("Concern".equals(concernType)) {
            MyConcernFragment fragment = new MyConcernFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("UserId", userId);
            bundle.putInt("type", 0);
            fragment.setArguments(bundle);
            list.add(fragment);
            MyConcernFragment userFragment = new MyConcernFragment();
            Bundle userArgs = new Bundle();
            userArgs.putInt("type", 1);
            userArgs.putInt("UserId", userId);
            userFragment.setArguments(userArgs);
            list.add(userFragment);
        } else if ("Fans".equals(concernType)) {
            MyConcernFragment fragment = new MyConcernFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("UserId", userId);
            fragment.setArguments(bundle);
            list.add(fragment);
            MyConcernFragment userFragment = new MyConcernFragment();
            Bundle userArgs = new Bundle();
            userArgs.putInt("type", 3);
            userArgs.putInt("UserId", userId);
            userFragment.setArguments(userArgs);
            list.add(userFragment);
        }

        // Both types use the same two titles, paired by index. The first goes with the type 0 or 2
        // fragment, the second with type 1 or 3.
        List<String> titles = new ArrayList<>();
        titles.add("行家");
        titles.add("用户");
        ListAdapter adapter = new ListAdapter(getSupportFragmentManager(), list, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void initTitleBar() {
        // For example, "Concern" with userId equal to MyApp.get_id() gives "我的关注", and any other
        // id gives "关注". A type other than "Concern" or "Fans" leaves the title null when it
        // reaches setTitle.
        String title = null;
        if ("Concern".equals(concernType)) {
            if (userId != MyApp.get_id()) {
                title = "关注";
            } else {
                title = "我的关注";
            }
        } else if ("Fans".equals(concernType)) {

            if (userId != MyApp.get_id()) {
                title = "粉丝";
            } else {
                title = "我的粉丝";
            }
        }
        TitleBarHelper
                .create(this)
                .setBackVisible(true)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle(title);
    }
}
