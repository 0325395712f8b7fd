/*
 * Requests search results a page at a time for a category and sort order, optionally filtered by
 * keywords, queued through ApiClient.enqueueAuthorized. Like CommentRequest, it keeps the page
 * number in the instance and uses pages of 10.
 */
package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * 搜索page 请求类
 */

public class SearchRequest extends BaseRequest {

    private int pageSize = 10;
    private int pageIndex = 1;

    /**
     * 分页搜索
     * @param classifyId
     * @param sort
     * @param keywords 查询 关键词
     * @param isRefresh 是否刷新
     * @param callback
     */
    public void search(String classifyId , String sort , String keywords , boolean isRefresh , Callback callback){
        // A refresh restarts at page 1. Otherwise the page number goes up before the URL is built,
        // so page 2 follows the first refresh.
        if (isRefresh){
            pageIndex = 1;
        }else {
            pageIndex ++;
        }
        UrlBuilder urlBuilder = UrlBuilder.create().append(ApiUrls.SEARCH).append("/").append(classifyId).append("/").append(sort).append("/").appendInt(pageIndex).append("/").appendInt(pageSize);
        // Unlike CommentRequest, empty keywords count as absent, so no query is added and the
        // plain build() is used.
        if (keywords != null && !"".equals(keywords)){
            urlBuilder.append("?keywords=").append(keywords);
            String urlBuildered = urlBuilder.buildEncoded(true);
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuildered) , callback);
        }else {
            String urlBuildered = urlBuilder.build();
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuildered) , callback);
        }
    }

}
