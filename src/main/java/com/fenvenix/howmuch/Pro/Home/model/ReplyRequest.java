package com.fenvenix.howmuch.Pro.Home.model;

import android.net.Uri;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * 评论
 */

public class ReplyRequest extends BaseRequest {
    private int pageIndex = 1;
    /**
     * Replies are paged 7 at a time, starting from page 1.
     */
    private int pageSize = 7;
    /**
     * 分页请求
     * @param id
     * @param uid
     * @param isRefresh
     * @param callback
     */
    public void loadReplies(int id , int uid , boolean isRefresh , Callback callback){
        // The cursor moves before the request is sent and is not rolled back if the request fails.
        if (isRefresh){
            pageIndex = 1;
        }else {
            pageIndex ++;
        }
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPLY_PAGE).append("/").appendInt(id).append("/").appendInt(uid).append("/").appendInt(pageIndex).append("/").appendInt(pageSize).build()), null , callback);
    }

    /**
     * 通过异步任务发起请求
     * @param replyId id
     * @param uid uid
     * @param callback
     */
    public void praise(int replyId , int uid , Callback callback){
        // Runs through RequestTask, like HomeRequest.toggleConcern, against REPLY_PRAISE.
        new RequestTask(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPLY_PRAISE).append("/").appendInt(replyId).append("/").appendInt(uid).build()) , null , callback , true).execute();
    }

    /**
     * 举报回复
     * @param targetId
     * @param uid
     * @param reason
     * @param callback
     */
    public void reportReply(int targetId , int uid , String reason , Callback callback){
        // Same URL shape as HomeRequest.reportReply. Null reason omits "?reason=", while any
        // other value, even empty, adds it.
        if (reason == null){
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPORT).append("/").appendInt(targetId).append("/Reply/").appendInt(uid).build()), callback);
        }else {
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPORT).append("/").appendInt(targetId).append("/Reply/").appendInt(uid).append("?reason=").append(Uri.encode(reason)).build()), callback);
        }

    }

}
