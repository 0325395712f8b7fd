/*
 * Fetches a user's collected articles through ReleaseListApi and delivers the parsed
 * ArticleCollecBean to MyCollecArticleFragment. An HTTP success ends in onArticlesLoaded. A
 * transport failure or a non-success status goes to the BasePresenter error hook and then to
 * finishLoading. Every use of the fragment is guarded by getView(), since it may have detached
 * before the callback fires.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Mine.ArticleCollecBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyCollecArticleFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseListApi;

import java.io.IOException;

public class ArticleCollecPresenter extends BasePresenter<MyCollecArticleFragment, ReleaseListApi> {
    public ArticleCollecPresenter(MyCollecArticleFragment view, ReleaseListApi model) {
        super(view, model);
    }

    /**
     * uid goes to loadCollectedArticles, and isRefresh comes back unchanged with the result. A
     * transport failure calls onNetworkError even with no view attached.
     */
    public void loadArticleCollec(int uid, final boolean isRefresh){
        // The anonymous Callback captures isRefresh, which is why the parameter is final.
        getModel().loadCollectedArticles(uid, isRefresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if(getView()!=null){
                    getView().finishLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(getView()!=null){
                    if(response.isSuccessful()){
                        ArticleCollecBean articleCollecBean = GsonUtil.getGson().
                                fromJson(response.body().string(), ArticleCollecBean.class);
                        // Rechecked after the body is read and parsed, in case the fragment
                        // detached meanwhile.
                        if(getView()!=null){
                            getView().onArticlesLoaded(articleCollecBean, isRefresh);
                        }
                    }else{
                        onServerError();
                        getView().finishLoading();
                    }
                }
                // Reached on each path that does not throw, whether or not a view is attached, so
                // the response is released.
                response.close();
            }
        });
    }
}
