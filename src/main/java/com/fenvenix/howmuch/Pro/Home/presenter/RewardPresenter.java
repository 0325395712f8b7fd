/*
 * Starts a paid reward through one of two payment channels and drives RewardActivity through its
 * Handler. payByAlipay and payByWechat build the same JSON reward body with buildRewardRequest and
 * differ only in the channel name given to PayRequest.pay and in the bean they parse. When the
 * server's state is true, the attach info goes to the handler under what 1 for Alipay or 2 for
 * WeChat. startAlipaySdk takes a pay info string, runs PayTask on a new thread and posts the
 * result map under what 3. Failures show a message or run the base handling, then hide loading
 * through hideLoadingOnUiThread, since these callbacks do not run on the UI thread.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;
import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.RewardActivity;
import com.fenvenix.howmuch.Pro.Home.model.PayRequest;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPresenter extends BasePresenter<RewardActivity, PayRequest> {
    public RewardPresenter(RewardActivity baseview, PayRequest basemodel) {
        super(baseview, basemodel);
    }


    // 使用支付宝进行支付
    public void payByAlipay(String referId, String uid, String toUserID, String amount, String summary){
        // 封装打赏请求
        RequestBody rewardRequest = buildRewardRequest(referId, uid, toUserID, amount ,summary);
        // 发起支付宝支付请求
        getModel().pay(rewardRequest, "Alipay", new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The TypeToken keeps the generic AlipayInfoBean type, so getObj returns a typed
                // bean.
                ComResultObjBean<AlipayInfoBean> alipayInfoBean = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                }.getType());
                // On failure the server message is shown and hideLoadingOnUiThread is called; the handler
                // receives nothing.
                if (alipayInfoBean.isState()){
                    AlipayInfoBean obj = alipayInfoBean.getObj();
                    Message message = Message.obtain();
                    if (getView() != null){
                        // The code 1 tells the view's handler that obj holds the Alipay attach
                        // info; the handler must use the same number.
                        message.what = 1;
                        message.obj = obj.getAttachInfo();
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(alipayInfoBean.getMsg());
                    getView().hideLoadingOnUiThread();
                }
            }

            @Override
            public void onRequestFailed() {
                // super runs first, then loading is hidden so the activity does not stay busy
                // after a failed request.
                super.onRequestFailed();
                if (getView() != null){
                    getView().hideLoadingOnUiThread();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null){
                    getView().hideLoadingOnUiThread();
                }
            }
        });
    }

    // 使用微信进行支付
    public void payByWechat(String referId, String uid, String toUserID, String amount, String summary){
        // 封装打赏请求
        RequestBody rewardRequest = buildRewardRequest(referId,uid,toUserID,amount,summary);
        // 发起微信支付请求
        getModel().pay(rewardRequest, "Wechat", new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Same parsing as the Alipay path, with WechatInfoBean as the object type.
                ComResultObjBean<WechatInfoBean> wechatInfoBean = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<WechatInfoBean>>() {}.getType());
                if (wechatInfoBean.isState()){
                    WechatInfoBean obj = wechatInfoBean.getObj();
                    Message message = Message.obtain();
                    if (getView() != null){
                        // The code 2 marks WeChat attach info, which keeps it apart from the
                        // Alipay codes 1 and 3 on the same handler.
                        message.what = 2;
                        message.obj = obj.getAttachInfo();
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(wechatInfoBean.getMsg());
                    getView().hideLoadingOnUiThread();
                }
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // Same failure order as the Alipay path: base handling first, then loading is
                // hidden.
                getView().hideLoadingOnUiThread();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                getView().hideLoadingOnUiThread();
            }
        });
    }

    // 支付宝支付
    public void startAlipaySdk(final String payInfo){
        // PayTask needs the activity from getView(), so the view must still exist when the thread
        // starts running.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getView());
                // payV2 returns only after the payment flow finishes, so this work runs on its own
                // thread and the caller is not held up.
                final Map<String, String> result = alipay.payV2(payInfo, true);
                // The whole result map is logged under the tag "msp" before it is posted.
                Log.i("msp", result.toString());
                Message message = new Message();
                if (getView() != null){
                    // The code 3 carries the result map; the handler tells it apart from the order
                    // info codes 1 and 2.
                    message.what = 3;
                    message.obj = result;
                    getView().getHandler().sendMessage(message);
                }
            }
        };
        // A new thread is started on every call, so two quick calls start two payment flows.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 封装help方法
    private RequestBody buildRewardRequest(String referId, String uid, String toUserID, String amount, String summary) {
        // Builds a nested body. For example, referId "12", uid "34", toUserID "56", amount "5"
        // and summary "thanks" give
        // {"style":"Reward","reward":{"referID":"12","referName":"Appraisal","fromID":"34","toUserID":"56","amount":"5","summary":"thanks"}}.
        // All values stay strings.
        JSONObject obj = new JSONObject();
        JSONObject rewardObj = new JSONObject();
        try {
            obj.put("style","Reward");
            rewardObj.put("referID",referId);
            rewardObj.put("referName","Appraisal");
            rewardObj.put("fromID",uid);
            rewardObj.put("toUserID",toUserID);
            rewardObj.put("amount",amount);
            rewardObj.put("summary",summary);
            obj.put("reward",rewardObj);
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the body is built from whatever had already
            // been added.
            e.printStackTrace();
        }
        String objStr = obj.toString();
        // The media type names UTF-8, so OkHttp encodes the JSON text as UTF-8 bytes.
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objStr);
        return params;
    }
}
