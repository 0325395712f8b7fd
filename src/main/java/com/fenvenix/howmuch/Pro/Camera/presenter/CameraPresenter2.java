package com.fenvenix.howmuch.Pro.Camera.presenter;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Camera.activity.CameraActivity;
import com.fenvenix.howmuch.Pro.Camera.model.CameraModel;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Presenter of CameraActivity: the photo rules (example shots) of the category it takes photos for.
 */
public class CameraPresenter2 extends BasePresenter<CameraActivity, CameraModel> {

    public CameraPresenter2(CameraActivity view, CameraModel model) {
        super(view, model);
    }

    /**
     * The rules of classifyId for the page flagMode (1 appraisal, 2 valuation), as the other photo screens ask them.
     */
    public void loadClassifyRules(int classifyId, int flagMode) {
        getModel().loadClassifyRules(classifyId, flagMode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    getView().onClassifyRulesFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    getView().onClassifyRulesFailed();
                    return;
                }
                ComResultObjBean<ClassifyRulesResultBean> rules = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<ClassifyRulesResultBean>>() {
                        }.getType());
                if (getView() != null) {
                    getView().onClassifyRulesLoaded(rules);
                }
            }
        });
    }
}
