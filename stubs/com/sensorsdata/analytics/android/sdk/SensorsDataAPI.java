// Stand-in for the Sensors Data analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI):
// plain, sends and keeps nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Every method body is empty, so unlike the real SDK nothing is logged in, tracked, stored or
 * sent.
 */
public class SensorsDataAPI {

    private static SensorsDataAPI instance;

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public static SensorsDataAPI sharedInstance() {
        return sharedInstance(null);
    }

    public void login(String loginId) {
    }

    public void registerSuperProperties(JSONObject properties) {
    }

    public void clearSuperProperties() {
    }

    public void track(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties) {
    }
}
