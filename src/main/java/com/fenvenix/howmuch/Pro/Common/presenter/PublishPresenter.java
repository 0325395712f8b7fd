package com.fenvenix.howmuch.Pro.Common.presenter;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.PublishObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.FreeTimeBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.PublishActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for PublishActivity
 * Manages the published content submission flow
 */
public class PublishPresenter extends BasePresenter<PublishActivity, CommonApi> {

    public PublishPresenter(PublishActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * Compress all selected images, then upload them
     * @param paths List of local image file paths
     */
    public void uploadImages(final List<String> paths) {
        // Compressed copies are written under the app's files directory. They are deleted by the
        // upload callbacks below, or at once when a later image fails to compress.
        String cacheDir = getView().getFilesDir().toString();
        final List<String> compressedPaths = new ArrayList<>();

        // Compress all images first
        for (String path : paths) {
            // When the view is present, one failed compression ends the method before anything is
            // uploaded.
            String compressed = BitmapCompressor.compressImage(path, cacheDir);
            if (compressed != null) {
                compressedPaths.add(compressed);
            } else {
                if (getView() != null) {
                    for (String done : compressedPaths) {
                        new File(done).delete();
                    }
                    getView().onUploadFailed();
                    return;
                }
            }
        }

        // Upload all compressed images
        getModel().uploadFiles(compressedPaths, new ApiClient.UploadCallback() {
            @Override
            public void onAllSuccess(List<String> paths) {
                // Clean up compressed temp files
                for (String path : compressedPaths) {
                    // Temp copies are deleted on success and on failure alike, so none are left
                    // behind once the upload has finished.
                    new File(path).delete();
                }
                // Hand the upload results to the view
                if (getView() != null) {
                    getView().showPublishConfirm(paths);
                }
            }

            @Override
            public void onSingleSuccess() {
            }

            @Override
            public void onFailure() {
                // Clean up compressed temp files
                for (String path : compressedPaths) {
                    new File(path).delete();
                }
                if (getView() != null) {
                    getView().onUploadFailed();
                }
            }
        });
    }

    /**
     * Submit the publish request to the server
     * @param type    Sent as style
     * @param title   Title text
     * @param classID Category ID
     * @param media   Media value, left out when null
     * @param images  List of uploaded images
     * @param summary Description text
     * @param userID  Sent as createUserID
     */
    public void publish(int type, String title, int classID, String media, List<String> images,
                        String summary, int userID) {
        // Build the JSON request body
        JSONObject jsonObject = new JSONObject();
        // "style" carries the type argument. A JSONException leaves a partly filled body that is
        // still sent.
        try {
            jsonObject.put("style", type);
            jsonObject.put("title", title);
            jsonObject.put("classID", classID);
            // A null media leaves the key out, while an empty string is still sent.
            if (media != null) {
                jsonObject.put("media", media);
            }
            JSONArray array = new JSONArray();
            // images must not be null. Its order is kept in the JSON array, and an empty list
            // sends [].
            for (int i = 0; i < images.size(); i++) {
                array.put(images.get(i));
            }
            jsonObject.put("images", array);
            jsonObject.put("summary", summary);
            jsonObject.put("createUserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonPost = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; " +
                "charset=utf-8"), jsonPost);
        getModel().releaseAppraisal(requestBody, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The anonymous TypeToken keeps the generic argument PublishObjBean for Gson.
                Type type = new TypeToken<ComResultObjBean<PublishObjBean>>() {
                }.getType();
                ComResultObjBean<PublishObjBean> comResultObjBean = GsonUtil.getGson().fromJson
                        (response.body().string(), type);
                if (getView() != null) {
                    getView().onPublishResult(comResultObjBean);
                }
            }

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
        });
    }

    /**
     * Fetch the free time data
     * @param userID Id sent with the request
     */
    public void getFreeTime(int userID) {
        getModel().loadFreeTimes(userID, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                //Json的解析类对象
                FreeTimeBean freeTimeBean = GsonUtil.getGson().fromJson(response.body()
                        .string(), FreeTimeBean.class);
                if (getView() != null) {
                    getView().showFreeTimes(freeTimeBean);
                }
            }
        });
    }

    /**
     * Load the classification rules for a given category
     * @param classifyId Category ID
     */
    public void loadClassifyRules(int classifyId) {
        getModel().loadClassifyRules(classifyId, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    getView().showClassifyRetryDialog();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that fails response.isSuccessful() gets the same retry dialog as a network
                // failure.
                if (response.isSuccessful()) {
                    Type resultType = new TypeToken<ComResultObjBean<ClassifyRulesResultBean>>() {
                    }.getType();
                    ComResultObjBean<ClassifyRulesResultBean> comResultObjBean = GsonUtil.getGson()
                            .fromJson(response.body().string(), resultType);
                    if (getView() != null) {
                        getView().onClassifyRulesLoaded(comResultObjBean);
                    }
                } else {
                    response.close();
                    if (getView() != null) {
                        getView().showClassifyRetryDialog();
                    }
                }
            }
        });
    }

    /**
     * Load the coupons for the Jian consignment payment
     * @param isRefresh Passed on to the view with the coupons
     * @param uid       User ID
     * @param couponNo  Coupon number
     */
    public void loadConsignmentCoupons(final boolean isRefresh, int uid, String couponNo) {
        // This uses the same bundle keys as loadRecoveryCoupons' coupons but a different message code, 6,
        // so the handler can tell the two results apart.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    ChoseCouponBean payCoupons = GsonUtil.getGson().fromJson
                            (response.body().string(), ChoseCouponBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("couponsDetails", payCoupons);
                    bundle.putBoolean("isRefresh", isRefresh);
                    Message message = new Message();
                    message.what = 6;
                    message.setData(bundle);
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        };
        // Unlike loadRecoveryCoupons, this passes couponNo on with the request, and the service type is
        // fixed to Jian.
        getModel().loadDefaultCoupon(0, "PayServiceTypeJian", "PayGoodsTypeConsignment", uid, couponNo, callback);
    }
}
