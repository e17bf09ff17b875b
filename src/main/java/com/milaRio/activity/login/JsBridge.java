/*
 * Lets page JavaScript hand back a JSON string with ticket and randstr fields, which are copied
 * into the host activity's launch intent extras with a success flag before the activity finishes
 * with RESULT_OK.
 */
package com.milaRio.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    Activity mActivity;
    public JsBridge(Activity activity) {
        this.mActivity = activity;
        Log.i("------3---", mActivity.getLocalClassName());
    }

    @JavascriptInterface//写上对应的注解，H5才能访问到
    public void jsToOcWithPrams(String jsonObject) {
        Log.i("------1---", jsonObject + " ");
        try {
            Intent intent = mActivity.getIntent();
            JSONObject getWeConfig = new JSONObject(jsonObject);
            // get throws JSONException for a missing key, so the catch below leaves the activity
            // open.
            String ticket = getWeConfig.get("ticket").toString();
            String randstr = getWeConfig.get("randstr").toString();
            Bundle bundle = intent.getExtras();
            // With no launch extras, no result is set and the activity stays open.
            if (bundle != null) {
                // An empty ticket gives success false.
                bundle.putBoolean("success", !TextUtils.isEmpty(ticket));
                bundle.putString("ticket", ticket);
                bundle.putString("randstr", randstr);
                intent.putExtras(bundle);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
