/*
 * Two authorized lookups for one user, the balance and the count center. Each builds a path of its
 * base URL followed by uid and sends it through enqueueAuthorized with no body. Nothing is kept
 * between calls, so they can run in any order.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ServiceApi extends BaseRequest {

    /**
     * load balance
     */
    public void loadBalance(int uid, Callback responseCallback) {
        // Path is userBalanceUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // balance
                        .url(UrlBuilder.create()
                                .append(ApiUrls.userBalanceUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * load count center
     */
    public void loadCountCenter(int uid, Callback responseCallback) {
        // Path is countCenterUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // count center
                        .url(UrlBuilder.create()
                                .append(ApiUrls.countCenterUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
