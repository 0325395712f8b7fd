package com.fenvenix.howmuch.Pro.Login.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ThirdPartyApi extends BaseRequest {
    public void bindAccount(String account, String password, f callback) {
        z.a request = new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.loginPwdUrl)
                        .append("/").append(account)
                        .append("/").append(password)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
