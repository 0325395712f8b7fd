/*
 * Loads the current user's expired coupons through ExpiredCouponApi, with the id from
 * MyApp.get_id(), and hands the parsed MyCoupon to OldInviteFragment.showCoupons with the
 * request's isRefresh flag.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OldInviteFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ExpiredCouponApi;

import java.io.IOException;

public class OldInvitePresenter extends BasePresenter<OldInviteFragment, ExpiredCouponApi> {
    public OldInvitePresenter(OldInviteFragment view, ExpiredCouponApi model) {
        super(view, model);
    }


    /**
     * isRefresh comes before the user id in the loadExpiredCoupons arguments.
     */
    public void loadOldInvite(final boolean isRefresh){
        // finishRefreshing runs on both a failed call and an unsuccessful reply, each time after the super call.
        getModel().loadExpiredCoupons(isRefresh, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null){
                    getView().finishRefreshing();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null){
                    getView().finishRefreshing();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Parsed before the view check, so the body is consumed even if the fragment has
                // detached.
                MyCoupon myCouponBean = GsonUtil.getGson().fromJson(response.body().string(), MyCoupon.class);
                if(getView()!=null){
                    // The captured isRefresh is returned with the coupons, so the fragment sees
                    // the flag of this request.
                    getView().showCoupons(myCouponBean, isRefresh);
                }
            }
        });
    }
}
