package com.milaRio.theme;

import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.theme.MainTabModel;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeRequestCallback extends ElneriaCallBack {
    private static final String TAG = ThemeRequestCallback.class.getSimpleName();

    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity response, int id) {
        if ((null == response) || TextUtils.isEmpty(response.getMessage())) {
            ElneriaLog.d(TAG, "onErrorMessage()  Exception: " + e);
        } else {
            ElneriaLog.d(TAG, "onErrorMessage()   message: " + response.getMessage());
        }
    }

    @Override
    public void onResponseSuccess(ResponseEntity response, int id) {
        ElneriaLog.i(TAG, "onResponseSuccess() onResponse=" + response.toString());
        JSONObject jsonObject = response.getResp();
        // Responses for any other method are ignored, so this callback reacts only to the request
        // built in createThemeRequest.
        if (TextUtils.equals("imgUrl/getDetail", response.getMethod())) {
            try {
                ThemeManager themeManager = ThemeManager.getInstance();
                ThemeModel currentTheme = themeManager.getCurrentTheme();

                // These defaults make a missing local theme compare like the default theme with
                // version 0.
                long localThemeId = ThemeModel.DEFAULT_THEME_ID;
                int localVersion = 0;

                if (null != currentTheme) {
                    localThemeId = currentTheme.getThemeId();
                    localVersion = currentTheme.getVersion();
                }

                // A missing key throws JSONException, caught below, before any local state is
                // touched.
                long serverThemeId = jsonObject.getLong("themeId");
                int serverVersion = jsonObject.getInt("version");

                ElneriaLog.e(TAG, "onResponseSuccess() localThemeId: " + localThemeId
                        + "   localVersion: " + localVersion + "  serverThemeId: " + serverThemeId
                        + "   serverVersion: " + serverVersion);
                // Decision table. If the ids match and are the default id, nothing happens. If id
                // and version match, only the missing images of an incomplete theme are fetched.
                // If the ids match but the versions differ, or the ids differ and the server's id
                // is not the default, the theme is rebuilt and all images are downloaded. If the
                // server reports the default id while the local id differs, the local theme is
                // cleared.
                if (localThemeId == serverThemeId) {
                    if (localThemeId == ThemeModel.DEFAULT_THEME_ID) {
                        return;
                    }
                    if (localVersion == serverVersion) {
                        if ((null != currentTheme) && (!currentTheme.isCompleted())) {
                            themeManager.downloadImages();
                        }
                    } else {
                        // Example: local theme 7 version 1 and server theme 7 version 2. A new
                        // model with no image bytes replaces the old one, so every image is
                        // fetched again, even those whose URLs did not change.
                        ThemeModel themeModel = new ThemeModel();
                        themeModel.setThemeId(serverThemeId);
                        themeModel.setVersion(serverVersion);
                        // Parsing happens before refreshTheme, so a JSONException from a missing
                        // field leaves the current theme and its cache file intact.
                        parseResponse(themeModel, jsonObject);

                        themeManager.refreshTheme(themeModel);
                        themeManager.downloadImages();
                    }
                } else {
                    if (serverThemeId == ThemeModel.DEFAULT_THEME_ID) {
                        // Clears memory and the cache file, then sends both events 59 and 56,
                        // since no download task will run to send them for this change.
                        themeManager.refreshTheme(null);
                        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(59));
                        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(56));
                    } else {
                        ThemeModel themeModel = new ThemeModel();
                        themeModel.setThemeId(serverThemeId);
                        themeModel.setVersion(serverVersion);
                        parseResponse(themeModel, jsonObject);

                        themeManager.refreshTheme(themeModel);
                        themeManager.downloadImages();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ElneriaLog.e(TAG, "onResponseSuccess() JSONException: " + e);
            }
        }
    }

    /**
     * Every field uses getString or getJSONObject, so any missing key aborts the whole parse with
     * a JSONException.
     */
    private void parseResponse(ThemeModel themeModel, JSONObject jsonObject) throws JSONException {
        themeModel.setBigTagWeightBackgroundColor(jsonObject.getString("headColor"));
        themeModel.setBigTagBackgroundUrl(jsonObject.getString("headBackground"));
        themeModel.setBigTagUtilOrnamentUrl(jsonObject.getString("toolbarDecorate"));
        // Android's JSONObject.getString returns the text "null" for a JSON null. Turning it into
        // an empty string makes downloadImages skip this optional ornament.
        if (android.text.TextUtils.equals(themeModel.getBigTagUtilOrnamentUrl(), "null")) {
            themeModel.setBigTagUtilOrnamentUrl("");
        }
        themeModel.setMainPageTitleBackground(jsonObject.getString("nativeBarColor"));
        themeModel.setDiscoveryRedDotColor(jsonObject.getString("smallRedColor"));
        themeModel.setTabBgUrl(jsonObject.getString("bottomBackground"));

        themeModel.setDynamicTab(parseTab(jsonObject.getJSONObject("dynamicIcon")));
        themeModel.setTrendTab(parseTab(jsonObject.getJSONObject("trendIcon")));

        // The weight tab is parsed inline because its keys differ from the other tabs. It has
        // normalUrl, wifiUrl and babyWeightUrl but no selected icon, which matches the image types
        // 6, 7 and 16 that downloadImages queues for it.
        JSONObject jsonObjectTemp = jsonObject.getJSONObject("weightIcon");
        MainTabModel weightTab = new MainTabModel();
        weightTab.setTextNormalColor(jsonObjectTemp.getString("fontColor"));
        weightTab.setTextPressedColor(jsonObjectTemp.getString("fontSelectedColor"));
        weightTab.setTabNormalUrl(jsonObjectTemp.getString("normalUrl"));
        weightTab.setTabNormalTwoUrl(jsonObjectTemp.getString("wifiUrl"));
        weightTab.setBabyWeightUrl(jsonObjectTemp.getString("babyWeightUrl"));
        themeModel.setWeightTab(weightTab);

        themeModel.setDiscoverTab(parseTab(jsonObject.getJSONObject("discoveryIcon")));
        themeModel.setPersonTab(parseTab(jsonObject.getJSONObject("mineIcon")));

        JSONObject weightRecordObject = jsonObject.getJSONObject("weightRecord");
        themeModel.setWeightItemLeftUrl(weightRecordObject.getString("weightRecordIcon"));
        themeModel.setWeightItemOrnamentUrl(weightRecordObject.getString("weightRecordDecorate"));
        // Same "null"-to-empty handling as the toolbar ornament, so image type 15 is skipped when
        // the server sends no decoration.
        if (android.text.TextUtils.equals(themeModel.getWeightItemOrnamentUrl(), "null")) {
            themeModel.setWeightItemOrnamentUrl("");
        }
        themeModel.setTipsLeftUrl(jsonObject.getString("tip"));
        ElneriaLog.e(TAG, "parseResponse() themeModel: " + themeModel);
    }

    /**
     * Shared by the dynamic, trend, discovery and mine tabs, which all use the same four keys for
     * text colours and the normal and selected icon URLs.
     */
    private MainTabModel parseTab(JSONObject jsonObject) throws JSONException {
        MainTabModel tab = new MainTabModel();
        tab.setTextNormalColor(jsonObject.getString("fontColor"));
        tab.setTextPressedColor(jsonObject.getString("fontSelectedColor"));
        tab.setTabNormalUrl(jsonObject.getString("iconUrl"));
        tab.setTabPressedUrl(jsonObject.getString("iconSelectedUrl"));
        return tab;
    }

}
