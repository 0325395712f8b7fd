package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class AddPicAndApprasalModel extends BaseRequest {
    /**
     * 发表鉴估（评语、真假、估价）到 SUBMIT_COMMENT
     */
    public void submitAppraisal(RequestBody body, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.SUBMIT_COMMENT), body, callback);
    }

    /**
     * 补图要求（JSON）到 expertRepairAdvUrl
     */
    public void submitRequirement(RequestBody body, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.expertRepairAdvUrl), body, callback);
    }
}
