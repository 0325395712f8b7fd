/*
 * Loads coupons for one order and posts the results to the ChoseCouponTXActivity's Handler. It
 * uses the same scheme as CouponPresenter: what 1 with a Bundle holding "couponsDetails" and
 * "isRefresh", and what 2 on a failed request. The service and goods types are fixed strings. The
 * order number reaches the server as the PNo query value through CommonApi.loadOrderDefaultCoupon.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import android.os.Bundle;
import android.os.Message;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponTXActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;

/**
 * 可用优惠券控制器。
 */
public class CouponTxPresenter extends BasePresenter<ChoseCouponTXActivity,CommonApi>{
    public CouponTxPresenter(ChoseCouponTXActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * 加载优惠券列表
     */
    public void loadTxCoupons(final boolean isRefresh, int uid, String orderNo){
        // 1 fills loadOrderDefaultCoupon's flag slot and uid fills its uid slot. orderNo is
        // sent as the PNo query value.
        getModel().loadOrderDefaultCoupon(1,
                "PayServiceTypeJian",
                "PayGoodsTypeRecovery",
                uid,
                orderNo, new RequestCallback() {
            // Response failures are not overridden here and post nothing from this class. Only
            // request failures send what 2, and only while a view exists.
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
                    // If reading the body throws IOException, the stack trace is printed and the
                    // exception goes to onFailure with the same call.
                    ChoseCouponBean couponsDetails = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("couponsDetails", couponsDetails);
                    bundle.putBoolean("isRefresh",isRefresh);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.setData(bundle);
                    // When getView() is null the message is dropped. Otherwise isRefresh returns
                    // in the Bundle unchanged, so the handler sees the caller's own flag.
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
