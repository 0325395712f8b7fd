package com.fenvenix.howmuch.Pro.Mine.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Mine.api.ServiceApi;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Requests of the Mine tab (balance and count center come from ServiceApi) and of the workbench.
 */
public class MineModel extends ServiceApi {

    /**
     * load unread notice count
     */
    public void loadUnread(int uid, Callback responseCallback) {
        // Path is unreadCountUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // unread notices
                        .url(UrlBuilder.create()
                                .append(ApiUrls.unreadCountUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * load the user with his counts (collections, concerns, fans…)
     */
    public void loadUserNumber(int uid, Callback responseCallback) {
        // Path is userNumberUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // user number
                        .url(UrlBuilder.create()
                                .append(ApiUrls.userNumberUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * load work numbers
     */
    public void loadWorkNumber(int uid, Callback responseCallback) {
        // Path is workNumberUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // work number
                        .url(UrlBuilder.create()
                                .append(ApiUrls.workNumberUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
