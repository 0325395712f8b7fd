package com.fenvenix.howmuch.update.choiceexpert;

import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.model.ExpertDataModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads the appraisers of the category and the customer service ids for ChoiceExpertNewActivity
 * and the older ChoiceExpertActivity.
 */
public class ChoiceExpertPresenter extends BasePresenter<BaseActivity, ExpertDataModel> {

    public ChoiceExpertPresenter(BaseActivity view, ExpertDataModel model) {
        super(view, model);
    }

    private void showExperts(ImgInfoBean info, boolean refresh) {
        if (getView() instanceof ChoiceExpertNewActivity) {
            ((ChoiceExpertNewActivity) getView()).showExperts(info, refresh);
        } else if (getView() instanceof ChoiceExpertActivity) {
            ((ChoiceExpertActivity) getView()).showExperts(info, refresh);
        }
    }

    public void requestExperts(final boolean refresh, int classId) {
        getModel().loadExperts(refresh, classId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    ImgInfoBean failed = new ImgInfoBean();
                    failed.setMessage("网络异常，请稍后重试");
                    showExperts(failed, refresh);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    return;
                }
                ImgInfoBean info = GsonUtil.getGson().fromJson(response.body().string(), ImgInfoBean.class);
                showExperts(info, refresh);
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
                if (getView() instanceof ChoiceExpertNewActivity) {
                    ((ChoiceExpertNewActivity) getView()).onContactInfoLoaded(info);
                } else if (getView() instanceof ChoiceExpertActivity) {
                    ((ChoiceExpertActivity) getView()).onKefuInfoLoaded(info);
                }
            }
        });
    }
}
