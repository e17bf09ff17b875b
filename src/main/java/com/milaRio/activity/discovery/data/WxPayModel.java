/*
 * Sends a WeChat payment through the WeChat SDK. The constructor creates the IWXAPI for WX_APP_ID
 * and registers the app, so an instance is ready to pay once it is built. pay first calls
 * isSupportPay. That check shows a toast and returns false when WeChat reports an API level below
 * the required threshold. Otherwise pay fills a PayReq from the server-signed fields in
 * WxPayEntity and hands it to the SDK.
 */
package com.milaRio.activity.discovery.data;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.commonlibrary.entity.pay.WxPayEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayModel {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private Context mContext;
    private final IWXAPI api;

    public WxPayModel(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // 将该app注册到微信
        api.registerApp(WX_APP_ID);
    }

    public void pay(WxPayEntity entity) {
        if (!isSupportPay()) {
            return;
        }

        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = entity.partnerId;
        request.prepayId = entity.prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = entity.nonceStr;
        request.timeStamp = entity.timeStamp;
        request.sign = entity.sign;
        // isOK is only logged, and pay returns nothing to its caller.
        boolean isOK = api.sendReq(request);
        ElneriaLog.i("pay", "支付" + isOK);
    }

    public boolean isSupportPay() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        boolean isSuppport = wxSdkVersion >= 0x22000001;
        ElneriaLog.i("pay", "是否支持" + isSuppport);
        // A reported level of 0 shows the "WeChat not installed" message. Any other level below
        // the threshold shows the generic pay-fail message.
        if (!isSuppport) {
            if (wxSdkVersion == 0)
                ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.pay_uninstallwx));
            else
                ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.pay_payfail));
        }
        return isSuppport;
    }

}
