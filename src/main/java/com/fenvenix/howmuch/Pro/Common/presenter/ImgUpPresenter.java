package com.fenvenix.howmuch.Pro.Common.presenter;

import com.fenvenix.howmuch.AddNew250.activity.ImgReleaseActivity;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.OSSINITBean;
import com.fenvenix.howmuch.Bean.Common.PublishObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ImgUpActivity;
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
 * Photo upload and publishing of an appraisal with one photo per rule: the upload credentials, the category's
 * rules, the release, and the payment result of its order.
 */
public class ImgUpPresenter extends BasePresenter<BaseView, CouponModel> {
    /**
     * The order the last release opened; its payment result is asked for in loadPayFinish.
     */
    private String orderNo;

    public ImgUpPresenter(BaseView view, CouponModel model) {
        super(view, model);
    }

    private ImgReleaseActivity release() {
        return (ImgReleaseActivity) getView();
    }

    /**
     * The upload screen of the describe-first flow; otherwise the view is the one-photo-per-rule release screen.
     */
    private ImgUpActivity upload() {
        return getView() instanceof ImgUpActivity ? (ImgUpActivity) getView() : null;
    }

    public void loadOssToken() {
        getModel().loadOssToken(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OSSINITBean token = GsonUtil.getGson().fromJson(response.body().string(), OSSINITBean.class);
                if (upload() != null) {
                    upload().onOssTokenLoaded(token);
                } else if (getView() != null) {
                    release().onOssTokenReceived(token);
                }
            }
        });
    }

    public void loadRules(int classId) {
        getModel().loadClassifyRules(classId, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (upload() != null) {
                    upload().showRetryDialog();
                } else if (getView() != null) {
                    release().showRetryDialog();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    ComResultObjBean<ClassifyRulesResultBean> rules = GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultObjBean<ClassifyRulesResultBean>>() {
                            }.getType());
                    if (upload() != null) {
                        upload().onRulesLoaded(rules);
                    } else {
                        release().onClassifyRulesLoaded(rules);
                    }
                } else if (upload() != null) {
                    response.close();
                    upload().showRetryDialog();
                } else {
                    response.close();
                    release().showRetryDialog();
                }
            }
        });
    }

    /**
     * Releases the appraisal: the uploaded photos with their names, the description, the purchase channel and
     * date, and the time of publishing.
     */
    public void publish(int style, String title, int classID, String media, List<String> images, List<String> names,
                        String summary, int userID, String channel, String buyDate, String time) {
        JSONObject json = new JSONObject();
        try {
            json.put("style", style);
            json.put("title", title);
            json.put("classID", classID);
            if (media != null) {
                json.put("media", media);
            }
            json.put("images", new JSONArray(images));
            json.put("names", new JSONArray(names));
            json.put("summary", summary);
            json.put("createUserID", userID);
            json.put("channel", channel);
            json.put("buyDate", buyDate);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        getModel().releaseAppraisal(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (upload() != null) {
                    upload().dismissLoading();
                } else if (getView() != null) {
                    release().resetPublishState();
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
                    onServerError();
                    if (upload() != null) {
                        upload().dismissLoading();
                    } else {
                        release().resetPublishState();
                    }
                    return;
                }
                String text = response.body().string();
                ComResultObjBean<PublishObjBean> result = GsonUtil.getGson().fromJson(text,
                        new TypeToken<ComResultObjBean<PublishObjBean>>() {
                        }.getType());
                try {
                    JSONObject obj = new JSONObject(text).optJSONObject("obj");
                    orderNo = obj == null ? null : obj.optString("orderNo", null);
                } catch (JSONException e) {
                    orderNo = null;
                }
                if (upload() != null) {
                    upload().onPublishResult(result);
                } else {
                    release().onPublishResult(result);
                }
            }
        });
    }

    public void loadPayFinish() {
        if (orderNo == null) {
            return;
        }
        getModel().loadPayFinish(orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                PayFinishBean result = GsonUtil.getGson().fromJson(response.body().string(), PayFinishBean.class);
                if (upload() != null) {
                    upload().showPayFinish(result);
                } else if (getView() != null) {
                    release().updatePayResult(result);
                }
            }
        });
    }
}
