package com.fenvenix.howmuch.Pro.Login.api;

import c.aa;
import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class AccountApi extends BaseRequest {
    public void sendMobileCode(String account, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.sendMobileCodeUrl)
                        .append("/").append(account)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void register(String account, String changeKey, String code, f
            callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.changePasswordUrl)
                        .append("/").append(account)
                        .append("/").append(code)
                        .append("/").append(changeKey)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void registerThirdParty(aa body, f callback) {
        z.a request = new z.a()
                .a(ApiUrls.registerUrl);
        ApiClient.executeAuthorized(request, body, callback);
    }

    public void resetPassword(String account, String changeKey, String code, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.registerUrl)
                        .append("/").append(account)
                        .append("/").append(code)
                        .append("?pwd=").append(changeKey)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
