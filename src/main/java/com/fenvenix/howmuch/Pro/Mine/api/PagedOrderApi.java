/*
 * Loads pages of a user's judged list through an authorized request, with the page counter kept on
 * the instance. A refresh resets the page to 1 and any other call moves up by one.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class PagedOrderApi extends BaseRequest {

    /**
     * Starts at 1, so the first call without refresh asks for page 2; refresh first to begin at
     * page 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public void loadJudgedList(boolean isRefresh, int uid, Callback responseCallback) {
        // Reset or advance before the URL is built, so the request always carries the new value.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        // Path is hasJudgeUrl/uid/page/size, so uid 9 after a refresh gives .../9/1/10.
        ApiClient.enqueueAuthorized(new Request.Builder()
                        .url(UrlBuilder.create()
                                .append(ApiUrls.hasJudgeUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }
}
