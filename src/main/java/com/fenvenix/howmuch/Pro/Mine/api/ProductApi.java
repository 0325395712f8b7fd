package com.fenvenix.howmuch.Pro.Mine.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ProductApi extends BaseRequest {
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * ID getScore detail
     */
    public void loadProducts(boolean isRefresh, int id, f responseCallback) {
        // Refresh resets to 1; otherwise the page advances first, so the first plain call asks for
        // page 2.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Path is userScoreListUrl/id/page/size.
        String urlSuffix = UrlBuilder.create()
                .append(ApiUrls.userScoreListUrl).append("/")
                .appendInt(id).append("/")
                .appendInt(pageIndex).append("/")
                .appendInt(pageSize)
                .build();

        ApiClient.enqueueAuthorized(new z.a_2() // user score list
                .a(urlSuffix), responseCallback);
    }

}
