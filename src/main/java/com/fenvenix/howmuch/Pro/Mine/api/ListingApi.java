/*
 * Loads paged listing pages for a user. One method picks between the certified and unattuned list
 * URLs by a flag, and the other loads the unattuned urgent list. Both methods move the same
 * pageIndex field, so paging one list also moves the page the other will ask for next; a refresh
 * resets it to 1.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ListingApi extends BaseRequest {

    /**
     * Shared by both loaders; starts at 0, so the first call without refresh asks for page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * load listing by type
     */
    public void loadListingByType(int uid, boolean isRefresh , boolean typeIsAttunement,Callback responseCallback) {
        // Refresh goes back to page 1; otherwise the shared counter moves up one before the URL is
        // built.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // typeIsAttunement true picks certifiedUrl, false picks unattunedUrl; uid 7 on page 2 then
        // gives .../7/2/10. Sent through executeAuthorized with a null body.
        ApiClient.executeAuthorized(new Request.Builder() // publish list by type
                        .url(UrlBuilder.create()
                                .append(typeIsAttunement ? ApiUrls.certifiedUrl : ApiUrls.unattunedUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                null,
                responseCallback);
    }

    /**
     * load unattuned urgent list
     */
    public void loadUnattunedUrgent(int uid, boolean isRefresh,Callback responseCallback) {
        // Same reset-or-advance rule, on the counter also used by loadListingByType.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Same path shape as the list above, but sent through enqueueAuthorized, which takes no
        // body argument.
        ApiClient.enqueueAuthorized(new Request.Builder() // unattuned urgent list
                        .url(UrlBuilder.create()
                                .append(ApiUrls.unattunedWithUrgentUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

}
