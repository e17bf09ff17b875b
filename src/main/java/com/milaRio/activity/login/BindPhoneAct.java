/*
 * Screen that collects a phone number, gets past an optional web captcha, then asks for an SMS
 * code to bind that number to an account. Typing enables the button, and a tap runs getJsUrl,
 * which asks the LoginController for a captcha page. The handler's 4113 case passes the url and
 * code to gotoVerifyActivity. That method either opens LoginWebCodeActivity, whose result supplies
 * the ticket, or calls getIndentify directly. A 4099 reply opens BindYanZhengAct with the phone
 * and the account extras from the launching intent, while back or close either offers to skip
 * binding (when isFrom is 3) or to log out.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;

import org.json.JSONException;

public class BindPhoneAct extends ElneriaActivity implements View.OnClickListener {
	/**
	 * Other screens can broadcast this action to close this one; mReceiver, registered in
	 * onCreate, listens for it.
	 */
	public final static String ACTION_FINISHED = "com.elneria.v2.action_finished";
	private DialogFactory dialogFactory;
	private TextView bindPhoneInfo;
	Button btn;
	EditText phoneEdit;
	private long userId;
	private String screenName;
	private String imageUrl;
	private String userName;
	/**
	 * Read from the launching intent with a default of 0; the value 3 changes the back control,
	 * the info text and the back key.
	 */
	private int isFrom;
	private BaseController controller;
	private PopwindowUtils popwindowUtils;
	/**
	 * Captcha ticket sent with bindPhone; it stays empty until LoginWebCodeActivity returns
	 * RESULT_OK with a non-empty ticket and randstr.
	 */
	private String ticket = "";
	private TextView bindPhoneTitle;
	private ElneriaApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_bind_phone);
		app = AppUtil.getApp(this);
		// Extras must be read before setTitle and initViews, because both branch on isFrom and
		// read app.
		if (getIntent() != null) {
			userId = getIntent().getLongExtra("userID", 0);
			screenName = getIntent().getStringExtra("screen_name");
			imageUrl = getIntent().getStringExtra("profile_image_url");
			userName = getIntent().getStringExtra("username");
			isFrom = getIntent().getIntExtra("isFrom", 0);
		}
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ACTION_FINISHED);
		// Unregistered in finish(), which nulls the field so a second finish() does not unregister
		// it twice.
		registerReceiver(mReceiver, iFilter);
		popwindowUtils = new PopwindowUtils(BindPhoneAct.this);
		setTitle();
		initViews();
		initEvents();
		// initController runs last and creates the controller that getJsUrl and getIndentify cast
		// to LoginController.
		initController();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			ElneriaLog.i("qianmo2",
					"  loginOrregister-----    BroadcastReceiver");
			finish();
		};
	};

	@Override
	protected void initViews() {
		bindPhoneTitle = (TextView) findViewById(R.id.bind_phone_title);
		ModUtils.setTypeface(this, bindPhoneTitle, "Bold.otf");
		phoneEdit = (EditText) findViewById(R.id.phone);
		phoneEdit.addTextChangedListener(verifyWatcher);
		// The hint is cleared while the field has focus and restored when focus leaves.
		phoneEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v,
							boolean hasFocus) {
						ElneriaLog.i("elneria",
								"emailhasFocus==" + hasFocus);
						if (hasFocus) {
							phoneEdit.setHint("");
						} else {
							phoneEdit
									.setHint(R.string.phone_input);
						}
					}
				});
		btn = (Button) findViewById(R.id.btn_bind_phone_get_identify_code);
		// The button starts disabled and grey until verifyWatcher sees at least one character.
		btn.setEnabled(false);
		btn.setBackgroundResource(R.drawable.button_shape_gray);
		bindPhoneInfo = (TextView) findViewById(R.id.bind_phone_info);
		// With isFrom 3 and a current user whose Ly_id is non-empty, a different info text is
		// shown; the same test hides the back control and swallows the back key.
		if (isFrom == 3) {
			if (!TextUtils.isEmpty(app.getCurrentUser().getLy_id())) {
				bindPhoneInfo.setText(getString(R.string.bind_phone_info3));
			}
		}
	}

	@Override
	protected void setTitle() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.titel);
		// The ARGB value has alpha 00, so the title bar is fully transparent.
		layout.setBackgroundColor(Color.parseColor("#00ffffff"));
		TextView topTitle = (TextView) findViewById(R.id.title_middle);
		ModUtils.setTypeface(this, topTitle, "Medium.otf");
		TextView back = (TextView) findViewById(R.id.title_left);
		if (isFrom == 3) {
			if (!TextUtils.isEmpty(app.getCurrentUser().getLy_id())) {
				back.setVisibility(View.GONE);
			} else {
				back.setBackgroundResource(R.drawable.bind_phone_close);
			}
		} else {
			back.setBackgroundResource(R.drawable.icon_back_black_normal);
		}
		back.setOnClickListener(this);
		View title_bottom_line = findViewById(R.id.title_bottom_line);
		title_bottom_line.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initController() {
		// Replies from the controller arrive as messages on handler; the loading view backs
		// showLoading and dissMissLoading.
		controller = new LoginController(BindPhoneAct.this, handler,
				getElneriaLoading());
	}

	private TextWatcher verifyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only emptiness is checked here; the number's format is validated when the button is
			// tapped.
			if (s.length() > 0) {
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.button_shape_blue);
			} else {
				btn.setEnabled(false);
				btn.setBackgroundResource(R.drawable.button_shape_gray);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFrom == 3) {
				if (!TextUtils.isEmpty(app.getCurrentUser().getLy_id())) {
					// Consuming the key leaves this user no way out but completing the bind.
					return true;
				}
				// Confirming the popup stores the bind_phone_jump flag, records a statistics event
				// and closes the screen.
				popwindowUtils.initBottomPopupWindow(
						getString(R.string.bind_phone_info1),
						getString(R.string.bind_phone_jump),
						getResources().getColor(R.color.title_background_color),
						getString(R.string.button_cancel),
						new PopwindowUtils.HandlerListener() {
							@Override
							public void confirm() {
								SharedPreferenceUtils.putValue(
										BindPhoneAct.this,
										"bind_phone_jump",
										"bind_phone_jump",
										true, true);
								StatisticsManager.statistics(app,30100,30235,1,"");
								finish();
							}
						});
			} else {
				handlerLogoutDialog();
			}
			// Back is consumed in both branches, so the screen closes only through the popup or
			// the logout dialog.
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// onReceive also calls finish(), so a broadcast close goes through this unregistering path
		// as well.
		super.finish();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// code request accepted: open the code entry screen
			case 4099:
				dissMissLoading();
				Intent intent = new Intent();
				intent.putExtra("phone", phoneEdit.getText().toString().trim());
				intent.putExtra("isFrom", isFrom);
				intent.putExtra("userID", userId);
				intent.putExtra("screen_name", screenName);
				intent.putExtra("profile_image_url", imageUrl);
				intent.putExtra("username", userName);
				// isExperience is forwarded from the launching intent, default false.
				intent.putExtra("isExperience",
						getIntent().getBooleanExtra("isExperience", false));
				intent.setClass(BindPhoneAct.this, BindYanZhengAct.class);
				startActivity(intent);
				break;
			// captcha page url received
			case 4113:
				ResponseEntity reponse = (ResponseEntity) msg.obj;
				try {
					// Both fields must be non-null. The code arrives as a string and is parsed to
					// an int, and if either field is missing nothing further happens for this tap.
					if (!reponse.getResp().isNull("url")
							&& !reponse.getResp().isNull("code")) {
						String url = reponse.getResp().getString("url");
						int code = Integer.parseInt(reponse.getResp().getString(
								"code"));
						gotoVerifyActivity(url, code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// error message to show
			case 4102:
				// msg.obj is cast to the message string shown in the toast.
				ElneriaToast.showToast(BindPhoneAct.this, (String) msg.obj);
				break;
			}
		}
	};

	private void handlerLogoutDialog() {
		dialogFactory = null;
		if (dialogFactory == null) {
			// A new factory is built on every call, so each back press shows a freshly built
			// dialog.
			dialogFactory = new DialogFactory(BindPhoneAct.this);
			String guanyuremind = getString(R.string.quit_remind);
			String button_confirm = getString(R.string.button_confirm);// 确定
			String button_cancel = getString(R.string.button_cancel);// 取消
			dialogFactory
					.createModelOverTwoLineTextDialog(
							R.layout.dialog_model_over_two_line_text,
							guanyuremind, button_confirm, button_cancel);
			dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// Confirming clears the user-Info preferences and application data, exits the
					// application, resets the QQ flag and opens LoginActivity with
					// FLAG_ACTIVITY_CLEAR_TOP.
					SharedPreferenceUtils.clearFile(BindPhoneAct.this,
							"user-Info");
					((ElneriaApplication) getApplication()).clearAllData();
					((ElneriaApplication) BindPhoneAct.this.getApplication())
							.exit();
					SharedPreferenceUtils.saveIsFromQQ(BindPhoneAct.this, false);
					Intent intent = new Intent(BindPhoneAct.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
		}
		dialogFactory.show();
	}

	/**
	 * Builds a one-button dialog from an array holding one empty string, the button_confirm
	 * argument and the ok_cn label; its button only dismisses.
	 */
	private void handlerAgeDialog(Context context, String button_confirm) {
		dialogFactory = null;
		dialogFactory = new DialogFactory(context);
		String button_confirm_name = context.getString(R.string.ok_cn);// 确定
		dialogFactory
				.createModelMaxTwoLineTextOneButtonDialog(
						R.layout.dialog_model_over_two_line_text_one_button,
						new String[] { "" }, button_confirm,
						button_confirm_name);
		dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		dialogFactory.show();
	}

	private void gotoVerifyActivity(String jsurl, int code) {
		// The web captcha opens only for a non-empty url with code 0. For code 1 or an empty url,
		// getIndentify runs at once with ticket as it is, which is empty unless an earlier captcha
		// succeeded.
		if (!TextUtils.isEmpty(jsurl) && code == 0) {
			Intent intent = new Intent(BindPhoneAct.this,
					LoginWebCodeActivity.class);
			intent.putExtra("jsurl", jsurl);
			startActivityForResult(intent, 1);
		} else {
			getIndentify();
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getIndentify() {
		// Rechecked here because this method is also reached from onActivityResult, not only from
		// a tap.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, R.string.no_internet);
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		// The trimmed number must pass both isNumeric and isNumeric11, or a format error is shown.
		if (!ModUtils.isNumeric(phone) || !ModUtils.isNumeric11(phone)) {
			ElneriaToast.showToast(this, getString(R.string.phone_err));
			return;
		}
		// isDestroyed exists only from API 17, so older devices and destroyed activities return
		// before any request.
		if ((Build.VERSION.SDK_INT < 17) || isDestroyed()) {
			return;
		}
		// The loading view shown here is dismissed by the handler's 4099 case.
		showLoading();
		if (controller != null) {
			((LoginController) controller).bindPhone(userId, phone, ticket);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 matches the startActivityForResult call in gotoVerifyActivity.
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				// randstr is only checked for emptiness and never sent. Other result codes leave
				// ticket unchanged, and ticket is stored even when randstr is empty.
				String rand1 = data.getStringExtra("randstr");
				ticket = data.getStringExtra("ticket");
				if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(rand1)) {
					getIndentify();
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, the back control included, first needs a network; offline, the back control
		// only shows a toast.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, getString(R.string.toast_no_network));
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_left:
				if (isFrom == 3) {
					popwindowUtils.initBottomPopupWindow(
							getString(R.string.bind_phone_info1),
							getString(R.string.bind_phone_jump),
							getResources()
									.getColor(R.color.title_background_color),
							getString(R.string.button_cancel),
							new PopwindowUtils.HandlerListener() {
								@Override
								public void confirm() {
									SharedPreferenceUtils.putValue(
											BindPhoneAct.this,
											"bind_phone_jump",
											"bind_phone_jump",
											true, true);
									StatisticsManager.statistics(app,30100,30235,1,"");
									finish();
								}
							});
				} else {
					handlerLogoutDialog();
				}
				break;

			case R.id.btn_bind_phone_get_identify_code:
				// Taps that ModUtils.isFastDoubleClick(1000) reports as repeated are dropped, so a
				// double tap starts one captcha request.
				if(ModUtils.isFastDoubleClick(1000)){
					return;
				}
				getJsUrl();
				break;
			}
		}
	}

	/**
	 * First step of the request chain: after network and mobile-number checks, it asks
	 * captcha/getTencentUrlForSms (version 2.0), and the handler's 4113 case reads url and code
	 * from the reply.
	 */
	private void getJsUrl() {
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, R.string.no_internet);
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		if (!ModUtils.isNumeric(phone) || !ModUtils.isMobileNO(phone)) {
			ElneriaToast.showToast(this, getString(R.string.phone_err));
			return;
		} else {
			RequestEntity requestEntity = new RequestEntity(
					"captcha/getTencentUrlForSms", "2.0");
			((LoginController) controller).getJsUrl(requestEntity);
		}
	}
}
