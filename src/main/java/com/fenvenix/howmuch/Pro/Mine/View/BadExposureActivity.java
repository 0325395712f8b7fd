/*
 * Shows three exposure categories as tappable entries. Only the check_dsxf entry navigates
 * anywhere, opening CommitExposureActivity.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.view.View;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

/**
 * 不良曝光
 */

public class BadExposureActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.bad_expusure_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.check_dsxf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BadExposureActivity.this is needed because, inside the anonymous listener, plain
                // "this" refers to the listener rather than the activity.
                startActivity(new Intent(BadExposureActivity.this, CommitExposureActivity.class));
            }
        });
        findViewById(R.id.check_mdxf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.check_wsdg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
