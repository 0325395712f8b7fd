package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyZdAppraisalActivity;
import com.fenvenix.howmuch.Pro.Mine.model.MyApprModel;

import java.io.IOException;

/**
 * Loads the appraisals designated to this expert for MyZdAppraisalActivity.
 */
public class MyZdAppraisalPresenter extends BasePresenter<MyZdAppraisalActivity, MyApprModel> {
    public MyZdAppraisalPresenter(MyZdAppraisalActivity view, MyApprModel model) {
        super(view, model);
    }

    public void loadList(final boolean isRefresh) {
        getModel().loadAppointed(MyApp.get_id(), isRefresh, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) getView().onRefreshComplete();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) getView().onRefreshComplete();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                CertifiedBean bean = GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class);
                if (getView() != null) getView().onListLoaded(bean, isRefresh);
            }
        });
    }
}
