/*
 * Supplies the base activity's two hooks: layout id 0 and an empty view setup.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;

//积分商城
public class ScoreMallActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
