package com.fenvenix.howmuch.update.choiceexpert;

import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.model.ExpertDataModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads the appraisers of the category and the customer service ids for ChoiceExpertNewActivity.
 */
public class ChoiceExpertPresenter extends BasePresenter<ChoiceExpertNewActivity, ExpertDataModel> {

    public ChoiceExpertPresenter(ChoiceExpertNewActivity view, ExpertDataModel model) {
        super(view, model);
    }

    public void requestExperts(final boolean refresh, int classId) {
        getModel().loadExperts(refresh, classId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    ImgInfoBean failed = new ImgInfoBean();
                    failed.setMessage("网络异常，请稍后重试");
                    getView().showExperts(failed, refresh);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    return;
                }
                ImgInfoBean info = GsonUtil.getGson().fromJson(response.body().string(), ImgInfoBean.class);
                getView().showExperts(info, refresh);
            }
        });
    }

    /**
     * The service settings: item 0 and 1 carry the customer service ids.
     */
    public void requestCustomerService() {
        getModel().loadServices(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ImgInfoBean info = GsonUtil.getGson().fromJson(response.body().string(), ImgInfoBean.class);
                info.setSuccess(info.isState());
                info.setMessage(info.getMsg());
                if (getView() != null) {
                    getView().loadContactInfo(info);
                }
            }
        });
    }
}
