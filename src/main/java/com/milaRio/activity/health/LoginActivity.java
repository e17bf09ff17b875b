/*
 * Login screen that offers weixin login and phone login, but lets either proceed only after the
 * user ticks the agreement row whose text carries two clickable bracketed links. A weixin tap
 * starts ThirdPartLogin, which calls back into thirdPartLoginSuccess; that builds a RequestEntity,
 * clears the local database and hands the request to LoginController. The controller and
 * LoginParseThread report back only through MyHandler messages, which dispatch to startLogin,
 * getUserInfo, goInputMessage, jumpToMainAct, loginFail or the auth screens. thirdInfo and
 * weixinUnionID are shared state filled in by the callbacks and read by later steps, so
 * setWeiXinUnionid must run before thirdPartLoginSuccess for a non-empty union id to be sent.
 */
package com.milaRio.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milaRio.R;
import com.milaRio.activity.auth.AuthAct;
import com.milaRio.activity.auth.AuthErrorAct;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.login.WriteNameAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.model.login.UserEntity;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.thirdPart.ThirdPartModel;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ElneriaActivity implements View.OnClickListener, ThirdPartLogin.thirdPartLoginListener {
    private LinearLayout linear_agree;
    private ImageView imgAgree;

    /**
     * Created in initData and passed to the controller in initController, so it is the single
     * channel through which login results return to this activity.
     */
    private MyHandler handler;
    private ThirdPartLogin thirdPart;// 第三方登录工具类
    private LoginController controller;// 登录核心业务Controller
    private TextView per_text;
    private ThirdPartModel thirdInfo;// 第三方登录对象
    /**
     * Starts as an empty string, so the login request sends "" as thirdparty_unionId unless
     * setWeiXinUnionid was called first.
     */
    private String weixinUnionID = "";

    /**
     * Plain field starting false, so both login buttons only show the notice toast until the
     * agreement row is tapped.
     */
    private boolean isAgree = false;//协议是否同意


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_health_login);
        // Order matters: initData creates handler before initController builds the controller with
        // it, and initViews must find per_text and linear_agree before initText uses them,
        // otherwise they would be null.
        initData();
        initController();
        initViews();
        initText();
        AppUtil.getApp(LoginActivity.this).clearSuperProperties();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        LinearLayout wechat = (LinearLayout) findViewById(R.id.login_by_wechat);
        TextView phone = (TextView) findViewById(R.id.login_by_phone);
        ModUtils.setTypeface(this, phone, "Medium.otf");
        wechat.setOnClickListener(this);
        phone.setOnClickListener(this);
        per_text = (TextView) findViewById(R.id.agree_text);
        imgAgree = (ImageView) findViewById(R.id.agree_selector);
        linear_agree = (LinearLayout) findViewById(R.id.linear_agree);
    }

    @Override
    protected void initData() {
        //注册第三方登录的回调接口
        thirdPart = new ThirdPartLogin(this);
        thirdPart.setthirdPartLoginListener(this);
        handler = new MyHandler(this);
        thirdInfo = new ThirdPartModel();
    }

    @Override
    protected void initController() {
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    @Override
    protected void setTitle() {
    }

    @Override
    public void onClick(View v) {
        // Returns early when ModUtils reports a repeat click within the 500 window, so one double
        // tap cannot start two logins.
        if (ModUtils.isFastDoubleClick(500))
            return;
        switch (v.getId()) {
            case R.id.login_by_wechat:
                if (isAgree) {
                    thirdPart.weixinLogin(LoginActivity.this);
                    // The analytics event is recorded right after the login is launched, whatever
                    // its outcome; a JSONException only prints a stack trace.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("operate_type", "微信");
                        SensorsDataAPI.sharedInstance().track("RegisterByThirdParty", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.elneria_notice, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_by_phone:
                if (isAgree) {
                    startActivity(new Intent(LoginActivity.this, LoginOrBindPhoneAct.class));
                } else {
                    Toast.makeText(LoginActivity.this, R.string.elneria_notice, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void initText() {
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight colour hides the press highlight on the link text.
        per_text.setMovementMethod(LinkMovementMethod.getInstance());
        per_text.setHighlightColor(getResources().getColor(R.color.transparent));
        per_text.setText(updateTextStyle("同意《用户服务协议》和《隐私协议》"));
        linear_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the radio icon to match, so flag and icon stay
                // in step.
                isAgree = !isAgree;
                imgAgree.setImageResource(isAgree ? R.drawable.radio_agree : R.drawable.radio_notagree);
            }
        });
    }

    private SpannableStringBuilder updateTextStyle(String mText) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(mText);
        // Both spans switch underlining off on the paint and are applied over the same ranges as
        // the clickable spans.
        UnderlineSpan span = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan span2 = new UnderlineSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // For "同意《用户服务协议》和《隐私协议》" this gives firstStar 2, firstEnd 10, lastStar 11, lastEnd 17, so
        // each span covers a title including its brackets; text without 《 would give -1 and
        // setSpan would throw, and text with one pair puts both links on the same range.
        int firstStar = mText.indexOf("《");
        int firstEnd = mText.indexOf("》") + 1;
        int lastStar = mText.lastIndexOf("《");
        int lastEnd = mText.lastIndexOf("》") + 1;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, DiscoveryWebView.class);
                intent.putExtra("url", "https://web.healthapp.example/web/health/userAgreement.html");
                startActivity(intent);
            }

        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, DiscoveryWebView.class);
                intent.putExtra("url", "https://web.healthapp.example/web/health/privacy.html");
                startActivity(intent);
            }

        };
        // The link ranges also get the two underline-off spans and a blue foreground colour; the
        // builder is not edited afterwards, so the EXCLUSIVE_INCLUSIVE flags do not change the
        // result.
        style.setSpan(clickableSpan2, lastStar, lastEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(clickableSpan, firstStar, firstEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(span, lastStar, lastEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(span2, firstStar, firstEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00AFF0")), firstStar, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00AFF0")), lastStar, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * 第三方登录
     */
    @Override
    public void thirdPartLoginSuccess(String uid, String accessToken, Object sourceType) {
        // A null uid means authorization failed: sourceType 24 returns without a toast, 23 shows
        // the SSO failure message, and any other Integer or non-Integer shows the generic failure
        // message.
        if (uid == null) {
            if (sourceType instanceof Integer) {
                if ((Integer) sourceType == 24) {
                    return;
                } else if ((Integer) sourceType == 23) {
                    ElneriaToast.showToast(LoginActivity.this, getString(R.string.get_authorization_sso_failure));
                } else {
                    ElneriaToast.showToast(LoginActivity.this, getString(R.string.get_authorization_failure));
                }
            } else {
                ElneriaToast.showToast(LoginActivity.this, getString(R.string.get_authorization_failure));
            }
            return;
        }

        showLoading();
        // Posts the timeout message, whose handling only dismisses the loading view after 50000
        // ms.
        handler.sendEmptyMessageDelayed(MyHandler.hasNoTimeOutFLAG, MyHandler.hasNoTimeOutDelayTime);
        // sourceType is cast to Integer here, so a non-Integer value on a non-null uid would throw
        // ClassCastException.
        thirdInfo.setType((Integer) sourceType);
        thirdInfo.setUid(uid);
        thirdInfo.setToken(accessToken);
        RequestEntity request = null;
        request = new RequestEntity("account/thirdPartyWXLogin");
        request.setMethodJava("account/thirdPartyWXLogin");
        request.addParam("thirdparty_uid", uid);
        request.addParam("thirdparty_unionId", weixinUnionID);
        request.addParam("source", 4);
        request.addParam("type", sourceType);
        request.addParam("access_token", accessToken);
        request.addParam("app_version", PhoneUitl.getApkVersion(this));
        request.addParam("phone_type", PhoneUitl.phoneType());
        request.addParam("phone_system", PhoneUitl.phoneSystem());
        request.addParam("app_channel", PhoneUitl.appChannel(this));
        // 清除用户信息
        DBHelper.deleteDB(this);
        controller.setOperateType("微信");
        controller.thirdLogin(request);
    }

    @Override
    public void setWeiXinUnionid(String unionid) {
        this.weixinUnionID = unionid;
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo(ThirdPartModel thirdInfo) {
        // Copies name, image URL and union id into the kept thirdInfo, which keeps the type, uid
        // and token set in thirdPartLoginSuccess, then passes the merged object to the phone bind
        // screen.
        dissMissLoading();
        this.thirdInfo.setName(thirdInfo.getName());
        this.thirdInfo.setImgUrl(thirdInfo.getImgUrl());
        this.thirdInfo.setUnionId(thirdInfo.getUnionId());
        Intent it = new Intent(LoginActivity.this, LoginOrBindPhoneAct.class);
        it.putExtra("thirdInfo", this.thirdInfo);
        startActivity(it);
    }

    /**
     * Parsing runs on a new thread given the application context, and its results come back as
     * handler messages.
     */
    public void startLogin(ResponseEntity responseEntity) {
        new LoginParseThread(getApplicationContext(), controller, handler, responseEntity).start();
    }

    public void getUserInfo() {
        // Asks for weixin user info with the type stored at login; the reply arrives through
        // getUserInfo(ThirdPartModel).
        thirdPart.getUserInfo(this, SHARE_MEDIA.WEIXIN, thirdInfo.getType());
    }

    public void jumpToMainAct() {
        dissMissLoading();
        // 跳转主界面
        Intent it = new Intent(this, MainTabActivity.class);
        // 关闭所有的Activity
        ElneriaApplication app = (ElneriaApplication) getApplication();
        // All activities tracked by the application are closed first, then the main tab screen is
        // started.
        app.closeAllActivity();
        startActivity(it);
    }

    public void loginFail() {
        dissMissLoading();
        // 登录失败
        ElneriaToast.showToast(this, getString(R.string.login_failure));
    }

    public void go2AuthAct() {
        dissMissLoading();
        Intent it = new Intent(this, AuthAct.class);
        startActivity(it);
        finish();
    }

    /**
     * Note the extra names: errorCode goes out as "errorType", pkg as "errorCode" and description
     * as "errorMsg"; MyHandler passes 8 or 0 with empty strings.
     */
    public void go2AuthErrorAct(int errorCode, String pkg, String description) {
        dissMissLoading();
        Intent it = new Intent(this, AuthErrorAct.class);
        it.putExtra("errorType", errorCode);
        it.putExtra("errorCode", pkg);
        it.putExtra("errorMsg", description);
        startActivity(it);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    // 跳转到注册时首次录入资料的页面
    public void goInputMessage(int type, int isSuccess) {
        // A valid phone number wins: it opens WriteNameAct with the phone as username; otherwise
        // type 0 opens the bind screen with thirdInfo and an empty username, and any other type
        // opens WriteNameAct with the email.
        String name = "";
        UserEntity currentUser = AppUtil.getApp(this).getCurrentUser();
        Intent it = new Intent();
        // 存在电话号直接跳转到WriteNameAct,不显示电话绑定
        if (currentUser.getPhone_no() != null && ModUtils.isMobileNO(currentUser.getPhone_no())) {
            name = currentUser.getPhone_no();
            it.setClass(this, WriteNameAct.class);
        } else if (type == 0) {
            it.setClass(this, LoginOrBindPhoneAct.class);
            it.putExtra("thirdInfo", thirdInfo);
        } else {
            name = currentUser.getEmail();
            it.setClass(this, WriteNameAct.class);
        }
        it.putExtra("userID", currentUser.getUser_id());
        it.putExtra("screen_name", thirdInfo.getName());
        it.putExtra("profile_image_url", thirdInfo.getImgUrl());
        it.putExtra("username", name);
        it.putExtra("isRegister", isSuccess);
        it.putExtra("isExperience", false);
        startActivity(it);
        dissMissLoading();
        // 解除第三方登录的回调
        thirdPart.delete(this);
    }

    /**
     * Static with a WeakReference so queued messages such as the 50 second timeout do not keep a
     * finished activity alive; messages are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        public static final int hasNoTimeOutFLAG = 112;// 超时处理
        private WeakReference<LoginActivity> reference;
        public static final int hasNoTimeOutDelayTime = 50000;// 50秒超时时间

        public MyHandler(LoginActivity activity) {
            reference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case hasNoTimeOutFLAG:
                    reference.get().dissMissLoading();
                    break;
                // Each message code from the controller or parse thread maps to one activity
                // method; codes 11006 and 11007 differ only in the error type passed, 8 or 0.
                case 4103:
                    reference.get().startLogin((ResponseEntity) msg.obj);
                    break;
                case 11004:
                    reference.get().goInputMessage(msg.arg1, msg.arg2);
                    break;
                case 11003:
                    reference.get().jumpToMainAct();
                    break;
                case 11005:
                    reference.get().go2AuthAct();
                    break;
                case 11006:
                    reference.get().go2AuthErrorAct(8, "", "");
                    break;
                case 11007:
                    reference.get().go2AuthErrorAct(0, "", "");
                    break;
                case 11001:
                    reference.get().loginFail();
                    break;
                case 4116:
                    reference.get().getUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

}
