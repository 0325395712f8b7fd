/*
 * Picks the payment endpoint by payWay: "Alipay" goes to ALIPAY and "Wechat" to WECHAT_PAY, each
 * with the given body. The match is case-sensitive, and any other value, null included, sends
 * nothing and never calls callback.
 */
package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * 支付
 */

public class PayRequest extends BaseRequest {
    public void pay(RequestBody body , String payWay , Callback callback){
        if ("Alipay".equals(payWay)){
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.ALIPAY), body , callback);
        }
        if ("Wechat".equals(payWay)){
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.WECHAT_PAY), body , callback);
        }
    }
}
