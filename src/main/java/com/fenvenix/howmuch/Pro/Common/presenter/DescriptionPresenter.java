package com.fenvenix.howmuch.Pro.Common.presenter;

import com.fenvenix.howmuch.Bean.Home.AppraImes;
import com.fenvenix.howmuch.Bean.Home.AppraIstrueBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionActivity;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads the page's top image and the share of fakes in the category and brand for DescriptionActivity.
 */
public class DescriptionPresenter extends BasePresenter<DescriptionActivity, CouponModel> {

    public DescriptionPresenter(DescriptionActivity view, CouponModel model) {
        super(view, model);
    }

    public void getTopImage(String key) {
        getModel().loadTopImage(key, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                AppraImes image = GsonUtil.getGson().fromJson(response.body().string(), AppraImes.class);
                if (getView() != null) {
                    getView().showImage(image);
                }
            }
        });
    }

    public void getTruthRate(int classId, int secondId) {
        getModel().loadTruthRate(classId, secondId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                AppraIstrueBean rate = GsonUtil.getGson().fromJson(response.body().string(), AppraIstrueBean.class);
                if (getView() != null) {
                    getView().showTruthResult(rate);
                }
            }
        });
    }
}
