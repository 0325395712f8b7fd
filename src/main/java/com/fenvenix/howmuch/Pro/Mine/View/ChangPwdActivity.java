/*
 * Lets the user set a new password by first requesting a verification code for the mobile number
 * saved in the "UserInfo" preferences, then submitting that code with the new password. The save
 * action in the title bar checks both password fields locally and only then builds the request
 * URL. Both requests go through ApiClient with OkHttp callbacks, and results return to the screen
 * as Handler messages: 100 when the call fails, 101 on an unsuccessful HTTP status, and 102
 * carrying text in obj. The destroyed flag set in onDestroy stops late callbacks from sending
 * anything once the screen is gone.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.MobileCodeResponseBean;
import com.fenvenix.howmuch.Common.Views.TimeButton;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.IOException;

public class ChangPwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText password;
    public TimeButton getCodeButton;
    public EditText confirmPassword;
    public EditText identifyingCode;
    /**
     * Written in onDestroy and read inside the network callbacks, so a response that arrives after
     * the activity is destroyed posts no message.
     */
    public boolean destroyed=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changpwd;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        password = (EditText) findViewById(R.id.password);

        // The code button is both the click target handled in onClick and the widget whose start()
        // is called when a code is requested.
        getCodeButton = (TimeButton) findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        confirmPassword = ((EditText) findViewById(R.id.confirm_password));
        identifyingCode = ((EditText) findViewById(R.id.identifying_code));
    }

    private void initTitleBar() {

        TitleBarHelper.create(this)
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightTextVisible(true)
                .setRightText("保存").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shows a toast and
                // moves focus to the field at fault; for example "abc" passes the empty check but
                // fails the length check. A request is sent only when every check passes.
                if (isEditEmpty(password)) {
                    showToast("密码不能为空");
                    password.requestFocus();
                } else if(password.getText().toString().length()<6||password.getText().toString().length()>20){
                    showToast("密码必须在6至20位之间");
                    password.requestFocus();
                }else if(isEditEmpty(confirmPassword)){
                    showToast("请再次输入密码");
                    confirmPassword.requestFocus();
                }else if(!password.getText().toString().equals(confirmPassword.getText().toString())){
                    showToast("两次密码不一致");
                    confirmPassword.requestFocus();
                }else {
                    // The URL is the change-password base followed by three path segments: the
                    // saved mobile (an empty segment if none is stored), the typed code as is, and
                    // the password run through Uri.encode. For example, password "a/b" becomes
                    // "a%2Fb", so its slash does not add an extra segment.
                    ApiClient.enqueueWithBody(
                            new Request.Builder()
                                    .url(UrlBuilder.create()
                                            .append(ApiUrls.changePasswordUrl)
                                            .append("/")
                                            .append(PrefsUtil.getPrefs(ChangPwdActivity.this, "UserInfo").getString("mobile", ""))
                                            .append("/")
                                            .append(identifyingCode.getText().toString())
                                            .append("/")
                                            .append(Uri.encode(password.getText().toString()))
                                            .build()
                                    )
                            ,null,new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            if (!destroyed) {
                                                //请求失败
                                                getHandler().sendEmptyMessage(100);
                                            }
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The finally block closes the response on every path,
                                            // including when the screen is already destroyed or
                                            // when reading or parsing the body throws.
                                            try {
                                            if (!destroyed) {
                                                if (response.isSuccessful()) {

                                                    // The body is read once as a string and mapped to
                                                    // ChangePwdBean, whose state flag decides the
                                                    // message text.
                                                    ChangePwdBean changePwdBean = GsonUtil.getGson().fromJson(response.body().string(),
                                                            ChangePwdBean.class);
                                                    Message message = Message.obtain();
                                                    //带提示文字的消息
                                                    message.what = 102;
                                                    // When the state is true, the fixed success text is
                                                    // sent and the activity closes. Otherwise the
                                                    // server's msg is sent and the user stays on the
                                                    // screen to correct the input.
                                                    if(changePwdBean.isState()){
                                                        message.obj="修改成功";
                                                        getHandler().sendMessage(message);
                                                        finish();

                                                    }else{
                                                        message.obj=changePwdBean.getMsg();
                                                        getHandler().sendMessage(message);

                                                    }

                                                } else {
                                                    //响应不成功
                                                    getHandler().sendEmptyMessage(101);
                                                }
                                            }
                                            } finally {
                                                response.close();
                                            }

                                        }
                                    }

                    );
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From this point, callbacks still in flight skip their Handler messages.
        destroyed=true;
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button is handled here; clicks from any other view fall through with
        // no effect.
        switch (v.getId()) {

            case R.id.get_code:
                // start() is called before the request is queued, so it runs whether or not the
                // code request succeeds.
                getCodeButton.start();
                // Same URL pattern as the save request, but with only the mobile segment appended
                // to the send-code base.
                ApiClient.enqueueWithBody(
                        new Request.Builder()
                                .url(UrlBuilder.create()
                                        .append(ApiUrls.sendMobileCodeUrl)
                                        .append("/")
                                        .append(PrefsUtil.getPrefs(this, "UserInfo").getString("mobile", ""))
                                        .build())
                        , null,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (!destroyed) {
                                    getHandler().sendEmptyMessage(100);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (!destroyed) {
                                    if (response.isSuccessful()) {
                                        MobileCodeResponseBean bean = GsonUtil.getGson().fromJson(response.body().string(),
                                                MobileCodeResponseBean.class);
                                        // Only a false state produces a message, with the server's
                                        // msg as text; a successful send posts nothing, and the
                                        // user just waits for the code.
                                        if (!bean.isState()) {
                                            //获取验证失败
                                            Message message = new Message();
                                            message.what = 102;
                                            message.obj = bean.getMsg();
                                            getHandler().sendMessage(message);

                                        }

                                    } else {
                                        getHandler().sendEmptyMessage(101);
                                    }
                                }

                            }
                        });
                break;
        }
    }



}
