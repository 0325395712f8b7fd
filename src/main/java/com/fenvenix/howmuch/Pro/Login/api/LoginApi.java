/*
 * Builds the login requests: sending a mobile code, logging in with account and code, and logging
 * in by third-party openId. Each method appends its values as unencoded path segments to an
 * ApiUrls base and passes the request, with no body, to ApiClient.executeAuthorized along with the
 * caller's callback.
 */
package com.fenvenix.howmuch.Pro.Login.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class LoginApi extends BaseRequest {
    /**
     * Same URL shape as AccountApi.sendMobileCode: the base plus one segment.
     */
    public void sendMobileCode(String moblie, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.sendMobileCodeUrl)
                        .append("/").append(moblie)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void loginWithCode(String account, String code, Callback callback) {
        // Account and code follow loginRegisterUrl as two segments in that order, e.g.
        // base/13800000000/1234.
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.loginRegisterUrl)
                        .append("/").append(account)
                        .append("/").append(code)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void loginWithThirdParty(String type, String openId, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.loginOtherUrl)
                        .append("/").append(openId)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
