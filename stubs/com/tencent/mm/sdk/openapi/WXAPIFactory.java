// Stand-in for the Tencent WeChat SDK (com.tencent.mm.sdk): only the members the app calls; it never pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The last request handed on, for a test to read. */
    public static PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // an installed WeChat that can pay
                return 0x22000001;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Only records the request; the WeChat SDK opens WeChat to pay.
                lastReq = req;
                return true;
            }
        };
    }
}
