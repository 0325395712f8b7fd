package com.fenvenix.howmuch.Pro.Mine.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Balance and count-center lookups for one user; neither is paged.
 */
public class ServiceApi extends BaseRequest {

    /**
     * load balance
     */
    public void loadServiceList(int uid, f responseCallback) {
        // Path is userBalanceUrl/uid.
        ApiClient.enqueueAuthorized(new z.a_2() // balance
                        .a(UrlBuilder.create()
                                .append(ApiUrls.userBalanceUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * load count center
     */
    public void loadServiceDetail(int uid, f responseCallback) {
        // Path is countCenterUrl/uid.
        ApiClient.enqueueAuthorized(new z.a_2() // count center
                        .a(UrlBuilder.create()
                                .append(ApiUrls.countCenterUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
