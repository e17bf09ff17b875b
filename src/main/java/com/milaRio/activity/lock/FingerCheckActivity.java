/*
 * Shows a fingerprint unlock screen for the app's current role and starts a fingerprint scan as
 * soon as it is created. onCreate caches the application, the fingerprint manager and the current
 * role, fills in the avatar and nickname, then calls startListening. startListening hands the
 * shared cancellation signal and the mSelfCancelled callback to the fingerprint manager. A match
 * records a statistics event, clears ElneriaApplication.isShowFingerPassword and closes the
 * screen, while a non-matching finger only shows a toast. logout wipes stored credentials, role
 * data and third-party sessions, sends a logout request and opens LoginAct.
 */
package com.milaRio.activity.lock;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.login.LoginAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class FingerCheckActivity extends ElneriaActivity implements View.OnClickListener {
    private SimpleDraweeView headView = null;
    private SimpleDraweeView fingerView = null;
    private TextView nickNameText;
    private RoleEntity currentRole;
    private ElneriaApplication app;
    private String headUrl;
    private TextView goLogin;
    private FingerprintManagerCompat manager;
    private KeyguardManager mKeyManager;
    /**
     * One signal object is created per activity and passed to every authenticate call started from
     * this screen.
     */
    CancellationSignal mCancellationSignal = new CancellationSignal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_finger_login);
        app = (ElneriaApplication) getApplication();
        manager = FingerprintManagerCompat.from(this);
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // May be null; initViews checks it before reading the name, avatar URL or sex.
        currentRole = app.getCurrentRole();
        initData();
        setTitle();
        initViews();
        initEvents();
        // Scanning starts at once with no crypto object, so a success only confirms a match and
        // carries no cipher.
        startListening(null);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void initViews() {
        nickNameText = (TextView) findViewById(R.id.nickname_text);
        if (null != currentRole) {
            nickNameText.setText(currentRole.getName());
            headUrl = currentRole.getHead_portrait_url();
        }
        headView = (SimpleDraweeView) findViewById(R.id.head_img);
        // Both branches make the avatar circular before setting its image, so the rounding applies
        // to a remote URL and to a bundled drawable alike.
        if (!TextUtils.isEmpty(headUrl)) {
            initImageView(true);
            headView.setImageURI(Uri.parse(headUrl));
        } else {
            initImageView(true);
            // With no current role the first default avatar is shown.
            if (null == currentRole || currentRole.getSex() == 0) {
                headView.setImageURI(Uri.parse("res:///" + R.drawable.head_default_female));
            } else {
                headView.setImageURI(Uri.parse("res:///" + R.drawable.head_default_male));
            }
        }

        fingerView=(SimpleDraweeView)findViewById(R.id.finger_img);
        fingerView.setOnClickListener(this);
        goLogin=(TextView)findViewById(R.id.goLogin);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initEvents() {


    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.finger_img:
                // Tapping the fingerprint icon starts another authenticate call with the same
                // signal and callback.
                Toast.makeText(FingerCheckActivity.this, "请进行指纹识别", Toast.LENGTH_LONG).show();
                //调用指纹识别
                startListening(null);
                break;
            case R.id.goLogin:
                goToLogin();
                break;

        }
    }

    public void goToLogin(){
        logout((ElneriaApplication)getApplicationContext());
    }

    /**
     * The stored password is blanked and the lock type reset to 0 first, so the wiped account
     * keeps no screen lock.
     */
    private void logout(final ElneriaApplication myapp) {
        showLoading();
        SharedPreferenceUtils.savePsd(FingerCheckActivity.this, "");
        SharedPreferenceUtils.setPsdType(FingerCheckActivity.this, 0);
        myapp.clearAllData();
        ThirdPartLogin thirdPartLogin = new ThirdPartLogin(this);
        thirdPartLogin.delete(SHARE_MEDIA.SINA, this);
        PushManager.stopWork(this);
        // The Baidu ids are read here because TokenSharedPreferenceUtils.clearBaidu runs later;
        // reading them after that call could return empty values for the logout request.
        Bundle baiduChanelIdBundle = SharedPreferenceUtils.getBaiduChanelId(this);
        String baiduUserId = baiduChanelIdBundle.getString("baidu_user_id");
        String baiduChanelId = baiduChanelIdBundle.getString("baiduChanel_id");
        RequestEntity request = new RequestEntity("user_logout", "5.2");
        request.setMethodJava("account/logout");
        request.addParam("myUserId", myapp.getUser_id());
        request.addParam("baiduUserID", baiduUserId);
        request.addParam("baiduChannelID", baiduChanelId);
        request.addParam("platform", "android");

        // No callback is passed, so the rest of the logout goes ahead without waiting for the
        // server.
        HttpUtils.getJson(FingerCheckActivity.this, request, null);

        SharedPreferenceUtils.clearFile(FingerCheckActivity.this, "user-Info");
        SharedPreferenceUtils.clearFile(FingerCheckActivity.this, "NEW_WEIGHTING_RECORD");
        SharedPreferenceUtils.clearFile(getApplicationContext(), "is_bangding");
        TokenSharedPreferenceUtils.clearBaidu(FingerCheckActivity.this);
        OperationDB_Role.deleteAllRoles(FingerCheckActivity.this);
        ThirdPartLogin thirdPartLogin2 = new ThirdPartLogin(FingerCheckActivity.this);
        thirdPartLogin2.startBaiduLogout(FrontiaAuthorization.MediaType.BAIDU, FingerCheckActivity.this);
        TokenSharedPreferenceUtils.clearBaidu(FingerCheckActivity.this);

        // finish only marks the activity to close; the rest of the method still runs, including
        // the reads from myapp below.
        finish();
        String userName = "";
        // The saved userName prefers the phone number, then the email, and is empty when both are
        // empty strings.
        if (!myapp.getCurrentUser().getPhone_no().equals("")) {
            userName = myapp.getCurrentUser().getPhone_no();
        } else if (!myapp.getCurrentUser().getEmail().equals("")) {
            userName = myapp.getCurrentUser().getEmail();
        }
        SharedPreferenceUtils.putValue(this, "userName",
            "userName", userName);
        dissMissLoading();
        Intent intent = new Intent();
        intent.setClass(this, LoginAct.class);
        intent.putExtra("pwd_lock_clear", true);
        startActivity(intent);
        myapp.exit();
    }

    private void initImageView(boolean isCircle) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(isCircle);
        headView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Returns without scanning when USE_FINGERPRINT is not granted, so the screen then stays open
     * with no feedback.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, 0, mCancellationSignal, mSelfCancelled, null);
    }

    /**
     * 指纹识别的回调函数
     */
    FingerprintManagerCompat.AuthenticationCallback mSelfCancelled = new FingerprintManagerCompat.AuthenticationCallback() {
        // Errors and help messages are ignored; a finger that does not match arrives in
        // onAuthenticationFailed instead.
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        @Override
        public void onAuthenticationFailed() {

            Toast.makeText(FingerCheckActivity.this, "指纹识别失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Uses the same 71200 group that LockActivity reports its lock choices under.
            StatisticsManager.statistics((ElneriaApplication) FingerCheckActivity.this.getApplicationContext(),
                71200, 71206, 1, "");
            // This flag is cleared both here and on a back press before the screen closes.
            ElneriaApplication.isShowFingerPassword = false;
            finish();
        }
    };

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        if (null != currentRole) {
            currentRole = null;
        }
        headView = null;
        fingerView = null;
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole application instead of revealing the screen underneath, and
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出应用

            ((ElneriaApplication) FingerCheckActivity.this.getApplication()).exit();
            finish();
            ElneriaApplication.isShowFingerPassword = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
