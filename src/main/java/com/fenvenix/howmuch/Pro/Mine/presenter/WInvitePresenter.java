/*
 * Loads the current user's unused coupons for WInviteFragment through UnusedCouponApi, using
 * MyApp.get_id() as the user and passing firstLoad to both the model and the view. Failures only
 * stop the refresh indicator.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.WInviteFragment;
import com.fenvenix.howmuch.Pro.Mine.api.UnusedCouponApi;

import java.io.IOException;

public class WInvitePresenter extends BasePresenter<WInviteFragment, UnusedCouponApi> {

    public WInvitePresenter(WInviteFragment view, UnusedCouponApi unusedCouponApi) {
        super(view, unusedCouponApi);
    }

    public void loadInviteCoupons(final boolean firstLoad) {
        getModel().loadUnusedCoupons(firstLoad, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null)
                    getView().stopRefreshing();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().stopRefreshing();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // No TypeToken is needed here: MyCoupon is a plain class, so Gson parses the whole
                // body into it directly.
                MyCoupon coupons =
                        GsonUtil.getGson().fromJson(response.body().string(), MyCoupon.class);
                // firstLoad comes back to the view unchanged, so the fragment's showList decides
                // what the flag means for the list.
                if (getView() != null)
                    getView().showList(coupons, firstLoad);
            }
        });
    }
}
