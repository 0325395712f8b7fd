/*
 * Loads pages of a user's collected appraisals and collected articles through authorized requests.
 * Both methods move the same pageIndex field, so a call without refresh on one list goes on from
 * the page last used by the other. A refresh resets it to 1.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ReleaseListApi extends BaseRequest {

    /**
     * Shared by both loaders; starts at 0, so the first call without refresh asks for page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 10;


    /**
     * load collected appraisals
     */
    public void loadCollectedAppraisals(int uid, boolean isRefresh, Callback responseCallback) {
        // Reset or advance the shared counter before building the URL.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Path is collectedAppraisalUrl/uid/page/size, sent through executeAuthorized with a null
        // body.
        ApiClient.executeAuthorized(new Request.Builder() // collected appraisals
                        .url(UrlBuilder.create()
                                .append(ApiUrls.collectedAppraisalUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                null,
                responseCallback);
    }

    /**
     * load collected articles sorted by release
     */
    public void loadCollectedArticles(int uid, boolean isRefresh, Callback responseCallback) {
        // Same shared counter as loadCollectedAppraisals.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // sort=Release is added as a query string after the page size, for example
        // .../uid/2/10?sort=Release.
        ApiClient.enqueueAuthorized(new Request.Builder() //  user articles
                        .url(UrlBuilder.create()
                                .append(ApiUrls.articleCollectedUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize).append("?sort=Release")
                                .build()),
                responseCallback);
    }

}
