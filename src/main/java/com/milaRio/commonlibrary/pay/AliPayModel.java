/*
 * Runs an Alipay payment for an already signed order string. pay starts the SDK's PayTask on a new
 * thread and passes its raw result map to the listener registered beforehand through
 * setResultListener; without a listener nothing is started. The RESULT_STATUS_ constants name the
 * SDK's result status codes.
 */
package com.milaRio.commonlibrary.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.milaRio.commonlibrary.log.ElneriaLog;

import java.util.Map;

public class AliPayModel {

    public static final int RESULT_STATUS_SUCCESS = 9000; //订单支付成功，收到网关的异步通知
    public static final int RESULT_STATUS_IN_PROCESS = 8000; //订单正在处理中，此时不能判断是成功还是失败，需要客户端发起支付宝订单查询接口，或者最终以异步通知为准
    public static final int RESULT_STATUS_FAIL = 4000; //订单支付失败
    public static final int RESULT_STATUS_IS_CANCEL = 6001; //用户主动取消支付
    public static final int RESULT_STATUS_IS_NETWORK_ERROR = 6002; //网络原因导致的支付结果没收到
    public static final int RESULT_STATUS_IS_UNKNOWN = 6004; //支付的结果不确定
    public static final int RESULT_STATUS_IS_REPEAT = 5000; //订单重复提交

    public interface AliPayResultListener {
        void payResult(Map<String, String> resultMap);
    }

    private static final String TAG = "AliPayModel";

    private Activity activity;

    private AliPayResultListener listener;

    public AliPayModel(Activity activity) {
        this.activity = activity;
    }

    public void setResultListener(AliPayResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false and starts nothing when no listener is set; true only means the payment thread
     * was started, not that the payment succeeded.
     */
    public boolean pay(final String orderInfoStr) {
        if (listener == null)
            return false;
        ElneriaLog.i(TAG, "pay() orderInfoStr=" + orderInfoStr);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns the result map directly, so it waits for the payment to finish;
                // that is why it runs on its own thread rather than the caller's.
                Map<String, String> result = alipay.payV2(orderInfoStr, true);
                ElneriaLog.i(TAG, "resultMap: " + result.toString());
                // The listener is called on this worker thread, so it must switch threads itself
                // before touching UI.
                listener.payResult(result);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

}
