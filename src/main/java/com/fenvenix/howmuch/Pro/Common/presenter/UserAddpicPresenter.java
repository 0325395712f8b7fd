/*
 * Handles a repair request screen: it loads an existing request, compresses and uploads chosen
 * images, and submits the repair with the uploaded image list. compressAndUpload first copies
 * compressed images into the app's files directory. It deletes those copies after the upload ends,
 * whether or not the upload succeeded, and passes the upload result to the view's
 * submitUploadedImages. loadRepairRequest uses a plain OkHttp Callback and therefore checks the
 * HTTP status itself. The other two requests use RequestCallback.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.AddPicBean;
import com.fenvenix.howmuch.Bean.Home.RepaiRequestBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddpicPresenter extends BasePresenter<UserAddpicActivity, CommonApi> {
    public UserAddpicPresenter(UserAddpicActivity view, CommonApi model) {
        super(view, model);
    }

    public void loadRepairRequest(String flag,int id, int uid) {
        // With a plain Callback, a non-2xx reply arrives in onResponse and not in a separate
        // failure hook.
        getModel().loadRepairRequest(flag,id, uid, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                   getView().hideLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    // Only a 2xx reply is parsed. Any other status just hides the loading
                    // indicator.
                    if (response.isSuccessful()){
                        String json = response.body().string();
                        Gson gson = GsonUtil.getGson();
                        ComResultObjBean<RepaiRequestBean> repairResultBean = gson.fromJson(json, new TypeToken<ComResultObjBean<RepaiRequestBean>>() {}.getType());
                        if (getView() != null) {
                            getView().onRepairRequestResult(repairResultBean);
                        }
                    }
                    else {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                }
                // The response is closed on every onResponse path, including when the view is gone
                // and the body was never read, so the connection is released.
                response.close();
            }

        });
    }
    public void compressAndUpload(List<String> imagePaths) {
        // The view must be attached when this is called, because its files directory is read
        // before any check.
        final String fileStorePath = getView().getFilesDir().toString();
        final List<String> compressed = new ArrayList<>();

        for (String image : imagePaths) {
            // A null path means compression failed for that image.
            String path = BitmapCompressor.compressImage(image, fileStorePath);
            if (path != null) {
                compressed.add(path);
            } else {
                if (getView() != null) {
                    // On the first failure, the copies made so far are deleted and no upload
                    // starts. For [a, b, c] with b failing, a's copy is removed and c is never
                    // compressed.
                    for (String done : compressed) {
                        new File(done).delete();
                    }
                    getView().onUploadFailed();
                    return;
                }
            }
        }

        // Only the compressed copies are uploaded, and the original image files are not touched.
        getModel().uploadFiles(compressed, new ApiClient.UploadCallback() {
            @Override
            public void onSingleSuccess() {

            }

            @Override
            public void onAllSuccess(List<String> result) {
                // The temporary copies are deleted before the view gets the uploaded result.
                for (String path : compressed) {
                    File file = new File(path);
                    file.delete();
                }
                if (getView() != null) {
                    getView().submitUploadedImages(result);
                }
            }

            @Override
            public void onFailure() {
                // The copies are removed on failure too, so none are left in the files directory.
                for (String path : compressed) {
                    File file = new File(path);
                    file.delete();
                }
                if (getView() != null) {
                    getView().onUploadFailed();
                }
            }
        });
    }

    /**
     * "_id" carries id and images keep list order. rid is sent only when above 0, so 0 or
     * a negative value omits it. For id 5, images ["x","y"] and rid 0 the body is
     * {"_id":5,"images":["x","y"]}.
     */
    public void submitRepair(String flag, int id, List<String> images, int rid) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("_id", id);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < images.size(); i ++) {
                arr.put(images.get(i));
            }
            rootJson.put("images", arr);
            if (rid >0){
            rootJson.put("rid", rid);
            }
        } catch (JSONException e) {
            // The exception is only logged, and the request still goes out with the fields put so
            // far.
            e.printStackTrace();
        }
        String paramsJson = rootJson.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsJson);
        getModel().submitRepair(flag,body,new RequestCallback() {
            // A failed call or an unsuccessful reply only hides the progress indicator.
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = GsonUtil.getGson();
                // The parsed AddPicBean goes to the view unchecked, so the view handles a false
                // state itself.
                AddPicBean addPicBean = gson.fromJson(json,new TypeToken<AddPicBean>(){}.getType());
                if (getView() != null) {
                    getView().onAddPicResult(addPicBean);
                }
            }
        });
    }

}
