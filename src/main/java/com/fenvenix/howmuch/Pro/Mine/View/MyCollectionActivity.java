/*
 * Shows the collections screen: a title bar whose back button finishes the activity, and a
 * ViewPager with two tabs linked to a MyTabLayout. The collected-appraisals list comes first and
 * the collected-articles list second.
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

public class MyCollectionActivity extends BaseActivity {

    public MyTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (MyTabLayout)findViewById(R.id.tabindicator);
        tabLayout.setIndicatorPercent(0.35f);

        // ListAdapter pairs fragments and titles by index, so both lists must keep the same length
        // and order. Index 0 holds the appraisal fragment and its title, and index 1 the article
        // ones.
        List<Fragment> list = new ArrayList<>();
        list.add( new MyCollecJianguFragment() );
        list.add( new MyCollecArticleFragment() );
        List<String> data = new ArrayList<>();
        data.add( "鉴估" );
        data.add( "文章" );
        ListAdapter adapter = new ListAdapter( getSupportFragmentManager() ,list ,data );
        viewPager.setAdapter( adapter );
        tabLayout.setupWithViewPager( viewPager );
    }

    private void initTitleBar() {
        TitleBarHelper
                .create( this )
                .setTitle( "我的收藏" )
                .setBackVisible(true)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
