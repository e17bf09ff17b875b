/*
 * Coordinates a VIP purchase end to end. payByWechat or payByAli records the channel in type,
 * creates that channel's model on first use through PayFactory and registers this object as its
 * order listener, so deliverOrderId stores the server order id. checkOrderStatus then queries the
 * server for that order using the endpoint chosen by type. MyHttpCallback parses the reply and
 * routes it to checkWXOrderStatus or checkAliOrderStatus, which send analytics, refresh VIP info
 * on success and report through PayResultListener. For Alipay the SDK result triggers the status
 * check itself; in this class nothing does so for WeChat, so it has to be called from outside.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import com.milaRio.commonlibrary.entity.pay.OrderStateEntity;
import com.milaRio.commonlibrary.entity.pay.PayEntity;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.router.DataGetter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManagerModel implements BasePayUtilModel.OrderListener, AliPayModel.AliPayResultListener {

    public interface PayResultListener {
        void paySuccess(String resultUrl); //支付成功

        void payFail(String resultUrl); //支付失败

        void paying(); //支付中

        void requestFail(String msg); //请求网络错误

        void payOutTime(); //支付超时
    }

    private String orderId;
    private Dialog loadingDialog;
    private PayResultListener listener;
    private MyHttpCallback httpCallback;
    /**
     * Shared by both flows: checkOrderStatus uses whichever channel was started last, so starting
     * one flow and then the other makes status checks use the second one's endpoint.
     */
    private int type; //1 微信 2支付
    /**
     * Each model is created once and reused for later purchases on the same channel.
     */
    private BasePayUtilModel aliPayUtilModel, wxPayUtilModel;
    private VipDataModel dataModel;
    private Activity activity;
    private String source;

    public PayManagerModel(Activity activity, Dialog loadingDialog, PayResultListener listener) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
        this.httpCallback = new MyHttpCallback(this);
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void payByWechat(int goodsId) {
        type = 1;
        if (wxPayUtilModel == null) {
            wxPayUtilModel = PayFactory.createPayModel(PayFactory.WECHAT_PAY_MODEL, activity, loadingDialog);
            wxPayUtilModel.setOrderListener(this);
        }
        PayEntity payEntity = new PayEntity();
        payEntity.goodsId = goodsId;
        wxPayUtilModel.pay(payEntity);
    }

    public void payByAli(int goodsId) {
        type = 2;
        if (aliPayUtilModel == null) {
            aliPayUtilModel = PayFactory.createPayModel(PayFactory.ALI_PAY_MODEL, activity, loadingDialog);
            aliPayUtilModel.setOrderListener(this);
            ((AliPayUtilModel) aliPayUtilModel).setPayResultListener(this);
        }
        PayEntity payEntity = new PayEntity();
        payEntity.goodsId = goodsId;
        aliPayUtilModel.pay(payEntity);
    }

    @Override
    public void deliverOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void payResult(Map<String, String> resultMap) { //支付宝支付结果
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkOrderStatus();
            }
        });
    }

    public void checkOrderStatus() {
        // Without an order id, for example when the order request failed, nothing is queried and
        // no listener method is called.
        if (!TextUtils.isEmpty(orderId)) {
            loadingDialog.show();
            // type 1 queries the WeChat endpoint; any other value queries the Alipay one.
            RequestEntity requestEntity = new RequestEntity(type == 1 ? "order/queryWXOrderInfo" : "order/queryAliOrderInfo");
            requestEntity.addParam("userId", DataGetter.getInstance().getUserId_2());
            requestEntity.addParam("orderId", orderId);
            OkHttpUtilsElneria.OkGet(activity.getApplicationContext(), requestEntity, httpCallback);
        }
    }

    public void checkWXOrderStatus(OrderStateEntity entity) {
        // A null or empty trade state does nothing, so the loading dialog shown by
        // checkOrderStatus stays up.
        if (!TextUtils.isEmpty(entity.getTradeState())) {
            // SUCCESS refreshes VIP info and reports success; NOTPAY only hides the dialog without
            // calling the listener; CLOSED reports a timeout and PAYERROR a failure. Every case
            // except unknown states also sends the BuyVip analytics event.
            switch (entity.getTradeState()) {
                case "SUCCESS"://支付成功
                    if (dataModel == null) {
                        // Created without a callback; VipDataModel still processes the isVip reply
                        // and passes the VIP status to DataGetter.
                        dataModel = new VipDataModel(activity.getApplicationContext(), null);
                    }
                    staticsBuyVip(true, source);
                    dataModel.getUserVipInfo();
                    listener.paySuccess(entity.getResultUrl());
                    break;
                case "NOTPAY"://未支付
                    staticsBuyVip(false, source);
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
                case "CLOSED": //支付超时
                    staticsBuyVip(false, source);
                    listener.payOutTime();
                    break;
                case "PAYERROR": //支付失败
                    staticsBuyVip(false, source);
                    listener.payFail(entity.getResultUrl());
                    break;
                default:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
            }
        }
    }

    public void checkAliOrderStatus(OrderStateEntity entity) {
        // Status code 0 means still paying, 1 success and 2 failure; any other code only hides the
        // loading dialog.
        switch (entity.getTradeStateCode()) {
            case 0:
                listener.paying();
                break;
            case 1:
                staticsBuyVip(true, source);
                if (dataModel == null) {
                    dataModel = new VipDataModel(activity.getApplicationContext(), null);
                }
                // Unlike the WeChat path, Alipay success also calls DataGetter.payOver and reports
                // success before requesting fresh VIP info.
                DataGetter.getInstance().payOver();
                listener.paySuccess(entity.getResultUrl());
                dataModel.getUserVipInfo();
                break;
            case 2:
                staticsBuyVip(false, source);
                listener.payFail(entity.getResultUrl());
                break;
            default:
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                break;
        }
    }

    /**
     * Static and weakly referenced so a pending request does not keep the manager, and through it
     * the Activity, from being collected; once it is gone, late replies are dropped.
     */
    private static class MyHttpCallback extends ElneriaCallBack {

        private WeakReference<PayManagerModel> reference;

        private MyHttpCallback(PayManagerModel model) {
            reference = new WeakReference<>(model);
        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity response, int errorId) {
            if (reference != null && reference.get() != null) {
                // With no response, requestFail gets a null message.
                String str = response != null ? response.getMessage() : null;
                reference.get().listener.requestFail(str);
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int errorId) {
            if (reference == null || reference.get() == null) return;
            // An empty reply is reported as a request failure with no message.
            if (response == null || response.getResp() == null) {
                reference.get().listener.requestFail(null);
                return;
            }
            final String method = response.getMethod();
            try {
                JSONObject jsonObject = response.getResp();
                // Replies for any other method are ignored.
                switch (method) {
                    case "order/queryWXOrderInfo":
                        OrderStateEntity entity = new OrderStateEntity();
                        // Both trade_state and resultUrl are required; a missing key throws
                        // JSONException and ends in requestFail(null).
                        entity.setTradeState(jsonObject.getString("trade_state"));
                        entity.setResultUrl(jsonObject.getString("resultUrl"));
                        reference.get().checkWXOrderStatus(entity);
                        break;
                    case "order/queryAliOrderInfo":
                        entity = new OrderStateEntity();
                        // A missing or non-numeric status also ends in requestFail(null).
                        entity.setTradeStateCode(jsonObject.getInt("status"));
                        entity.setResultUrl(jsonObject.getString("resultUrl"));
                        reference.get().checkAliOrderStatus(entity);
                        break;
                }
            } catch (JSONException exception) {
                reference.get().listener.requestFail(null);
            }
        }
    }

    /**
     * Sends a BuyVip analytics event with the outcome and the purchase source; with source null,
     * JSONObject.put removes the key, so the event carries only result. Any error here is printed
     * and swallowed so tracking cannot break the payment flow.
     */
    public static void staticsBuyVip(boolean isOver, String source) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", isOver);
            properties.put("source", source);
            SensorsDataAPI.sharedInstance().track("BuyVip", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
