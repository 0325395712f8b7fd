package com.fenvenix.howmuch.Pro.Common.presenter;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Common.OSSINITBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionGJActivity;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 回收估价控制器 of the recycling form: the upload credentials, the category's photo rules, the release of the
 * valuation and the payment result of its order.
 */
public class GujiaPresenter extends BasePresenter<DescriptionGJActivity, CouponModel> {
    /**
     * The order the last release opened; its payment result is asked for in queryPayFinish.
     */
    private String orderNo;

    public GujiaPresenter(DescriptionGJActivity view, CouponModel model) {
        super(view, model);
    }

    public void requestOssToken() {
        getModel().loadOssToken(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OSSINITBean token = GsonUtil.getGson().fromJson(response.body().string(), OSSINITBean.class);
                if (getView() != null) {
                    getView().onOssInit(token);
                }
            }
        });
    }

    public void loadClassifyRules(int classId) {
        getModel().loadClassifyRules(classId, 2, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    getView().showClassifyError();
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
                    getView().showClassifyError();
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

    /**
     * 发布估价: each image goes as "url;name". recovery marks the one-click recycling form; buyTime is the purchase
     * date picked on the form, publishTime when it was sent.
     */
    public void publishEvaluation(int classID, String buyDate, boolean needMarketValue, boolean needRecoveryValue,
                                  String texture, String mogSize, String summary, int createUserID, List<String> imageUrls,
                                  List<String> imageNames, boolean recovery, String buyTime, String publishTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("classID", classID);
            body.put("buyDate", buyDate);
            body.put("summary", summary);
            body.put("createUserID", createUserID);
            body.put("texture", texture);
            body.put("mogSize", mogSize);
            JSONArray images = new JSONArray();
            for (int i = 0; i < imageUrls.size(); i++) {
                images.put(imageUrls.get(i) + ";" + (i < imageNames.size() ? imageNames.get(i) : ""));
            }
            body.put("images", images);
            body.put("needMarketValue", needMarketValue);
            body.put("needRecoveryValue", needRecoveryValue);
            body.put("isRecovery", recovery);
            body.put("buyTime", buyTime);
            body.put("publishTime", publishTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        getModel().releaseEvaluation(requestBody, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<Evaluations> result = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<Evaluations>>() {
                        }.getType());
                orderNo = result.isState() && result.getObj() != null ? result.getObj().getOrderNo() : null;
                if (getView() != null) {
                    getView().onEvaluationSuccess(result);
                }
            }
        });
    }

    public void queryPayFinish() {
        if (orderNo == null) {
            return;
        }
        getModel().loadPayFinish(orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                PayFinishBean result = GsonUtil.getGson().fromJson(response.body().string(), PayFinishBean.class);
                if (getView() != null) {
                    getView().showPayFinish(result);
                }
            }
        });
    }
}
