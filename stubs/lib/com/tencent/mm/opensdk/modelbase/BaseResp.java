/*
 * Stand-in for the WeChat open SDK's BaseResp (wechat-sdk-android-without-mta 6.6.4): see IWXAPI for why the
 * served aar is not used. Only the members this app reads: the error code and its values (WeChat's).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }
}
