/*
 * Submits an expert's review of an appraisal or an evaluation, and fetches the classify rules the
 * review can cite, reporting each result to the bound ExpertAddpicActivity. The two submit methods
 * build the same JSON body. They differ only in the id key ("aid" or "eid") and the kind string
 * passed to requestRepair. Request or response failures go to onSubmitFailed, and a parsed
 * ComResultObjBean<String> goes to onSubmitResult. Callbacks run after the network call returns,
 * so each checks getView() for null before touching the view.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; the view and the CommonApi model come from BasePresenter through
 * getView() and getModel().
 */
public class ExpertAddpicPresenter extends BasePresenter<ExpertAddpicActivity, CommonApi>{
    public ExpertAddpicPresenter(ExpertAddpicActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * Sends an appraisal review as a JSON body under the "Appraisal" kind. ruleIds goes in as the
     * rule id array and uid as "fromUID".
     */
    public void postAppraisal(int aid, JSONArray ruleIds, String msg, int uid) {
        JSONObject json = new JSONObject();
        // A JSONException from put is only printed, so the request is still sent with whichever
        // keys were set before it.
        try {
            json.put("aid", aid);
            json.put("arrRuleIDS", ruleIds);
            json.put("msg", msg);
            json.put("fromUID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json.toString());
        // The kind string "Appraisal" is the only thing that sets this submission apart from
        // postEvaluation's, which sends "Evaluation" with an identical callback.
        getModel().requestRepair("Appraisal", body, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // The inherited handler runs before the view is told, and both failure paths end
                // at the same onSubmitFailed.
                super.onRequestFailed();
                if (getView() != null) {
                    getView().onSubmitFailed();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().onSubmitFailed();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Reads the whole body as a string and parses it through an anonymous TypeToken
                // subclass, so Gson keeps the generic String type argument that erasure would
                // otherwise drop.
                ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<String>>(){}.getType());
                if (getView() != null) {
                    getView().onSubmitResult(bean);
                }
            }
        });
    }

    /**
     * Works like postAppraisal except the id goes in under "eid" and the kind is "Evaluation".
     * Results reach the same onSubmitResult and onSubmitFailed, so the view gets no sign of which
     * call produced them.
     */
    public void postEvaluation(int id, JSONArray ruleIds, String msg, int uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("eid", id);
            json.put("arrRuleIDS", ruleIds);
            json.put("msg", msg);
            json.put("fromUID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json.toString());
        getModel().requestRepair("Evaluation", body, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().onSubmitFailed();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().onSubmitFailed();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<String>>(){}.getType());
                if (getView() != null) {
                    getView().onSubmitResult(bean);
                }
            }
        });
    }

    /**
     * flagMode is final so the response handler can hand it back, letting the view pick the rules
     * of the kind it asked for.
     */
    public void loadClassifyRules(int classifyId, final int flagMode) {
        // flagMode is sent to the model as well as returned to the view in onRulesLoaded.
        getModel().loadClassifyRules(classifyId, flagMode, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response is parsed and delivered; any other status is closed and
                // nothing reaches the view.
                if (response.isSuccessful()) {
                    final ComResultObjBean<ClassifyRulesResultBean> bean =
                            GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultObjBean<ClassifyRulesResultBean>>(){}.getType());
                    if (getView() != null) {
                        getView().onRulesLoaded(flagMode, bean);
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
