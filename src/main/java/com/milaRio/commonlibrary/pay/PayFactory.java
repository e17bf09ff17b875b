/*
 * Maps a payment type constant to the model that performs it, with any unknown value falling back
 * to WeChat.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Activity;
import android.app.Dialog;

public class PayFactory {

    public static final int WECHAT_PAY_MODEL = 1; //微信支付方式
    public static final int ALI_PAY_MODEL = 2; //阿里支付方式

    public static BasePayUtilModel createPayModel(int payType, Activity activity, Dialog loadingDialog) {
        switch (payType) {
            case WECHAT_PAY_MODEL:
                // The WeChat model is given only the application context, while the Alipay model
                // needs the Activity itself.
                return new WxPayUtilModel(activity.getApplicationContext(), loadingDialog);
            case ALI_PAY_MODEL:
                return new AliPayUtilModel(activity, loadingDialog);
            default:
                return new WxPayUtilModel(activity.getApplicationContext(), loadingDialog);
        }
    }
}
