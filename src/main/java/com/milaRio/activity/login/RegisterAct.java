/*
 * Registers a new account by phone number and also logs in through third-party platforms.
 * registerPhone checks the form and sends a register request through LoginController. The handler
 * turns a success reply into the verification-code screen. ThirdPartLogin reports a uid and token
 * to thirdPartLoginSuccess, which sends a login request and sets a 50-second loading timeout. That
 * reply, message 4103, is parsed into the local database and preferences, then leads to device
 * selection, the main tabs or profile entry. The handler and the later screens share the reply's
 * ids, thirdPartType and the fetched screen name and avatar URL through fields.
 */
package com.milaRio.activity.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.device.SelectDeviceAct;
import com.milaRio.activity.device.WriteInformationAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.animation.AnimationUtils;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.thirdPart.ThirdPartModel;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机号注册 Activity
 */
public class RegisterAct extends ElneriaActivity implements ThirdPartLogin.thirdPartLoginListener {
	/**
	 * Sending a broadcast with this action closes this screen through mReceiver, which onCreate
	 * registers.
	 */
	public final static String ACTION_FINISHED = "com.elneria.v2.register_finished";
	/**
	 * A handler message that only dismisses the loading view. thirdPartLoginSuccess posts it with
	 * a delay; goInputMessage, finish and the 4103 catch block remove it.
	 */
	private final static int hasNoTimeOutFLAG = 112;
	/**
	 * Timeout in milliseconds: 50 * 1000 = 50000, so 50 seconds.
	 */
	private static final int hasNoTimeOutDelayTime = 50 * 1000;
	private EditText et_phone_email, et_pwd, et_pwdAgain;
	private TextView thirtText;
	/**
	 * True while the third-party button row is hidden. Each click on thirtText flips it and shows
	 * or hides bootomBt.
	 */
	private boolean isOpen = true;
	private ThirdPartLogin thirdPart;
	private ImageView main_bg;
	/**
	 * Request code for the verification screen started from the 4101 branch of the handler.
	 */
	public static int Register_requestCode = 2;
	private CheckBox isSportPeople;
	/**
	 * getUserInfor fills these from the platform profile, and goInputMessage passes them to
	 * WriteInformationAct. They stay null when goInputMessage runs without a profile lookup.
	 */
	private String screen_name = null,
			profile_image_url = null;
	private Intent intent;
	/**
	 * thirdPartLoginSuccess sets this from the login type. In the 4103 branch, 2, 3 and 8 choose
	 * which platform profile getUserInfor fetches.
	 */
	private int thirdPartType = -1;// -1表示没有设置，其他为第三方登录类型，用来判断是否是第三方登录
	private ElneriaApplication app;
	private LinearLayout bootomBt;
	/**
	 * Holds the LoginController built in initController. Once releaseVariable sets it to null, the
	 * handler drops every message.
	 */
	private BaseController controller;

	/**
	 * Ids taken from the third-party login reply. The role id is set only when the reply carries a
	 * role id above zero. Both are written to the "user-Info" preferences after the user row is
	 * stored.
	 */
	private long ddddUser_id = 0;
	private long ddddRole_id = 0;

