package com.milaRio.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;

/**
 * 启动页：已登录（"user-Info" 中有账号和角色）进入主页，否则进入登录页。
 * The extras handed to this screen (openDiscover, openMsgNotify and type, the friends push flag)
 * are passed on to MainTabActivity.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaApplication app = (ElneriaApplication) getApplication();
        // 重新从本地配置读取账号，推送可能已切换了账号或角色
        app.setUser(null);
        // Both are reloaded from "user-Info": a saved user_id of 0 or less, or no saved role,
        // sends the user to login.
        app.setCurrentRole(null);
        Intent intent;
        // A stored account without a role still goes to login.
        if (app.getUser_id() > 0 && app.getCurrentRole() != null) {
            intent = new Intent(this, MainTabActivity.class);
            if (getIntent().getExtras() != null) {
                // Extras go on only to MainTabActivity; the login path drops them.
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
