/*
 * Loads a user's urgent list through an authorized request. The instance keeps a page counter that
 * a refresh resets to 1 and any other call moves up by one.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class NotifyApi extends BaseRequest {

    /**
     * Starts at 1, so the first call without refresh moves it to 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    /**
     * load urgent list
     */
    public void loadUrgentList(boolean isRefresh, int uid, Callback responseCallback) {
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        // Path is urgentListUrl/uid, with no page or size segment after it.
        ApiClient.enqueueAuthorized(new Request.Builder() // urgent list
                        .url(UrlBuilder.create()
                                .append(ApiUrls.urgentListUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
