/*
 * Requests pages of comments for a user, category and sort order, and sends a praise call. Both
 * are queued through ApiClient.enqueueAuthorized. The page number is kept in the instance between
 * calls, so lists that share an instance also share the counter.
 */
package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class CommentRequest extends BaseRequest {
    /**
     * 每页 size
     */
    private int pageSize = 10;
    /**
     * Changed before each request: a refresh resets it to 1 and any other call adds one, so a
     * first non-refresh call asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * 分页请求，可带查询关键字
     * @param uid
     * @param classifyId
     * @param sort
     * @param keywords 查询 关键字
     * @param isRefresh 是否刷新
     * @param callback
     */
    public void loadComments(int uid , String classifyId , String sort , String keywords , boolean isRefresh , Callback callback){
        if (isRefresh){
            pageIndex = 1;
        }else {
            pageIndex ++;
        }
        // With uid 5, classifyId "2" and sort "new" on a refresh, the path ends in /5/2/new/1/10.
        UrlBuilder urlBuilder = UrlBuilder.create().append(ApiUrls.COMMENT_LIST).append("/").append(String.valueOf(uid)).append("/").append(classifyId).append("/").append(sort).append("/").appendInt(pageIndex).append("/").appendInt(pageSize);
        // Any non-null keywords, even an empty string, add the query and switch to
        // buildEncoded(true).
        if (keywords != null){
            urlBuilder.append("?keywords=").append(keywords);
            String urlBuildered = urlBuilder.buildEncoded(true);
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuildered) , callback);
        }else {
            String urlBuildered = urlBuilder.build();
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuildered) , callback);
        }
    }

    public void praise(Integer id , int uid , Callback callback){
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.APPRAISAL_PRAISE).append("/").appendInt(id).append("/").appendInt(uid).build()) , callback);
    }
}
