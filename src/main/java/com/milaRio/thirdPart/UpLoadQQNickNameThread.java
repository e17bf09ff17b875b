package com.milaRio.thirdPart;

import android.content.Context;
import android.text.TextUtils;

import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取 QQ 昵称并保存到当前账号下（SharedPreferenceUtils.saveThirdPartqqName）。
 * A non-empty nickName is saved as given; otherwise it is read from the QQ user-info API.
 */
public class UpLoadQQNickNameThread extends Thread {

    private static final String QQ_USER_INFO_URL = "https://graph.qq.com/user/get_user_info?";

    private final Context context;
    private final String appId;
    private final String accessToken;
    private final String openId;
    private final String nickName;

    public UpLoadQQNickNameThread(Context context, String appId, String accessToken, String openId, String nickName) {
        this.context = context;
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
        this.nickName = nickName;
    }

    @Override
    public void run() {
        String name = nickName;
        try {
            if (TextUtils.isEmpty(name)) {
                URL url = new URL(QQ_USER_INFO_URL + "oauth_consumer_key=" + appId
                        + "&access_token=" + accessToken + "&openid=" + openId);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                InputStream in = connection.getInputStream();
                name = new JSONObject(ModUtils.inputstream2String(in)).getString("nickname");
                in.close();
            }
            long userId = (Long) SharedPreferenceUtils.getValue(context, "user-Info", "user_id", Long.class);
            SharedPreferenceUtils.saveThirdPartqqName(context, String.valueOf(userId), name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
