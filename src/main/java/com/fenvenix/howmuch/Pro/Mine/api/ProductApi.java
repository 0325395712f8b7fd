/*
 * Loads pages of a user's score list through an authorized request. The instance keeps the page
 * counter: a refresh resets it to 1, and any other call moves it up by one before the URL is
 * built.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ProductApi extends BaseRequest {
    /**
     * Starts at 1, so the first call without refresh asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * load score list
     */
    public void loadScores(boolean isRefresh, int uid, Callback responseCallback) {
        // Refresh goes back to page 1; otherwise the page moves up one.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Path is userScoreListUrl/uid/page/size.
        String url = UrlBuilder.create()
                .append(ApiUrls.userScoreListUrl).append("/")
                .appendInt(uid).append("/")
                .appendInt(pageIndex).append("/")
                .appendInt(pageSize)
                .build();

        // The URL built above is sent with no body through enqueueAuthorized.
        ApiClient.enqueueAuthorized(new Request.Builder() // user score list
                .url(url), responseCallback);
    }

}
