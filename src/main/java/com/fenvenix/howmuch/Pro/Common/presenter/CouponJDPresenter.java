package com.fenvenix.howmuch.Pro.Common.presenter;

import android.os.Message;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;

import java.io.IOException;
import java.util.List;

/**
 * Loads the coupons usable for an appraisal service payment into ChoseCouponJDActivity.
 */
public class CouponJDPresenter extends BasePresenter<ChoseCouponJDActivity, CouponModel> {
    public CouponJDPresenter(ChoseCouponJDActivity view, CouponModel model) {
        super(view, model);
    }

    /**
     * The coupons of this service type; the reply goes to the view as message 1 with the bean in obj,
     * marked with isRefresh. A null goods type is the appraisal service's, PayGoodsTypeConsignment.
     */
    public void loadJDCoupons(final boolean isRefresh, int flag, String serviceType, String goodsType, String orderNo,
                              String couponNo, int uid, int page, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().loadDefaultCoupon(flag, serviceType, goodsType == null ? "PayGoodsTypeConsignment" : goodsType, uid, orderNo,
                new RequestCallback() {
                    @Override
                    public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                        ChoseCouponBean couponsDetails = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                        couponsDetails.setRefresh(isRefresh);
                        if (getView() != null) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = couponsDetails;
                            getView().getHandler().sendMessage(msg);
                        }
                    }
                });
    }
}
