/*
 * An activity that only sets the my_rights_activity layout and does no setup of its own.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

public class MyRightsActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.my_rights_activity;
    }

    @Override
    protected void initViews() {

    }
}
