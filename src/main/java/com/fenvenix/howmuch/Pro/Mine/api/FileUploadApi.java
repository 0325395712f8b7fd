/*
 * Sends two kinds of authorized calls: a file upload to the upload URL through ApiClient's async
 * upload, and a user-info update whose body the caller builds. No state is kept, so the calls can
 * be made in any order.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.File;

public class FileUploadApi extends BaseRequest {

    /**
     * upload file async
     */
    public void uploadFile(File file, Callback responseCallback) {
        // The file goes to a fixed upload URL; the callback gets the result.
        ApiClient.uploadFileAsync(ApiUrls.uploadUrl, file, responseCallback);
    }

    /**
     * update user info
     */
    public void updateUserInfo(RequestBody body, Callback responseCallback) {
        // The URL is fixed; every user field travels in the caller's body.
        ApiClient.executeAuthorized(new Request.Builder() // update user info
                        .url(ApiUrls.updateUserInfoUrl),
                body,
                responseCallback);
    }
}
