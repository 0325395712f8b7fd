/*
 * Sends a third-party account binding for a user through the login API and, on a successful reply,
 * hands the result to the attached activity as a handler message whose code depends on the binding
 * type. An unsuccessful reply is shown through showMessage with the server's msg instead.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.os.Message;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Bean.Mine.BindOpenIdBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.AccountBoundActivity;
import com.fenvenix.howmuch.Pro.Mine.api.ThirdLoginApi;

import java.io.IOException;

/**
 * 账户绑定
 */

public class AccountBoundPresenter extends BasePresenter<AccountBoundActivity, ThirdLoginApi> {

    public AccountBoundPresenter(AccountBoundActivity view, ThirdLoginApi model) {
        super(view, model);
    }

    /**
     * 绑定登录
     */
    public void bindThirdLogin(final int uid, final ThirdLoginBean bean) {
        // Only onSuccess is overridden, so failed calls and failed replies fall back to the
        // callback's inherited handling.
        getModel().bindThirdLogin(uid, bean, new RequestCallback() {

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The body is read once as a string and parsed into BindOpenIdBean, and its state
                // flag decides between notifying the view and showing the returned msg.
                String result = response.body().string();
                BindOpenIdBean results = GsonUtil.getGson().fromJson(result, BindOpenIdBean.class);
                if (results.isState()) {
                    Message message = Message.obtain();
                    // message codes handled by the activity's handler
                    if ("QQOpenID".equals(bean.getType())) {
                        message.what = 1;
                    } else if ("UnionID".equals(bean.getType())) {
                        message.what = 3;
                    } else if ("WeiBoOpenID".equals(bean.getType())) {
                        message.what = 2;
                    }
                    // The message carries the bean's uid rather than the uid argument. A type
                    // other than the three checked keeps the what value of a freshly obtained
                    // Message.
                    message.obj = bean.getUid();
                    if(getView()!=null) {
                        // Posting through the activity's handler delivers the result on that
                        // handler's thread instead of the network callback's thread.
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(results.getMsg());
                }
            }
        });
    }
}
