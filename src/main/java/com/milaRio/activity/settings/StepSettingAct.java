/*
 * Shows and changes the pedometer setting and the step notification toggle, and keeps local
 * preferences and timeline entries in line with the server. A tap on the step switch either
 * confirms through a bottom or modal dialog or first opens VerifyThePace; confirming calls
 * setpedometerStatus, which hands the request to SettingsController. The reply comes back as
 * message 4110 on the handler, which stores the new status, redraws the switch and removes the
 * matching timeline entry. The notification toggle stays on this device: it saves a preference and
 * sends a broadcast.
 */
package com.milaRio.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class StepSettingAct extends ElneriaActivity implements View.OnClickListener {

	private TextView backImageView; // 返回
	private TextView titleText; // 标题
	private ImageButton mPushSwither; // 计步开关
	private TextView stepText; // 描述文字
	private RelativeLayout relative_chajian;
	private ImageButton step_tongzhi_switcher; // 通知栏消息开关
	private TextView stepText2; // 描述文字
	private RelativeLayout ceshiLayout;
	/**
	 * Mirrors the saved notification preference as refreshNotification last drew it, so a click on
	 * the notification switch knows whether to ask before closing or to open straight away.
	 */
	private boolean flag = false; // 通知栏开启标志
	public static int REQUESTCODE = 109;
	/**
	 * Status values sent to the server: 1 asks to turn the pedometer on, 0 to turn it off.
	 */
	public static int PICOOCSTEPOPENOPEN = 1;
	public static int PICOOCSTEPOPECLOSED = 0;
	/**
	 * Timeline slot and local id of the entry that opened this screen; -1 in position means no
	 * slot was passed, and the handler then deletes by role and type instead of by id.
	 */
	private int position = -1;
	private long timeLineId;

	private View viewline;
	private View viewline1;
	private View viewline2;

	private ElneriaApplication app;
	private BaseController controller;
	private DialogFactory dialogFactory;
	/**
	 * Receives the SettingsController replies, and each one first hides the loading indicator.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissLoading();
			switch (msg.what) {
			case 4110:
				try {
					JSONObject jsonObjects = (JSONObject) msg.obj;
					int status = jsonObjects.getInt("pedometer_status");
					// Read with getInt and later scaled by 1000 before storing, so a value of 1700
					// is saved as 1700000.
					long pedometerStatusUpdateTime = jsonObjects.getInt("pedometer_status_update_time");
					// Status 1 means the server now has the pedometer on: the local flag is set
					// and the error link is shown; any other value clears the flag and resets the
					// stored step-count key to 0.
					if (status == 1) {
						SharedPreferenceUtils.setClosedStep(StepSettingAct.this, true);
						SharedPreferenceUtils.isRemoeWeightPager(StepSettingAct.this, false, true, AppUtil.getApp(
								StepSettingAct.this).getUser_id());
						int getPedometerTimeDate = SharedPreferenceUtils.setAndGetPedometerDataLatestTime(
								StepSettingAct.this, true, 0, AppUtil.getUserId(StepSettingAct.this));
						int nowTimeDate = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
						// The stored latest pedometer date is only moved forward: it is
						// overwritten only when today's formatted date, read as an int, is
						// greater.
						if (nowTimeDate > getPedometerTimeDate) {
							SharedPreferenceUtils.setAndGetPedometerDataLatestTime(StepSettingAct.this, false,
									nowTimeDate, AppUtil.getUserId(StepSettingAct.this));
						}
						findViewById(R.id.step_error).setVisibility(View.VISIBLE);
					} else {
						SharedPreferenceUtils.setClosedStep(StepSettingAct.this, false);
						SharedPreferenceUtils.isRemoeWeightPager(StepSettingAct.this, false, false,
								AppUtil.getApp(StepSettingAct.this).getUser_id());
						SharedPreferenceUtils.saveS_healthAuth(StepSettingAct.this,
								"samsung_shealth_step_count_key", 0);
						findViewById(R.id.step_error).setVisibility(View.GONE);
					}
					if (mPushSwither != null) {
						// 开启
						mPushSwither.setImageResource(status == 1 ? R.drawable.togglebutton_on
								: R.drawable.togglebutton_off);
					}

					SharedPreferenceUtils.setAndGetClosedStepTime(StepSettingAct.this, false,
							pedometerStatusUpdateTime * 1000, AppUtil.getApp(StepSettingAct.this).getUser_id());
					// Runs after the flag above is saved, because it redraws every row from that
					// stored flag.
					refreshSwitherButton();

					DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(40));
					// With a slot index, only the one timeline entry with timeLineId is removed
					// and listeners are told its position; without one, every type 10 entry of the
					// main role is removed and listeners get -1. Both paths act only if such an
					// entry still exists.
					if (position > -1) {
						if (OperationDB.queryTimeLineDataByType(StepSettingAct.this, app
								.getMainRole().getRole_id(), 10) != null) {
							DeleteEntity deleteEntity = new DeleteEntity();
							deleteEntity.setDynType(10);
							deleteEntity.setPosition(position);
							DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
							OperationDB.deleteTimeLineIndexDataByLocalId(StepSettingAct.this, timeLineId);

						}
					} else {
						if (OperationDB.queryTimeLineDataByType(StepSettingAct.this, app
								.getMainRole().getRole_id(), 10) != null) {
							DeleteEntity deleteEntity = new DeleteEntity();
							deleteEntity.setDynType(10);
							deleteEntity.setPosition(-1);
							DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
							OperationDB.deleteTimeLineIndexDataByRoleIdAndType(StepSettingAct.this, 10, app
									.getMainRole().getRole_id());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Messages 4107 and 4108 carry text in obj that is shown as a toast.
			case 4107:
				ElneriaToast.showBlackToast(StepSettingAct.this, msg.obj.toString());
				break;
			case 4108:
				ElneriaToast.showBlackToast(StepSettingAct.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs first so app, position and timeLineId are set before views read
		// preferences; setTitle must come before initEvents because it assigns backImageView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_step_setting);
		initData();
		setTitle();
		initViews();
		initEvents();
		initController();
	}

	@Override
	protected void initViews() {
		mPushSwither = (ImageButton) findViewById(R.id.step_switcher);
		stepText = (TextView) findViewById(R.id.stepText);
		relative_chajian = (RelativeLayout) findViewById(R.id.relative_chajian);
		step_tongzhi_switcher = (ImageButton) findViewById(R.id.step_tongzhi_switcher);
		stepText2 = (TextView) findViewById(R.id.stepText2);
		ceshiLayout = (RelativeLayout) findViewById(R.id.ceshi_step_layout);

		viewline = findViewById(R.id.viewline);
		viewline1 = findViewById(R.id.viewline1);
		viewline2 = findViewById(R.id.viewline2);

		ModUtils.setTypeface(this, stepText, "Regular.otf");
		findViewById(R.id.step_error).setOnClickListener(this);

		// Draws both switches from stored preferences so the screen opens in the saved state.
		refreshSwitherButton();
		refreshNotification();
	}

	/**
	 * Asks the user to confirm turning the pedometer on; only the positive button sends status 1
	 * to the server.
	 */
	private void handlerBottomDialog() {
		dialogFactory = new DialogFactory(this, R.style.bottom_dialog);
		dialogFactory.createBottomDialog(R.layout.dialog_bottom_open_step);
		dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setpedometerStatus(PICOOCSTEPOPENOPEN);
			}
		});
		dialogFactory.show();
	}

	@Override
	protected void setTitle() {
		backImageView = (TextView) findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
		titleText = (TextView) findViewById(R.id.title_middle);
		titleText.setText(R.string.setting_step_titel);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		step_tongzhi_switcher.setOnClickListener(this);
		mPushSwither.setOnClickListener(this);
		ceshiLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplication();
		if (getIntent() != null) {
			position = getIntent().getIntExtra("position", -1);
			timeLineId = getIntent().getLongExtra("timeLineId", -1);
		}
	}

	@Override
	protected void initController() {
		controller = new SettingsController(this, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// Goes straight to the on or off dialog when steps are already recorded, the pedometer is
		// on, or the pace check is no longer pending; otherwise the AppUtil check decides between
		// the dialog and a VerifyThePace run with key 4.
		case R.id.step_switcher:
			if (OperationDB_Sport.queryMaxStepInAllPedometerData(this, AppUtil.getApp(this).getRole_id()) > 0
					|| SharedPreferenceUtils.isClosedStep(this)
					|| !SharedPreferenceUtils.isPushVerifyThePace(this, true, true, AppUtil.getApp(this).getUser_id())) {
				if (SharedPreferenceUtils.isClosedStep(this)) {
					closedStep();
				} else {
					handlerBottomDialog();
				}
			} else {
				if (AppUtil.isNoLatin2hasIn21(this)) {
					if (SharedPreferenceUtils.isClosedStep(this)) {
						closedStep();
					} else {
						handlerBottomDialog();
					}
				} else {
					// Clears the pending pace check before it runs; the open request is then sent
					// from onActivityResult.
					SharedPreferenceUtils.isPushVerifyThePace(this, false, false, AppUtil.getApp(this).getUser_id());
					Intent pace = new Intent(this, VerifyThePace.class);
					pace.putExtra("key", 4);
					startActivityForResult(pace, REQUESTCODE);
				}

			}
			break;
		case R.id.step_tongzhi_switcher:
			// Turning notifications on needs no confirmation, but turning them off goes through a
			// dialog.
			if (flag) {
				handlerCloseStepNotification();
			} else {
				SharedPreferenceUtils.saveNotification(this, AppUtil.getApp(this).getUser_id(), true);
				refreshNotification();
			}
			break;
		case R.id.ceshi_step_layout:
			Intent intent = new Intent(this, VerifyThePace.class);
			intent.putExtra("key", 3);
			startActivity(intent);
			break;
		case R.id.step_error:
			WebViewUtils.jumpSetpError(this, getString(R.string.step_error));
			break;
		}
	}

	/**
	 * The reference is cleared right before the null check, so each call builds a new dialog. Only
	 * the positive button saves the notification as off and redraws the switch.
	 */
	private void handlerCloseStepNotification() {
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text,
					getString(R.string.step_noti_content), getString(R.string.button_close),
					getString(R.string.button_cancel));
			dialogFactory.setNegativeButton((new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}));
			dialogFactory.setPositiveButton((new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferenceUtils.saveNotification(StepSettingAct.this, AppUtil.getApp(StepSettingAct.this)
							.getUser_id(), false);
					dialog.dismiss();
					refreshNotification();
				}
			}));
		}
		dialogFactory.show();
	}

	/**
	 * True from isClosedStep means the pedometer is on: the test row, plug-in row, second
	 * description, error link and divider lines are shown, and all are hidden otherwise.
	 */
	private void refreshSwitherButton() {
		if (SharedPreferenceUtils.isClosedStep(this)) { // 开启状态
			mPushSwither.setImageResource(R.drawable.togglebutton_on);
			ceshiLayout.setVisibility(View.VISIBLE);
			refreshText(true);
			relative_chajian.setVisibility(View.VISIBLE);
			stepText2.setVisibility(View.VISIBLE);
			findViewById(R.id.step_error).setVisibility(View.VISIBLE);

			viewline.setVisibility(View.VISIBLE);
			viewline1.setVisibility(View.VISIBLE);
			viewline2.setVisibility(View.VISIBLE);
		} else {// 关闭状态
			mPushSwither.setImageResource(R.drawable.togglebutton_off);
			ceshiLayout.setVisibility(View.GONE);
			refreshText(false);
			relative_chajian.setVisibility(View.GONE);
			stepText2.setVisibility(View.GONE);
			findViewById(R.id.step_error).setVisibility(View.GONE);

			viewline.setVisibility(View.GONE);
			viewline1.setVisibility(View.GONE);
			viewline2.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新通知开关
	 */
	private void refreshNotification() {
		// Also sends the close-notification broadcast on every call, whether the preference is on
		// or off.
		ElneriaLog.i("picoocsanxing", "111111创建通知栏----invitNotification");
		if (SharedPreferenceUtils.isOpenNotification(this, AppUtil.getApp(this).getUser_id())) {
			step_tongzhi_switcher.setImageResource(R.drawable.togglebutton_on);
			flag = true;
		} else {
			step_tongzhi_switcher.setImageResource(R.drawable.togglebutton_off);
			flag = false;
		}
		Intent intent = new Intent();
		intent.setAction("com.elneria.close.notification");
		sendBroadcast(intent);
	}

	/**
	 * Picks the description shown under the switch: one string for on and another for off.
	 */
	private void refreshText(boolean b) {
		if (b) {
			stepText.setText(R.string.setting_step_setting_miaoshu2);
		} else {
			stepText.setText(R.string.setting_step_setting_miaoshu1);

		}
	}

	/**
	 * 关闭计步
	 */
	private void closedStep() {
		// Each call builds a new confirmation dialog; only the positive button sends status 0 to
		// the server.
		dialogFactory = null;
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			dialogFactory.createModelOverTwoLineTextDialog(R.layout.dialog_model_over_two_line_text,
					getString(R.string.setting_step_setting_miaoshu3), getString(R.string.button_close),
					getString(R.string.button_cancel));
			dialogFactory.setNegativeButton((new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}));
			dialogFactory.setPositiveButton((new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setpedometerStatus(PICOOCSTEPOPECLOSED);
				}
			}));
		}
		dialogFactory.show();
	}

	/**
	 * 访问网络设置计步开关状态
	 */
	public void setpedometerStatus(int status) {
		// Without a network the request is not sent and a toast is shown; otherwise the answer
		// comes back later through the handler as message 4110.
		if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			if (controller != null) {
				((SettingsController) controller).setpedometerStatus(status, app.getUser_id());
			}
		} else {
			ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
		}

	}

	/**
	 * Dismisses the dialog only if it is still showing, then drops the reference so
	 * releaseVariable leaves no dialog attached to this screen.
	 */
	private void closeDialog() {
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
		}
		dialogFactory = null;
	}

	@Override
	public void finish() {
		// Set before super.finish(), which hands the result to the caller; the result code 2 is
		// set each time this screen closes.
		setResult(2);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// The decision rests on the returned extra alone: a missing backVule counts as true and
		// sends the open request, while an intent that is null sends nothing.
		if (requestCode == REQUESTCODE && resultIntent != null) {
			boolean flagInfo = resultIntent.getBooleanExtra("backVule", true);
			if (flagInfo)
				setpedometerStatus(PICOOCSTEPOPENOPEN);
		}
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		backImageView = null;
		titleText = null;
		mPushSwither = null;
		stepText = null;
		relative_chajian = null;
		step_tongzhi_switcher = null;
		stepText2 = null;
		ceshiLayout = null;
		app = null;
		closeDialog();
		((SettingsController) controller).clearMessage();
		controller = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
}
