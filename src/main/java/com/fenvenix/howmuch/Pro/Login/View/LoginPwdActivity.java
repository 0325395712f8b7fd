/*
 * Password login screen that LoginActivity opens for a result: it validates phone and password,
 * shows a loading dialog, and passes the pair to a LoginPwdPresenter. handleMessage dismisses the
 * dialog on either result code, and on loginSuccessCode also sets result 1 and finishes so the
 * caller can move on.
 */
package com.fenvenix.howmuch.Pro.Login.View;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Login.api.ThirdPartyApi;
import com.fenvenix.howmuch.Pro.Login.presenter.LoginPwdPresenter;
import com.fenvenix.howmuch.R;

public class LoginPwdActivity extends MvpAcitivity implements View.OnClickListener {

    public TextView phoneText;
    public TextView passwordText;

    /**
     * Message.what codes for this screen; the numbers differ from LoginActivity's codes of the
     * same names.
     */
    public final int loginSuccessCode = 1;
    public final int loginFailedCode = 2;

    public LoadingDialog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    protected LoginPwdPresenter newPresenter() {
        return new LoginPwdPresenter(this, new ThirdPartyApi());
    }

    @Override
    protected void initView() {
        findViewById(R.id.login).setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.phone_num);
        passwordText = (TextView) findViewById(R.id.password);
        findViewById(R.id.forgetpwd).setOnClickListener(this);

        // Built once here and reused for every attempt, so handleMessage can dismiss it without a
        // null check.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case loginSuccessCode:
                // LoginActivity treats result 1 for request code 0 as a completed login.
                setResult(1);

                loadingDialog.dismiss();

                finish();
                break;
            case loginFailedCode:
                loadingDialog.dismiss();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpwd:
                // Opens PwdActivity with no Type extra, which it handles as password change.
                startActivity(new Intent(this, PwdActivity.class));
                break;

            case R.id.login:
                // Checks run in order and stop at the first failure: phone exactly 11 characters,
                // password non-empty, then 6 to 20 characters; e.g. a 5- or 21-character password
                // gets the length message.
                if (TextUtils.isEmpty(phoneText.getText()) || phoneText.getText().toString().length() != 11) {
                    showToast("手机号有误");
                    phoneText.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(passwordText.getText())) {
                    showToast("密码不能为空");
                    passwordText.requestFocus();
                    break;
                }
                if (passwordText.getText().toString().length() < 6 || passwordText.getText().toString().length() > 20) {
                    showToast("密码必须在6至20位之间");
                    passwordText.requestFocus();
                    break;
                } else {
                    // Shown only when every check passed; either result code in handleMessage
                    // closes it.
                    loadingDialog.show();
                    ((LoginPwdPresenter) getPresenter()).login(phoneText.getText().toString(), passwordText.getText().toString());
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
