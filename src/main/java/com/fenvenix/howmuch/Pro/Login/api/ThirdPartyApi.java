/*
 * Builds the password-login request: account and password follow loginPwdUrl as two path segments,
 * and the request goes with the caller's callback and no body to ApiClient.executeAuthorized.
 */
package com.fenvenix.howmuch.Pro.Login.api;

import okhttp3.Callback;
import okhttp3.Request;

import android.net.Uri;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ThirdPartyApi extends BaseRequest {
    public void loginWithPassword(String account, String password, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.loginPwdUrl)
                        .append("/").append(account)
                        .append("/").append(Uri.encode(password))
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
