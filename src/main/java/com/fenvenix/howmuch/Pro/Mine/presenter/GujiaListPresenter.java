/*
 * Pages, deletes and claims evaluations for GujiaListFragment through OrderApi. The only state is
 * pageIndex, which loadEvaluationPage moves before each list request: a refresh sets it to 1 and a
 * load-more adds 1. Replies are parsed with GsonUtil and passed to the fragment, and failures end
 * in the fragment's error or finish callbacks, each guarded by a null check on the view.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Mine.EvaluationReceiveBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaListFragment;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;
import java.util.List;

public class GujiaListPresenter extends BasePresenter<GujiaListFragment, OrderApi> {
    /**
     * Starts at 0, so a first call with isRefresh false still asks for page 1; pages count from 1.
     */
    private int pageIndex;
    public GujiaListPresenter(GujiaListFragment view, OrderApi model) {
        super(view, model);
    }
    /**
     * 获取鉴定列表
     * @param position 列表类型
     */
    public void loadEvaluationPage(int position, int userId, boolean isRefresh) {
        // Example: a refresh asks for page 1, then two load-more calls ask for pages 2 and 3.
        if (isRefresh) {
            pageIndex=1;
        }else {
            // The increment stays when the request fails, so the next load-more asks for the page
            // after this one.
            pageIndex++;
        }

        // The model takes userId, then the list type position, then the page number.
        getModel().loadEvaluationList(userId,position,pageIndex, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null) getView().handleRefreshError();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) getView().handleRefreshError();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultItemsBean<List<Evaluations>> items = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<Evaluations>>>() {
                        }.getType());
                // isRefresh is passed on so the fragment can tell a first page from a following
                // one.
                if (getView() != null) getView().handleListResult(isRefresh, items);
            }
        });
    }

    /**
     * 删除估价
     */
    public void deleteGujia(int uid, int evaluationId){
        // Sends the uid and evaluation id unchanged. The result string reaches the view
        // through onOperationResult.
        getModel().deleteEvaluation(uid, evaluationId, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // Either failure only tells the fragment the request is over through
                // onRequestFinished; no error callback is made.
                if (getView() != null) getView().onRequestFinished();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)getView().onRequestFinished();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<String> resultObjBean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<String>>() {}.getType());
                if (getView()!= null) getView().onOperationResult(resultObjBean);
            }
        });
    }
    // 领取估价
    public void loadGujiaReceive(int evaluationId,int uid){
        // Claims the evaluation for this user, the expert taking the job. The
        // parsed EvaluationReceiveBean goes to onReceiveEvaluation.
        getModel().receiveEvaluation(evaluationId, uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // Either failure only calls dismissLoading; this presenter gives the fragment no
                // error callback.
                if (getView()!=null) getView().dismissLoading();
            }

            @Override
            public void onResponseFailed() {
                super.onRequestFailed();
                if (getView() != null) getView().dismissLoading();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<EvaluationReceiveBean> receiveBean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<EvaluationReceiveBean>>() {
                        }.getType());
                if (getView() != null) getView().onReceiveEvaluation(receiveBean);
            }
        });
    }
}
