package com.fenvenix.howmuch.Pro.Mine.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.config.AppConstants;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Requests of the appraiser choice: the appraisers of a category and the service settings (customer service).
 */
public class ExpertDataModel extends BaseRequest {
    private int pageIndex = 1;

    /**
     * expertsUrl/{classId}/{page}/10; a refresh starts at page 1.
     */
    public void loadExperts(boolean refresh, int classId, Callback callback) {
        if (refresh) pageIndex = 1;
        else pageIndex++;
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.expertsUrl).append("/")
                .appendInt(classId).append("/").appendInt(pageIndex).append("/10").build()), callback);
    }

    public void loadServices(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(AppConstants.serviceListUrl), callback);
    }
}
