/*
 * Guides the user to connect the phone to a Wi-Fi network and enter its password before device
 * configuration continues. A broadcast receiver registered at creation watches connectivity
 * changes. When Wi-Fi connects, it fills in the SSID from WifiPro and hides the loading animation.
 * When Wi-Fi drops, it clears the fields and shows a modal dialog whose button opens Wi-Fi
 * settings. Tapping connect checks that the network type is Wi-Fi, stores SSID, password and BSSID
 * on the application object, and starts VerifyConfigAct with the extras this screen received. The
 * dialog helpers share the one dialogFactory field, and closeDialog dismisses the dialog and drops
 * it.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.constants.PermissionRequestConstants;
import com.milaRio.model.device.WifiPro;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;

/**
 * @Description Wi-FI配置界面
 */
public class WifiDeviceConfigAct extends ElneriaActivity implements View.OnClickListener {
	private final static String TAG = WifiDeviceConfigAct.class.getSimpleName();
	private TextView mBackImageView;// /返回图片按钮
	private TextView mTitelText;// /标题
	private TextView mWifiSSIDText;// /wifi名字
	private EditText mWifiPwdText;// / 密码
	private TextView mWifi5G;// wifi5g textview
	private TextView mWifi5GText;// wifi5g textview
	private Button mWifiSettingBtn;// wifi 设置添加
	private Button mWifiConfigConnectionBtn;// 完成操作
	private ElneriaApplication app;// 全局application
	private String from;// 上个界面
	private String deviceMac;// 设备的mac地址
	private boolean edit;// 是否编辑
	private boolean isRetry;
	private String deviceName;// 设备name

