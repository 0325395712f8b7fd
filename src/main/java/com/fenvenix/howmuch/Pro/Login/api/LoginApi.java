package com.fenvenix.howmuch.Pro.Login.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class LoginApi extends BaseRequest {
    public void sendMobileCode(String moblie, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.sendMobileCodeUrl)
                        .append("/").append(moblie)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void loginWithPassword(String account, String pwd, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.loginRegisterUrl)
                        .append("/").append(account)
                        .append("/").append(pwd)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }

    public void loginWithThirdParty(String type, String openId, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.loginOtherUrl)
                        .append("/").append(openId)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
