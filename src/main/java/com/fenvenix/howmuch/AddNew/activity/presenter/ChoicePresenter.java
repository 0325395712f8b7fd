package com.fenvenix.howmuch.AddNew.activity.presenter;

import com.fenvenix.howmuch.AddNew.activity.MyNewChoiceActivity;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.model.ChoiceModel;
import com.fenvenix.howmuch.config.Messages;

import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads the two services (item 0 platform, item 1 chief appraisal) of MyNewChoiceActivity.
 */
public class ChoicePresenter extends BasePresenter<MyNewChoiceActivity, ChoiceModel> {

    public ChoicePresenter(MyNewChoiceActivity view, ChoiceModel model) {
        super(view, model);
    }

    public void loadData() {
        getModel().loadChoice(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    ImgInfoBean failed = new ImgInfoBean();
                    failed.setMessage(Messages.networkError);
                    getView().showImgInfo(failed);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    return;
                }
                ImgInfoBean info = null;
                if (response.isSuccessful()) {
                    try {
                        info = GsonUtil.getGson().fromJson(response.body().string(), ImgInfoBean.class);
                    } catch (JsonParseException e) {
                        info = null;
                    }
                }
                if (info == null) {
                    info = new ImgInfoBean();
                    info.setMessage(Messages.networkError);
                }
                getView().showImgInfo(info);
            }
        });
    }
}
