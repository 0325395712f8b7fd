package com.fenvenix.howmuch.Pro.Mine.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ReleaseApi extends BaseRequest {

    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * load release list
     */
    public void loadReleases(boolean isRefresh, int uid, f responseCallback) {
        // Refresh sets page 1; otherwise the page advances first, so from the initial 0 a first
        // plain call asks for page 1.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // The fixed Release segment sits between uid and the page.
        ApiClient.executeAuthorized(new z.a_2() // user release
                .a(UrlBuilder.create()
                        .append(ApiUrls.userAppraisalUrl).append("/")
                        .appendInt(uid).append("/")
                        .append("Release").append("/")
                        .appendInt(pageIndex).append("/")
                        .appendInt(pageSize)
                        .build()),
                null,
                responseCallback);
    }
}
