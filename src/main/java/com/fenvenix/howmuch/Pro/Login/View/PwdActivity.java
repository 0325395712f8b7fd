/*
 * One screen serving three flows chosen by the Type extra: register, thirdLogin for binding a
 * phone to a third-party account, or no Type for changing the password. initView adjusts the
 * layout for the flow, and the submit button validates the fields before calling the matching
 * AccountPresenter method. Both the code and submit buttons check that the phone is non-empty
 * before anything is sent. handleMessage lets the base class handle each message first, then hides
 * the loading indicator on code 93.
 */
package com.fenvenix.howmuch.Pro.Login.View;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Common.Views.TimeButton;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Login.api.AccountApi;
import com.fenvenix.howmuch.Pro.Login.presenter.AccountPresenter;
import com.fenvenix.howmuch.R;

public class PwdActivity extends MvpAcitivity implements View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public EditText passwordInput;
    public Button submitButton;

    public TimeButton codeButton;
    /**
     * Null means password change; read once in initView and checked again on submit.
     */
    public String type;
    public ImageView logo;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter(this, new AccountApi());
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("Type");
        phoneInput = (EditText) findViewById(R.id.phone_num);
        codeInput = (EditText) findViewById(R.id.identifying_code);
        passwordInput = (EditText) findViewById(R.id.password);
        submitButton = (Button) findViewById(R.id.regeister);
        submitButton.setOnClickListener(this);

        codeButton = (TimeButton) findViewById(R.id.get_code);
        codeButton.setOnClickListener(this);
        logo = (ImageView) findViewById(R.id.app_icon);
        // Divider under the password field, hidden along with it in bind mode.
        View line = findViewById(R.id.password_line);

        // Any non-null Type other than register gets the bind layout: no password field, bind logo
        // and a bind label on the button.
        if (type != null) {
            if ("register".equals(type)) {
                // Only registration shows the agreement link, which opens the bundled
                // agreement.html in BrowserActivity.
                findViewById(R.id.xieyi).setVisibility(View.VISIBLE);
                findViewById(R.id.xieyi).setOnClickListener(this);
            } else {
                logo.setImageResource(R.mipmap.login_bind_logo);

                passwordInput.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                submitButton.setText("绑定");
            }
        } else {
            // No Type: password change mode, with the logo hidden and the button relabelled.
            logo.setVisibility(View.GONE);
            submitButton.setText("修改密码");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler runs first, so code 93 here only adds hiding the loading indicator.
        super.handleMessage(msg);
        switch (msg.what) {

            case 93:
                hideLoading();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Unlike LoginActivity, only emptiness is checked here, not the 11-character
                // length.
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    showToast("请输入手机号");
                    phoneInput.requestFocus();
                    break;
                }
                codeButton.start();
                ((AccountPresenter) getPresenter()).requestCode(phoneInput.getText().toString());

                break;
            case R.id.regeister:
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    showToast("请输入手机号");
                    phoneInput.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(codeInput.getText())) {
                    showToast("请输入验证码");
                    codeInput.requestFocus();
                    break;
                }
                // Password rules apply to register and password change only; bind mode skips them
                // because its password field is hidden. E.g. a 5-character password stops with the
                // too-short toast and no loading indicator.
                if (type == null || "register".equals(type)) {
                    if (TextUtils.isEmpty(passwordInput.getText())) {
                        showToast("请输入密码");
                        passwordInput.requestFocus();
                        break;
                    }
                    String passwordStr = passwordInput.getText().toString();
                    if (passwordStr.length() < 6) {
                        showToast("密码不能小于6位");
                        break;
                    }
                    if (passwordStr.length() > 20) {
                        showToast("密码不能大于20位");
                        break;
                    }

                }

                // Reached only once every check for the current flow has passed.
                showLoading();

                // At most one of these two branches fires; registration is handled by the separate
                // if that follows.
                if (type == null)
                    ((AccountPresenter) getPresenter()).changePassword(phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString());
                else if ("thirdLogin".equals(type)) {
                    // The bean LoginActivity stored under UserInfo; it is sent with the phone, the
                    // JPush registration id and the code.
                    ThirdLoginBean bean = (ThirdLoginBean) getIntent().getSerializableExtra("UserInfo");

                    ((AccountPresenter) getPresenter()).registerThirdParty(bean, phoneInput.getText().toString(), JPushInterface.getRegistrationID(this),codeInput.getText().toString());
                }

                if ("register".equals(type))
                    ((AccountPresenter) getPresenter()).register(phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString());
                break;
            case R.id.xieyi:
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "file:///android_asset/agreement.html");
                startActivity(intent);
                break;
        }
    }
}
