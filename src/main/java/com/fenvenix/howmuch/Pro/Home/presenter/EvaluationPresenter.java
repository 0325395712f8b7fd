/*
 * Sends an appraisal for one evaluation and loads quick replies, handing parsed results to
 * EvaluationActivity. submitEvaluation builds form fields and gives them to SubmitRequest with a
 * RequestCallback. On success the body becomes a ComResultObjBean<String> for onEvaluateResult; on
 * a request or response failure the base handling runs and then loading is hidden. loadQuickResult
 * uses a plain OkHttp Callback and parses a QuickResultBean. Every view call checks getView() for
 * null, because results arrive after the call and the view may no longer be there.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.EvaluationActivity;
import com.fenvenix.howmuch.Pro.Home.model.SubmitRequest;

import java.io.IOException;

public class EvaluationPresenter extends BasePresenter<EvaluationActivity,SubmitRequest> {
    public EvaluationPresenter(EvaluationActivity baseview, SubmitRequest basemodel) {
        super(baseview, basemodel);
    }

    // 提交估价信息
    public void submitEvaluation(int evaluationID, int userID, String recoveryPrice, String marketPrice, String summary, boolean isReject){
        // 封装表单参数
        FormBody.Builder requset = new FormBody.Builder();
        // IDs go out as decimal strings, so evaluationID 7 is sent as "7".
        requset.add("eid", String.valueOf(evaluationID));
        requset.add("uid",String.valueOf(userID));
        // A null price or marketPrice leaves that field out of the form altogether, while summary
        // and isReject are always added.
        if (recoveryPrice != null){
            requset.add("price",recoveryPrice);
        }
        if (marketPrice != null){
            requset.add("marketPrice",marketPrice);
        }
        requset.add("summary",summary);
        // The flag is sent as the text "true" or "false".
        requset.add("isReject",String.valueOf(isReject));
        getModel().submitEvaluation(requset.build(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it can be read only once; the TypeToken
                // keeps the generic String type that Gson would otherwise lose.
                ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<String>>() {
                }.getType());
                if (getView() != null){
                    getView().onEvaluateResult(bean);
                }
            }

            @Override
            public void onRequestFailed() {
                // super runs first, so the base failure handling happens before loading is hidden.
                super.onRequestFailed();
                if (getView() != null){
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null){
                    getView().hideLoading();
                }
            }
        });
    }

    // 加载快速回复
    public void loadQuickResult(){
        getModel().loadQuickResult(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a response for which isSuccessful() holds is parsed; any other response and a failed
                // call leave the view unchanged.
                if (response.isSuccessful()){
                    QuickResultBean bean = GsonUtil.getGson().fromJson(response.body().string(), QuickResultBean.class);
                    if (getView() != null){
                        getView().onPlaceholdersLoaded(bean);
                    }
                } else {
                    // An unsuccessful response is closed here because its body is never read.
                    response.close();
                }
            }
        });
    }
}
