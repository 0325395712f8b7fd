/*
 * Fetches one page of classification data through the model's loadClassify and reports to the
 * attached ClassifyChooseAdvActivity. Request and response failures both call onRefreshFailed. A
 * success parses the body into ComResultObjBean<BigClassifyApp> and hands it to onClassesLoaded.
 * Each view call is skipped when getView() returns null.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ClassifyChooseAdvActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;

import okhttp3.Response;

/**
 * 分类广告控制器。
 */
public class ClassifyChooseAdvPresenter extends BasePresenter<ClassifyChooseAdvActivity,CommonApi>{
    public ClassifyChooseAdvPresenter(ClassifyChooseAdvActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * 加载分类广告列表
     */
    public void loadChooseAdv(int typeId,int pageIndex){
        // The caller supplies pageIndex, since this presenter stores no paging state of its own.
        getModel().loadClassify(typeId,pageIndex, new RequestCallback(){
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView() != null){
                    getView().onRefreshFailed();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView() != null){
                    getView().onRefreshFailed();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The anonymous TypeToken subclass captures the full generic type, so the nested
                // BigClassifyApp data is parsed into its own class.
                ComResultObjBean result = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<BigClassifyApp>>() {
                }.getType());
                if(getView() != null){
                    getView().onClassesLoaded(result);
                }
            }
        });
    }
}
