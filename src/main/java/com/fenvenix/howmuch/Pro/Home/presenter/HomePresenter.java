package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment;
import com.fenvenix.howmuch.Pro.Home.model.SubmitRequest;

import java.io.IOException;

/**
 * Home fragment presenter; both methods send the same loadClassify(0, 0) request and differ only
 * in what they do with the body.
 */
public class HomePresenter extends BasePresenter<HomeFragment,SubmitRequest> {
    public HomePresenter(HomeFragment baseview, SubmitRequest basemodel) {
        super(baseview, basemodel);
    }

    /**
     * A failed call and a response without isSuccessful() both end in onClassifyError, so the view has one
     * error path.
     */
    public void loadClassifyList(){
        getModel().loadClassify(0, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null){
                    getView().onClassifyError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                if (getView() != null){
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        ComResultObjBean<BigClassifyApp> bean = GsonUtil.getGson().fromJson(json, new TypeToken<ComResultObjBean<BigClassifyApp>>() {
                        }.getType());
                        // The raw JSON string is passed to the view along with the parsed bean.
                        getView().onClassifyLoaded(bean,json);
                    } else {
                        if (getView() != null){
                            getView().onClassifyError();
                        }
                    }
                }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Hands the unparsed body to saveClassify; failed calls and responses without isSuccessful() are ignored.
     */
    public void refreshClassifyCache(){
        getModel().loadClassify(0, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null){
                    if (response.isSuccessful()) {
                        if (getView() != null){
                            getView().saveClassify(response.body().string());
                        }
                    }
                }
                response.close();
            }
        });
    }
}
