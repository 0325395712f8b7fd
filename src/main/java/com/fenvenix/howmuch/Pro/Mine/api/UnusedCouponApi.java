/*
 * Builds and sends an authorized request for one page of a user's unused coupons, and keeps its
 * page counter on the instance. A refresh resets it to 1, and any other call moves it up by one
 * before the URL is built.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class UnusedCouponApi extends BaseRequest {

    /**
     * Starts at 1, so the first call without refresh asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * load coupon list
     */
    public void loadUnusedCoupons(boolean isRefresh, int uid, Callback responseCallback) {
        // Reset or advance before the URL is built.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;

        // Same path as the other coupon lists except for the mode segment; page 1 for uid 7 ends
        // in .../7/1/10.
        ApiClient.enqueueAuthorized(new Request.Builder() // coupon list
                        .url(UrlBuilder.create()
                                .append(ApiUrls.userCouponListUrl).append("/")
                                .append("CouponQueryTypeQuery").append("/")
                                .append("CouponQueryModeNotUsed").append("/")
                                .append("CouponQueryPayModeJD").append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

}
