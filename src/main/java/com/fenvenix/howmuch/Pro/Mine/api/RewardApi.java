/*
 * Loads pages of a user's reward flow of a given type through an authorized request with a null
 * body. A refresh resets the instance's page counter to 1, and any other call moves it up by one.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class RewardApi extends BaseRequest {

    /**
     * Starts at 1, so the first call without refresh asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * load reward list
     */
    public void loadRewards(int uid, int type, boolean isRefresh,Callback responseCallback) {
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        // Path is userFlowUrl/uid/Reward/type/page/size; uid 4, type 1 after a refresh gives
        // .../4/Reward/1/1/10.
        String url = UrlBuilder.create()
                .append(ApiUrls.userFlowUrl).append("/")
                .appendInt(uid).append("/")
                .append("Reward").append("/")
                .appendInt(type).append("/")
                .appendInt(pageIndex).append("/")
                .appendInt(pageSize)
                .build();
        // The URL built above goes through executeAuthorized with a null body.
        ApiClient.executeAuthorized(new Request.Builder() // flow
                        .url(url),
                null,
                responseCallback);
    }

}
