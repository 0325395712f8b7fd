/*
 * Loads the counters on the Mine tab for two fragments: MineFragment, built with a ServiceApi, and
 * MineNewsFragment, built with a MineModel. Each method casts getView() to the fragment it reports
 * to, and loadUnreadCount and loadUserNumber also cast getModel() to MineModel, so a method must
 * only be called on a presenter built for its fragment. Only onSuccess is overridden, so failures
 * go through RequestCallback's own handling.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.StatusBean;
import com.fenvenix.howmuch.Bean.Mine.MineNumRed;
import com.fenvenix.howmuch.Bean.Mine.SocreCouponNunber;
import com.fenvenix.howmuch.Bean.Mine.UserNumber;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MineFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MineNewsFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ServiceApi;
import com.fenvenix.howmuch.Pro.Mine.model.MineModel;

import java.io.IOException;

public class MinePresenter extends BasePresenter<MvpFragment, ServiceApi> {
    public MinePresenter(MineFragment view, ServiceApi model) {
        super(view, model);
    }

    /**
     * The newer Mine tab, MineNewsFragment: its results go to its update* methods.
     */
    public MinePresenter(MineNewsFragment view, MineModel model) {
        // MineModel is passed where a ServiceApi is expected, so it is a ServiceApi; the methods
        // that need its extra calls cast back to it.
        super(view, model);
    }
    /**
     * loadScoreCoupon and loadCouponScore send the same loadBalance request and parse the same
     * SocreCouponNunber; they differ only in which fragment receives it.
     */
    public void loadScoreCoupon(int userId) {
        getModel().loadBalance(userId,new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                SocreCouponNunber socreCouponNunber = GsonUtil.getGson().fromJson(response.body().string(), SocreCouponNunber.class);
                if(getView()!=null) ((MineFragment) getView()).showCouponAndScore(socreCouponNunber);
            }
        });
    }
    /**
     * 加载红点数量
     */
    public void loadMineNumRed(int uid) {
        getModel().loadCountCenter(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) {
                // Any exception here, whether a body read, a JSON failure or a wrong view cast, is
                // only printed and showRedDots is not called.
                try {
                    MineNumRed mineNumRed = GsonUtil.getGson().fromJson(response.body().string(), MineNumRed.class);
                    if (getView()!= null) ((MineFragment) getView()).showRedDots(mineNumRed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The score and coupon counts for MineNewsFragment.
     */
    public void loadCouponScore(int userId) {
        getModel().loadBalance(userId, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                SocreCouponNunber socreCouponNunber = GsonUtil.getGson().fromJson(response.body().string(), SocreCouponNunber.class);
                if (getView() != null) ((MineNewsFragment) getView()).updateCouponScore(socreCouponNunber);
            }
        });
    }

    /**
     * 未读消息数量
     */
    public void loadUnreadCount(int uid) {
        ((MineModel) getModel()).loadUnread(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The loadUnread call above needs the MineModel cast, which throws
                // ClassCastException on a presenter built with a plain ServiceApi.
                StatusBean statusBean = GsonUtil.getGson().fromJson(response.body().string(), StatusBean.class);
                if (getView() != null) ((MineNewsFragment) getView()).updateUnreadCount(statusBean);
            }
        });
    }

    /**
     * The user's counts (collections, concerns) for MineNewsFragment.
     */
    public void loadUserNumber(int uid) {
        ((MineModel) getModel()).loadUserNumber(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                UserNumber userNumber = GsonUtil.getGson().fromJson(response.body().string(), UserNumber.class);
                if (getView() != null) ((MineNewsFragment) getView()).updateUserNumber(userNumber);
            }
        });
    }

    /**
     * The tab's data on first show: the same counts as loadUserNumber.
     */
    public void loadMineData(int uid) {
        loadUserNumber(uid);
    }
}
