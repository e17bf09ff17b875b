/*
 * Base for payment helpers: subclasses implement pay and may report the created order id through
 * an OrderListener set beforehand. showLoading and dismissLoading do nothing without a
 * loadingDialog, and they print any exception from the dialog instead of throwing it.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Dialog;

import com.milaRio.commonlibrary.entity.pay.PayEntity;

/**
 * 支付工具基类：下单、加载框，以及把订单号交给监听者
 */

public abstract class BasePayUtilModel {

    public interface OrderListener {
        void deliverOrderId(String orderId); //下单成功，返回订单号
    }

    protected Dialog loadingDialog;
    protected OrderListener orderListener;

    public abstract void pay(PayEntity payEntity);

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    protected void showLoading() {
        try {
            if (loadingDialog != null)
                loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
