/*
 * Pays in two steps. pay shows the loading dialog and sends a GET with the goods id to the order
 * endpoint. The response callback closes the dialog and reads the signed payment fields and order
 * id from the response JSON. It passes the order id to orderListener when one is set, then hands a
 * WxPayEntity to WxPayModel, which talks to the SDK. loadingDialog, orderListener, showLoading and
 * dismissLoading are inherited from BasePayUtilModel.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Dialog;
import android.content.Context;

import com.milaRio.commonlibrary.entity.pay.PayEntity;
import com.milaRio.commonlibrary.entity.pay.WxPayEntity;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 微信支付工具类
 *
 */

public class WxPayUtilModel extends  BasePayUtilModel {

    /**
     * One callback instance is reused for every request this object sends.
     */
    private HttpCallback httpCallback;
    private Context context;
    private WxPayModel realPayModel;
    public WxPayUtilModel(Context context, Dialog dialog){
        this.context=context;
        // Building WxPayModel here registers the app with the SDK once, when this object is
        // constructed.
        realPayModel=new WxPayModel(context);
        loadingDialog=dialog;
        httpCallback=new HttpCallback();
    }
    @Override
    public void  pay(PayEntity payEntity){
        showLoading();
        RequestEntity requestEntity= new RequestEntity("order/payWXOrderByApp");
        requestEntity.addParam("goodsId", payEntity.goodsId);
        OkHttpUtilsElneria.OkGet(context, requestEntity, httpCallback);
    }
    private void realPay(WxPayEntity wxPayEntity){
        realPayModel.pay(wxPayEntity);
    }
    private class HttpCallback extends ElneriaCallBack {
        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int requestCode) {
            // The dialog is closed before anything else, so a toast failure cannot leave it
            // showing.
            dismissLoading();
            try {
                // The server's message is preferred over the exception's; when both are null, no
                // toast is shown.
                if(responseEntity!=null){
                    ElneriaToast.showBlackToast(context,responseEntity.getMessage());
                }else if(e!=null){
                    ElneriaToast.showBlackToast(context,e.getMessage());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity responseEntity, int requestCode) {
                // Dispatches on the request's method string; only the order endpoint is handled,
                // and for any other method the dialog is left as it is.
                switch (responseEntity.getMethod()) {
                    case "order/payWXOrderByApp":
                        dismissLoading();
                        try {
                            JSONObject jsonObject=responseEntity.getResp();

                            // Any missing key makes getString or getLong throw, which skips
                            // realPay and shows the exception message in a toast instead.
                            String packageStr=jsonObject.getString("package");
                            String appid=jsonObject.getString("appid");
                            String sign=jsonObject.getString("sign");
                            String partnerid=jsonObject.getString("partnerid");
                            String prepayid=jsonObject.getString("prepayid");
                            String noncestr=jsonObject.getString("noncestr");
                            long timestamp=jsonObject.getLong("timestamp");
                            // timestamp is read as a long and turned back into a decimal string,
                            // so 1500000000 becomes "1500000000".
                            WxPayEntity wxPayEntity = new WxPayEntity(partnerid,prepayid,noncestr,timestamp+"",sign);
                            wxPayEntity.appid=appid;
                            wxPayEntity.ppackage=packageStr;
                            String orderId = jsonObject.getString("orderId");
                            // The order id is delivered before the SDK request, so the listener
                            // receives it even when the support check later blocks the payment.
                            if (orderListener != null) {
                                orderListener.deliverOrderId(orderId);
                            }
                            realPay(wxPayEntity);
                        } catch (Exception e) {
                            ElneriaToast.showBlackToast(context, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                }
        }
    }
}
