/*
 * Binds a third-party login to a user by building a URL from the bean's type, the app uid and the
 * bean's own uid. The request is sent authorized with a null body.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ThirdLoginApi extends BaseRequest {

    /**
     * on bind
     */
    public void bindThirdLogin(int uid,ThirdLoginBean bean,Callback responseCallback) {
        // Path is bindOpenIdUrl/bean type/uid/bean uid. The bean's getUid value is a separate
        // segment from the int uid, and the bean must not be null because its getters are called
        // here.
        String url = UrlBuilder.create()
                .append(ApiUrls.bindOpenIdUrl).append("/")
                .append(bean.getType()).append("/")
                .appendInt(uid).append("/")
                .append(bean.getUid())
                .build();
        // Everything is in the path, so the body is null.
        ApiClient.executeAuthorized(new Request.Builder() // bind third-party account
                        .url(url),
                null,
                responseCallback);
    }
}
