/*
 * Connects the city-choosing activity to CommonApi: getCityList requests the entries under a
 * parent id and routes the outcome back to the view. Both failure hooks show a load error. A
 * success parses the body into a list of CityBean. Every view call is skipped when getView()
 * returns null.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Common.CityBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChooseCityActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * 选择城市控制器。
 */
public class ChooseCityPresenter extends BasePresenter<ChooseCityActivity,CommonApi>{
    public ChooseCityPresenter(ChooseCityActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * 加载城市列表
     */
    public void getCityList(String parentId){
        // parentId is sent as a path segment through CommonApi.loadCities.
        getModel().loadCities(parentId, new RequestCallback(){
            // Request and response failures get the same treatment: the inherited handling runs
            // first, then the view shows its error.
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView() != null){
                    getView().showLoadError();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView() != null){
                    getView().showLoadError();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The body is read once as a string and parsed with a TypeToken, so the
                // List<CityBean> element type survives erasure. The result is held in a raw
                // ComResultItemsBean.
                ComResultItemsBean result = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<CityBean>>>() {}.getType());
                if(getView() != null){
                    getView().showCityList(result);
                }
            }
        });
    }
}
