/*
 * First step of an Alipay purchase: pay shows the inherited loading dialog and requests signed
 * order parameters from order/getAliOrderParam for the goods id. On success the callback hides the
 * dialog, hands the returned orderId to the inherited order listener, then passes the orderString
 * to AliPayModel, which runs the SDK and reports to the result listener set through
 * setPayResultListener. Failures hide the dialog and show a toast with the server or exception
 * message.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.milaRio.commonlibrary.entity.pay.PayEntity;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;

import okhttp3.Call;

import org.json.JSONObject;

public class AliPayUtilModel extends BasePayUtilModel {

    private Context appContext;
    private AliPayModel realPayModel;
    private HttpCallback httpCallback;

    public AliPayUtilModel(Activity activity, Dialog loadingDialog) {
        super();
        // Requests and toasts use the application context; the Activity itself goes only to
        // AliPayModel, which needs it for the SDK call.
        appContext = activity.getApplicationContext();
        this.loadingDialog = loadingDialog;
        httpCallback = new HttpCallback();
        realPayModel = new AliPayModel(activity);
    }

    public void setPayResultListener(AliPayModel.AliPayResultListener listener) {
        realPayModel.setResultListener(listener);
    }

    @Override
    public void pay(PayEntity payEntity) {
        showLoading();
        RequestEntity requestEntity = new RequestEntity("order/getAliOrderParam");
        requestEntity.addParam("goodsId", payEntity.goodsId);
        OkHttpUtilsElneria.OkGet(appContext, requestEntity, httpCallback);
    }

    private void realPay(String orderInfoStr) {
        realPayModel.pay(orderInfoStr);
    }

    private class HttpCallback extends ElneriaCallBack {

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity response, int errorId) {
            dismissLoading();
            try {
                if (response != null) {
                    ElneriaToast.showBlackToast(appContext, response.getMessage());
                } else if (e != null) {
                    ElneriaToast.showBlackToast(appContext, e.getMessage());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int errorId) {
            final String method = response.getMethod();
            // Only the order-parameter request is handled; responses for any other method fall
            // through without hiding the loading dialog.
            switch (method) {
                case "order/getAliOrderParam":
                    dismissLoading();
                    try {
                        JSONObject jsonObject = response.getResp();
                        String orderInfoStr = jsonObject.getString("orderString");//支付宝订单信息
                        String orderId = jsonObject.getString("orderId");//订单号
                        // The order id is handed over before payment starts, so a later status
                        // query already knows which order to check.
                        if (orderListener != null)
                            orderListener.deliverOrderId(orderId);
                        realPay(orderInfoStr);
                    } catch (Exception e) {
                        ElneriaToast.showBlackToast(appContext, e.getMessage());
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
