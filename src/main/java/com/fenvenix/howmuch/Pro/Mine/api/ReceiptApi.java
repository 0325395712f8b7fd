package com.fenvenix.howmuch.Pro.Mine.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ReceiptApi extends BaseRequest {

    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * type == 0 load concerned experts
     * type == 1 load concerned users
     */
    public void loadReceipts(boolean isRefresh, int uid, int cid, int type,f responseCallback) {
        // Refresh sets page 1; otherwise the page advances by one from the initial 0.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Type 0 loads concerned experts and type 1 concerned users for uid and cid. Other types
        // send nothing and the callback is never called.
        switch (type) {
            case 0:
                // Path is base URL/uid/cid, sent with a null body.
                ApiClient.executeAuthorized(new z.a_2() // other concerned expert
                                .a(UrlBuilder.create()
                                    .append(ApiUrls.otherConcernExpertUrl).append("/")
                                    .appendInt(uid).append("/")
                                    .appendInt(cid)
                                    .build()),
                        null,
                        responseCallback);
                break;
            case 1:
                ApiClient.executeAuthorized(new z.a_2() // other concerned user
                                .a(UrlBuilder.create()
                                        .append(ApiUrls.otherConcernUserUrl).append("/")
                                        .appendInt(uid).append("/")
                                        .appendInt(cid)
                                        .build()),
                        null,
                        responseCallback);
                break;
        }

    }

    /**
     * async concerned user or expert
     */
    public void loadReceiptsAsync(int uid, int cid, f responseCallback) {

        // Path is userInfoConcernUrl/uid/cid. This runs through RequestTask rather than ApiClient,
        // with a null body.
        new RequestTask(new z.a_2() // userInfo concern
                .a(UrlBuilder.create()
                        .append(ApiUrls.userInfoConcernUrl).append("/")
                        .appendInt(uid).append("/")
                        .appendInt(cid)
                        .build()),
                null,responseCallback,true).execute();
    }

}
