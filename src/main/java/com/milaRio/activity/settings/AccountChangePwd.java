/*
 * Lets the user either change an existing password or set a first one, chosen by the "flag" intent
 * extra. The confirm click checks the fields in order, then the network and ModUtils.isPassword,
 * shows a loading indicator and calls ChangePasswordController. The controller is built with
 * AccountPwdHandler, whose messages hide the indicator, show a toast and, on success codes, return
 * to AccountManagerAct. initData must run first in onCreate, because setTitle, initViews and
 * initController all read flag, app or handler.
 */
package com.milaRio.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.ChangePasswordController;
import com.milaRio.db.OperationDB_User;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountChangePwd extends ElneriaActivity implements
		View.OnClickListener {
	private TextView backImageView;
	private TextView titleText;
	private Button confirmBtn;
	private EditText oldpwd;
	private EditText newpwd;
	private EditText pwdtrue;
	private BaseController controller;
	private ElneriaApplication app;
	private AccountPwdHandler handler;
	/**
	 * CHANGE_PASSWORD shows the old-password field and calls postRequestModifyPwd. Any other value
	 * hides it and calls postRequestSettingPwd, although only SETTING_PASSWORD picks the setting
	 * title.
	 */
	private int flag;// 标识
	private View old_pwd_line;
	public static final int CHANGE_PASSWORD = 1;
	public static final int SETTING_PASSWORD = 2;
	
	/**
	 * Reused for every click to describe onClick to the tracking aspect; built once when the class
	 * loads.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint;

	static {
		initJoinPoints();
	}

	// 为点击埋点切面准备 onClick 的连接点
	private static void initJoinPoints() {
		Factory factory = new Factory("AccountChangePwd.java", AccountChangePwd.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.milaRio.activity.settings.AccountChangePwd",
						"android.view.View", "v", "", "void"), 150);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_change_pwd);
		initData();
		setTitle();
		initViews();
		initEvents();
		initController();
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplicationContext();
		// An intent without "flag" falls back to CHANGE_PASSWORD, which asks for the old password.
		flag = getIntent().getIntExtra("flag", CHANGE_PASSWORD);
		// The handler must exist before initController passes it to the controller.
		handler = new AccountPwdHandler(this);
	}

	@Override
	protected void setTitle() {
		titleText = (TextView) findViewById(R.id.title_middle);
		titleText.setText(getString(flag == SETTING_PASSWORD ? R.string.setting_password_title : R.string.edit_password_title));
		ModUtils.setTypeface(getApplicationContext(), titleText, "Regular.otf");
		backImageView = (TextView) findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
	}

	@Override
	protected void initViews() {
		confirmBtn = (Button) findViewById(R.id.confirm_button);
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		old_pwd_line = findViewById(R.id.old_pwd_line);
		newpwd = (EditText) findViewById(R.id.newpwd);
		pwdtrue = (EditText) findViewById(R.id.pwdtrue);
		if (flag == CHANGE_PASSWORD) {
			oldpwd.setVisibility(View.VISIBLE);
		} else {
			// In set mode the old-password field and its divider are both hidden, so the form
			// shows only the new and confirm fields.
			oldpwd.setVisibility(View.GONE);
			old_pwd_line.setVisibility(View.GONE);
		}
		setButtonBg(confirmBtn);
	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);

		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initController() {
		// The controller receives the handler, so the handler's messages end the loading state
		// started in onClick.
		controller = new ChangePasswordController(this, handler);
	}

	@Override
	public void onClick(View v) {
		try {
			JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
			try {
				// The fields are read and trimmed on every click, back included. A password of
				// only spaces therefore counts as empty and fails the isEmpty checks.
				String oldpassword = oldpwd.getText().toString().trim();
				String newpassword = newpwd.getText().toString().trim();
				String pwdtrue_str = pwdtrue.getText().toString().trim();
				Context context = getApplicationContext();
				switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;

				case R.id.confirm_button:
					
					// The checks run in order and the first one that fails shows its toast and
					// stops. For example, with old "a1", new "abc123" and confirm "abc124", the
					// equals check shows input_pwd_diff and no request is sent.
					if (flag == CHANGE_PASSWORD) {
						if (TextUtils.isEmpty((oldpassword))) {
							ElneriaToast.showToast(context, getString(R.string.input_src_pwd));
						} else if (TextUtils.isEmpty((newpassword))) {
							ElneriaToast.showToast(context, getString(R.string.input_new_pwd));
						} else if (TextUtils.isEmpty((pwdtrue_str))) {
							ElneriaToast.showToast(context, getString(R.string.input_sure_pwd));
						} else if (!(TextUtils.equals(newpassword, pwdtrue_str))) {
							ElneriaToast.showToast(context, getString(R.string.input_pwd_diff));
						} else {
							// 修改密码操作
							if (NetWorkUtils.isNetworkConnected(this)) {
								// Once releaseVariable has cleared the controller, a confirm click
								// passes validation and then does nothing.
								if (controller != null) {
									// Only the new password is format-checked; the old one is sent
									// as typed after trimming.
									if (ModUtils.isPassword(newpassword)) {
										// The loading indicator stays visible until the handler
										// receives a message.
										showLoading();
										((ChangePasswordController) controller)
												.postRequestModifyPwd(app.getUser_id(), oldpassword, newpassword);
									} else {
										ElneriaToast.showToast(getApplicationContext(),
												getString(R.string.pwd_not_match));
									}
								}
							} else {
								ElneriaToast.showToast(context, getString(R.string.network_fail));
							}
						}
					} else {
						if (TextUtils.isEmpty((newpassword))) {
							ElneriaToast.showToast(context, getString(R.string.nopassword_input));
						} else if (TextUtils.isEmpty((pwdtrue_str))) {
							ElneriaToast.showToast(context, getString(R.string.nopassword_input_sure));
						} else if (!(TextUtils.equals(newpassword, pwdtrue_str))) {
							ElneriaToast.showToast(context, getString(R.string.input_pwd_diff));
						} else {
							// 设置密码操作
							if (NetWorkUtils.isNetworkConnected(this)) {
								if (controller != null) {
									// Set mode sends only the new password and user id, because
									// this path never asks for an old password.
									if (ModUtils.isPassword(newpassword)) {
										showLoading();
										((ChangePasswordController) controller).postRequestSettingPwd(
												app.getUser_id(), newpassword);
									} else {
										ElneriaToast.showToast(getApplicationContext(), 
												getString(R.string.pwd_not_match));
									}
								}
							} else {
								ElneriaToast.showToast(context, getString(R.string.network_fail));
							}
						}
					}
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Static, with only a weak reference to the activity, so queued messages do not keep a
	 * finished screen in memory.
	 */
	static class AccountPwdHandler extends Handler {
		WeakReference<AccountChangePwd> ref;
		AccountPwdHandler(AccountChangePwd act){
			ref = new WeakReference<>(act);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has already been collected, the message is dropped without touching
			// any UI.
			if (ref == null || ref.get() == null){
				return;
			}
			int message_ID = msg.what;
			// The indicator is dismissed for every message, including codes the switch below
			// ignores.
			ref.get().dissMissLoading();
			switch (message_ID) {
			// 4109 marks the user as having a password and saves it. 4110 toasts the bundle's
			// "version" string and navigates. 4107 and 4108 toast msg.obj, which must be non-null
			// or toString throws.
			case 4109:
				ref.get().setPwdSucceed();
				break;
			case 4107:
				ref.get().showMessage(msg.obj.toString());
				break;
			case 4110:
				ref.get().showMessage(msg.getData().getString("version"));
				ref.get().updatePwdSucceed();
				break;
			case 4108:
				ref.get().showMessage(msg.obj.toString());
				break;
			}
		}
	}

	private void showMessage(String message) {
		ElneriaToast.showToast(getApplicationContext(), message);
	}

	private void setPwdSucceed() {
		// The in-memory user is updated first, so the database write below stores the user with
		// has_password set.
		app.getCurrentUser().setHas_password(true);
		// 更新数据库信息
		OperationDB_User.updateUserDB(this, app.getCurrentUser());
		go2AccountManager();
	}

	private void updatePwdSucceed() {
		go2AccountManager();
	}


	private void go2AccountManager() {
		Intent mIntent = new Intent(this, AccountManagerAct.class);
		// With CLEAR_TOP, an AccountManagerAct already in the back stack is brought forward and
		// the activities above it, this one included, are removed.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		// 清空数据
		((ChangePasswordController) controller).clearMessage();
		controller = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
