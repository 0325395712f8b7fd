package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.JDFakeRateBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.HomeLastFragment;
import com.fenvenix.howmuch.Pro.Home.model.HomeModel;

import java.io.IOException;
import java.util.List;

/**
 * HomeLastFragment presenter: the fake rate goes to the fragment's handler as message
 * loadMessage (refresh flag under "Isres"), the items to showItems.
 */
public class LastPresenter extends BasePresenter<HomeLastFragment, HomeModel> {
    public LastPresenter(HomeLastFragment baseview, HomeModel basemodel) {
        super(baseview, basemodel);
    }

    public void loadFakeRate(final Handler handler, final boolean isRefresh) {
        getModel().loadFakeRate(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                JDFakeRateBean bean = GsonUtil.getGson().fromJson(response.body().string(), JDFakeRateBean.class);
                if (getView() != null && bean != null && bean.getObj() != null) {
                    Message msg = handler.obtainMessage(getView().loadMessage, bean);
                    Bundle data = new Bundle();
                    data.putBoolean("Isres", isRefresh);
                    msg.setData(data);
                    handler.sendMessage(msg);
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
