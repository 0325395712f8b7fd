/*
 * Loads the current user's coupons through UsedCouponApi, with the id from MyApp.get_id(), and
 * hands the parsed MyCoupon to YInviteFragment.showCoupons together with the request's isRefresh
 * flag.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.YInviteFragment;
import com.fenvenix.howmuch.Pro.Mine.api.UsedCouponApi;

import java.io.IOException;

public class InvitePresenter extends BasePresenter<YInviteFragment, UsedCouponApi> {
    public InvitePresenter(YInviteFragment view, UsedCouponApi model) {
        super(view, model);
    }


    /**
     * isRefresh comes before the user id in the loadUsedCoupons arguments.
     */
    public void loadInvite(final boolean isRefresh){
        // finishLoading runs on both a failed call and an unsuccessful reply, each time after the super call.
        getModel().loadUsedCoupons(isRefresh, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null){
                    getView().finishLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null){
                    getView().finishLoading();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The body is read and parsed before the view check, so it is consumed whether or
                // not the fragment is still attached.
                MyCoupon myCouponBean = GsonUtil.getGson().fromJson(response.body().string(), MyCoupon.class);
                if(getView()!=null){
                    // isRefresh is the value captured when loadInvite was called.
                    getView().showCoupons(myCouponBean, isRefresh);
                }
            }
        });
    }
}
