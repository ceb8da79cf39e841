// Stand-in for the WeChat SDK's API factory: its API reads WeChat's answer from the intent's
// extras errCode (int) and errStr and reports it to onResp; an intent without errCode is not one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /**
     * Ignores context and appId, unlike the WeChat SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return (intent, handler) -> {
            if (!intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("errCode", 0);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        };
    }
}
