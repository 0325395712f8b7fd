/*
 * Sends profile changes for the current user and uploads an avatar file, both through
 * FileUploadApi, and reports to MyMsgActivity. uploadAvatar hands the server's result object to
 * onAvatarUploaded. updateUserInfo builds a JSON body from the fields that are set. On a
 * successful reply it writes the same fields to the UserInfo preferences before calling
 * finishWithSuccess. Network and HTTP errors raise the BasePresenter hooks and dismiss the loading
 * view; a reply whose state is false shows its msg as a toast.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.content.SharedPreferences;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;

import com.fenvenix.howmuch.Bean.Common.UploadBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyMsgActivity;
import com.fenvenix.howmuch.Pro.Mine.api.FileUploadApi;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter extends BasePresenter<MyMsgActivity, FileUploadApi> {
    public ProfilePresenter(MyMsgActivity view, FileUploadApi fileUploadApi) {
        super(view, fileUploadApi);
    }

    /**
     * When the body's state is false, the server's msg is shown as a toast and dismissLoading is
     * not called. On success, getObj() is passed to onAvatarUploaded.
     */
    public void uploadAvatar(String path) {
        File file = new File(path);
        getModel().uploadFile(file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Raised before the view check, so it runs even when the activity is gone.
                onNetworkError();
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Nothing is shown when the activity has detached before the reply.
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        UploadBean uploadBean = GsonUtil.getGson().fromJson(response.body().string(), UploadBean.class);
                        if (uploadBean.isState()) {
                            if (getView() != null) {
                                getView().onAvatarUploaded(uploadBean.getObj());
                            }
                        } else {
                            showToast(uploadBean.getMsg());
                        }
                    } else {
                        onServerError();
                        getView().dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * birthday, nickName, address and motto are sent only when non-null and non-empty. sex is
     * always sent. headImg is sent whenever it is non-null, so an empty headImg goes out as an
     * empty string. For example, (1, "", "Amy", null, "", "Town") sends sex, nickName, address and
     * _id.
     */
    public void updateUserInfo(final int sex, final String birthday, final String nickName,
                               final String headImg, final String motto, final String address) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sex", sex);
            if (birthday != null && !"".equals(birthday)) {
                jsonObject.put("birthday", birthday);
            }
            if (nickName != null && !"".equals(nickName)) {
                jsonObject.put("nickName", nickName);
            }
            if (headImg != null) {
                jsonObject.put("headImg", headImg);
            }
            if (address != null && !"".equals(address)) {
                jsonObject.put("address", address);
            }
            if (motto != null && !"".equals(motto)) {
                jsonObject.put("motto", motto);
            }
            // _id comes from MyApp.get_id(), not from the caller.
            jsonObject.put("_id", MyApp.get_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // RequestBody.create encodes the JSON string with the charset named in this media type.
        MediaType JSON= MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody= RequestBody.create(JSON, json);
        getModel().updateUserInfo(requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        UploadBean uploadBean = GsonUtil.getGson().fromJson(response.body().string(), UploadBean.class);
                        if (uploadBean.isState()) {
                            if (getView() != null) {
                                // Preferences are written only when both the HTTP status and the
                                // body's state report success.
                                SharedPreferences.Editor editor = PrefsUtil.getEditor(getView(), "UserInfo");
                                editor.putInt("sex", sex);
                                // These are the same conditions as for the JSON body, so the
                                // preferences receive exactly the fields that were sent; change
                                // both together.
                                if (birthday != null && !"".equals(birthday)) {
                                    editor.putString("birthday", birthday);
                                }
                                if (nickName != null && !"".equals(nickName)) {
                                    editor.putString("nickName", nickName);
                                }
                                // This matches the body rule: an empty headImg is stored too.
                                if (headImg != null) {
                                    editor.putString("headImg", headImg);
                                }
                                if (address != null && !"".equals(address)) {
                                    editor.putString("address", address);
                                }
                                if (motto != null && !"".equals(motto)) {
                                    editor.putString("motto", motto);
                                }
                                // commit() writes synchronously before the toast and
                                // finishWithSuccess, so the view sees the new values.
                                editor.commit();
                                // The success toast is shown before finishWithSuccess is called.
                                showToast("修改成功");
                                getView().finishWithSuccess();
                            }
                        } else {
                            // On a false state, neither the preferences nor the loading view are
                            // touched.
                            showToast(uploadBean.getMsg());
                        }
                    } else {
                        onServerError();
                        getView().dismissLoading();
                    }
                }
            }
        });
    }
}
