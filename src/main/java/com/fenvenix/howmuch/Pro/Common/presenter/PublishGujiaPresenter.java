/*
 * Publishes an item for appraisal through CommonApi for PublishGujiaActivity. uploadImages
 * compresses the chosen images into the app's files directory and uploads the copies. It deletes
 * them after the upload succeeds or fails, and on success passes the paths the upload reports to
 * the view's submitPublish. publishGujia serializes the form into JSON for releaseEvaluation and
 * shows the parsed Evaluations result. loadClassifyRules shows the rules, or a retry dialog on
 * failure. Each callback that touches the view checks getView() for null first.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishGujiaPresenter extends BasePresenter<PublishGujiaActivity, CommonApi> {

    public PublishGujiaPresenter(PublishGujiaActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * Compresses every image before any upload starts, on the calling thread, so all compressed
     * copies exist in the files directory by the time uploadFiles runs.
     */
    public void uploadImages(List<String> list) {
        String compressPath = getView().getFilesDir().toString();
        // Final so the upload callbacks can delete these copies once the upload finishes.
        final List<String> compressedPaths = new ArrayList<>();
        for (String imgPath : list) {
            // A null return means the image could not be compressed. For example, with three
            // images where the second fails and a view is attached, the first copy is deleted and
            // showUploadFailed fires before the third is tried.
            String compressedPath = BitmapCompressor.compressImage(imgPath, compressPath);
            if (compressedPath != null) {
                new File(compressedPath).length();
                compressedPaths.add(compressedPath);
            } else {
                if (getView() != null) {
                    for (String done : compressedPaths) {
                        new File(done).delete();
                    }
                    getView().showUploadFailed();
                    return;
                }
            }
        }
        getModel().uploadFiles(compressedPaths, new ApiClient.UploadCallback() {
            @Override
            public void onAllSuccess(List<String> imgPaths) {
                // Compressed copies are temporary: onAllSuccess and onFailure both delete them.
                for (String path : compressedPaths) {
                    new File(path).delete();
                }
                if (getView() != null) {
                    // The view gets imgPaths as reported by the upload, not the local compressed
                    // paths, which have just been deleted.
                    getView().submitPublish(imgPaths);
                }


            }

            @Override
            public void onSingleSuccess() {

            }

            @Override
            public void onFailure() {
                for (String path : compressedPaths) {
                    new File(path).delete();
                }
                if (getView() != null) {
                    getView().showUploadFailed();
                }
            }
        });
    }

    public void publishGujia(int classID, String buyDate, boolean needMarketValue, boolean needRecoveryValue, String texture,
                             String mogSize, String summary, int createUserID, List<String> images) {
        JSONObject body = new JSONObject();
        try {
            body.put("classID", classID);
            body.put("buyDate", buyDate);
            body.put("summary", summary);
            body.put("createUserID", createUserID);
            // texture is left out of the JSON when null or empty, while mogSize, summary and
            // buyDate are put as given. Note that org.json's put with a null value removes the
            // key, so a null there drops out too.
            if (texture != null && !"".equals(texture)) {
                body.put("texture", texture);
            }
            body.put("mogSize", mogSize);
            // Images go into the JSON array in the order of the images list.
            JSONArray imagesJA = new JSONArray();
            for (int i = 0; i < images.size(); i++) {
                imagesJA.put(images.get(i));
            }
            body.put("images", imagesJA);
            body.put("needMarketValue", needMarketValue);
            body.put("needRecoveryValue", needRecoveryValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(type, body.toString());
        // Both failure paths only hide the loading indicator; success hands showEvaluationResult
        // the parsed bean.
        getModel().releaseEvaluation(requestBody, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The anonymous TypeToken subclass keeps ComResultObjBean's Evaluations type
                // argument available to Gson at runtime.
                ComResultObjBean<Evaluations> evaBean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<Evaluations>>() {
                        }.getType());
                if (getView() != null) {
                    getView().showEvaluationResult(evaBean);
                }
            }
        });
    }

    public void loadClassifyRules(int classId) {
        // The second argument is fixed at 2 here, whereas ExpertAddpicPresenter passes a
        // caller-supplied flag mode.
        getModel().loadClassifyRules(classId, 2, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getView() != null) {
                    getView().showRetryDialog();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block closes the response on every path, including when no view is
                // attached or parsing throws.
                try {
                    if (getView() != null) {
                        // A non-2xx status is treated like a network failure and shows the same
                        // retry dialog.
                        if (response.isSuccessful()) {
                            final ComResultObjBean<ClassifyRulesResultBean> bean =
                                    GsonUtil.getGson().fromJson(response.body().string(),
                                            new TypeToken<ComResultObjBean<ClassifyRulesResultBean>>() {
                                            }.getType());
                            if (getView() != null) {
                                getView().showClassifyRules(bean);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showRetryDialog();
                            }
                        }
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
