/*
 * Drives the phone-and-code login screen: it checks input, hands requests to a LoginPresenter, and
 * reacts to results that arrive as Message codes in handleMessage. Third-party sign-in goes
 * through ShareSDK, whose callback builds a ThirdLoginBean for the presenter; a bindPhoneCode
 * message carrying that bean opens PwdActivity in thirdLogin mode. On loginSuccessCode it starts
 * an XMPP login on a background AsyncTask, stores the user info and a shouldLogin flag, then opens
 * HomeActivity unless launched with insideLogin. Password login is delegated to LoginPwdActivity,
 * whose result code 1 is handled in onActivityResult.
 */
package com.fenvenix.howmuch.Pro.Login.View;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.Views.TimeButton;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Login.api.LoginApi;
import com.fenvenix.howmuch.Pro.Login.presenter.LoginPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.XmppManager;

import java.util.HashMap;

public class LoginActivity extends MvpAcitivity implements View.OnClickListener {

    public EditText phoneInput;
    public TextView codeInput;
    public TimeButton codeButton;
    
    /**
     * Message.what values this screen reacts to; being final ints set from literals they are
     * constant variables, which is what lets the switch in handleMessage use them as case labels.
     */
    public final int bindPhoneCode = 1;
    public final int loginSuccessCode = 2;

    /**
     * Created fresh for each third-party login in loginWithPlatform, so it stays null until then;
     * handleMessage checks for null before dismissing it.
     */
    public LoadingDialog loadingDialog;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Protected, so a subclass can override it to supply a LoginPresenter built on a different
     * LoginApi.
     */
    protected LoginPresenter newPresenter(){
        return new LoginPresenter(this, new LoginApi());
    }

    @Override
    protected void initView() {

        phoneInput = (EditText) findViewById(R.id.phone_num);
        codeInput = (TextView) findViewById(R.id.identifying_code);
        findViewById(R.id.pwd_login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        codeButton = (TimeButton) findViewById(R.id.get_code);
        codeButton.setOnClickListener(this);

        findViewById(R.id.onekey).setOnClickListener(this);
        findViewById(R.id.icon_qq).setOnClickListener(this);
        findViewById(R.id.icon_weixin).setOnClickListener(this);
        findViewById(R.id.icon_weibo).setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case bindPhoneCode:
                // Close the third-party login dialog before leaving for the bind screen.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

                ThirdLoginBean bean = (ThirdLoginBean) msg.obj;

                // PwdActivity reads Type to pick its bind layout, which hides the password field,
                // and reads UserInfo back as a Serializable ThirdLoginBean.
                Intent intent = new Intent(this,PwdActivity.class);
                intent.putExtra("Type","thirdLogin");
                intent.putExtra("UserInfo",bean);

                startActivity(intent);

                break;
            case loginSuccessCode:
                // The XMPP login uses the phone field's current text as both credentials, so it
                // relies on the field still holding the number just used to log in.
                loginToXmpp();

                UserInfoDetailBean.storeUserInfo(this, (UserInfoDetailBean) msg.obj);
                // commit() writes synchronously, so the flag is stored before the activity
                // finishes.
                PrefsUtil.getDefaultEditor(this).putBoolean("shouldLogin",true).commit();

                // When the launching Intent sets insideLogin, just finish and return to the
                // caller; otherwise start HomeActivity first.
                if(!getIntent().getBooleanExtra("insideLogin",false))
                    startActivity(new Intent(this, HomeActivity.class));
                finish();

                break;
            // Code 3 reports the account being logged in on another device: the UserInfo
            // preferences are cleared, shouldLogin is reset, and a new instance of this screen
            // replaces the current one.
            case 3:
                showTip("账号已经在其他设备登录，请重新登录");

                PrefsUtil.getEditor(this, "UserInfo").clear().commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("shouldLogin", false).commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            // Hides both the base-class loading indicator shown by the login button and the
            // third-party login dialog, whichever is showing.
            case 93:
                hideLoading();

                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Only the length is checked, not the characters; e.g. a 10-character number is
                // rejected here before any request is sent.
                if(TextUtils.isEmpty(phoneInput.getText()) || phoneInput.getText().toString().length() != 11){
                    showToast("请输入正确手机号");
                    phoneInput.requestFocus();
                    break;
                }
                // The countdown starts before the code request goes out.
                codeButton.start();
                ((LoginPresenter) getPresenter()).requestCode(phoneInput.getText().toString());

                break;
            case R.id.login:
                // Unlike the code button, login sends both fields without local checks; the
                // loading indicator can be hidden by message 93.
                showLoading();
                ((LoginPresenter) getPresenter()).login(phoneInput.getText().toString(),codeInput.getText().toString());
                break;
            case R.id.register:
                Intent intent = new Intent(this,PwdActivity.class);
                intent.putExtra("Type","register");
                startActivity(intent);

                break;

            case R.id.pwd_login:
                // Request code 0 pairs with onActivityResult, which treats result code 1 from
                // LoginPwdActivity as a finished login.
                startActivityForResult(new Intent(this,LoginPwdActivity.class),0);

                break;

            case R.id.icon_qq:
                loginWithPlatform(QQ.NAME);
                break;
            case R.id.icon_weixin:
                loginWithPlatform(Wechat.NAME);
                break;
            case R.id.icon_weibo:
                loginWithPlatform(SinaWeibo.NAME);
                break;
            default:break;
        }
    }


