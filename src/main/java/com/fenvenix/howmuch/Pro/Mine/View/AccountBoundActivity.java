/*
 * Lets the user link WeChat, QQ or Weibo login to the current account, and shows the stored mobile
 * number. initView reads the "UserInfo" preferences and makes a row clickable only when that row's
 * stored id is null or empty; otherwise it labels the row as bound. A click runs bindPlatform,
 * which shows a loading dialog and asks ShareSDK for the user's profile. On success, the listener
 * builds a ThirdLoginBean and hands it to the presenter together with MyApp.get_id(). Outcomes
 * arrive in handleMessage, which closes the dialog, marks the row as bound and writes the id under
 * the same key initView reads.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.api.ThirdLoginApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.AccountBoundPresenter;
import com.fenvenix.howmuch.R;

import java.util.HashMap;

/**
 * 账户绑定
 */
public class AccountBoundActivity extends MvpAcitivity implements View.OnClickListener {
    public TextView qqText, weiboText, wechatText, phoneText;
    /**
     * Null until the first bindPlatform call, and replaced on every call, so handleMessage and the
     * listener callbacks always close the most recently created dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Message.what codes that handleMessage switches on: one success code per platform and one
     * shared failure code. They are final and initialised with constants, which is what lets them
     * serve as case labels.
     */
    public final int msgQq = 1;
    public final int msgWeibo = 2;
    public final int msgWechat = 3;
    public final int msgFail = 4;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected AccountBoundPresenter newPresenter() {
        return new AccountBoundPresenter(this, new ThirdLoginApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountbound;
    }

    @Override
    protected void initView() {
        initTitleBar();
        phoneText = findViewById(R.id.phone);
        qqText = findViewById(R.id.qq);
        wechatText = findViewById(R.id.wechat);
        weiboText = findViewById(R.id.weibo);
        // A platform counts as bound only when its key holds a non-empty string; handleMessage
        // writes these same keys, so a bind made here shows as bound on the next visit.
        SharedPreferences prefs = PrefsUtil.getPrefs(this, "UserInfo");
        phoneText.setText(prefs.getString("mobile", ""));
        String unionID = prefs.getString("unionID", null);
        // Only unbound rows get the click listener, so tapping an already bound row does nothing.
        if (unionID == null || "".equals(unionID))
            wechatText.setOnClickListener(this);
        else wechatText.setText("已绑定");
        String qq = prefs.getString("qqOpenID", null);
        if (qq == null || "".equals(qq))
            qqText.setOnClickListener(this);
        else qqText.setText("已绑定");
        String weiBoOpenID = prefs.getString("weiBoOpenID", null);
        if (weiBoOpenID == null || "".equals(weiBoOpenID))
            weiboText.setOnClickListener(this);
        else weiboText.setText("已绑定");
    }

    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setTitleText("账号绑定")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                bindPlatform(Wechat.NAME);
                break;
            case R.id.qq:
                bindPlatform(QQ.NAME);
                break;
            case R.id.weibo:
                bindPlatform(SinaWeibo.NAME);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The editor is fetched for every message, including failure, but only the three success
        // cases write to it and commit.
        SharedPreferences.Editor editor = PrefsUtil.getEditor(this, "UserInfo");
        switch (msg.what) {
            case msgQq:
                loadingDialog.closeDescrip("绑定成功");
                qqText.setText("已绑定");
                // setClickable(false) stops the listener attached in initView from firing again
                // for a row that is now bound.
                qqText.setClickable(false);
                // msg.obj must be the bound id as a String, or the cast throws; commit writes
                // synchronously, so the next initView sees the value.
                editor.putString("qqOpenID", (String) msg.obj);
                editor.commit();
                break;
            case msgWechat:
                loadingDialog.closeDescrip("绑定成功");
                wechatText.setText("已绑定");
                wechatText.setClickable(false);
                editor.putString("unionID", (String) msg.obj);
                editor.commit();
                break;
            case msgWeibo:
                loadingDialog.closeDescrip("绑定成功");
                weiboText.setText("已绑定");
                weiboText.setClickable(false);
                editor.putString("weiBoOpenID", (String) msg.obj);
                editor.commit();
                break;
            case msgFail:
                loadingDialog.closeDescrip("绑定失败");
                break;

        }
    }

    private void bindPlatform(final String platformName) {
        // Shown before authorization starts; onError and onCancel close it with the failure text,
        // and the success path leaves it for handleMessage to close.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.changeDescrip("准备绑定..");
        loadingDialog.show();
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
                // The type tells the server which kind of id the uid carries; for any other
                // platform name the method returns without calling the presenter.
                if (QQ.NAME.equals(platformName)) {
                    thirdLoginBean.setType("QQOpenID");
                } else if (Wechat.NAME.equals(platformName)) {
                    thirdLoginBean.setType("UnionID");
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    thirdLoginBean.setType("WeiBoOpenID");
                } else return;
                PlatformDb db = platform.getDb();
                // WeChat sends the "unionid" from the returned user map rather than the PlatformDb
                // user id, which matches the unionID preference key.
                if (Wechat.NAME.equals(platformName))
                    thirdLoginBean.setUid((String) hashMap.get("unionid"));
                else thirdLoginBean.setUid(db.getUserId());

                ((AccountBoundPresenter) getPresenter()).bindThirdLogin(MyApp.get_id(), thirdLoginBean);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                loadingDialog.closeDescrip("绑定失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                loadingDialog.closeDescrip("绑定失败");
            }
        });
        //清除之前的授权信息
        platform.removeAccount(true);
        platform.showUser(null);
    }
}
