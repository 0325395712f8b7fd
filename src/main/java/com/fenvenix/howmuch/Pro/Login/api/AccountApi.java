/*
 * Builds the account requests for the login screens: mobile code, password change and two kinds of
 * registration. Each method puts its values into URL path segments or a query parameter after an
 * ApiUrls base and hands the request, with the caller's callback, to ApiClient.executeAuthorized.
 * Only registerThirdParty passes a body; the others pass null.
 */
package com.fenvenix.howmuch.Pro.Login.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.Request;

import android.net.Uri;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class AccountApi extends BaseRequest {
    public void sendMobileCode(String account, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.sendMobileCodeUrl)
                        .append("/").append(account)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void changePassword(String account, String password, String code, Callback
            callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.changePasswordUrl)
                        .append("/").append(account)
                        .append("/").append(code)
                        .append("/").append(Uri.encode(password))
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void registerThirdParty(RequestBody body, Callback callback) {
        // Targets the bare registerUrl and passes the caller's body; register uses the same base
        // with path segments instead.
        Request.Builder request = new Request.Builder()
                .url(ApiUrls.registerUrl);
        ApiClient.executeAuthorized(request, body, callback);
    }

    public void register(String account, String password, String code, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.registerUrl)
                        .append("/").append(account)
                        .append("/").append(code)
                        .append("?pwd=").append(Uri.encode(password))
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
