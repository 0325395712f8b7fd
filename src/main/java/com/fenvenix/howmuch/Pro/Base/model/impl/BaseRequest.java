package com.fenvenix.howmuch.Pro.Base.model.impl;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.RequestApi;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Description: Model的基类
 */
public abstract class BaseRequest implements RequestApi {

    /**
     * 请求 classifyAdvUrl/{clsID}/{page}
     */
    public void loadClassify(int clsID,int page, Callback callback) {
        // For clsID 5 and page 2 the path is classifyAdvUrl followed by "/5/2".
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.classifyAdvUrl).append("/").appendInt(clsID).append("/").appendInt(page).build()), callback);
    }

    /**
     * 请求 clsRulesUrl/{clsID}/{flagMode}
     */
    public void loadClassifyRules(int clsID,int flagMode, Callback callback) {
        // For clsID 5 and flagMode 2 the path is clsRulesUrl followed by "/5/2".
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.clsRulesUrl).append("/").appendInt(clsID).append("/").appendInt(flagMode).build()), callback);
    }

    /**
     * 请求 priceSettingUrl/{chargeType}
     */
    public void loadPriceSetting(String chargeType, Callback callback) {
        // chargeType is appended after a single slash, e.g. priceSettingUrl followed by "/abc".
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.priceSettingUrl).append("/").append(chargeType).build()), callback);
    }
}
