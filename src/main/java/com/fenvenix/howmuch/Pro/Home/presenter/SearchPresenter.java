/*
 * Runs searches for SearchActivity. searchItems passes classify, sort, keywords and isRefresh to
 * SearchRequest, parses the body as a SimpleListBean and hands it back with the same isRefresh, so
 * the view knows which load the result answers.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Home.SimpleListBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.SearchActivity;
import com.fenvenix.howmuch.Pro.Home.model.SearchRequest;

import java.io.IOException;

public class SearchPresenter extends BasePresenter<SearchActivity, SearchRequest> {
    public SearchPresenter(SearchActivity baseview, SearchRequest basemodel) {
        super(baseview, basemodel);
    }

    /** 搜索 */
    public void searchItems(String classifyId, String sort, String keywords, boolean isRefresh){
        getModel().search(classifyId, sort, keywords, isRefresh, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The body is read once, as a string, before parsing, because string() consumes
                // it.
                String json = response.body().string();
                SimpleListBean simpleListBean = GsonUtil.getGson().fromJson(json, SimpleListBean.class);
                if (getView() != null){
                    // Nothing is shown if the view is null by the time the response arrives.
                    getView().showResult(isRefresh, simpleListBean);
                }
            }
        });
    }
}
