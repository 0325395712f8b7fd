package com.fenvenix.howmuch.Pro.Home.presenter;

import c.ab;
import c.e;
import c.f;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment;
import com.fenvenix.howmuch.Pro.Home.model.SubmitRequest;

import java.io.IOException;

/**
 * Home fragment presenter; both methods send the same fetchFirstPair(0, 0) request and differ only
 * in what they do with the body.
 */
public class HomePresenter extends BasePresenter<HomeFragment,SubmitRequest> {
    public HomePresenter(HomeFragment baseview, SubmitRequest basemodel) {
        super(baseview, basemodel);
    }

    /**
     * A failed call and a response without c() both end in onClassifyError, so the view has one
     * error path.
     */
    public void loadClassifyList(){
        getModel().fetchFirstPair(0, 0, new f() {
            @Override
            public void a(e call, IOException e) {
                if (getView() != null){
                    getView().onClassifyError();
                }
            }

            @Override
            public void a(e call, ab response) throws IOException {
                if (getView() != null){
                    if (response.c()) {
                        String json = response.f().f();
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
            }
        });
    }

    /**
     * Hands the unparsed body to saveClassify; failed calls and responses without c() are ignored.
     */
    public void loadHomeNotice(){
        getModel().fetchFirstPair(0, 0, new f() {
            @Override
            public void a(e call, IOException e) {

            }

            @Override
            public void a(e call, ab response) throws IOException {
                if (getView() != null){
                    if (response.c()) {
                        if (getView() != null){
                            getView().saveClassify(response.f().f());
                        }
                    }
                }
            }
        });
    }
}
