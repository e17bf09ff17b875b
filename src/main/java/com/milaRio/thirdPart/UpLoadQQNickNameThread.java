/*
 * Runs on its own thread and stores a QQ nickname under the current user's id. A given nickname is
 * saved directly; otherwise a ThirdPartGetName lookup is run inline on this thread, and the name
 * its Handler receives is saved.
 */
package com.milaRio.thirdPart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.ThirdPartGetName;

/**
 * 取 QQ 昵称并保存到当前账号下（SharedPreferenceUtils.saveThirdPartqqName）。
 * A non-empty nickName is saved as given; otherwise ThirdPartGetName reads it from QQ.
 */
public class UpLoadQQNickNameThread extends Thread {

    private final Context context;
    private final String accessToken;
    private final String openId;
    private final String nickName;

    public UpLoadQQNickNameThread(Context context, String appId, String accessToken, String openId, String nickName) {
        this.context = context;
        this.accessToken = accessToken;
        this.openId = openId;
        this.nickName = nickName;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(nickName)) {
            save(nickName);
            return;
        }
        // The Handler is bound to the main looper, so save runs on the main thread for each
        // message it receives, with msg.obj taken as the name.
        new ThirdPartGetName(accessToken, openId, ThirdPartGetName.QQ, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                save((String) msg.obj);
            }
        }).run();
    }

    private void save(String name) {
        // user_id is read as a Long from the user-Info preferences and turned into a string, which
        // keys the saved nickname.
        long userId = (Long) SharedPreferenceUtils.getValue(context, "user-Info", "user_id", Long.class);
        SharedPreferenceUtils.saveThirdPartqqName(context, String.valueOf(userId), name);
    }
}
