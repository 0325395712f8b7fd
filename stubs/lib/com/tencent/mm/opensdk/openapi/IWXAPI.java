/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, wechat-sdk-android-without-mta 6.6.4): the served
 * aar fails under Robolectric (VerifyError: its classes carry no stack map frames, already in
 * WXAPIFactory.createWXAPI), and paying needs the WeChat app. Only the members this app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
