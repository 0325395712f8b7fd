/*
 * Settings screen that holds the notification switch, account binding, logout, version check and,
 * in the title bar, the link to the change-password screen. The switch reads and writes the
 * "open_notifycation" flag in the default preferences. onResume re-reads MyApp.isLogined() each
 * time the screen returns, so the account items and the title bar's right text follow login or
 * logout done elsewhere; it uses titleBar and the two views that initViews assigns. Logout clears
 * the stored user data, drops the XMPP connection and moves to LoginActivity.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UpdateChecker;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.XmppManager;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    public TextView accountBoundView;
    public TextView clearAccountButton;
    public SwitchButton notificationSwitch;
    /**
     * Kept as a field so onResume can show or hide the change-password text on each return.
     */
    public TitleBarHelper.TitleBarBuilder titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        accountBoundView = ((TextView) findViewById(R.id.account_bound));
        clearAccountButton = ((TextView) findViewById(R.id.clear_account));
        notificationSwitch = ((SwitchButton) findViewById(R.id.open_notifycation));
        // Defaults to false when the key is absent. The switch is set before its listener is
        // attached, so this first setChecked neither writes back nor shows the restart toast.
        boolean openNotification = PrefsUtil.getDefaultPrefs(this).getBoolean("open_notifycation", false);
        if (openNotification) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        notificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // commit() writes the flag synchronously; the toast tells the user that the
                    // change takes effect only after a restart.
                    PrefsUtil.getDefaultEditor(ConfigActivity.this).putBoolean("open_notifycation", true).commit();
                } else {
                    PrefsUtil.getDefaultEditor(ConfigActivity.this).putBoolean("open_notifycation", false).commit();
                }
                showToast("本次设置需重启方可生效");
            }
        });
        accountBoundView.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        findViewById(R.id.check_version).setOnClickListener(this);
        // When the launching intent carries autoUpdate=true, the same update check as the version
        // button runs as soon as the screen opens.
        if(getIntent().getBooleanExtra("autoUpdate",false)){
            new UpdateChecker(this).execute();

        }
    }

    private void initTitleBar() {
        // The right text is configured here but left to onResume to show, since visibility depends
        // on the current login state.
        titleBar = TitleBarHelper
                .create(this)
                .setTitleText("设置")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("修改密码")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ConfigActivity.this, ChangPwdActivity.class);
                        startActivity(intent);
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (MyApp.isLogined()) {
            accountBoundView.setVisibility(View.VISIBLE);
            clearAccountButton.setVisibility(View.VISIBLE);
            titleBar.setRightTextVisible(true);
        } else {
            accountBoundView.setVisibility(View.GONE);
            clearAccountButton.setVisibility(View.GONE);
            titleBar.setRightTextVisible(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bound:
                // The items are hidden while logged out, yet each click still checks login and
                // sends the user to the login flow if needed.
                if (MyApp.isLogined()) {
                    startActivity(new Intent(this, AccountBoundActivity.class));
                } else {
                    AppUtil.gotoLogin(this);
                }
                break;
            case R.id.clear_account:
                if (MyApp.isLogined()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示").setMessage("确定注销?");
                    // The confirm label sits on the negative button and the cancel label on the
                    // positive one, so this listener is the one that logs out.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout clears every key in "UserInfo", sets shouldLogin to false,
                            // disconnects XMPP only if a connection exists, then opens
                            // LoginActivity and closes this screen.
                            PrefsUtil.getEditor(ConfigActivity.this, "UserInfo").clear().commit();
                            PrefsUtil.getDefaultEditor(ConfigActivity.this).putBoolean("shouldLogin", false).commit();
                            if (XmppManager.getConnection() != null) {
                                XmppManager.getConnection().disconnect();
                            }
                            startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
                            finish();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AppUtil.gotoLogin(this);
                }
                break;
            case R.id.check_version:
                new UpdateChecker(this).execute();
                break;
        }
    }
}
