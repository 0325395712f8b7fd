/*
 * Stand-in for the WeChat open SDK's BaseReq (wechat-sdk-android-without-mta 6.6.4): see IWXAPI for why the
 * served aar is not used. Only what this app's requests need: a request says whether it is complete.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract boolean checkArgs();
}
