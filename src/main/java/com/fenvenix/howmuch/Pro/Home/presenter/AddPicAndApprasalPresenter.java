package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.AddPicAndApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.model.AddPicAndApprasalModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 鉴估与补图要求：成功后向界面的 Handler 发 1（带评语，弹分享）或 2（关闭），失败时提示服务器的消息。
 */
public class AddPicAndApprasalPresenter extends BasePresenter<AddPicAndApprasalActivity, AddPicAndApprasalModel> {
    public AddPicAndApprasalPresenter(AddPicAndApprasalActivity view, AddPicAndApprasalModel model) {
        super(view, model);
    }

    /**
     * @param truth 只估价时为 null，不发送
     * @param anonymous 为 true 时 style 为 1，否则为 0
     */
    public void publishAppraisal(String aid, String content, String price, String truth, String uid, boolean anonymous) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("referID", aid);
        params.add("contents", content);
        if (truth != null) {
            params.add("truth", truth);
        }
        if (price != null && price.length() > 0) {
            params.add("price", price);
        }
        params.add("uid", uid);
        params.add("style", anonymous ? "1" : "0");
        getModel().submitAppraisal(params.build(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<UserReplyBean> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<UserReplyBean>>() {
                        }.getType());
                if (getView() == null) return;
                if (bean.isState()) {
                    Message message = obtainMessage();
                    message.what = 1;
                    message.obj = bean.getObj();
                    getView().getHandler().sendMessage(message);
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * 补图要求：不指定补拍规则，只发文字
     */
    public void submitRequirement(String aid, String uid, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("aid", Integer.parseInt(aid));
            json.put("arrRuleIDS", new JSONArray());
            json.put("msg", msg);
            json.put("fromUID", Integer.parseInt(uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        getModel().submitRequirement(body, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() == null) return;
                if (bean.isState()) {
                    showMessage("提交成功");
                    getView().getHandler().sendEmptyMessage(2);
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }
}
