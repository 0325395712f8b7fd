/*
 * Shows the commit_exposure_activity layout, which BadExposureActivity's check_dsxf entry opens.
 * initView attaches no behaviour.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

/**
 * 发布页面
 */

public class CommitExposureActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.commit_exposure_activity;
    }

    @Override
    protected void initView() {

    }

}
