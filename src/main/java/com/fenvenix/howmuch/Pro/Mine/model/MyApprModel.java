package com.fenvenix.howmuch.Pro.Mine.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class MyApprModel extends BaseRequest {

    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * load the appraisals designated to this expert
     */
    public void loadAppointed(int uid, boolean isRefresh, Callback responseCallback) {
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        ApiClient.enqueueAuthorized(new Request.Builder() // appointed list
                        .url(UrlBuilder.create()
                                .append(ApiUrls.appointedUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

    /**
     * The appraiser's certified appraisals, of big class clsBID and small class clsSID (0: any class).
     */
    public void loadCertified(int uid, boolean isRefresh, int clsBID, int clsSID, Callback responseCallback) {
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        ApiClient.enqueueAuthorized(new Request.Builder()
                        .url(UrlBuilder.create()
                                .append(ApiUrls.certifiedUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .append("?clsBID=").appendInt(clsBID)
                                .append("&clsSID=").appendInt(clsSID)
                                .build()),
                responseCallback);
    }
}
