/*
 * Builds address save and delete requests, sends them through the order API and reports each
 * outcome to the add-address activity. saveAddress turns the form fields into a JSON object, wraps
 * it as a UTF-8 JSON request body and parses the reply as a result with a String payload.
 * deleteAddress sends only the address id. Every callback reaches the view through getView() after
 * a null check, so a reply that arrives after the view is gone is dropped.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.AddAddressActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 添加地址
 */

public class AddAddressPresenter extends BasePresenter<AddAddressActivity, OrderApi> {

    public AddAddressPresenter(AddAddressActivity view, OrderApi model) {
        super(view, model);
    }

    /**
     * 保存地址
     */
    public void saveAddress(String id, String name, String mobile, String proviceId, String cityId,
                            String countyId, String address, String uid) {
        JSONObject json = new JSONObject();
        try {
            // _id is added only for a non-null id. For example, a new address with id null
            // produces JSON with no _id key, while the other fields are always put.
            if (id != null)
                json.put("_id", id);
            json.put("provinceID", proviceId);
            json.put("cityID", cityId);
            json.put("districtID", countyId);
            json.put("address", address);
            json.put("mobile", mobile);
            json.put("linkName", name);
            json.put("createUID", uid);
            // isSys is sent as the string "false", not as a JSON boolean.
            json.put("isSys", "false");
        } catch (JSONException e) {
            // A JSONException only prints its stack trace. The request is still sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        String jsonString = json.toString();
        // The body is declared as UTF-8 JSON to match the serialized object string.
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        getModel().saveAddress(body, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // The view is only touched while attached, both here and on an unsuccessful reply.
                super.onRequestFailed();
                if(getView()!=null) {
                    getView().onAddFail();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) {
                    getView().onAddFail();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The anonymous TypeToken keeps the generic String payload type at runtime so Gson
                // can build the typed result. How its state is read is left to onSaveResult.
                ComResultObjBean<String> result = GsonUtil.getGson().fromJson(response.body().string(),new TypeToken<ComResultObjBean<String>>(){}.getType());
                if(getView()!=null) {
                    getView().onSaveResult(result);
                }
            }
        });
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String addressId) {
        // Delete failures only hide the loading indicator. Unlike save, the view gets no dedicated
        // failure callback.
        getModel().deleteAddress(addressId, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<String> result = GsonUtil.getGson().fromJson(response.body().string(),new TypeToken<ComResultObjBean<String>>(){}.getType());
                if(getView()!=null) {
                    getView().onDeleteResult(result);
                }
            }
        });
    }
}
