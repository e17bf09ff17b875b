// Stand-in for the Tencent WeChat SDK (com.tencent.mm.sdk): only the members the app calls.
// Billing: the API it makes records requests and never pays; order state stays with the server.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** Level reported as the installed WeChat's API level (one that supports pay). */
    public static int supportApi = 0x22000001;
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
                return supportApi;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (supportApi == 0) return false;
                lastReq = req;
                return true;
            }
        };
    }
}
