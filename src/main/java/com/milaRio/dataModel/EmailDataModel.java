/*
 * Sends two email requests, one to send a verification mail and one to read a user's verification
 * status, and reports the results through IEmail. The instance is the network callback for both
 * requests, so onResponseSuccess tells them apart by the method path that comes back with the
 * response.
 */
package com.milaRio.dataModel;

import android.content.Context;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;

import okhttp3.Call;

import org.json.JSONException;

public class EmailDataModel extends ElneriaCallBack {

    private Context mContext;
    private IEmail mCallback;

    public EmailDataModel(Context context, IEmail callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 获取邮箱验证状态
     * @param spUserId
     * @param userId
     */
    public void getEmailValidateState(long spUserId, long userId) {
        // spUserId is sent as userId, and the user being checked is sent as verifyUserId.
        RequestEntity requestEntity = new RequestEntity("email/getVerifyStatus");
        requestEntity.addParam("userId", spUserId);
        requestEntity.addParam("verifyUserId", userId);
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    /**
     * 发送验证邮件
     * @param type
     * @param email
     */
    public void sendEmail(int type, String email) {
        RequestEntity entity = new RequestEntity("email/send");
        entity.addParam("type", type);
        entity.addParam("email", email);
        OkHttpUtilsElneria.OkGet(mContext, entity, this);
    }

    /**
     * Every error is reported with the same local network-failure text, and any server message is
     * dropped.
     */
    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int tip) {
        mCallback.failed(mContext.getString(R.string.network_fail));
    }

    @Override
    public void onResponseSuccess(ResponseEntity responseEntity, int tip) {
        try {
            String method = responseEntity.getMethod();
            // The returned method must match the path used when the request was built. A response
            // for any other method calls no callback.
            if (TextUtils.equals("email/send", method)) {
                mCallback.succeed(responseEntity.getMessage());
            } else if (TextUtils.equals("email/getVerifyStatus", method)) {
                // If status is missing or is not a boolean, the JSONException branch below reports
                // failure instead.
                mCallback.succeedState(responseEntity.getResp().getBoolean("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallback.failed(mContext.getString(R.string.network_fail));
        }
    }
}
