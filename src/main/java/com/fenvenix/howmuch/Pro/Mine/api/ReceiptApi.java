package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ReceiptApi extends BaseRequest {

    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * type == 0 load concerned experts
     * type == 1 load concerned users
     */
    public void loadOtherConcerns(boolean isRefresh, int uid, int otherUserId, int type,Callback responseCallback) {
        // Refresh sets page 1; otherwise the page advances by one from the initial 0.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Type 0 loads concerned experts and type 1 concerned users for uid and otherUserId. Other types
        // send nothing and the callback is never called.
        switch (type) {
            case 0:
                // Path is base URL/uid/otherUserId, sent with a null body.
                ApiClient.executeAuthorized(new Request.Builder() // other concerned expert
                                .url(UrlBuilder.create()
                                    .append(ApiUrls.otherConcernExpertUrl).append("/")
                                    .appendInt(uid).append("/")
                                    .appendInt(otherUserId)
                                    .build()),
                        null,
                        responseCallback);
                break;
            case 1:
                ApiClient.executeAuthorized(new Request.Builder() // other concerned user
                                .url(UrlBuilder.create()
                                        .append(ApiUrls.otherConcernUserUrl).append("/")
                                        .appendInt(uid).append("/")
                                        .appendInt(otherUserId)
                                        .build()),
                        null,
                        responseCallback);
                break;
        }

    }

    /**
     * toggle concern on a user or expert
     */
    public void toggleConcern(int uid, int otherUserId, Callback responseCallback) {

        // Path is userInfoConcernUrl/uid/otherUserId. This runs through RequestTask rather than ApiClient,
        // with a null body.
        new RequestTask(new Request.Builder() // userInfo concern
                .url(UrlBuilder.create()
                        .append(ApiUrls.userInfoConcernUrl).append("/")
                        .appendInt(uid).append("/")
                        .appendInt(otherUserId)
                        .build()),
                null,responseCallback,true).execute();
    }

}
