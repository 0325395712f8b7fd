package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.FormBody;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Bean.Mine.WaitJudgeBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.WaitJudgeFragment;
import com.fenvenix.howmuch.Pro.Mine.api.UserApi;

import java.io.IOException;
import java.util.List;

/**
 * 待复核：列表、确认原鉴定、无法鉴定、改判
 */
public class WaitJudgePresenter extends BasePresenter<WaitJudgeFragment, UserApi> {
    public WaitJudgePresenter(WaitJudgeFragment view, UserApi model) {
        super(view, model);
    }

    public void loadWaitJudgeList(final boolean isRefresh) {
        // Class id 0 asks for every category.
        getModel().loadWaitJudgeItems(isRefresh, 0, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) getView().finishLoading();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) getView().finishLoading();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultItemsBean<List<WaitJudgeBean>> result = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<WaitJudgeBean>>>() {
                        }.getType());
                if (getView() != null) getView().showItems(result, isRefresh);
            }
        });
    }

    /**
     * 确认原鉴定结果
     */
    public void acceptJudge(int aid) {
        getModel().acceptJudge(aid, MyApp.get_id(), new OperationCallback());
    }

    /**
     * 无法鉴定
     */
    public void rejectJudge(int aid, int uid) {
        getModel().setUnrecognized(aid, uid, new OperationCallback());
    }

    /**
     * 改判：鉴定结果与原结果相反（只估价的 style 2 保留原结果），附快速回复短语和估价
     */
    public void submitJudge(int aid, String phrase, String price, String truth, int style) {
        FormBody.Builder form = new FormBody.Builder()
                .add("aid", String.valueOf(aid))
                .add("uid", String.valueOf(MyApp.get_id()))
                .add("contents", phrase)
                .add("style", String.valueOf(style));
        if (style == 2) {
            if (truth != null) form.add("truth", truth);
        } else {
            form.add("truth", String.valueOf(!"true".equals(truth)));
        }
        if (price != null && price.length() > 0) {
            form.add("price", price);
        }
        getModel().submitJudge(form.build(), new OperationCallback());
    }

    public void loadQuickResult() {
        getModel().loadQuickResult(new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                QuickResultBean bean = GsonUtil.getGson().fromJson(response.body().string(), QuickResultBean.class);
                if (getView() != null && bean.isState()) getView().showQuickResult(bean);
            }
        });
    }

    private class OperationCallback extends RequestCallback {
        @Override
        public void onRequestFailed() {
            super.onRequestFailed();
            if (getView() != null) getView().onOperationDone();
        }

        @Override
        public void onResponseFailed() {
            super.onResponseFailed();
            if (getView() != null) getView().onOperationDone();
        }

        @Override
        public void onSuccess(okhttp3.Call call, Response response) throws IOException {
            ComResultObjBean<String> result = GsonUtil.getGson().fromJson(response.body().string(),
                    new TypeToken<ComResultObjBean<String>>() {
                    }.getType());
            if (getView() != null) getView().onOperationResult(result);
        }
    }
}
