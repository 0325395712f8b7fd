package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Mine.MineNumRed;
import com.fenvenix.howmuch.Bean.Mine.SocreCouponNunber;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MineFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ServiceApi;

import java.io.IOException;

public class MinePresenter extends BasePresenter<MineFragment, ServiceApi> {
    public MinePresenter(MineFragment view, ServiceApi model) {
        super(view, model);
    }
    /**
     * Parses the score and coupon counts. A read error surfaces as an IOException from onSuccess
     * and is not caught here.
     */
    public void loadScoreCoupon(int userId) {
        getModel().loadServiceList(userId,new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                SocreCouponNunber socreCouponNunber = GsonUtil.getGson().fromJson(response.body().string(), SocreCouponNunber.class);
                if(getView()!=null) getView().showCouponAndScore(socreCouponNunber);
            }
        });
    }
    /**
     * 加载红点数量
     */
    public void loadMineNumRed(int uid) {
        getModel().loadServiceDetail(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) {
                // Unlike loadScoreCoupon, every exception here, parse errors included, is caught
                // and only logged, so the red dots stay unchanged.
                try {
                    MineNumRed mineNumRed = GsonUtil.getGson().fromJson(response.body().string(), MineNumRed.class);
                    if (getView()!= null) getView().showRedDots(mineNumRed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
