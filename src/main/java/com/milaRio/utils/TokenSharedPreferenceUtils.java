/*
 * Maintains push-token entries in the private "baidu_info" preferences file: clearBaidu wipes the
 * whole file, and refreshTokenAndUnknowToken runs a one-time rewrite that strips the type prefixes
 * from the stored push and unknown tokens. The one-time flag lives in the same file, so clearing
 * it lets the rewrite run again on the next call.
 */
package com.milaRio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milaRio.commonlibrary.log.ElneriaLog;

public class TokenSharedPreferenceUtils {
    public static final String BAIDU_TOKEN = "baidu_token::";
    public static final String ANDROID_TOKEN = "Android::";
    public static final String UNKOWN_TOKEN = "unknown::";
    public static final String SINALTOKENKEY = "signToken";
    public static final String TOKENKEY = "token";
    public static final int SAVE_TOKEN_FROM_GETUI_RECEIVER = 1;


    /**
     * Synchronized on the class; clear removes every key, including GO_TO_CHANGE_TOKEN, and commit
     * writes synchronously before returning.
     */
    public synchronized static void clearBaidu(Context context){
        SharedPreferences preferences = context.getSharedPreferences("baidu_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 刷新token push_token 和 unknow_token　
     * @param context
     */
    public static void refreshTokenAndUnknowToken(Context context){
        ElneriaLog.e("token","进入到refreshTokenAndUnknowToken方法");
        SharedPreferences sp = context.getSharedPreferences("baidu_info", Context.MODE_PRIVATE);
        // The flag defaults to true, so the rewrite runs on the first call and the commit below
        // switches it off.
        boolean isGoToChangeToken = sp.getBoolean("GO_TO_CHANGE_TOKEN", true);
        if(isGoToChangeToken){
            ElneriaLog.e("token","进入到逻辑了");
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("GO_TO_CHANGE_TOKEN",false);
            String token = sp.getString("push_token","");
            String unknow_token = sp.getString("Unknownpush_token", "");
            ElneriaLog.e("token","百度token = " + token + "  随机unknow_token = " + unknow_token);
            // replace removes every occurrence, e.g. "Android::abc" becomes "abc"; the cleaned
            // token is stored under push_token and also under the key "Android::".
            token = token.replace(ANDROID_TOKEN, "");
            editor.putString("push_token",token);
            editor.putString(ANDROID_TOKEN,token);
            unknow_token = unknow_token.replace(UNKOWN_TOKEN,"");
            // The unknown token is only rewritten when either token is non-empty, so an empty pair
            // leaves the old entry untouched.
            if(!token.equals("") || !unknow_token.equals("")){
                editor.putString("Unknownpush_token",unknow_token);
            }
            ElneriaLog.e("token","refreshTokenAndUnknowToken 方法的结果 push_token = " + token + "  unknow_token = " + unknow_token);
            editor.commit();
            ElneriaLog.e("token","从配置文件中再拿出来一次，百度token = " + sp.getString("push_token","") + "    " +
                    "随机token = " + sp.getString("Unknownpush_token",""));
        }
    }
}
