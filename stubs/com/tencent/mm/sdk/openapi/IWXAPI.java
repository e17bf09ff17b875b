// Stand-in for the Tencent WeChat SDK (com.tencent.mm.sdk): only the members the app calls; it never pays.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** API level of the installed WeChat, 0 when it is not installed. */
    int getWXAppSupportAPI();

    /** Hands the request to WeChat; true when it was handed on. */
    boolean sendReq(PayReq req);
}
