/*
 * Sends an unbind request to the server and reports the outcome to a UI Handler as a message code.
 * unBindThirdparty builds the request and hands it to the one ThirdPartyCallback made in the
 * constructor. That callback reaches back into the controller only while the controller is still
 * reachable. The controller's private methods then post REQUEST_FAILED or
 * REQUEST_UNBIND_THIRDPARTY_SUCCEED to uiHandler.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Request;

public class ThirdpartyController extends BaseController {

    private Context mContext;
    private Handler uiHandler;
    private ThirdPartyCallback callback;

    public final static int REQUEST_FAILED = 0x01;
    public static final int REQUEST_UNBIND_THIRDPARTY_SUCCEED = 0x02;


    public ThirdpartyController(Context context, Handler handler) {
        mContext = context;
        uiHandler = handler;
        // A single callback instance serves every request this controller sends, and it holds the
        // controller only weakly.
        callback = new ThirdPartyCallback(this);

    }

    /**
     * 清除该页面所有消息
     */
    public void clearMessage() {
        // A null token removes every pending message and Runnable on this Handler, not only the
        // two codes this controller posts.
        uiHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 解绑
     * @param userId
     * @param clientID
     */
    public void unBindThirdparty(long userId, String clientID) {
        RequestEntity entity = new RequestEntity("oauth/resource/unBind", "5.2");
        entity.addParam("userId", userId);
        entity.addParam("clientId", clientID);
        // Nothing is returned here; the result arrives later through callback and is turned into a
        // Handler message.
        OkHttpUtilsElneria.OkGet(mContext, entity, callback);
    }


    private void handleRequestFailed() {
        Message message = uiHandler.obtainMessage();
        message.what = REQUEST_FAILED;
        uiHandler.sendMessage(message);
    }

    private void handleUnindThirdpartySucceed() {
        Message message = uiHandler.obtainMessage();
        message.what = REQUEST_UNBIND_THIRDPARTY_SUCCEED;
        uiHandler.sendMessage(message);
    }

    static class ThirdPartyCallback extends ElneriaCallBack {

        /**
         * With a weak link, an in-flight request does not keep the controller, its Context or its
         * Handler alive. Once the controller is collected, results are dropped without any
         * message.
         */
        WeakReference<ThirdpartyController> reference;

        ThirdPartyCallback(ThirdpartyController controller) {
            reference = new WeakReference<>(controller);
        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
            // The error is logged before the reachability check, so it is recorded even when no
            // message can be posted.
            ElneriaLog.i("http", "e = " + e.toString());
            if (reference != null && reference.get() != null) {
                reference.get().handleRequestFailed();
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int id) {
            if (reference != null && reference.get() != null) {
                reference.get().handleUnindThirdpartySucceed();
            }
        }
    }
}
