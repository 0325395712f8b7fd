/*
 * Sends follow-stats, follow-toggle and feed-page requests, building each URL from ApiUrls with
 * the user ids as path segments. fetchNextPage keeps its page counter on the instance. The same
 * FeedApi object must therefore be reused for paging to advance, and a refresh call resets the
 * counter.
 */
package com.fenvenix.howmuch.Pro.Common.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * 信息流网络接口。
 */
public class FeedApi extends BaseRequest {
    /**
     * pageIndex starts at 0, so a first call without refresh still increments to page 1. pageSize
     * stays at 10 because no code here changes it.
     */
    private int pageIndex = 0, pageSize = 10;

    /**
     * 关注统计
     */
    public void loadConcernStats(int uid, int targetUid, final Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().
                append(ApiUrls.fouceUserStatsUrl).
                append("/").appendInt(uid).append("/").appendInt(targetUid).build()), null, callback);

    }
    /**
     * 切换关注
     */
    public void toggleConcern(int uid, int targetUid, final Callback callback) {
        // Unlike the other calls here, this one goes through a RequestTask, which is built and
        // executed at once.
        new RequestTask(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.userInfoConcernUrl)
                .append("/").appendInt(uid).append("/").appendInt(targetUid).build()), null, callback, true).execute();

    }

    /**
     * 获取信息流列表
     */
    public void fetchNextPage(final int uid, final boolean isRefresh, final Callback callback){
        // A refresh always requests page 1, and each later call moves one page forward. For
        // example, a refresh followed by two more calls requests pages 1, 2 and 3.
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // uid 4 on page 2 gives homeUrl + "/4/Release/2/10".
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().
                append(ApiUrls.homeUrl).append("/").appendInt(uid)
                .append("/").append("Release")
                .append("/").appendInt(pageIndex).append("/").appendInt(pageSize).build()), null, callback);
    }

}
