/*
 * Hands a prepaid order to the WeChat SDK. The constructor creates and registers an IWXAPI
 * instance. pay first checks the API level of the installed client; when that level is too low it
 * shows a toast with the reason and stops. Otherwise it fills a PayReq from the entity and sends
 * it, logging only the send result.
 */
package com.milaRio.commonlibrary.pay;

import android.content.Context;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.entity.pay.WxPayEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付类
 *
 */

public class WxPayModel {

    //定义微信支付用到的参数
    private final IWXAPI api;
    private Context mContext;

    public WxPayModel(Context context) {
        mContext=context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // Registration runs once per instance, so every later pay call on this object reuses the
        // registered api.
        api.registerApp("YOUR_WX_APP_ID");
    }

    public void pay(WxPayEntity wxPayEntity){
        if (isSupportPay()){
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = wxPayEntity.partnerId;
            req.prepayId = wxPayEntity.prepayId;
            // packageValue is a fixed literal; the other request fields come from the entity.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxPayEntity.nonceStr;
            req.timeStamp = wxPayEntity.timeStamp;
            req.sign = wxPayEntity.sign;
            ElneriaLog.i("pay", "微信支付 " + api.sendReq(req));
        }
    }


     /**
     * 判断是否支持微信支付
     */
    private boolean isSupportPay(){
        boolean isPay;

        int wxSdkVersion = api.getWXAppSupportAPI();
        // Any reported level at or above this threshold counts as supported; below it, pay sends
        // nothing.
        if (wxSdkVersion >= 570425345) {
            isPay = true;
        } else {
            isPay = false;
        }
        ElneriaLog.i("pay", "是否支持微信支付： " + isPay);
        if(!isPay){
            // A level of zero gets the not-installed message; any other level that is too low gets
            // the payment-failed message.
            if(wxSdkVersion==0){
                ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.pay_uninstallwx));
            }else{
                ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.pay_payfail));
            }
        }
        return isPay;
    }


}
