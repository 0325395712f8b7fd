/*
 * Builds the appraisal screen: a title bar whose back button finishes the activity, and a
 * ViewPager of appraisal tabs tied to a MyTabLayout. Which tabs appear, and in what order, depends
 * on the "rank" and "isExpert" values in the "UserInfo" preferences. Each MyApprItemFragment is
 * configured through its setters before ListAdapter receives it, and the intent's "page" extra
 * picks the first tab shown.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.MyTabLayout;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.ListAdapter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyAppraisalActivity extends BaseActivity {

    public MyTabLayout tabLayout;
    public ViewPager viewPager;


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
        SharedPreferences preferences = PrefsUtil.getPrefs(this, "UserInfo");
        // Missing keys default to non-expert and rank 0, which selects the smaller tab set.
        boolean isExpert = preferences.getBoolean("isExpert", false);
        int rank = preferences.getInt("rank", 0);
        List<String> title = new ArrayList<>();
        List<Fragment> list = new ArrayList<>();
        // For example, rank 50 with isExpert true gives three tabs: the list with certified false,
        // WaitJudgeFragment, and the reviewed list. Rank 120 with isExpert false gives four: the
        // list with certified false, the urgent list, JudgeResultFragment, and a default certified
        // list.
        if (rank < 99) {
            MyApprItemFragment unIdentifiedFragment = new MyApprItemFragment();
            unIdentifiedFragment.setCertified(false);
            list.add(unIdentifiedFragment);
            title.add("未鉴定");
            if (isExpert) {
                list.add(new WaitJudgeFragment());
                title.add("待复核");
            }
            MyApprItemFragment judgedFragment = new MyApprItemFragment();
            judgedFragment.setReviewed(true);
            list.add(judgedFragment);
            title.add("已复核");

        } else {
            MyApprItemFragment unIdentifiedFragment = new MyApprItemFragment();
            unIdentifiedFragment.setCertified(false);
            list.add(unIdentifiedFragment);
            title.add("未鉴定");
            MyApprItemFragment judgingFragment = new MyApprItemFragment();
            judgingFragment.setUrgent(true);
            list.add(judgingFragment);
            title.add("加急");
            if (isExpert) {
                list.add(new WaitJudgeFragment());
                title.add("待复核");
            }
            JudgeResultFragment judgeResultFragment = new JudgeResultFragment();
            // ListAdapter pairs titles and fragments by index, so each branch must add exactly one
            // title per fragment. Here the title is appended first, and the pairs still line up.
            title.add("已复核");
            list.add(judgeResultFragment);

            // No setters are called, so it loads with certified true, not reviewed and not
            // urgent.
            MyApprItemFragment judgedFragment = new MyApprItemFragment();
            list.add(judgedFragment);
            title.add("已鉴定");
        }
        ListAdapter adapter = new ListAdapter(getSupportFragmentManager(), list, title);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // What an index means depends on the branch taken. Below rank 99, page 1 is
        // WaitJudgeFragment for an expert but the reviewed list for a non-expert. Without the
        // extra, the first tab is shown.
        int page = getIntent().getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
    }


    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setTitle("我的鉴估")
                .setBackVisible(true)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
