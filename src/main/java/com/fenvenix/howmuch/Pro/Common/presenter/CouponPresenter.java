/*
 * Loads the coupons available for an order and posts the outcome to the view's Handler as
 * Messages. what 1 carries the parsed ChoseCouponBean and the isRefresh flag in a Bundle, and what
 * 2 signals a failed request. Two booleans choose one of four service-type strings for the
 * CommonApi.loadDefaultCoupon path. The view's handler must read the "couponsDetails" and
 * "isRefresh" keys and both what codes.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import android.os.Bundle;
import android.os.Message;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;

/**
 * 优惠券控制器。
 */
public class CouponPresenter extends BasePresenter<MvpAcitivity,CommonApi>{
    public CouponPresenter(MvpAcitivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * 加载优惠券列表
     */
    public void loadCoupons(final boolean isRefresh, int uid, String orderNo, boolean isService, boolean isGuH){
        // isService and isGuH form a two-by-two table: true/true gives "PayServiceTypeGuBoth",
        // true/false gives "PayServiceTypeGuS", false/true gives "PayServiceTypeGuH", and
        // false/false gives "PayServiceTypeJian".
        String serviceType;
        if(isService){
            if(isGuH){
                serviceType = "PayServiceTypeGuBoth";
            }else {
                serviceType = "PayServiceTypeGuS";
            }

        }else {
            if(isGuH){
                serviceType = "PayServiceTypeGuH";
            }else {
                serviceType = "PayServiceTypeJian";
            }
        }
        // The arguments fill loadDefaultCoupon's (flag, serviceType, goodsType, uid) slots. So
        // 0 becomes the first path number and this uid the last, and orderNo is not sent.
        getModel().loadDefaultCoupon(0, serviceType ,"PayGoodsTypeRecovery",uid,orderNo, new RequestCallback() {
            // Only onRequestFailed is overridden among the failure hooks. Response failures fall
            // to the inherited RequestCallback handling, and this class sends no message for them.
            @Override
            public void onRequestFailed() {
                // The failure message and super.onRequestFailed() run only while a view exists.
                if(getView() != null){
                    getView().getHandler().sendEmptyMessage(2);
                    super.onRequestFailed();
                }

            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response)  {
                try {
                    // Reading the body can throw IOException. The catch passes it to onFailure
                    // with the same call, so a read error leaves through the failure callback
                    // instead of escaping onSuccess.
                    ChoseCouponBean couponsDetails = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("couponsDetails", couponsDetails);
                    // isRefresh comes back exactly as it was captured when loadCoupons was called.
                    bundle.putBoolean("isRefresh",isRefresh);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.setData(bundle);
                    // Without a view, the message is built but never sent.
                    if(getView() != null){
                        getView().getHandler().sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        });
    }
}
