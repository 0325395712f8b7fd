package com.fenvenix.howmuch.Pro.Mine.api;

import c.aa;
import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.File;

public class FileUploadApi extends BaseRequest {

    /**
     * upload file async
     */
    public void uploadFile(File file, f responseCallback) {
        // The file goes to ApiClient with the fixed upload URL; no path segments are added.
        ApiClient.uploadFileAsync(ApiUrls.uploadUrl, file, responseCallback);
    }

    /**
     * upload user info body
     */
    public void uploadBody(aa body, f responseCallback) {
        // Posts the body to the fixed user-info update URL.
        ApiClient.executeAuthorized(new z.a_2() // update user info
                        .a(ApiUrls.updateUserInfoUrl),
                body,
                responseCallback);
    }
}
