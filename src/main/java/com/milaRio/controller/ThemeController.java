/*
 * Loads the list of available skins for the device's screen density and reports it through a
 * Callback. getThemeList sends imgUrl/getSkins with the dpi through OkGet and a new
 * RequestCallback for each call. On success that callback parses the skins array into
 * ThemeInfoModel objects and picks the one whose state is 1 as the current theme; on a request
 * error or a parse failure it calls getThemeListFail.
 */
package com.milaRio.controller;

import android.content.Context;

import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.theme.ThemeInfoModel;
import com.milaRio.utils.ModUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤管理
 */

public class ThemeController {
    private static final String TAG = "ThemeController";
    /**
     * May be null; then errors are only logged and successful replies are not parsed.
     */
    private Callback callback;

    public ThemeController(Callback callback) {
        this.callback = callback;
    }

    /**
     * 获取皮肤列表
     *
     * @param context
     */
    public void getThemeList(Context context) {
        RequestEntity requestEntity = new RequestEntity("imgUrl/getSkins");
        requestEntity.addParam("dpi", ModUtils.getDpi(context));
        OkHttpUtilsElneria.OkGet(context, requestEntity, new RequestCallback());
    }

    /**
     * Inner rather than static, so it reads the outer callback field at the time the reply
     * arrives.
     */
    private class RequestCallback extends ElneriaCallBack {

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity errorEntity, int errorCode) {
            // Logs the server's message when one is present, otherwise the exception.
            if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                ElneriaLog.d(TAG, "onErrorMessage()   message: " + errorEntity.getMessage());
            } else {
                ElneriaLog.d(TAG, "onErrorMessage()  Exception: " + e);
            }

            if (callback != null) {
                callback.getThemeListFail();
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity successEntity, int successCode) {
            JSONObject json = successEntity.getResp();

            // Replies for any other method are ignored without calling back.
            if (TextUtils.equals("imgUrl/getSkins", successEntity.getMethod())) {
                if (callback == null) {
                    return;
                }

                try {
                    // Stays null when no skin has state 1; when several do, the last one in the
                    // array wins.
                    ThemeInfoModel curTheme = null;
                    ArrayList<ThemeInfoModel> list = new ArrayList<>();
                    // A missing skins key or a missing field in any item throws JSONException,
                    // which drops the whole list and reports failure, so no partial list is ever
                    // returned.
                    JSONArray jsonArray = json.getJSONArray("skins");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ThemeInfoModel themeInfoModel = new ThemeInfoModel.Builder()
                                .setThemeId(object.getLong("themeId"))
                                .setThemeVersion(object.getInt("themeVersion"))
                                .setThemeName(object.getString("themeName"))
                                .setCoverImg(object.getString("coverImg"))
                                .setState(object.getInt("state"))
                                .setAuthorName(object.getString("authorName"))
                                .setEnableTime(object.getString("enableTime"))
                                .setThemeDetailImg(object.getString("themeDetailImg"))
                                .setVipSkin(object.getInt("vipSkin"))
                                .create();

                        if (themeInfoModel.getState() == 1) {
                            curTheme = themeInfoModel;
                        }

                        list.add(themeInfoModel);
                    }
                    callback.getThemeListSuccess(list, curTheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ElneriaLog.e(TAG, "onResponseSuccess() JSONException: " + e);
                    callback.getThemeListFail();
                }
            }
        }
    }

    /**
     * 请求结果回调接口
     */
    public interface Callback {
        void getThemeListSuccess(ArrayList<ThemeInfoModel> themeList, ThemeInfoModel curTheme);

        void getThemeListFail();
    }
}
