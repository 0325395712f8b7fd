/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (wechat-sdk-android-without-mta 6.6.4): see IWXAPI for why
 * the served aar is not used. Only the members this app calls.
 *
 * The WeChat app is not installed here, so a request can't be handed to it: sendReq checks the request and
 * answers false, as the SDK does without WeChat; no payment is ever made (a billing stand-in answers unpaid).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(appId);
    }

    private static class StandInApi implements IWXAPI {
        private String appId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            appId = id;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                Log.w("MicroMsg.SDK", "sendReq: request is incomplete");
                return false;
            }
            if (TextUtils.isEmpty(appId)) {
                Log.w("MicroMsg.SDK", "sendReq: app is not registered");
                return false;
            }
            Log.w("MicroMsg.SDK", "sendReq: WeChat is not installed");
            return false;
        }

        /** Only WeChat itself starts an entry activity with its answer; it is not installed, so no intent carries one. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Log.w("MicroMsg.SDK", "handleIntent: WeChat is not installed, no answer to read");
            return false;
        }
    }
}
