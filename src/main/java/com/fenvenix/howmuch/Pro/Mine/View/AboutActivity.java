/*
 * Builds the About screen. It sets up a title bar whose back button finishes the activity, and
 * shows the app name with its version name and version code. The privacy-policy and user-agreement
 * entries both route through the activity's own onClick, which opens BrowserActivity with a page
 * title and a URL. Each URL is formed from AppConfig.host plus a fixed path.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView version_text;

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        setupTitleBar();// 标题
        findViewById(R.id.text_zc).setOnClickListener(this);
        findViewById(R.id.text_xieyi).setOnClickListener(this);
        version_text = findViewById(R.id.text_banben);
        int versionCode = AppUtil.getVersionCode(this);
        String versionName = AppUtil.getVersionName(this);
        // Shows the version as "值哆少" followed by the version name and, in parentheses, the version
        // code. For example, a name N with code C displays as 值哆少N(C).
        version_text.setText("值哆少" + versionName + "(" + versionCode + ")");
    }

    /**
     * 设置标题
     **/
    private void setupTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("关于")
                .setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initView reach this switch. Any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.text_zc://隐私政策
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("title", "隐私政策");
                // The URL is whatever AppConfig.host returns for the given base, followed by the
                // page path.
                intent.putExtra("url", AppConfig.host("https://cdn.appsite.example") + "/Other/AppConceal.html");
                startActivity(intent);
                break;
            case R.id.text_xieyi://用户协议
                Intent agreementIntent = new Intent(this, BrowserActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", AppConfig.host("https://cdn.appsite.example") + "/Other/agreement.html");
                startActivity(agreementIntent);
                break;
        }
    }
}
