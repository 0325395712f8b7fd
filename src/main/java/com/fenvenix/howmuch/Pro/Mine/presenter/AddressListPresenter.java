/*
 * Loads a user's address list and sets one address as the default through the order API, handing
 * the parsed results to the address-list activity. A failed list request or reply triggers
 * onRefreshFail. The default-address call defines no failure handling of its own. Each view call
 * waits on a null check of getView().
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.AddressListActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;
import java.util.List;

/**
 * 地址列表
 */

public class AddressListPresenter extends BasePresenter<AddressListActivity, OrderApi> {

    public AddressListPresenter(AddressListActivity view, OrderApi model) {
        super(view, model);
    }

    /**
     * 加载地址列表
     */
    public void loadAddresses(int uid) {
        getModel().loadAddressList(uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // Both failure paths run the inherited handling first and then let the view end
                // its refresh.
                super.onRequestFailed();
                if(getView()!=null) {
                    getView().onRefreshFail();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) {
                    getView().onRefreshFail();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The TypeToken keeps the nested generic type at runtime, so Gson builds
                // AddressBean elements inside the list instead of untyped maps.
                ComResultItemsBean<List<AddressBean>> result = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<AddressBean>>>() {
                }.getType());
                if (getView() != null) {
                    getView().onListLoaded(result);
                }
            }
        });
    }

    /**
     * 设置默认地址
     */
    public void setDefaultAddress(int uid, int addressId) {
        // Only onSuccess is overridden here, so a failed call or reply produces no view callback
        // beyond the inherited handling.
        getModel().setDefaultAddress(uid, addressId, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // This result is parsed with a Boolean payload, unlike the String results
                // elsewhere, and is handed to onSetDefaultResult.
                ComResultObjBean<Boolean> result = GsonUtil.getGson().fromJson(response.body().string(),new TypeToken<ComResultObjBean<Boolean>>() {
                }.getType());
                if (getView() != null) {
                    getView().onSetDefaultResult(result);
                }
            }
        });
    }
}