	private DialogFactory dialogFactory;// 对话框
	private BluetoothAdapter mBtAdapter;
	private static final int WIFI = 1;
	private static final int BLE = 2;
	private static final int GPS = 3;
	private WifiPro wifiPro; // wifi
	private ImageView mProgress;
	private AnimationDrawable animationLoading;
	private TextView mConfigTitleText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElneriaLog.i(TAG, "onCreate");
		setContentView(R.layout.win_wifi_device_config);
		initData();
		setTitle();
		initViews();
		// Listeners attach to the view fields found by setTitle and initViews, so those two must
		// run first.
		initEvents();
		// The receiver's callbacks use mProgress, animationLoading and the text views, so it is
		// registered only after initViews has found them.
		initBroadcastReceiver();
		initController();

	}

	@Override
	protected void initViews() {
		mConfigTitleText=(TextView)findViewById(R.id.config_title);
		mWifiSSIDText = (TextView) findViewById(R.id.wifi_name);
		mWifiPwdText = (EditText) findViewById(R.id.wifi_pwd);
		mWifi5G=(TextView) findViewById(R.id.condition_three);
		mWifi5GText=(TextView) findViewById(R.id.condition_three_text);
		mWifiSettingBtn = (Button) findViewById(R.id.wifi_setting_btn);
		mWifiConfigConnectionBtn=(Button) findViewById(R.id.connection_btn);
		mProgress = (ImageView) findViewById(R.id.fb_progressbar);
		// The progress view's background must be an animation-list drawable, or this cast throws
		// ClassCastException.
		animationLoading = (AnimationDrawable) mProgress.getBackground();
		// The password variation is 0x80 and the visible-password variation is 0x90, so OR-ing
		// them gives 0x90, and the password is shown as plain text.
		mWifiPwdText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		ModUtils.setTypeface(getApplication(), mConfigTitleText,"Regular.otf");
		ModUtils.setTypeface(getApplication(), mWifiSSIDText,"Regular.otf");
		ModUtils.setTypeface(getApplication(), mWifiPwdText,"Medium.otf");
		ModUtils.setTypeface(getApplication(), mWifi5GText,"Medium.otf");
		ModUtils.setTypeface(getApplication(), mWifiConfigConnectionBtn,"Regular.otf");
		
		SpannableString spannableString = new SpannableString(getString(R.string.wifi_device_config_remind_title));
		// Colours characters 10 to 17 (the end index is exclusive). The resource string must be at
		// least 18 characters long, or setSpan throws. EXCLUSIVE_INCLUSIVE means text inserted at
		// the end of the range also takes the colour.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CF9979")), 10, 18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mConfigTitleText.setText(spannableString);
		
		setButtonBg(mWifiConfigConnectionBtn);

	}

	@Override
	protected void setTitle() {
		mTitelText = (TextView) findViewById(R.id.title_middle);
		mTitelText.setText(R.string.wifi_device_config_title);
		ModUtils.setTypeface(getApplication(), mTitelText,"Regular.otf");
		mBackImageView = (TextView) findViewById(R.id.title_left);
		mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
	}

	@Override
	protected void initEvents() {
		mBackImageView.setOnClickListener(this);
		mWifiSettingBtn.setOnClickListener(this);
		mWifiConfigConnectionBtn.setOnClickListener(this);
		mWifi5GText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplication();
		from = getIntent().getStringExtra("from");
		deviceMac = getIntent().getStringExtra("deviceMac");
		edit = getIntent().getBooleanExtra("edit", false);
		isRetry = getIntent().getBooleanExtra("isRetry", false);
		deviceName = getIntent().getStringExtra("deviceName");
		// BluetoothManager exists from API 18, so older devices use the static default adapter.
		if (Build.VERSION.SDK_INT >= 18) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
		} else {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	/**
	 * This registration is paired with unregisterReceiver in releaseVariable. Unregistering a
	 * receiver that was never registered throws IllegalArgumentException, so the two must stay
	 * balanced.
	 */
	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReciver, filter);
	}
	
	/**
	 * 清除wifi名字和密码
	 */
	private void clearSsidAndPassword(){
		mWifiSSIDText.setText("");
		mWifiPwdText.setText("");
	}

	private void handlerRedmindDialog(final int type, String titel, String content,
			int imgRec, String buttonTxt) {
		// Repeated disconnect broadcasts would otherwise stack reminder dialogs, so while one is
		// showing the call is ignored.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			return;
		}
		dialogFactory = new DialogFactory(this);
		dialogFactory.createModelTitelOneImageOneButton(
				R.layout.dialog_model_title_one_image_one_button, titel,
				content, imgRec, buttonTxt);
		dialogFactory
				.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler2Setting(type);
						dialog.dismiss();
					}
				});
		// The dialog is not cancelable, so the user must tap the button. That tap routes type
		// through handler2Setting before dismissing.
		dialogFactory.setCancelable(false);
		dialogFactory.show();
	}

	private void handler5GWifiDialog(String titel, String content,
			String buttonTxt) {
		// This uses the same guard as the reminder dialog, so no 5G dialog opens while another
		// dialog is showing.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			return;
		}
		dialogFactory = new DialogFactory(this);
		
		// 内容末尾的12个字符可点击，用于拨打客服电话
		SpannableString  spannableString= new SpannableString(content);
		// For example, if content is 40 characters long, characters 28 to 39 become clickable.
		// Content shorter than 12 characters gives a negative start index, and setSpan throws.
		int textLength=content.length();
		spannableString.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				// closeDialog sets dialogFactory to null first, which makes handlerCallOutDialog
				// build a fresh call dialog instead of reusing this one.
				closeDialog();
				handlerCallOutDialog();
			}
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#CF9979"));
                ds.setUnderlineText(false);
            }
            
		}, textLength-12,textLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		dialogFactory.createModelTitleOneButtonHandlerPhone(
				R.layout.dialog_model_title_one_button, titel, spannableString,
				buttonTxt);
		dialogFactory
				.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialogFactory.setCancelable(true);
		dialogFactory.show();
	}

	private void handlerCallOutDialog() {
		// A call dialog is built only when the field is null. If dialogFactory already holds a
		// dialog, that existing dialog is shown instead.
		if (dialogFactory == null) {
			dialogFactory = new DialogFactory(this);
			dialogFactory.createModelMaxTwoLineTextDialog(
					R.layout.dialog_model_max_two_line_text, this
							.getString(0, R.string.about_app_service_number),
					this.getString(R.string.call_out),
					this.getString(R.string.call_cancel));
			dialogFactory
					.setNegativeButton(new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogFactory
					.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dashes are stripped before the number is put into the tel: URI; for
							// example, 123-456 becomes 123456.
							String callNumber = WifiDeviceConfigAct.this
									.getString(0, R.string.call_number)
									.replaceAll("-", "");
							// Without CALL_PHONE, ACTION_CALL throws; the permission is asked for
							// instead, and a later tap dials.
							if (PermissionUtil.checkPermission(WifiDeviceConfigAct.this, Manifest.permission.CALL_PHONE)) {
								Intent intent = new Intent(
										Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel: "
										+ callNumber));
								WifiDeviceConfigAct.this.startActivity(intent);
							} else {
								PermissionUtil.requestPermission(WifiDeviceConfigAct.this, Manifest.permission.CALL_PHONE, PermissionRequestConstants.CALL_PHONE);
							}
							dialog.dismiss();
						}
					});
		}
		dialogFactory.show();
	}

	private BroadcastReceiver mReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only CONNECTIVITY_ACTION is handled. The two Wi-Fi actions also reach this receiver
			// but fall through and do nothing.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo net_mobile = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo net_wifi = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				// A missing network extra, or no Wi-Fi NetworkInfo, is treated the same as Wi-Fi
				// being off.
				if (info == null || net_wifi == null) {
					ElneriaLog.e(TAG, "info = null");
					handlerRedmindDialog(WIFI,
							getString(R.string.not_open_wifi_title),
							getString(R.string.not_open_wifi_content),
							R.drawable.image_open_wifi,
							getString(R.string.button_i_kown));
					return;
				}
				ElneriaLog.e(TAG, "info.toString() = " + info.toString());
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					// The SSID is filled only when Wi-Fi itself is connected. A connection event
					// for mobile data leaves the fields untouched.
					if (net_wifi.isConnected()
							&& info.getDetailedState().name().equals("CONNECTED")) {
						fillSsidAndPasswordToEditText();
						animationLoading.stop();
						mProgress.setVisibility(View.GONE);
					}
				} else if (NetworkInfo.State.DISCONNECTED == info.getState()
						&& !net_wifi.isConnected()) {
					// The loading animation restarts and the fields are cleared, so a stale SSID
					// cannot be submitted while Wi-Fi is down.
					animationLoading.start();
					mProgress.setVisibility(View.VISIBLE);
					clearSsidAndPassword();
					handlerRedmindDialog(WIFI, getString(R.string.not_open_wifi_title),
							getString(R.string.not_open_wifi_content),
							R.drawable.image_open_wifi,
							getString(R.string.button_i_kown));
				}

			}

		}
	};

	private void handler2Setting(int type) {
		// Any other type value matches no case and does nothing.
		switch (type) {
		case WIFI:
			go2WifiSetting();
			break;
		case BLE:
			go2BleSetting();
			break;
		case GPS:
			go2LocationSetting();
			break;
		}
	}

	private void fillSsidAndPasswordToEditText() {
		// Any reminder dialog is dismissed once Wi-Fi is back. The field is also set to null, so
		// the next helper creates a new dialog.
		closeDialog();
		// wifiPro is recreated on each fill. The connect button later reads the BSSID from this
		// same object.
		wifiPro = new WifiPro(getApplication());
		String ssid = wifiPro.getSSID();
		// The strings "NULL" and "<unknown ssid>" are treated as no network, so the name field is
		// cleared.
		if (ssid != null && !"NULL".equals(ssid)&&!"<unknown ssid>".equals(ssid)) {
			if (dialogFactory != null && dialogFactory.isShowing()) {
				dialogFactory.dismiss();
			}
			mWifiSSIDText.setText(ssid);
			// This is a name check only. For example, "Home_5G" turns the 5G hint red with a red
			// info icon, while "Home" resets it to gray.
			if(ssid.contains("5G")||ssid.contains("5g")){
				mWifi5G.setTextColor(Color.parseColor("#FF687D"));
				mWifi5GText.setTextColor(Color.parseColor("#FF687D"));
				mWifi5GText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_info_red, 0);
			}else{
				mWifi5G.setTextColor(getResources().getColor(R.color.setting_item_text_color));
				mWifi5GText.setTextColor(getResources().getColor(R.color.discern_little_gray));
				mWifi5GText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_info_gray, 0);
			}
		} else {
			mWifiSSIDText.setText("");
			mWifi5G.setTextColor(getResources().getColor(R.color.setting_item_text_color));
			mWifi5GText.setTextColor(getResources().getColor(R.color.discern_little_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.wifi_setting_btn:
			go2WifiSetting();
			break;
		case R.id.connection_btn:
			// isValid shows the Wi-Fi reminder and returns false when the network is not Wi-Fi, so
			// nothing is stored or started.
			if (isValid()) {
				String ssid = mWifiSSIDText.getText().toString();
				String pwd = mWifiPwdText.getText().toString();
				// Credentials are copied to the application only for a non-empty SSID, but handle
				// runs in either case.
				if(!TextUtils.isEmpty(ssid)){
					app.pwd = pwd;
					app.ssid = ssid;
					app.bssid=wifiPro.getBSSID();
				}
				handle();
			}
			break;
		case R.id.condition_three_text:
			// The 5G dialog's content string must be at least 12 characters long, because its last
			// 12 characters become the clickable call link.
			handler5GWifiDialog(getString(R.string.wifi_device_config_5g_titile),
					getString(0,R.string.wifi_device_config_5g_content), getString(R.string.button_i_kown));
			break;
		}
	}

	/**
	 * 
	 * 跳转
	 **/
	private void handle2VerifyConfigAct() {
		Intent intent = new Intent(this, VerifyConfigAct.class);
		intent.putExtra("from", from);
		intent.putExtra("deviceMac", deviceMac);
		intent.putExtra("edit", edit);
		intent.putExtra("isRetry", isRetry);
		intent.putExtra("deviceName", deviceName);
		startActivity(intent);
	}

	/**
	 * 跳转到验证配置界面
	 **/
	private void handle() {
		handle2VerifyConfigAct();
	}

	/***
	 * 去wifi设置
	 * **/
	private void go2WifiSetting() {
		// Some devices have no activity for the Wi-Fi settings action. The exception is logged,
		// and the screen stays open.
		try {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivityForResult(intent, RQUEST_WIFI_SETTING);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 检查当前网络是否为wifi
	 ***/
	private boolean isValid() {
		// This compares the network type against the literal "WIFI" returned by DeviceUtils.
		// Anything else, including null, fails the check.
		String networkType = DeviceUtils.getNetworkType(getApplication());
		if (!TextUtils.equals("WIFI", networkType)) {
			handlerRedmindDialog(WIFI, getString(R.string.not_open_wifi_title),
					getString(R.string.not_open_wifi_content),
					R.drawable.image_open_wifi,
					getString(R.string.button_i_kown));
			return false;
		}
		return true;
	}

	private boolean isGpsEnable() {
		LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		boolean gpsEnable = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean netWorkEnable = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Returns true if either the GPS provider or the network location provider is enabled.
		return gpsEnable || netWorkEnable;
	}

	/**
	 * These request codes tag the settings screens. onActivityResult only forwards to super, so
	 * their results are not acted on here.
	 */
	private final int RQUEST_WIFI_SETTING = 0x00000100;
	private final int RQUEST_GPS_SETTING = 0x00000101;
	private final int RQUEST_BLE_SETTING = 0x00000102;

	private void go2LocationSetting() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, RQUEST_GPS_SETTING);
	}

	/**
	 * 跳转到蓝牙设置处
	 */
	private void go2BleSetting() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivityForResult(intent, RQUEST_BLE_SETTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void closeDialog() {

		// The field is set to null even when no dialog is showing, so the next dialog helper
		// always builds a fresh DialogFactory.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
		}
		dialogFactory = null;
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();

		mBackImageView = null;// /返回图片按钮
		mTitelText = null;// /标题
		mWifiSSIDText = null;// /wifi名字
		mWifiPwdText = null;// / 密码
		mWifi5G=null;
		mWifi5GText=null;
		mWifiSettingBtn = null;// wifi 设置添加
		mWifiConfigConnectionBtn = null;// 完成操作
		mProgress = null;
		// Any open dialog is dismissed before the receiver is unregistered, so no dialog stays
		// attached to the finishing activity.
		closeDialog();
		unregisterReceiver(mReciver);
		app = null;// 全局application
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs and forwards. The extras read in initData are not refreshed from the new
		// intent.
		ElneriaLog.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void initController() {

	}

}