    /**
     * Shows a login dialog, then asks ShareSDK for the platform user; the listener either closes
     * the dialog with a failure text or turns the platform profile into a ThirdLoginBean for the
     * presenter.
     */
    private void loginWithPlatform(final String platformName) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.changeDescrip("登陆中");
        loadingDialog.show();

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @
                    Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();

                loadingDialog.closeDescrip("登陆失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                ThirdLoginBean bean = new ThirdLoginBean();

                // Type labels which kind of id Uid holds; a platform name outside these three
                // returns without calling the presenter.
                if (QQ.NAME.equals(platformName)) {
                    bean.setType("QQOpenID ");
                } else if (Wechat.NAME.equals(platformName)) {
                    bean.setType("UnionID ");
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    bean.setType("WeiBoOpenID ");
                } else {
                    return;
                }

                PlatformDb platDB = arg0.getDb();
                // For WeChat the uid is the unionid from the returned user map; QQ and Weibo use
                // the PlatformDb user id.
                if (Wechat.NAME.equals(platformName)) {
                    bean.setUid((String) arg2.get("unionid"));
                } else {
                    bean.setUid(platDB.getUserId());
                }
                bean.setNickName(platDB.getUserName());
                bean.setSex(platDB.getUserGender());
                bean.setHeadimgurl(platDB.getUserIcon());

                ((LoginPresenter) getPresenter()).loginThirdParty(bean);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                loadingDialog.closeDescrip("登陆失败");
            }
        });

        // removeAccount(true) drops any cached authorization first, so each tap goes through
        // authorization again before showUser(null) requests the signed-in user's own profile.
        platform.removeAccount(true);
        platform.showUser(null);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is what LoginPwdActivity sets on success; this screen then finishes too,
        // opening HomeActivity unless insideLogin is set.
        if (requestCode == 0 && resultCode == 1) {
            if(!getIntent().getBooleanExtra("insideLogin",false))
                startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // The phone number is used as both the user name and the password
    public void loginToXmpp() {
        new LoginTask().execute(phoneInput.getText().toString().trim(),
                phoneInput.getText().toString().trim());
    }

    /**
     * Runs XmppManager.login on a background thread; params are the user name, then the password.
     */
    class LoginTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPostExecute(final Boolean success) {
            onLoginResult(success);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            return login(params);
        }

        protected Boolean login(final String... params) {

            Boolean success = false;
            // An XmppManager is created with this activity and its handler before the static login
            // call; the instance itself is not stored.
            new XmppManager(LoginActivity.this,getHandler());
            try {
                // Any exception leaves success false, so a failed login reaches onLoginResult as
                // false instead of ending the worker with an error.
                success =   XmppManager.login(params[0],params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Empty here; called on the UI thread through onPostExecute, so a subclass can override it
         * to react to the result.
         */
        protected void onLoginResult(Boolean success){
        }
    }


}
