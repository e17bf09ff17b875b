/*
 * Lets a user whose phone number arrives in the "phone" intent extra choose a new password, then
 * signs them in with it. Submitting sends step 3 of the forgot-password call through
 * LoginController. The controller's replies come back as messages to the activity's handler: a
 * step-3 reply triggers a login with the same phone and password. The login reply is parsed, the
 * local database and shared preferences are filled, and the app moves on to the main tabs or to
 * the name page. The controller is built in initController with that handler, and it is cleared in
 * releaseVariable.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.device.SelectDeviceAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPwdActivity extends ElneriaActivity implements View.OnClickListener {
    private TextView   resetPwdTitle;
    private TextView   mPhone;
    private EditText   mPwd1;
    private EditText   mPwd2;
    private TextView   mSubmit_pwd;
    /**
     * Application object, read by the handler to get the push token after login.
     */
    private ElneriaApplication app;
    /**
     * Created in initController and cast to LoginController at every use; releaseVariable sets it
     * to null.
     */
    private BaseController controller;
    /**
     * Filled from the parsed login reply and read later in the same handler pass for the account
     * name and the database write.
     */
    private UserEntity mUser    = null;
    /**
     * Both ids are stored under "user-Info" in shared preferences once a login with a role has
     * been saved locally.
     */
    private long       mUserId  = 0;
    private long       mRoleId  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The views must be bound before initController runs, and the controller exists before any
        // click can reach onClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_resetpwd);
        app=AppUtil.getApp(this);
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be closed with it. The user
        // only sees a toast, and the screen is left by the navigation in the handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ElneriaToast.showToast(this,R.string.reset_pwd);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
    	// Only the submit button registers this listener, so only its id is handled.
    	int id=v.getId();
    	   if (id == R.id.submit_pwd) {
				// Checks run on trimmed text, but the untrimmed field text is what gets sent. For
				// example " abc123 " is checked as "abc123", yet the spaces go to the server.
				String pwd1 = mPwd1.getText().toString().trim();
				if (pwd1 == null || "".equals(pwd1)) {
					ElneriaToast.showToast(this, R.string.input_pwd);
					return;
				}
				// Each failed check shows its own toast and returns before any request is made.
				if (!ModUtils.isPassword(pwd1)) {
					ElneriaToast.showToast(this, R.string.pwd_style_err);
					return;
				}
				String pwd2 = mPwd2.getText().toString().trim();
				if (pwd2 == null || "".equals(pwd2)) {
					ElneriaToast.showToast(this, R.string.input_pwd_2);
					return;
				}
				// The two entries are compared after trimming, so they must match exactly apart
				// from leading and trailing spaces.
				if (!pwd1.equals(pwd2)) {
					ElneriaToast.showToast(this, R.string.input_pwd_diff);
					return;
				}
				// This is the same extra that initViews shows and logIn sends as the account.
				String phone = getIntent().getStringExtra("phone");
				String pwd_1 = mPwd1.getText().toString();// 密码
				String pwd_2 = mPwd2.getText().toString();// 确认密码
				// The loading view stays up until a handler branch or the delayed navigation
				// dismisses it. The call after this passes step 3, the phone, an empty fourth
				// argument and both passwords.
				showLoading();
				((LoginController) controller).forgotPwd(this, 3, phone, "", pwd_1, pwd_2);// step=3
    	   	 }
   }
    
    
    /**
     * 跳转到选择设备页面
     */
    private void handle() {
        // Finishing after the start removes this screen from the back stack.
        startActivity(new Intent(this, SelectDeviceAct.class));
        finish();
    }

    /**
     * 获取推荐设备
     */
    private void getRecommendDevice() {
        // Builds a request with the user id, a fixed model value of 10001 and the router MAC, then
        // calls the controller with only the user id.
        RequestEntity request = new RequestEntity(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT, "5.2");
        request.addParam("user_id", mUserId);
        request.addParam("recommend_device_model", 10001);
        //发送wifi mac
        ElneriaLog.i("WriteInfo", "wifi mac = " + getWifiMac());
        // getWifiMac is called again here, so the logged MAC and the sent MAC come from two
        // separate reads.
        request.addParam("router_mac", getWifiMac());
        ((LoginController) controller).getRecommendDevice(mUserId);
    }

    /**
     * 获取网络状况
     */
    private String getNetworkType() {
        // Returns an empty string when there is no active network or it is unavailable; otherwise
        // it returns the platform type name, such as "WIFI".
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return "";
        }
        return networkInfo.getTypeName();
    }

    /**
     * get wifi mac
     */

    private String getWifiMac() {
        // The service is taken from the application context rather than the activity.
        WifiManager wifiManager = (WifiManager)
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);//WIFI_SERVICE
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The BSSID is the access point's MAC; Android may return null here when no network is
            // joined.
            return wifiInfo.getBSSID();
        }
        return "";
    }

    /**
     * Used after a successful login with a role, with a delay of 1000 ms. The runnable is posted
     * to the main looper, so it runs on the UI thread even if the activity is already finishing.
     */
    private void delayStartActvity(final Intent intent, int time) {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The broadcast is sent before the new screen starts, so any receivers
                        // registered for this action can react first.
                        sendBroadcast(new Intent("com.elneria.v2.action_finished"));
                        startActivity(intent);
                        dissMissLoading();
                        // Closing this screen after starting the next one keeps it out of the back
                        // stack.
                        finish();
                    }
                }, time);

    }
    /**
     * 登录
     */
    public void logIn() {
        // Called from the handler when the step-3 reply arrives.
        showLoading();
        // Uses the "user_login_new" method, version "5.1", with the Java path account/login.
        RequestEntity loginRequest = new RequestEntity("user_login_new", "5.1");
        loginRequest.setMethodJava("account/login");
        // Login here is by phone, so the email parameter is sent empty.
        loginRequest.addParam("email", "");
        loginRequest.addParam("phone", getIntent().getStringExtra("phone"));
        loginRequest.addParam("app_version", PhoneUitl.getApkVersion(this));
        loginRequest.addParam("phone_type", PhoneUitl.phoneType());
        loginRequest.addParam("phone_system", PhoneUitl.phoneSystem());
        loginRequest.addParam("app_channel", PhoneUitl.appChannel(this));
        // Sends the same untrimmed password that was just set in the reset request.
        loginRequest.addParam("password", mPwd1.getText().toString());
        // The local database is deleted before the request, so the login reply handled below
        // rebuilds the user and role rows from scratch.
        DBHelper.deleteDB(this);
        ((LoginController) controller).login(loginRequest);
    }

    /**
     * Clears the hint while the field has focus and puts back the password hint when focus leaves.
     */
    private android.view.View.OnFocusChangeListener onFocusChangeListener=new android.view.View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText)v).setHint("");
            } else {
                ((EditText)v).setHint(R.string.hint_pwd);
            }
        }
    };

    /**
     * Does the same for the confirm field, restoring the confirm hint instead.
     */
    private android.view.View.OnFocusChangeListener onFocusChangeListener1=new android.view.View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText)v).setHint("");
            } else {
                ((EditText)v).setHint(R.string.pwd_sure_hint);
            }
        }
    };
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the input method manager is released from this activity as
        // it is destroyed.
        ModUtils.fixInputMethodManagerLeak(this);
    };
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
		        // msg.obj is a JSONObject, and only a reply whose "step" is 3 starts the login.
		        // Any other step is ignored.
		        case 4096: {
		            try {
		                if (((JSONObject)msg.obj).getInt("step") == 3) {
		                    logIn();
		                }
		            } catch (JSONException e) {
		                e.printStackTrace();
		                Log.e(ReSetPwdActivity.class.getSimpleName(), e.getMessage());
		            }
		            break;
		        }
		        // msg.obj is the login ResponseEntity. Any JSONException in this block goes to the
		        // catch below.
		        case 4103: {
		            UserEntity user;
		            try {
		                user = ((LoginController) ReSetPwdActivity.this.controller)
		                        .parseUser(ReSetPwdActivity.this,
		                                (ResponseEntity) msg.obj);
		                ReSetPwdActivity.this.mUser = user;
		                final long userId = user.getUser_id();
		                // update push token
		                if (ReSetPwdActivity.this.app != null && ReSetPwdActivity.this.app.getPushToken() != null) {
		                    new AsyncMessageUtils(ReSetPwdActivity.this, null)
		                            .updatePushToken(app, userId, ReSetPwdActivity.this.app.getPushToken());
		                }
		                ReSetPwdActivity.this.mUserId = userId;
		                // clear cached user
		                AppUtil.getApp(ReSetPwdActivity.this).setUser(null);
		                // A role_id above zero means the account already has a role, so the full
		                // profile is stored and the app goes to the main page; otherwise only the
		                // user row and id are saved and the app goes to the name page.
		                if (user.getRole_id() > 0) {
		                    ReSetPwdActivity.this.mRoleId = user.getRole_id();
		                    // Clears the cached role so it is loaded again from the data saved
		                    // below.
		                    AppUtil.getApp(ReSetPwdActivity.this).setCurrentRole(null);
		                } else {
		                    // update user to local db
		                    UserEntity us = OperationDB_User.selectUserByUserIdDB(ReSetPwdActivity.this, userId);
		                    if (us == null) {
		                        OperationDB_User.insertUserDB(ReSetPwdActivity.this, user);
		                    } else {
		                        OperationDB_User.updateUserDB(ReSetPwdActivity.this, user);
		                    }
		                    // save shared
		                    SharedPreferenceUtils.putValue(ReSetPwdActivity.this, "user-Info", "user_id", userId);
		                }
		                // The saved account is the phone number if it is a valid mobile number,
		                // otherwise the email if it is valid, otherwise an empty string.
		                String account = "";
		                if (ReSetPwdActivity.this.mUser.getPhone_no() != null &&
		                        ModUtils.isMobileNO(ReSetPwdActivity.this.mUser.getPhone_no())) {
		                    account = ReSetPwdActivity.this.mUser.getPhone_no();
		                } else if (ReSetPwdActivity.this.mUser.getEmail() != null &&
		                        ModUtils.isEmail(ReSetPwdActivity.this.mUser.getEmail())) {
		                    account = ReSetPwdActivity.this.mUser.getEmail();
		                }
		                SharedPreferenceUtils.putValue(ReSetPwdActivity.this,
		                        "userName", "userName",
		                        account);
		
		                // save device,otherBabyInfo and lastBodyMeasure,endBodyIndex to local
		                if (user.getRole_id() > 0) {
		                	// If saving roles fails, the saved user-Info is cleared, a toast is
		                	// shown, and the break leaves the switch without navigating.
		                	boolean isFinish = OperationDB_Role.updateAllRolesAndRoleInfos(ReSetPwdActivity.this,((ResponseEntity) msg.obj).getResp(),mUser.getUser_id());
		                    if (!isFinish) {
		                        SharedPreferenceUtils.clearFile(ReSetPwdActivity.this, "user-Info");
		                        ElneriaToast.showToast(ReSetPwdActivity.this,
		                                getString(R.string.get_userinfo_failure));
		                        ReSetPwdActivity.this.dissMissLoading();
		                        break;
		                    }
		                    // Stays -1 unless the insert or update returns a value; any result of
		                    // zero or less counts as failure and ends the case.
		                    long value = -1;
		                    user = OperationDB_User
		                            .selectUserByUserIdDB(ReSetPwdActivity.this, userId);
		                    if (user == null) {
		                        value = OperationDB_User.insertUserDB(ReSetPwdActivity.this, mUser);
		                    } else {
		                        value = OperationDB_User.updateUserDB(ReSetPwdActivity.this, mUser);
		                    }
		                    if (value <= 0) {
		                        ElneriaToast.showToast(ReSetPwdActivity.this,
		                                getString(R.string.get_userinfo_failure));
		                        break;
		                    }
		                    // The ids are written only after the role and user rows have been
		                    // saved.
		                    SharedPreferenceUtils.putValue(ReSetPwdActivity.this, "user-Info", "user_id", mUserId);
		                    SharedPreferenceUtils
		                            .putValue(ReSetPwdActivity.this, "user-Info", "role_id", mRoleId);
		
		                    ((LoginController)ReSetPwdActivity.this.controller)
		                            .parseDeviceList((ResponseEntity) msg.obj);
		                    // Each optional section is parsed only when its key is present and not
		                    // JSON null.
		                    if (!((ResponseEntity) msg.obj).getResp().isNull("last_body_measure")) {
		                        ((LoginController) controller).parseLastBodyMeasure(
		                                ((ResponseEntity) msg.obj).getResp()
		                                        .getJSONObject("last_body_measure"));
		                    }
		                    if (!((ResponseEntity) msg.obj).getResp().isNull("end_body_index")) {
		                        ((LoginController) controller).parseLastBodyIndex(
		                                ((ResponseEntity) msg.obj).getResp()
		                                        .getJSONObject("end_body_index"));
		                    }
		                    if (!((ResponseEntity) msg.obj).getResp().isNull("otherBabyInfo")) {
		                        ((LoginController) controller).parseOtherBabyInfo(
		                                ((ResponseEntity) msg.obj).getResp()
		                                        .getJSONObject("otherBabyInfo"));
		                    }
		                    if (!((ResponseEntity) msg.obj).getResp().isNull("pedometer_data")) {
		                    	((LoginController) controller).parseLastPedometer(((ResponseEntity) msg.obj).getResp().getJSONObject("pedometer_data"));
		                    } 
		                    // When end_body_index is present, history download starts from its
		                    // local_time, parsed as a long, with 200 as the last argument. The
		                    // global flag is set first.
		                    if (!((ResponseEntity) msg.obj).getResp().isNull("end_body_index")) {
		                    	//load history body index
		                    	ElneriaApplication.isDownLoadBodyIndex = true;
		                    	((LoginController) controller).downloadBodyIndex(mUser.getUser_id(),mUser.getRole_id(), Long. parseLong(((ResponseEntity) msg.obj).getResp().getJSONObject("end_body_index").getString("local_time")), 200);
		                    }
		                    // getInt and getLong throw JSONException if these keys are missing.
		                    // That falls into the catch, which clears user-Info and shows a login
		                    // failure before navigation is scheduled below.
		                    int status = ((ResponseEntity) msg.obj).getResp().getInt("pedometer_status");
		                    long updateTime = ((ResponseEntity) msg.obj).getResp().getLong("pedometer_status_update_time");
		                    int  minute_latest_time = ((ResponseEntity) msg.obj).getResp().getInt("pedometer_latest_time");
		                    ElneriaLog.i("qianmo", "status"+"=="+status);
		                    SharedPreferenceUtils.setClosedStep(ReSetPwdActivity.this, status == 1);
		                    // The update time is multiplied by 1000 before it is stored; a value
		                    // of 1700 becomes 1700000.
		                    SharedPreferenceUtils.setAndGetClosedStepTime(ReSetPwdActivity.this, false, updateTime*1000,mUser.getUser_id());
		                    SharedPreferenceUtils.setAndGetOneMinuteLatestTime(ReSetPwdActivity.this, false, minute_latest_time,mUser.getUser_id());
		                    // jump to main page
		                    delayStartActvity(new Intent(ReSetPwdActivity.this, MainTabActivity.class), 1000);
		                } else {
		                    // Without a role, the user id is passed as "userID" and this activity
		                    // is not finished.
		                    Intent intent = new Intent(ReSetPwdActivity.this, WriteNameAct.class);
		                    intent.putExtra("userID", userId);
		                    startActivity(intent);
		                    ReSetPwdActivity.this.dissMissLoading();
		                }
		            } catch (JSONException e) {
		                // Clearing user-Info here means a failed login leaves no partial ids
		                // behind in preferences.
		                SharedPreferenceUtils.clearFile(ReSetPwdActivity.this, "user-Info");
		                ReSetPwdActivity.this.dissMissLoading();
		                ElneriaToast.showToast(ReSetPwdActivity.this, getString(R.string.login_failure));
		                e.printStackTrace();
		                Log.d("e", e.getMessage());
		            }
		            break;
		        }
		        case 4102: {
		            // For this message, msg.obj is a String that is shown as-is.
		            ElneriaToast.showToast(ReSetPwdActivity.this, (String) msg.obj);
		            break;
		        }
		        default:
		            break;
	    }}
    };
    @Override
    protected void initViews() {
        resetPwdTitle = (TextView) findViewById(R.id.reset_pwd_title);
        // The title uses the bundled "Bold.otf" typeface through ModUtils.
        ModUtils.setTypeface(this,resetPwdTitle,"Bold.otf");
        mSubmit_pwd=(TextView) findViewById(R.id.submit_pwd);
        mSubmit_pwd.setOnClickListener(this);
        mPhone=(TextView) findViewById(R.id.phone);
        // The phone number is wrapped in a font color tag and parsed by Html.fromHtml, so it shows
        // in that color inside the formatted sentence.
        String before = String.format(getString(R.string.find_pwd_phone), "<font color=\"#CF9979\">"+getIntent().getStringExtra("phone")+"</font>");
        Spanned phone=Html.fromHtml(before);
        mPhone.setText(phone);
        mPwd1=(EditText) findViewById(R.id.pwd_1);
        // Each password field gets its own listener so it restores its own hint.
        mPwd1.setOnFocusChangeListener(onFocusChangeListener);
        mPwd2=(EditText) findViewById(R.id.pwd_2);
        mPwd2.setOnFocusChangeListener(onFocusChangeListener1);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void releaseVariable() {
    	 ((LoginController) controller).clearMessage();
    	 controller = null;
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void setTitle() {
    	 // The alpha byte 00 in "#00ffffff" makes the title bar fully transparent.
    	 RelativeLayout view = (RelativeLayout) findViewById(R.id.title_layout);
         view.setBackgroundColor(Color.parseColor("#00ffffff"));
         TextView title_text = (TextView) findViewById(R.id.title_middle);
         ModUtils.setTypeface(this,title_text,"Medium.otf");
         TextView title_left = (TextView) findViewById(R.id.title_left);
         title_left.setBackgroundResource(R.drawable.icon_back_black);
         // This listener only shows a toast, and the button is hidden right after, so the title
         // bar offers no way back.
         title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ElneriaToast.showToast(ReSetPwdActivity.this,R.string.reset_pwd);
			}
		});
         title_left.setVisibility(View.GONE);
         findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
    }
    @Override
    protected void initController() {
        // Passing the handler is what routes the reset and login replies into handleMessage above.
        controller = new LoginController(this, handler, getElneriaLoading());
    }
}
