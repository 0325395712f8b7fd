/*
 * Loads the top-level classify list for the home screen through LegacyApi, calling loadClassify
 * with 0 for both arguments. On a network failure or a non-2xx response the view's loading
 * indicator is hidden. On success the view receives both the parsed
 * ComResultObjBean<BigClassifyApp> and the raw JSON text.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.api.LegacyApi;

import java.io.IOException;

public class HomePresenter extends BasePresenter<HomeActivity, LegacyApi> {
    public HomePresenter(HomeActivity view, LegacyApi model) {
        super(view, model);
    }

    public void loadBigClassify() {
        getModel().loadClassify(0, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only while a view is attached, but close runs either way,
                // releasing the response even when its body was never read.
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        ComResultObjBean<BigClassifyApp> bean = GsonUtil.getGson().fromJson(jsonData, new
                                TypeToken<ComResultObjBean<BigClassifyApp>>(){}.getType());
                        getView().onClassifyLoaded(bean, jsonData);
                    } else{
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                }
                response.close();
            }
        });
    }

}
