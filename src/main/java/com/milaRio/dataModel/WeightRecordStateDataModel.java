/*
 * Reads and changes the label switches. All three requests go to labelUrl/switch and differ only
 * in the operation parameter: 1 reads, 2 sets the total switch, and 3 sets the sub switch. Every
 * response is handled the same way, so whichever call was made, the callback gets both current
 * switch values or a failure.
 */
package com.milaRio.dataModel;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightRecordStateDataModel extends ElneriaCallBack {
    private Context mContext;
    private IState mCallback;

    public WeightRecordStateDataModel(Context context, IState callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 改变标签状态
     * @param switchState
     */
    public void editState(int switchState) {
        RequestEntity requestEntity = new RequestEntity("labelUrl/switch",
                        "5.2");
        // Operation 3 carries the new sub switch value.
        requestEntity.addParam("operation", 3);
        requestEntity.addParam("switchState", switchState);
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    /**
     * 获取标签总开关和子开关
     */
    public void getTotalState() {
        RequestEntity requestEntity = new RequestEntity("labelUrl/switch",
                        "5.2");
        // Operation 1 sends no value and only reads both switches.
        requestEntity.addParam("operation", 1);
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    /**
     * 改变标签总开关
     * @param totalSwitch
     */
    public void editTotalState(int totalSwitch) {
        RequestEntity requestEntity = new RequestEntity("labelUrl/switch",
                        "5.2");
        // Operation 2 carries the new total switch value.
        requestEntity.addParam("operation", 2);
        requestEntity.addParam("totalSwitch", totalSwitch);
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int tip) {
        mCallback.failed(responseEntity.getMessage());
    }

    @Override
    public void onResponseSuccess(ResponseEntity responseEntity, int tip) {
        try {
            JSONObject response = responseEntity.getResp();
            // Both keys must be present. If either is missing, failure is reported for any of the
            // three operations.
            if (response.has("switchState")
                            && response.has("totalSwitch")) {
                int switchState = response.getInt("switchState");
                int totalSwitch = response.getInt("totalSwitch");
                // The total switch is passed first and the sub switch second.
                mCallback.succeed(totalSwitch,switchState);
            }else {
                mCallback.failed(mContext.getString(R.string.network_fail));
            }
        } catch (JSONException e) {
            // A JSONException, such as a value that is not an int, is only logged, so in that case
            // the callback hears nothing.
            e.printStackTrace();
        }
    }
}