	private UserEntity mUser = null;
	private boolean isHandlerDeviceRecommend = false;
    /**
     * Pre-filled phone text, read from the "account" extra in onCreate.
     */
    private String account;
	/**
	 * Any sender of ACTION_FINISHED closes this screen, and it passes the signal on as
	 * "com.elneria.v2.action_finished" so screens listening for that action also close.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ElneriaLog.i("qianmo2", "  RegisterAct-----    BroadcastReceiver");
			sendBroadcast(new Intent("com.elneria.v2.action_finished"));
			finish();
		}
	};

	/**
	 * The receiver is registered first. setTitle, initViews and initController then run, so the
	 * views and the controller exist before any handler message needs them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.win_register);
		app = AppUtil.getApp(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(RegisterAct.ACTION_FINISHED);
		registerReceiver(mReceiver, mFilter);

		setTitle();
		// 初始化view
		initViews();
		// 初始化事件
		initEvents();
		// 初始化控制器
		initController();
		SimpleDraweeView main_bg = (SimpleDraweeView) findViewById(R.id.main_bg);
		Uri uri = Uri.parse("res:///" + BodyCompositionSectionGlobal.getMainBg(getIntent().getIntExtra("imagID", 0)));
		main_bg.setImageURI(uri);
		thirdPart = new ThirdPartLogin(this);
		thirdPart.setthirdPartLoginListener(this);
		if(getIntent()!=null){
			// The account handed over by the caller pre-fills the phone field; initViews runs
			// earlier, while this field is still null, so the phone field is set again here.
			account = getIntent().getStringExtra("account");
			et_phone_email.setText(account);
		}
	    // Adds this screen to the application's activity list.
	    app.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		// 手动回收背景图片
		if (main_bg != null && main_bg.getDrawable() != null && ((BitmapDrawable) main_bg.getDrawable()).getBitmap() != null) {
			((BitmapDrawable) main_bg.getDrawable()).getBitmap().recycle();
		}
	}

	/**
	 * Binds the form fields. The agreement box starts checked, and registerPhone refuses to send
	 * while it is unchecked.
	 */
	@Override
	protected void initViews() {
		isSportPeople = (CheckBox) findViewById(R.id.isSportPeople);
		isSportPeople.setChecked(true);
		et_phone_email = (EditText) findViewById(R.id.et_phone_email);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwdAgain = (EditText) findViewById(R.id.et_pwdAgain);
		// All three fields share the listener, but only et_pwd reacts to focus changes.
		et_phone_email.setOnFocusChangeListener(onFocusChangeListener);
		et_pwd.setOnFocusChangeListener(onFocusChangeListener);
		et_pwdAgain.setOnFocusChangeListener(onFocusChangeListener);
		bootomBt = (LinearLayout) findViewById(R.id.bootomBt);
		thirtText = (TextView) findViewById(R.id.thirtText);
		et_phone_email.setText(account);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void setWeiXinUnionid(String unionid) {
	}

	/**
	 * Makes the title bar transparent, since "#00ffffff" has zero alpha, and turns the left title
	 * view into a close button.
	 */
	@Override
	protected void setTitle() {
		((RelativeLayout) findViewById(R.id.title_title_layout)).setBackgroundColor(Color.parseColor("#00ffffff"));
		TextView middle = (TextView) findViewById(R.id.title_middle);
		middle.setText(R.string.register);
		ModUtils.setTypeface(this, middle, "Medium.otf");
		TextView back = (TextView) findViewById(R.id.title_left);
		back.setBackgroundResource(R.drawable.icon_close_black);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap within 1000 ms is ignored.
				if (ModUtils.isFastDoubleClick(1000)) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("account",et_phone_email.getText().toString().toString().trim());
				// The trimmed phone text goes back as "account".
				// LoginOrRegisterAct.register_requestCode is passed as the result code, so the
				// caller matches on resultCode.
				setResult(LoginOrRegisterAct.register_requestCode, intent);
				finish();
			}
		});
		findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
	}

	@Override
	protected void initController() {
		controller = new LoginController(this, handler, getElneriaLoading());
	}

	@Override
	protected void initData() {
	}

	/**
	 * Any focus change on et_pwd, gained or lost, reveals the confirmation field and swaps the
	 * password hint.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_pwd:
				showPasswordAgain();
				et_pwd.setHint(RegisterAct.this.getString(R.string.email_edittext_hint));
				break;
			}
		}
	};

	/**
	 * Acts only while et_pwdAgain is GONE, so the reveal runs once. The field slides from -(et_pwd
	 * height + margin) to 0 while fading in, and the register button and bottom layout move by the
	 * same offset, so they all appear to shift down together over 500 ms. Example: a 120 px field
	 * and a 30 px margin start everything at -150 px.
	 */
	private void showPasswordAgain() {
		if (et_pwdAgain.getVisibility() == View.GONE) {
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			et_pwdAgain.setVisibility(View.VISIBLE);
			float start = getResources().getDimension(R.dimen.login_registerbt_marging);
			PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", -et_pwd.getHeight() - start,
					0);
			PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(et_pwdAgain, holder, holder1);

			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(alphaAnim);
			animators.add(ObjectAnimator.ofFloat(findViewById(R.id.btn_register), "translationY", -et_pwd.getHeight()
					- start, 0));
			animators.add(ObjectAnimator.ofFloat(findViewById(R.id.bottomLayout), "translationY", -et_pwd.getHeight()
					- start, 0));
			AnimatorSet set = new AnimatorSet();
			set.setDuration(500);
			set.playTogether(animators);
			set.start();
		}
	}

	/**
	 * Only the three platform buttons and the email button need a network here; any other id
	 * passes this gate. Example: tapping btn_register offline gets through, and registerPhone then
	 * runs its own network check.
	 */
	public void onClick(View view) {
		// 第三方登录和邮箱注册需要网络
		if (HttpUtils.isNetworkConnected(this) || (view.getId() != R.id.iv_sina
				&& view.getId() != R.id.iv_kongjian && view.getId() != R.id.iv_weixin && view.getId() != R.id.iv_email)) {
		} else {
			ElneriaToast.showToast(RegisterAct.this, getString(R.string.toast_no_network));
			return;
		}

		switch (view.getId()) {
		case R.id.layout:
			closeSoftInput();
			break;
		case R.id.btn_register:
			registerPhone();
			break;
		case R.id.iv_sina:
			if (ModUtils.isFastDoubleClick())
				return;
			thirdPart.sina(this);
			break;
		case R.id.iv_kongjian:
			if (ModUtils.isFastDoubleClick())
				return;
			thirdPart.startQQZone(this, 0);
			break;
		case R.id.iv_weixin:
			if (ModUtils.isFastDoubleClick())
				return;
			thirdPart.weixinLogin(this);
			break;
		// Opens email registration with the same "imagID" so the background matches.
		case R.id.iv_email:
			if (ModUtils.isFastDoubleClick())
				return;
			Intent i = new Intent();
			i.setClass(this, EmailRegisterAct.class);
			i.putExtra("imagID", getIntent().getIntExtra("imagID", 0));
			startActivity(i);
			overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
			break;

		case R.id.et_pwd:
			showPasswordAgain();
			break;
		case R.id.bootomText:
			Intent intent = new Intent(RegisterAct.this, ElneriaAgreementAct.class);
			intent.putExtra("imagID", getIntent().getIntExtra("imagID", 0));
			startActivity(intent);
			break;
		// Toggles the third-party row. The arrow icon points up while the row is shown and down
		// while it is hidden.
		case R.id.thirtText:
			if (ModUtils.isFastDoubleClick())
				return;

			if (isOpen) {
				AnimationUtils.showAnima(bootomBt, 300);
				thirtText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_thirt_up);
				bootomBt.setVisibility(View.VISIBLE);
				isOpen = false;
			} else {
				thirtText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_thirt_down);
				AnimationUtils.dismissAnima(bootomBt, 300);
				bootomBt.setVisibility(View.GONE);
				isOpen = true;
			}
			break;
		}

	}

	/**
	 * Back behaves like the close button: it returns the typed phone as "account", then finishes
	 * and consumes the key by returning false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("account",et_phone_email.getText().toString().toString().trim());
			setResult(LoginOrRegisterAct.register_requestCode, intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 监听手机号，输入完自动查询
	 */
	private TextWatcher verifyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String account = s.toString();
			if (ModUtils.isMobileNO(account)) {
				RequestEntity request = new RequestEntity("verify_the_mobile_phone_number", "5.1");
				request.addParam("phone_no", account);
				((LoginController) controller).pverifyPhone(request);
			}
		}
	};

	/**
	 * Hides the keyboard only when some view has focus, because the window token comes from that
	 * view.
	 */
	private void closeSoftInput() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		View focus = getCurrentFocus();
		if (focus != null)
			manager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 手机号注册
	 */
	private void registerPhone() {

		if (!isSportPeople.isChecked()) {
			ElneriaToast.showToast(this, R.string.help_tixing);
			return;
		}

		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, R.string.no_internet);
			return;
		}

		String acc = et_phone_email.getText().toString().trim();
		if (acc == null || "".equals(acc)) {
			ElneriaToast.showToast(this, R.string.input_phone);
			return;
		} else if (!ModUtils.isMobileNO(acc)) {
			ElneriaToast.showToast(this, R.string.phone_err);
			return;
		}

		String pwd = et_pwd.getText().toString().trim();
		if (pwd == null || "".equals(pwd)) {
			ElneriaToast.showToast(this, R.string.input_pwd);
			return;
		} else if(!ModUtils.isPassword(pwd)){
			ElneriaToast.showToast(this, R.string.pwd_style_err);
			return;
		}
		

		String pwdAgain = et_pwdAgain.getText().toString().trim();
		if (pwdAgain == null || "".equals(pwdAgain)) {
			ElneriaToast.showToast(this, R.string.input_pwd_2);
			return;
		}

		if (!pwdAgain.equals(pwd)) {
			ElneriaToast.showToast(this, R.string.input_pwd_diff);
			return;
		}

		showLoading();
		RequestEntity request = new RequestEntity("user_register", "5.1");
		request.setMethodJava("account/registerByPhoneNo");
		request.addParam("password", pwd);
		request.addParam("phone", acc);
		request.addParam("code", "");
		// 步骤 第一步注册 验证码注册
		request.addParam("step", "1");
		request.addParam("app_version", PhoneUitl.getApkVersion(this));
		request.addParam("phone_type", PhoneUitl.phoneType());
		request.addParam("phone_system", PhoneUitl.phoneSystem());
		request.addParam("app_channel", PhoneUitl.appChannel(this));

		// The local database is deleted before the request is sent, whatever the reply turns out
		// to be.
		DBHelper.deleteDB(this);
		((LoginController) controller).register(request);
	}

	/**处理请求结果**/
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			if (controller == null) {
				return;
			}
			switch (message.what) {
			/**注册成功**/
			case 4101:
				// Passes the untrimmed phone and password text, the caller's "imagID", and keyCode
				// 1.
				intent = new Intent(RegisterAct.this, RegistYanZhengAct.class);
				intent.putExtra("keyCode",1);
				intent.putExtra("phone", et_phone_email.getText().toString());
				intent.putExtra("pwd", et_pwd.getText().toString());
				intent.putExtra("imagID", getIntent().getIntExtra("imagID", 0));
				startActivityForResult(intent, Register_requestCode);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 4103:
				/** 第三方登录成功 **/
				try {
					mUser = ((LoginController) controller).parseUser(RegisterAct.this, (ResponseEntity) message.obj);
					long user_id = mUser.getUser_id();
					
					// The push token is sent only when the application holds one.
					if(app != null && app.getPushToken() != null){
						AsyncMessageUtils asyncMessageUtils = new AsyncMessageUtils(RegisterAct.this, null);
						asyncMessageUtils.updatePushToken(app, user_id, app.getPushToken());
					}
					
					ddddUser_id = user_id;
					// Clears the cached user so it is reloaded from the stored data.
					AppUtil.getApp(RegisterAct.this).setUser(null);

					// A role id above zero means the reply carries role data, which is stored
					// below. Otherwise the user row is inserted or updated and user_id is saved. A
					// profile fetch follows for types 2, 3 and 8, and any other type goes straight
					// to profile entry.
					if (mUser.getRole_id() > 0) {
						ddddRole_id = mUser.getRole_id();
						// 设置把role对象置空,重新加载
						AppUtil.getApp(RegisterAct.this).setCurrentRole(null);
					} else {
						// 把新用户存到本地
						if (OperationDB_User.selectUserByUserIdDB(RegisterAct.this, user_id) == null) {
							OperationDB_User.insertUserDB(RegisterAct.this, mUser);
						} else {
							OperationDB_User.updateUserDB(RegisterAct.this, mUser);
						}
						SharedPreferenceUtils.putValue(RegisterAct.this, "user-Info", "user_id", user_id);
						if (thirdPartType == 2) {
							getUserInfor(SHARE_MEDIA.SINA, user_id, thirdPartType);
						} else if (thirdPartType == 3) {
							getUserInfor(SHARE_MEDIA.QZONE, user_id, thirdPartType);
						} else if (thirdPartType == 8) {
							getUserInfor(SHARE_MEDIA.WEIXIN, user_id, thirdPartType);
						} else
							goInputMessage(thirdPartType, user_id);
					}

					// The saved user name is the phone number if it is a valid mobile number, else
					// the email if it is valid, else an empty string.
					String string = "";
					if (mUser.getPhone_no() != null && ModUtils.isMobileNO(mUser.getPhone_no())) {
						string = mUser.getPhone_no();
					} else if (mUser.getEmail() != null && ModUtils.isEmail(mUser.getEmail())) {
						string = mUser.getEmail();
					}
					SharedPreferenceUtils.putValue(RegisterAct.this, "userName", "userName", string);

					// Roles are stored first. If that fails, "user-Info" is cleared and the branch
					// stops before any screen opens.
					if (mUser.getRole_id() > 0) {// 角色信息入库
						// 把服务器返回的角色列表存入本地数据库
						boolean insertRoleResult = OperationDB_Role.updateAllRolesAndRoleInfos(RegisterAct.this,
								((ResponseEntity) message.obj).getResp(), mUser.getUser_id());
						if (insertRoleResult) {
							// Inserts or updates depending on whether the user row exists. A
							// result above zero counts as success and saves both ids.
							long insertUserResult = OperationDB_User.selectUserByUserIdDB(RegisterAct.this, user_id) == null ? OperationDB_User
									.insertUserDB(RegisterAct.this, mUser) : OperationDB_User.updateUserDB(
									RegisterAct.this, mUser);
							if (insertUserResult > 0) {
								SharedPreferenceUtils.putValue(RegisterAct.this, "user-Info", "user_id", ddddUser_id);
								SharedPreferenceUtils.putValue(RegisterAct.this, "user-Info", "role_id", ddddRole_id);
							} else {
								ElneriaToast.showToast(RegisterAct.this,
										getString(R.string.get_userinfo_failure));
								return;
							}
						} else {
							SharedPreferenceUtils.clearFile(RegisterAct.this, "user-Info");
							ElneriaToast.showToast(RegisterAct.this, getString(R.string.get_userinfo_failure));
							return;
						}
						// 解析设备列表
						((LoginController) controller).parseDeviceList((ResponseEntity) message.obj);
						// 解析用户最后一次的体重测量数据
						if(!((ResponseEntity) message.obj).getResp().isNull("last_body_measure")){
							((LoginController) controller).parseLastBodyMeasure(((ResponseEntity) message.obj).getResp()
									.getJSONObject("last_body_measure"));
						}
						// 解析用户最后一次的各项指标数据
						if(!((ResponseEntity) message.obj).getResp().isNull("end_body_index")){
							((LoginController) controller).parseLastBodyIndex(((ResponseEntity) message.obj).getResp()
									.getJSONObject("end_body_index"));
						}
						// 解析萌宝信息
						if (!((ResponseEntity) message.obj).getResp().isNull("otherBabyInfo")) {
							((LoginController) controller).parseOtherBabyInfo(((ResponseEntity) message.obj).getResp()
									.getJSONObject("otherBabyInfo"));
						}
						// 解析最新计步数据
						if (!((ResponseEntity) message.obj).getResp().isNull("pedometer_data")) {
							((LoginController) controller).parseLastPedometer(((ResponseEntity) message.obj).getResp()
									.getJSONObject("pedometer_data"));
						}

						// 根据最后一次差值下载方式同步至最新数据
						if (!((ResponseEntity) message.obj).getResp().isNull("end_body_index")) {
							((LoginController) controller).downloadBodyIndex(
									mUser.getUser_id(),
									mUser.getRole_id(),
									Long.parseLong(((ResponseEntity) message.obj).getResp().getJSONObject("end_body_index")
											.getString("local_time")), 200);
						} else {
							SharedPreferenceUtils.putValue(RegisterAct.this, "is_download_complete",
									String.valueOf(mUser.getRole_id()), true);
						}

						// 若最新数据有多的，直接入库
						if (!((ResponseEntity) message.obj).getResp().isNull("otherBodyIndexList")) {
							ElneriaLog.e("test", "返回的数据是1111--");
							JSONArray obilList = ((ResponseEntity) message.obj).getResp().getJSONArray(
									"otherBodyIndexList");
							ElneriaLog.e("test", "返回的数据是2222--"+obilList.toString());
							if (obilList.length() > 0) {
								ElneriaLog.e("test", "返回的数据是3333--"+obilList.toString());
								OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(RegisterAct.this, obilList, true);
							}
						}
						if (!((ResponseEntity) message.obj).getResp().isNull("otherBodyMeasureList")) {
							JSONArray bmList = ((ResponseEntity) message.obj).getResp().getJSONArray(
									"otherBodyMeasureList");
							if (bmList.length() > 0) {
								OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(RegisterAct.this,
										bmList);
							}
						}
						// With no main role loaded after storing, the login is treated as failed
						// and no screen opens.
						if (AppUtil.getApp(RegisterAct.this).getMainRole() == null) {
							SharedPreferenceUtils.clearFile(RegisterAct.this, "user-Info");
							ElneriaToast.showToast(RegisterAct.this, getString(R.string.get_userinfo_failure));
							dissMissLoading();
							return;
						}
						// The step state keys are read with getInt and getLong before either screen
						// below opens, so a reply without them ends in the catch with no screen
						// opened.
						int status = ((ResponseEntity) message.obj).getResp().getInt("pedometer_status");
						long pedometerStatusUpdateTime = ((ResponseEntity) message.obj).getResp().getLong(
								"pedometer_status_update_time");
						int pedometerLatestTime = ((ResponseEntity) message.obj).getResp().getInt(
								"pedometer_latest_time");
						// has_device == -1 goes to device selection. Otherwise the per-source step
						// times from "healthkitFlag" are stored under a key ending in the user id,
						// the latest day time is parsed (empty counts as 0), and the main tabs
						// open after 1000 ms.
						if (mUser.getHas_device() == -1) {
							handle();
						} else {

							JSONObject healthkitFlag = ((ResponseEntity) message.obj).getResp().getJSONObject(
									"healthkitFlag");

							Iterator<String> keys = healthkitFlag.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								long value = healthkitFlag.getLong(key);

								SharedPreferenceUtils.putValue(RegisterAct.this, "pedometer_last_time_every_source"
										+ mUser.getUser_id(), key, value);
							}
							String pedometerDataLatestTime = ((ResponseEntity) message.obj).getResp().getString(
									"pedometer_latest_day_time");
							ElneriaLog.e("RegisterAct", "pedometerDataLatestTime: " + pedometerDataLatestTime);
							SharedPreferenceUtils.setAndGetPedometerDataLatestTime(RegisterAct.this, false,
									TextUtils.isEmpty(pedometerDataLatestTime) ? 0 : Integer
											.parseInt(pedometerDataLatestTime), mUser.getUser_id());
							Intent intent = new Intent(RegisterAct.this, MainTabActivity.class);
							delayStartActvity(intent, 1000);
						}

						// 计步状态存入sp
						ElneriaLog.i("qianmo", "status==" + status);

						// Status 1 marks step counting as closed. The update time is multiplied by
						// 1000, so 1500000000 s is stored as 1500000000000 ms.
						SharedPreferenceUtils.setClosedStep(RegisterAct.this, status == 1 ? true : false);
						SharedPreferenceUtils.setAndGetClosedStepTime(RegisterAct.this, false,
								pedometerStatusUpdateTime * 1000, mUser.getUser_id());
						// 分钟计步的最新时间
						SharedPreferenceUtils.setAndGetOneMinuteLatestTime(RegisterAct.this, false,
								pedometerLatestTime, mUser.getUser_id());
					}
				} catch (Exception e) {
					SharedPreferenceUtils.clearFile(RegisterAct.this, "user-Info");
					dissMissLoading();
					RegisterAct.this.handler.removeMessages(hasNoTimeOutFLAG);
					ElneriaToast.showToast(RegisterAct.this, getString(R.string.login_failure));
					e.printStackTrace();
				}
				break;
			/**失败**/
			case 4102:
				// For 4102 the message object is shown directly as the toast text.
				ElneriaToast.showToast(RegisterAct.this, (String) message.obj);
				break;

			// Fires 50 seconds after a third-party request unless an earlier removal cancels it.
			case hasNoTimeOutFLAG:
				/** 处理没有连接超时 **/
				dissMissLoading();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Opens device selection and closes this screen.
	 */
	private void handle() {

		Intent intent = new Intent(RegisterAct.this, SelectDeviceAct.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Asks the controller for a recommended device for the user id saved from the third-party
	 * login reply.
	 */
	private void getRecommendDevice() {
		RequestEntity getRecommendDeviceParam = new RequestEntity(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT, "5.2");
		getRecommendDeviceParam.addParam("user_id", ddddUser_id);
		getRecommendDeviceParam.addParam("recommend_device_model", 10001);
		ElneriaLog.i("WriteInfo", "wifi mac = " + NetWorkUtils.getWifiMac(RegisterAct.this));
		getRecommendDeviceParam.addParam("router_mac", NetWorkUtils.getWifiMac(RegisterAct.this));
		((LoginController) controller).getRecommendDevice(ddddUser_id);
	}

	/**
	 * Runs on the main looper after delayTime milliseconds. It broadcasts the finish action so
	 * listening screens close, then opens the target and closes itself. The 4103 branch uses 1000
	 * ms.
	 */
	private void delayStartActvity(final Intent intent, int delayTime) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent("com.elneria.v2.action_finished"));
				startActivity(intent);
				finish();
			}
		}, delayTime);
	}

	/**
	 * Fetches the platform profile through UMShareAPI. onComplete keeps the name and avatar URL
	 * for the given type, saves the nickname, and then calls goInputMessage even when data is
	 * null. onError and onCancel open nothing, so in those cases only the timeout message
	 * dismisses loading.
	 */
	private void getUserInfor(SHARE_MEDIA media, final long userID, final int thirdPartType) {
		UMShareAPI.get(RegisterAct.this).getPlatformInfo(this, media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				if (data != null) {
					if (thirdPartType == 2) {
						if (data.get("name") != null)
							screen_name = data.get("name").toString();
						if (data.get("iconurl") != null)
							profile_image_url = data.get("iconurl").toString();
						// 保存第三方昵称
						SharedPreferenceUtils.saveThirdPartSinaName(RegisterAct.this, userID + "",
								data.get("name") + "");
					} else if (thirdPartType == 3) {
						if (data.get("name") != null) {
							if (data.get("name") != null)
								screen_name = data.get("name").toString();
							// 保存第三方昵称
							SharedPreferenceUtils.saveThirdPartqqName(RegisterAct.this, userID + "",
									data.get("name") + "");
						}
						if (data.get("iconurl") != null)
							profile_image_url = data.get("iconurl").toString();
					} else if (thirdPartType == 8) {
						if (data.get("name") != null)
							screen_name = data.get("name").toString();
						if (data.get("iconurl") != null)
							profile_image_url = data.get("iconurl").toString();
						ElneriaLog.d("elneria", "screen_name=" + screen_name + "---profile_image_url="
								+ profile_image_url);
						// 保存第三方昵称
						SharedPreferenceUtils.saveThirdPartWeiXinName(RegisterAct.this, userID + "", screen_name);
					}
				}
				goInputMessage(thirdPartType, userID);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {

			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {

			}
		});
	}

	/**
	 * Opens profile entry with the user id and any fetched name and avatar, dismisses loading,
	 * cancels the timeout and calls thirdPart.delete.
	 */
	private void goInputMessage(int thirdPartType, long userID) {
		Intent intent = new Intent(RegisterAct.this, WriteInformationAct.class);
		intent.putExtra("userID", userID);
		intent.putExtra("screen_name", screen_name);
		intent.putExtra("profile_image_url", profile_image_url);
		startActivity(intent);
		dissMissLoading();
		handler.removeMessages(hasNoTimeOutFLAG);
		thirdPart.delete(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		ElneriaLog.i("qianmo2", "--------------收到resultCode==了" + resultCode);
		// Forwards activity results so the sharing SDK can finish its authorization flow.
		UMShareAPI.get(RegisterAct.this).onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Every way of closing this screen goes through here, so loading is always dismissed, the
	 * timeout is cancelled and the close animation plays.
	 */
	@Override
	public void finish() {
		super.finish();
		dissMissLoading();
		handler.removeMessages(hasNoTimeOutFLAG);
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	@Override
	public void getUserInfo(ThirdPartModel model) {

	}

	/**
	 * A null uid means authorization failed: type 23 shows the SSO failure toast, type 24 shows
	 * nothing, and others show the generic failure. A non-null uid shows loading, arms the
	 * 50-second timeout, records the type, deletes the local database, sends the login request and
	 * then logs out of the Baidu session.
	 */
	@Override
	public void thirdPartLoginSuccess(String uid, String access_token, Object type) {
		if (uid == null) {
			if ((type instanceof Integer) && (Integer) type == 23) {
				ElneriaToast.showToast(this, getString(R.string.get_authorization_sso_failure));
			} else if ((type instanceof Integer) && (Integer) type == 24) {
			} else {
				ElneriaToast.showToast(this, getString(R.string.get_authorization_failure));
			}
		} else {
			showLoading();
			handler.sendEmptyMessageDelayed(hasNoTimeOutFLAG, hasNoTimeOutDelayTime);
			thirdPartType = (Integer) type;
			RequestEntity request = new RequestEntity("thirdparty_login_new", "5.1");
			request.setMethodJava("account/thirdPartyLogin");
			request.addParam("thirdparty_uid", uid);
			request.addParam("type", type);
			request.addParam("access_token", access_token);
			request.addParam("app_version", PhoneUitl.getApkVersion(this));
			request.addParam("phone_type", PhoneUitl.phoneType());
			request.addParam("phone_system", PhoneUitl.phoneSystem());
			request.addParam("app_channel", PhoneUitl.appChannel(this));
			DBHelper.deleteDB(this);
			((LoginController) controller).thirdLogin(request);
			thirdPart.startBaiduLogout(FrontiaAuthorization.MediaType.BAIDU, this);
		}
	}

	
	
	/**
	 * Clears the controller's pending messages before setting it to null, so the handler ignores
	 * anything that arrives later.
	 */
	@Override
	protected void releaseVariable() {
		((LoginController) controller).clearMessage();
		controller = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
}
