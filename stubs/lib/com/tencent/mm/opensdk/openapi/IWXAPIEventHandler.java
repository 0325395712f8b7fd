/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (wechat-sdk-android-without-mta 6.6.4): see IWXAPI for why
 * the served aar is not used. Only the members this app implements.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
