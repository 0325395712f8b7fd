package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class EvaluationApi extends BaseRequest {

    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * uid concern type 0 expert
     * uid concern type 1 users
     * uid fans type 2 experts
     * uid fans type 3 users
     */
    public void loadConcernsByType(boolean isRefresh,int uid, int type,Callback responseCallback) {
        // Types 0 and 1 query concerned experts and users, and 2 and 3 query fans experts and
        // users. Any other type sends nothing and never calls the callback.
        switch (type) {
            case 0:
                // Each case sends only uid after the base URL, with a null body.
                ApiClient.executeAuthorized(new Request.Builder() // concerned expert
                                .url(UrlBuilder.create()
                                    .append(ApiUrls.concernExpertUrl).append("/")
                                    .appendInt(uid)
                                    .build()),
                        null,
                        responseCallback);
                break;
            case 1:
                ApiClient.executeAuthorized(new Request.Builder() // concerned users
                                .url(UrlBuilder.create()
                                        .append(ApiUrls.concernUserUrl).append("/")
                                        .appendInt(uid)
                                        .build()),
                        null,
                        responseCallback);
                break;
            case 2:
                ApiClient.executeAuthorized(new Request.Builder() // fans experts
                                .url(UrlBuilder.create()
                                        .append(ApiUrls.fansExpertUrl).append("/")
                                        .appendInt(uid)
                                        .build()),
                        null,
                        responseCallback);
                break;
            case 3:
                ApiClient.executeAuthorized(new Request.Builder() // fans users
                                .url(UrlBuilder.create()
                                        .append(ApiUrls.fansUserUrl).append("/")
                                        .appendInt(uid)
                                        .build()),
                        null,
                        responseCallback);
                break;
        }

    }

    /**
     * toggle concern on a user or expert
     */
    public void toggleConcern(int uid,int otherUserId, Callback responseCallback) {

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
