/*
 * Turns the HTTP library's string callback into two outcomes for subclasses: onResponseSuccess for
 * a body whose JSON code is 200 or 0, and onErrorMessage for transport errors, unparseable bodies
 * and all other codes. onResponse parses the body, switches on its code and builds a
 * ResponseEntity through getRespose. Three codes instead end in a broadcast or a silent return and
 * reach neither abstract method. The before and after callbacks are forwarded to overridable hooks
 * that do nothing by default.
 */
package com.milaRio.commonlibrary.internet;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.milaRio.commonlibrary.app.BaseApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp回调
 **/

public abstract class ElneriaCallBack extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        // e may be null. Non-2xx responses from OkHttpUtilsElneria pass null here.
        ElneriaLog.i("http", "响应： error: " + (e == null ? "null" : e.getMessage()) + " ***id" + id);
        // call is passed on as received; the JSON-post helpers in OkHttpUtilsElneria send null
        // here when execution itself throws.
        onErrorMessage(call, e, new ResponseEntity(e), id);
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject rep = new JSONObject(response);
            ElneriaLog.i("http", "响应：" + rep.toString());
            // getInt throws JSONException when code is missing or not numeric, so such a body ends
            // in the catch below and reaches onErrorMessage.
            int resultCode = rep.getInt("code");
            switch (resultCode) {
                case 200:
                case 0:
                    onResponseSuccess(getRespose(rep), id);
                    break;
                // For these codes the caller gets no callback at all: the method either returns
                // silently or sends a broadcast, so a subclass waiting on onErrorMessage is never
                // told.
                case 9799:
                case 9985:
                case 9984:
                    ActivityManager manager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
                    ComponentName componentName = tasks.get(0).topActivity;
                    String shortClassName = componentName.getClassName();
                    // If the foreground activity's class name ends with the DialogAct name, the
                    // method returns without broadcasting, so responses with these codes send
                    // nothing while that activity is on top.
                    if (shortClassName.endsWith("com.milaRio.activity.lock.DialogAct")) {
                        return;
                    }

                    Intent mIntent = new Intent();
                    if (rep.has("message")) {
                        mIntent.putExtra("description", rep.getString("message"));
                    }
                    mIntent.putExtra("key", 1);
                    mIntent.setAction("com.milaRio.v2.iskick.out");
                    mIntent.putExtra("from", rep.toString());
                    BaseApplication.getContext().sendBroadcast(mIntent);
                    break;
                case 8333:
                    ResponseEntity responseEntity = getRespose(rep);
                    responseEntity.setMessage(responseEntity.getMessage());
                    // Errors built from a server code carry a null Call and an IOException whose
                    // message is the one parsed into the ResponseEntity.
                    onErrorMessage(null, new IOException(responseEntity.getMessage()), responseEntity, id);
                    break;
                default:
                    ResponseEntity responses = getRespose(rep);
                    onErrorMessage(null, new IOException(responses.getMessage()), responses, id);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            onErrorMessage(null, e, new ResponseEntity(e), id);
        }
    }

    /**
     * 只有成功(返回数据中code返回成功)的情况下，才会回调
     *
     * @param entity
     * @param id
     */
    public abstract void onResponseSuccess(ResponseEntity entity, int id);

    @Override
    public void onAfter(int id) {
        onAfterm(id);
    }

    public void onAfterm(int id) {

    }

    @Override
    public void onBefore(Request request, int id) {
        onBeforem(request, id);
    }

    public void onBeforem(Request request, int id) {

    }

    /**
     * 获取返回数据的ResposeEntity
     *
     * @param rep
     * @return
     */
    private ResponseEntity getRespose(JSONObject rep) throws JSONException {
        // Two shapes are handled. A body with a result key goes whole into the ResponseEntity
        // constructor. Otherwise the entity is filled field by field, with code turned into a
        // string, so code 0 becomes "0".
        ResponseEntity responses;
        if (rep.has("result")) {
            responses = new ResponseEntity(rep);
        } else {
            responses = new ResponseEntity();
            responses.setCode(rep.getInt("code") + "");//状态
            if (rep.has("method")) {
                responses.setMethod(rep.getString("method"));
            }
            if (rep.has("data")) {//非固定格式结果集
                if (!rep.isNull("data")) {//data携带的是JSONObject
                    // getJSONObject throws JSONException when data is an array or a plain value,
                    // and the caller's catch turns that into onErrorMessage.
                    responses.setResult(rep.getJSONObject("data"));
                } else {//data为null
                    responses.setResult(null);
                }
            } else {//没有data字段时使用整个返回对象
                responses.setResult(rep);
            }
        }
        return responses;
    }

    /**
     * 出现异常的回调，请根据responseEntity的code 或 message 判断异常情况
     *
     * @param call
     * @param e
     * @param responseEntity
     * @param id
     */
    public abstract void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id);
}
