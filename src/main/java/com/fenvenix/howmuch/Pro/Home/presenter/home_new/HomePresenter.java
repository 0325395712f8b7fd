package com.fenvenix.howmuch.Pro.Home.presenter.home_new;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.JDFakeRateBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment_new;
import com.fenvenix.howmuch.Pro.Home.model.HomeModel;

import java.io.IOException;
import java.util.List;

/**
 * HomeFragment_new presenter (the HomeFragment one keeps the name in Pro.Home.presenter): the
 * fake rate goes to the fragment's handler as message loadMessage, the items to showItems.
 */
public class HomePresenter extends BasePresenter<HomeFragment_new, HomeModel> {
    public HomePresenter(HomeFragment_new baseview, HomeModel basemodel) {
        super(baseview, basemodel);
    }

    public void loadFakeRate(final Handler handler) {
        getModel().loadFakeRate(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                JDFakeRateBean bean = GsonUtil.getGson().fromJson(response.body().string(), JDFakeRateBean.class);
                if (getView() != null && bean != null && bean.getObj() != null) {
                    handler.sendMessage(handler.obtainMessage(getView().loadMessage, bean));
                }
            }
        });
    }

    public void loadItems(String classifyId, String sort, String keywords, final boolean isRefresh) {
        getModel().loadItems(MyApp.get_id(), classifyId, sort, keywords, isRefresh, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultItemsBean<List<ItemDetailBean>> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<ItemDetailBean>>>() {
                        }.getType());
                if (getView() != null) {
                    getView().showItems(isRefresh, bean);
                }
            }
        });
    }
}
