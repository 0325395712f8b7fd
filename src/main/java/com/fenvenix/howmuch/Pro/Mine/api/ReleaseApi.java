/*
 * Loads pages of a user's released appraisals through an authorized request with a null body. The
 * page counter lives on the instance: a refresh resets it to 1, and any other call moves it up
 * one.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ReleaseApi extends BaseRequest {

    /**
     * Starts at 0, so the first call without refresh asks for page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * load release list
     */
    public void loadReleases(boolean isRefresh, int uid, Callback responseCallback) {
        // Reset or advance before the URL is built.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Path is userAppraisalUrl/uid/Release/page/size, so the first plain call for uid 3 gives
        // .../3/Release/1/10.
        ApiClient.executeAuthorized(new Request.Builder() // user release
                .url(UrlBuilder.create()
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
