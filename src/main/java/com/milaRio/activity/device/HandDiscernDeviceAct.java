/*
 * Screen that finds a nearby scale over Bluetooth, fetches its details from the server, and then
 * either binds it directly or sends the user on to Wi-Fi setup. On each resume,
 * confirmPermissionOpen checks location permission and GPS. registerBroadcastReceiver then listens
 * for Bluetooth, Wi-Fi and close events and starts scanDevice. After a delay, scanDevice asks the
 * shared CheckDeviceAndWifiConfig singleton to scan. Scan results, link-state changes and
 * DeviceController server replies all arrive as messages on myHandler, which sets deviceMac,
 * deviceName and device and decides which panel to show. The flag field (edit mode, from the
 * "edit" extra) narrows the scan to the MAC chosen before entry and changes button text and
 * navigation. hasDeviceDetail gates the found-device panel until a parsed DeviceDetail exists.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.CheckDeviceAndWifiConfig;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.device.DeviceDetail;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;

import org.json.JSONObject;

/**
 * Seven panels share one screen area: not-open-Wi-Fi, not-open-Bluetooth, scanning, found,
 * not-found, not-supported and disconnected. Every method that switches panels sets all seven
 * visibilities, so whichever panel is visible acts as the screen's state, and myHandler and the
 * receiver test it before acting. The GPS panel is handled separately, by confirmPermissionOpen
 * and registerBroadcastReceiver.
 */
@SuppressWarnings("deprecation")
public class HandDiscernDeviceAct extends ElneriaActivity implements
        View.OnClickListener {
    /**
     * Message code that myHandler maps to scanDeviceSucceed. It must differ from every other code
     * handled in handleMessage.
     */
    private static final int DEVICE_SUCCEED = 1002;
    /**
     * Parsed from the server JSON in handlerDeviceDetail and null before that. onClick and
     * updateButtonAndText read it, and scanDeviceSucceed returns early until hasDeviceDetail shows
     * it has been set.
     */
    private DeviceDetail device;
    private RelativeLayout mNotDeviceLayout;
    /**
     * Address of the last device reported by the scan (message 12). It is used for server lookups,
     * binding, the local saved-device check and every connectBT call.
     */
    private String deviceMac;
    /**
     * Name of the last scanned device. handlerDeviceDetail compares it with fixed broadcast names,
     * and case 300 uses it for the name-based lookup.
     */
    private String deviceName;
    private TextView mBackImageView;
    private TextView mTitleTextView;
    private BaseController controller;
    private LinearLayout mDiscernLayout;
    private ScrollView mFoundDeviceLayout;
    private TextView mFoundDeviceNameTextView;
    private SimpleDraweeView mDeviceImageView;
    private SimpleDraweeView discernAnimImageView;
    private TextView mElneriaDiscernTextView;
    private Button mGo2MainBtn;
    private ImageView mScanLoadingImageView;
    private TextView mS3RemindTextView;
    private TextView mDiscernAgainTextView;
    private LinearLayout mNotFoundDeviceLayout;
    private Button mDiscernToMoreBtn;
    private LinearLayout mNotSupportLayout;
    private ImageView mNotSupportFaceImageView;
    private TextView mNotSupportTextView;
    private TextView mNotSupportRemindTextView;
    private LinearLayout mOpenWifiLayout;
    private Button mOpenWifiBtn;
    private LinearLayout mCallOutLayout;
    private TextView mCallOutTextView;
    private LinearLayout mNotOpenBleLayout;
    private Button mOpenBleBtn;
    private RelativeLayout mNotOpenGPSLayout;
    private Button mOpenGPSBtn;
    private RelativeLayout mDisconnectLayout;
    private TextView mDisconnectAgainTextView;
    private LinearLayout mNotOpenWifiLayout;
    private Button mOpenWifiToSettingBtn;

    /**
     * Null when the phone has no Bluetooth adapter. onClick and registerBroadcastReceiver check
     * for null before use.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Wait in milliseconds before scanDevice starts the check: 4200 on first entry.
     * handlerDiscernAgain lowers it to 2000, and it stays at that value for the rest of this
     * activity.
     */
    private long delayMillis = 4200;
    /**
     * Value of the "from" extra. An exact "Setting" changes the main button text, and the value is
     * forwarded to DeviceController and DeviceWifiSettingAct.
     */
    private String fromString;
    private ElneriaApplication app;

    private static final String TAG = HandDiscernDeviceAct.class.getSimpleName();
    /**
     * Receives messages from both the CheckDeviceAndWifiConfig singleton and DeviceController, on
     * the thread that created it in onCreate. releaseVariable sets it to null.
     */
    private myHandler handler;
    /**
     * The most recently created dialog. A new one is built each time the call-out or
     * request-failed dialog opens, and closeDialog and the receiver test it with isShowing.
     */
    private DialogFactory dialogFactory;
    /**
     * Application-wide singleton. setHandler points its callbacks at this screen, which is why the
     * handler is set again after returning from DeviceWifiSettingAct.
     */
    private CheckDeviceAndWifiConfig checkDeviceAndWifiConfig;
    private AnimationDrawable animationLoading;
    private String matchBalanceUrl;//进我的设备的连接
    /**
     * Taken from the DeviceWifiSettingAct result and passed to every connectBT call. It stays
     * false until a result carries it.
     */
    private boolean isUserNewAgreement = false;
    /**
     * Set to true in handlerDeviceDetail and never reset. It blocks further case-300 lookups and
     * unlocks scanDeviceSucceed.
     */
    private boolean hasDeviceDetail = false;
    /**
     * Used only in edit mode: StartCheckEx receives it, and handlerDeviceDetail compares it with
     * the scanned MAC.
     */
    private String selectDeviceMac;//进入后选择的设备mac
    private int deviceId;
    /**
     * 是否编辑
     */
    private boolean flag = false;
    /**
     * Start time for the recognition statistics, which report elapsed whole seconds. For example,
     * a result 7500 ms after onCreate reports 7.
     */
    private long startTime;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_hand_discern_device);

        startTime = System.currentTimeMillis();
        if (getIntent() != null) {
            fromString = getIntent().getStringExtra("from");
            flag = getIntent().getBooleanExtra("edit", false);
            deviceId = getIntent().getIntExtra("deviceId", 0);
            matchBalanceUrl = getIntent().getStringExtra("matchBalanceUrl");
        }
        selectDeviceMac = getIntent().getStringExtra("deviceMac");
        ElneriaLog.i(TAG, "selectDeviceMac = " + selectDeviceMac);
        mInflater = LayoutInflater.from(this);
        app = AppUtil.getApp(this);
        // From API 18 the adapter comes from BluetoothManager; older releases use the static
        // default adapter. Either call may yield null without Bluetooth hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBtAdapter = ((BluetoothManager)
                    getSystemService(this.BLUETOOTH_SERVICE)).getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Created before the singleton and controller are set up, because both are given this
        // handler.
        handler = new myHandler();

        checkDeviceAndWifiConfig = CheckDeviceAndWifiConfig
                .getInstance(getApplicationContext());
        checkDeviceAndWifiConfig.setHandler(handler);
        ElneriaLog.i(TAG, "checkDeviceAndWifiConfig = " + checkDeviceAndWifiConfig);
        // initViews must run before initEvents, which attaches listeners to the views it finds.
        // initController needs the handler created above.
        setTitle();
        initViews();
        initEvents();
        initController();
        initData();
    }

    @Override
    protected void setTitle() {
        // The left title TextView acts as the back button, drawn with a back icon background.
        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
        mTitleTextView = (TextView) findViewById(R.id.title_middle);
        mTitleTextView.setText(R.string.discern_device);
        ModUtils.setTypeface(this, mTitleTextView, "Medium.otf");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        mDiscernLayout = (LinearLayout) findViewById(R.id.discern_layout);
        discernAnimImageView = (SimpleDraweeView) findViewById(R.id.discern_anim);
        mScanLoadingImageView = (ImageView) findViewById(R.id.scan_loading);
        // The loading animation is the ImageView's background drawable, so the layout must give
        // scan_loading an AnimationDrawable background or this cast fails.
        animationLoading = (AnimationDrawable) mScanLoadingImageView
                .getBackground();
        mElneriaDiscernTextView = (TextView) findViewById(R.id.elneria_discern_text);
        // Edit mode hides the intro text here and, below, the shop link panel, because the user is
        // reconfiguring a known device.
        if (flag) {
            mElneriaDiscernTextView.setVisibility(View.GONE);
        } else {
            mElneriaDiscernTextView.setVisibility(View.VISIBLE);
        }
        mFoundDeviceLayout = (ScrollView) findViewById(R.id.found_device_layout);
        mFoundDeviceNameTextView = (TextView) findViewById(R.id.find_device_name);

        mDeviceImageView = (SimpleDraweeView) findViewById(R.id.device_image);
        mGo2MainBtn = (Button) findViewById(R.id.go_to_main_btn);
        mS3RemindTextView = (TextView) findViewById(R.id.find_device_s3);
        mDiscernAgainTextView = (TextView) findViewById(R.id.discern_agin_text);
        mNotFoundDeviceLayout = (LinearLayout) findViewById(R.id.not_found_device_layout);
        mDiscernToMoreBtn = (Button) findViewById(R.id.discern_to_more_btn);

        // This panel opens the shop when clicked, through onClick.
        mNotDeviceLayout = (RelativeLayout) findViewById(R.id.not_device_layout);
        if (flag) {
            mNotDeviceLayout.setVisibility(View.GONE);
        } else {
            mNotDeviceLayout.setVisibility(View.VISIBLE);
        }

        mNotSupportLayout = (LinearLayout) findViewById(R.id.not_support_layout);
        mNotSupportFaceImageView = (ImageView) findViewById(R.id.not_support_face_image);
        mNotSupportTextView = (TextView) findViewById(R.id.not_support_text);
        mNotSupportRemindTextView = (TextView) findViewById(R.id.not_support_text_remind);

        mOpenWifiLayout = (LinearLayout) findViewById(R.id.open_wifi_layout);
        mOpenWifiBtn = (Button) findViewById(R.id.open_wifi_btn);

        mCallOutLayout = (LinearLayout) findViewById(R.id.call_out_layout);
        mCallOutTextView = (TextView) findViewById(R.id.call_out_sevice);

        mNotOpenBleLayout = (LinearLayout) findViewById(R.id.not_open_ble_layout);
        mOpenBleBtn = (Button) findViewById(R.id.open_ble_btn);
        mNotOpenGPSLayout = (RelativeLayout) findViewById(R.id.not_open_gps_layout);
        mOpenGPSBtn = (Button) findViewById(R.id.open_gps_btn);
        mDisconnectLayout = (RelativeLayout) findViewById(R.id.connection_disconnect_layout);
        mDisconnectAgainTextView = (TextView) findViewById(R.id.again_text);

        mNotOpenWifiLayout = (LinearLayout) findViewById(R.id.not_open_wifi_layout);
        mOpenWifiToSettingBtn = (Button) findViewById(R.id.open_wifi_to_setting_btn);
        setButtonBg(mGo2MainBtn);
        setButtonBg(mDiscernToMoreBtn);
        setButtonBg(mOpenBleBtn);
        setButtonBg(mGo2MainBtn);
    }

    @Override
    protected void initEvents() {
        // Both the rescan text and the not-found button call handlerDiscernAgain, and both Wi-Fi
        // buttons open the system Wi-Fi settings.
        mBackImageView.setOnClickListener(this);
        mGo2MainBtn.setOnClickListener(this);
        mDiscernAgainTextView.setOnClickListener(this);
        mDiscernToMoreBtn.setOnClickListener(this);
        mNotDeviceLayout.setOnClickListener(this);
        mOpenWifiBtn.setOnClickListener(this);
        mCallOutTextView.setOnClickListener(this);
        mOpenBleBtn.setOnClickListener(this);
        mOpenGPSBtn.setOnClickListener(this);
        mOpenWifiToSettingBtn.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        // DeviceController was given the same handler and loading view, so its server replies come
        // back through myHandler.
        controller = new DeviceController(this, handler, getElneriaLoading());
        ((DeviceController) controller).setFromString(fromString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_out_sevice:
                handlerCallOutDialog();
                break;
            case R.id.go_to_main_btn:
                // Attend mode 4 devices go through Wi-Fi configuration. Edit mode goes straight
                // there. Otherwise a device already saved locally for this MAC and user id ends
                // the flow at the device manager instead.
                if (device.getAttendMode() == 4) {
                    if (flag) {
                        go2DeviceWifiSetting();
                    } else {
                        boolean islatin_S=OperationDB_Latin_record.isSave_mac(this,deviceMac, app.getUser_id());
                        if (islatin_S){
                            ElneriaToast.showToast(this, R.string.device_is_added);
                            // Any receiver registered for this action gets it, including this
                            // screen's own receiver, which then calls finish.
                            sendBroadcast(new Intent("com.elneria.close.activity"));
                            go2DeviceManager();
                            finish();

                        } else  {
                            go2DeviceWifiSetting();
                        }

                    }
                } else {
                    // Other modes bind through the server unless the MAC is already saved for this
                    // user.
                    boolean isAdd = OperationDB_Latin_record.isSave_mac(this,
                            deviceMac, app.getUser_id());
                    if (isAdd) {
                        ElneriaToast.showToast(HandDiscernDeviceAct.this,
                                R.string.device_is_added);
                        sendBroadcast(new Intent("com.elneria.close.activity"));

                        go2DeviceManager();
                        finish();

                    } else {
                        bindDevice();
                    }
                }
                break;
            case R.id.not_device_layout:
                WebViewUtils.jumpToShop(this);
                break;
            case R.id.discern_agin_text:
                handlerDiscernAgain();
                break;
            case R.id.discern_to_more_btn:
                handlerDiscernAgain();
                break;
            case R.id.open_wifi_btn:
                go2WifiSetting();
                break;
            case R.id.open_wifi_to_setting_btn:
                go2WifiSetting();
                break;
            case R.id.open_ble_btn:
                if (mBtAdapter != null) {
                    // enable() turns the adapter on without asking. The resulting STATE_ON
                    // broadcast then shows the scanning panel and starts a scan, if the receiver
                    // is registered.
                    mBtAdapter.enable();
                }
                break;
            case R.id.open_gps_btn:
                // From Android M, a Bluetooth scan needs location access. If GPS is off, location
                // settings open with GPS_PROVIDER_REQUEST so that onActivityResult continues the
                // check. Permission requests use code 2, which onRequestPermissionsResult handles.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        boolean gpsAllow = PermissionUtil.checkPermission(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                        if (!gpsAllow) {
                            PermissionUtil.requestPermission(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                        } else {
                            if (!isRegister) {
                                registerBroadcastReceiver();
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_PROVIDER_REQUEST);
                    }
                } else {
                    if (!isRegister) {
                        registerBroadcastReceiver();
                    }
                }
                break;
            case R.id.title_left:
                // Result code 19 with fromeKey 1 is the same result the back key sets in
                // onKeyDown, so the caller sees both exits alike.
                setResult(19, new Intent().putExtra("fromeKey", 1));
                DeviceUtils.handlerStatistics(0, -1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到设备管理
     */
    private void go2DeviceManager() {
        Intent intent = new Intent(HandDiscernDeviceAct.this,
                DeviceManagerAct.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing DeviceManagerAct in the task and
        // removes the screens above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HandDiscernDeviceAct.this.startActivity(intent);
    }

    /**
     * 前往设置wifi
     */
    private void go2DeviceWifiSetting() {
        // Proceeds only when the network type is WIFI. On Wi-Fi, the settings screen opens only
        // while the singleton reports a live Bluetooth link; otherwise nothing happens. The result
        // returns under REQUEST_CODE.
        if (TextUtils.equals("WIFI", DeviceUtils.getNetworkType(HandDiscernDeviceAct.this))) {
            if (checkDeviceAndWifiConfig.isConnection()) {
                Intent intent2 = new Intent(HandDiscernDeviceAct.this,
                        DeviceWifiSettingAct.class);
                intent2.putExtra("from", fromString);
                intent2.putExtra("deviceMac", deviceMac);
                intent2.putExtra("edit", flag);
                intent2.putExtra("frontyFiveViewUrl", device.getFrontFiveViewUrl());
                intent2.putExtra("device", device);
                startActivityForResult(intent2, REQUEST_CODE);
            }
        } else {
            handlerNotOpenWifi();
        }

    }

    /**
     * 跳转到wifi设置
     */
    private void go2WifiSetting() {
        // Some devices have no Wi-Fi settings screen, so ActivityNotFoundException is caught and
        // the button simply does nothing.
        try {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * wifi未打开
     */
    private void handlerNotOpenWifi() {
        // While this panel is visible, the receiver waits for a connected Wi-Fi state and then
        // moves on through handlerGo2WifiSettingAndSucceed.
        closeDialog();
        mNotOpenWifiLayout.setVisibility(View.VISIBLE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
    }

    /**
     * 拨打客服电话弹框 call Out Sevice Dialog
     */
    private void handlerCallOutDialog() {
        // A new dialog is built on every call, replacing any earlier reference held in
        // dialogFactory.
        dialogFactory = null;
        if (null == dialogFactory) {
            dialogFactory = new DialogFactory(this);
            String titileString = getString(0, R.string.about_app_service_number);
            String positiveBtnString = getString(R.string.call_out);
            String negativeBtnString = getString(R.string.call_cancel);
            dialogFactory
                    .createModelMaxTwoLineTextDialog(
                            R.layout.dialog_model_max_two_line_text,
                            titileString, positiveBtnString,
                            negativeBtnString);
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hyphens are removed from the service number before it goes into the tel:
                    // URI.
                    String number = getString(0, R.string.call_number).replaceAll("-", "");
                    // On M and later, the call is placed only if CALL_PHONE is already granted;
                    // otherwise the dialog just closes. Before M, the permission is granted at
                    // install time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtil.checkPermission(HandDiscernDeviceAct.this, Manifest.permission.CALL_PHONE)) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + number);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + number);
                        intent.setData(data);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }

    /**
     * 再次识别
     */
    private void handlerDiscernAgain() {
        // Rescans use the shorter 2000 ms delay before the check starts.
        delayMillis = 2000;
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.VISIBLE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        ElneriaLog.i(TAG, "handlerDiscernAgain checkDeviceAndWifiConfig.isConnection() = " + checkDeviceAndWifiConfig.isConnection());
        // With a live link, this method only disconnects and starts no scan itself. Without one,
        // it scans right away.
        if (checkDeviceAndWifiConfig.isConnection()) {
            checkDeviceAndWifiConfig.disconnectBT();
        } else {
            scanDevice();
        }
    }

    /**
     * 简单绑定设备
     */
    private void bindDevice() {
        // Without a network connection it only shows a toast. Otherwise it shows loading, and the
        // bind outcome comes back as message 4108 or 4107 in myHandler.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoading();
            if (controller != null) {
                ((DeviceController) controller).bindNewDevice(device.getModelId(), deviceMac);
            }
        } else {
            ElneriaToast.showToast(this, getString(R.string.network_fail));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result and statistics as the title back button, then lets default key
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(19, new Intent().putExtra("fromeKey", 1));
            DeviceUtils.handlerStatistics(0, -1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code used for DeviceWifiSettingAct. onActivityResult tells it apart from
     * GPS_PROVIDER_REQUEST.
     */
    private final static int REQUEST_CODE = 123456;
    public static final int GPS_PROVIDER_REQUEST = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DeviceWifiSettingAct返回到此
        if (requestCode == REQUEST_CODE) {
            ElneriaLog.i(TAG, "onActivityResult");
            ElneriaLog.i(TAG, "checkDeviceAndWifiConfig.isConnection() = " + checkDeviceAndWifiConfig.isConnection());
            ElneriaLog.i(TAG, "deviceMac = " + deviceMac);
            if (data != null) {
                // The flag is updated only when the result carries data; otherwise the earlier
                // value is kept.
                isUserNewAgreement = data.getBooleanExtra("isUserNewAgreement", false);
            }
            // Points the shared singleton's callbacks back at this screen after returning, then
            // reconnects if the link has dropped.
            checkDeviceAndWifiConfig.setHandler(handler);
            if (!checkDeviceAndWifiConfig.isConnection()) {
                checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
            }
        } else if (requestCode == GPS_PROVIDER_REQUEST) {
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // If GPS is still off, nothing is done here. onResume runs after this callback and
            // then shows the GPS panel through confirmPermissionOpen.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                boolean gpsAllow = PermissionUtil.checkPermission(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!gpsAllow) {
                    PermissionUtil.requestPermission(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                } else {
                    if (!isRegister) {
                        registerBroadcastReceiver();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches every location permission request made in this screen.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!isRegister) {
                    registerBroadcastReceiver();
                }
            } else {
                // After a denial, a false rationale means the system will no longer prompt, so a
                // permission dialog explains the need instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    DialogFactory.showPermissionDialog(HandDiscernDeviceAct.this,
                            getString(R.string.permission_gps),
                            Manifest.permission.ACCESS_COARSE_LOCATION, 2, false);
                }
            }
        }
    }

    /**
     * 注册广播action监听 broadCast receiver Permission
     */
    private boolean isRegister = false;
    private LocationManager lm;
    /**
     * Hides the GPS panel, shows scanning, and registers one receiver for Bluetooth state, Wi-Fi
     * network state and the close action. It then scans if Bluetooth is already on, or shows the
     * Bluetooth-off panel.
     */
    private void registerBroadcastReceiver() {
        isRegister = true;
        mNotOpenGPSLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.VISIBLE);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                ElneriaLog.i(TAG, "BroadcastReceiver action = " + action);

                if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED,
                        action)) {
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                        // 蓝牙关闭
                        case BluetoothAdapter.STATE_OFF:
                            // Bluetooth turning off is ignored in three cases: the off panel is
                            // already shown, a dialog is showing, or the found panel shows a
                            // device whose attend mode is not 4. Any other case switches to the
                            // off panel.
                            if (mNotOpenBleLayout.isShown() || mNotOpenBleLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            if ((null != dialogFactory)
                                    && dialogFactory.isShowing()) {
                                return;
                            }
                            if (mFoundDeviceLayout.isShown() || mFoundDeviceLayout.getVisibility() == View.VISIBLE) {
                                if (device.getAttendMode() != 4) {//非s3
                                    return;
                                }
                            }
                            bleNotOpen();
                            break;
                        // 蓝牙打开-开始扫描
                        case BluetoothAdapter.STATE_ON:
                            // Bluetooth turning on is ignored while a dialog or the found panel is
                            // showing. Otherwise it shows the scanning panel and scans again.
                            if ((null != dialogFactory)
                                    && dialogFactory.isShowing()) {
                                return;
                            }
                            if (mFoundDeviceLayout.isShown() || mFoundDeviceLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            bleOpen();
                            scanDevice();
                            break;
                    }
                } else if (TextUtils.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION, action)) {
                    NetworkInfo info =  intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Acts only on a connected Wi-Fi state while the Wi-Fi-off panel is visible;
                    // other network changes are ignored.
                    if (null != info && info.getState() == NetworkInfo.State.CONNECTED) {
                        if (mNotOpenWifiLayout.isShown() || mNotOpenWifiLayout.getVisibility() == View.VISIBLE) {
                            handlerGo2WifiSettingAndSucceed();
                            return;
                        }
                    }
                } else if (TextUtils.equals("com.elneria.close.activity", action)) {
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("com.elneria.close.activity");
        this.registerReceiver(mBroadcastReceiver, intentFilter);
        // Starting state after registration: scan with Bluetooth on, or show the off panel when it
        // is off or there is no adapter.
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            scanDevice();
        } else {
            bleNotOpen();
        }
    }

    /** broadCast Receiver */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from settings re-checks permission and GPS. The
        // receiver is still registered at most once.
        confirmPermissionOpen();
    }

    /**
     * On M and later, both the GPS provider and the coarse location permission are needed before
     * registering; if either is missing the GPS panel is shown. Earlier releases register straight
     * away.
     */
    private void confirmPermissionOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                boolean gpsAllow = PermissionUtil.checkPermission(HandDiscernDeviceAct.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!gpsAllow) {
                    mNotOpenGPSLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!isRegister) {
                        registerBroadcastReceiver();
                    }
                }
            } else {
                mNotOpenGPSLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isRegister) {
                registerBroadcastReceiver();
            }
        }
    }

    /**
     * wifi设置完成后跳转或者手动连接wifi
     */
    private void handlerGo2WifiSettingAndSucceed() {
        // Shows the found panel and opens DeviceWifiSettingAct. It passes from, deviceMac and
        // edit, but not the device or image URL that go2DeviceWifiSetting adds.
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.VISIBLE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        Intent intent2 = new Intent(HandDiscernDeviceAct.this,
                DeviceWifiSettingAct.class);
        intent2.putExtra("from", fromString);
        intent2.putExtra("deviceMac", deviceMac);
        intent2.putExtra("edit", flag);
        HandDiscernDeviceAct.this.startActivityForResult(intent2, REQUEST_CODE);
    }

    /**
     * 蓝牙打开
     */
    private void bleOpen() {
        closeDialog();
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.VISIBLE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        if (mBtAdapter.isEnabled()) {
            // The scanning animation is a GIF read from a fixed path on external storage, played
            // automatically through a Fresco controller.
            Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/elneria_healthy/device/device.gif");
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            discernAnimImageView.setController(controller);
            // The check starts after delayMillis. onDestroy removes this runnable if it is still
            // pending. Edit mode limits the check to selectDeviceMac through StartCheckEx.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanLoadingImageView.setVisibility(View.VISIBLE);
                    animationLoading.start();
                    if (flag) {
                        checkDeviceAndWifiConfig.StartCheckEx(selectDeviceMac);
                    } else {
                        checkDeviceAndWifiConfig.StartCheck();
                    }

                }
            }, delayMillis);
        } else {
            bleNotOpen();
        }
    }

    private void initFindDeviceNameAndImage() {
        // The find_device format string receives the display name. The image is set only for a
        // non-empty URL, so otherwise the layout's default remains.
        mFoundDeviceNameTextView.setText(getString(R.string.find_device, device.getDisplayName()));
        if (!TextUtils.isEmpty(device.getFrontFiveViewUrl())) {
            mDeviceImageView.setImageURI(Uri.parse(device.getFrontFiveViewUrl()));
        }
    }

    /**
     * 蓝牙未打开
     */
    private void bleNotOpen() {
        closeDialog();
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.VISIBLE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
    }

    /**
     * 无设备
     */
    private void scanNotFoundDevice() {
        closeDialog();
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.VISIBLE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
    }

    /**
     * 找到设备
     */
    private void scanDeviceSucceed() {
        // Without a parsed detail, DEVICE_SUCCEED or a connect success leaves the screen
        // unchanged.
        if (!hasDeviceDetail) {
            return;
        }
        closeDialog();
        // Edit mode hides the S3 reminder and the rescan link, keeping their space with INVISIBLE.
        if (flag) {
            mS3RemindTextView.setVisibility(View.INVISIBLE);
            mDiscernAgainTextView.setVisibility(View.INVISIBLE);
        } else {
            mS3RemindTextView.setVisibility(View.VISIBLE);
            mDiscernAgainTextView.setVisibility(View.VISIBLE);
        }
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.VISIBLE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        initFindDeviceNameAndImage();
        updateButtonAndText();

    }

    /** 更新序列App过按钮和再次配对s3说明 */
    private void updateButtonAndText() {
        // 非S3
        if (device.getModelId() != 4) {
            // Exact, case-sensitive match; a null fromString takes the else branch.
            if ("Setting".equals(fromString)) {
                mGo2MainBtn.setText(R.string.add_device);
            } else {
                mGo2MainBtn.setText(R.string.go_to_elneria);
            }
            mS3RemindTextView.setVisibility(View.INVISIBLE);
        } else {
            if (flag) {
                mGo2MainBtn.setText(R.string.wifi_setting_again);
            } else {
                // For model 4 outside edit mode, the label depends on whether this MAC is already
                // saved for the current user.
                boolean isAdd = OperationDB_Latin_record.isSave_mac(this,
                        deviceMac, app.getUser_id());
                if (isAdd) {
                    mGo2MainBtn.setText(R.string.add_device);
                } else {
                    mGo2MainBtn.setText(R.string.wifi_connection);
                }
            }
        }
    }

    /**
     * 是否支持ble
     */
    private boolean isBle() {
        // True only from API 17 with ModUtils.isBle; for example, API 16 returns false whatever
        // the hardware supports.
        if (Build.VERSION.SDK_INT > 16 && ModUtils.isBle(this)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @param deviceName
     * @param deviceMac
     */
    private void handlerScanLatinSOrPICOOCC1(String deviceName,
            String deviceMac) {
        // Only isBle decides the outcome: the found panel through DEVICE_SUCCEED, or the generic
        // not-supported panel.
        if (isBle()) {
            handlerVerifyMacSucceed();
        } else {
            handlerBleNotSupport();
            handlerSOrCBleNotSupport();
        }
    }

    /**
     * latin_s3
     *
     * @param deviceMac
     */
    private void handlerScanLatinS3(String deviceMac) {
        if (isBle()) {
            // sendMessage only queues DEVICE_SUCCEED, so the panel switch runs after this method
            // has started the connect.
            Message msg = new Message();
            msg.what = DEVICE_SUCCEED;
            handler.sendMessage(msg);
            ElneriaLog.i(TAG, "handlerScanLatinS3 deviceMac =  " + deviceMac + ", checkDeviceAndWifiConfig.isConnection() = " + checkDeviceAndWifiConfig.isConnection());
            if (!checkDeviceAndWifiConfig.isConnection()) {
                checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
            }
        } else {
            // Shows the not-supported panel first, then fills it with the S3-specific content.
            handlerBleNotSupport();
            handlerS3BleNotSupport();
        }

    }

    /**
     * 不支持蓝牙操作
     */
    private void handlerBleNotSupport() {
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.VISIBLE);
        mDisconnectLayout.setVisibility(View.GONE);
    }

    /**
     * SOrCBleNotSupport
     */
    private void handlerSOrCBleNotSupport() {
        mNotSupportFaceImageView
                .setBackgroundResource(R.drawable.face_device_not_support);
        mNotSupportTextView.setText(R.string.not_support_remind_3);
        mNotSupportRemindTextView.setText(R.string.not_support_remind_4);
        mOpenWifiLayout.setVisibility(View.GONE);
        mCallOutLayout.setVisibility(View.VISIBLE);
    }

    /**
     * S3BleNotSupport
     */
    private void handlerS3BleNotSupport() {
        // On Wi-Fi, the panel offers the call-out link. Off Wi-Fi, it offers the open-Wi-Fi
        // button.
        if (TextUtils.equals("WIFI", DeviceUtils.getNetworkType(this))) {
            mNotSupportFaceImageView
                    .setBackgroundResource(R.drawable.face_device_not_open_ble);
            mNotSupportTextView.setText(R.string.not_support_remind_11);

            SpannableString ss = new SpannableString(
                    getString(R.string.not_support_remind_12));
            // Colours characters 5 to 8 (end 9 exclusive) black. The string must be at least 9
            // characters long, or setSpan throws.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 5,
                    9, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            mNotSupportRemindTextView.setText(ss);
            mOpenWifiLayout.setVisibility(View.GONE);
            mCallOutLayout.setVisibility(View.VISIBLE);

        } else {
            mNotSupportFaceImageView
                    .setBackgroundResource(R.drawable.face_device_not_support);
            mNotSupportTextView.setText(R.string.not_support_remind_7);
            mNotSupportRemindTextView.setText(R.string.not_support_remind_8);

            mOpenWifiLayout.setVisibility(View.VISIBLE);
            mCallOutLayout.setVisibility(View.GONE);
        }

    }

    /**
     * WifiDisconnect
     */
    private void handlerWifiDisconnect() {
        closeDialog();
        mNotOpenWifiLayout.setVisibility(View.GONE);
        mNotOpenBleLayout.setVisibility(View.GONE);
        mDiscernLayout.setVisibility(View.GONE);
        mFoundDeviceLayout.setVisibility(View.GONE);
        mNotFoundDeviceLayout.setVisibility(View.GONE);
        mNotSupportLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.VISIBLE);
        String connection_disconnect_remind = getString(R.string.again_remind_3);
        SpannableString ss = new SpannableString(connection_disconnect_remind);
        // Colours characters 3 to 8 black, so again_remind_3 must be at least 9 characters long.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 3, 9,
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        mDisconnectAgainTextView.setText(ss);
        // Retries the link at once. A later success (24) while this panel is visible returns to
        // the found panel.
        checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
    }



    /**
     * 配网(文件统计误删)
     * 
     * @param deviceName
     * @param deviceMac
     */
    private void statistics(String deviceName, String deviceMac) {
        // Runs only with a network connection; otherwise nothing is recorded or queued.
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            ElneriaApplication app = (ElneriaApplication) getApplication();
            DeviceUtils.statisticsConfig(app, deviceName, deviceMac);
        }
    }

    /** myHandler */
    private class myHandler extends Handler {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 12: // 找到设备
                // Reports that arrive while a link is open are ignored, so deviceMac keeps the
                // linked device's address.
                if (checkDeviceAndWifiConfig.isConnection()) {
                    return;
                }
                BluetoothDevice dvc = (BluetoothDevice) msg.obj;
                deviceMac = dvc.getAddress();
                deviceName = dvc.getName();
                ElneriaLog.i(TAG, "deviceName==" + dvc.getName() + "---mac==" + dvc.getAddress() + ", checkDeviceAndWifiConfig.isConnection() = " + checkDeviceAndWifiConfig.isConnection());
                if (deviceName.equals("Dual-SPP")) {
                    deviceMac = "00:00:00:00:00:00";
                }

                // The first detail lookup is by MAC. Case 300 below handles lookups by bom or
                // broadcast name.
                if (null != controller) {
                    ((DeviceController) controller)
                            .getDeviceDetailByMAC(deviceMac);
                }
                statistics(deviceName, deviceMac);
                break;
            case 13: // 未找到设备
                ElneriaLog.i(TAG, "BLUETOOTH_DEVICE_NOTFOUND");
                // A timeout after a device is already shown is ignored. Otherwise the loading
                // animation stops and the not-found panel appears.
                if (mFoundDeviceLayout.isShown() || mFoundDeviceLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                animationLoading.stop();
                mScanLoadingImageView.setVisibility(View.INVISIBLE);
                scanNotFoundDevice();
                SuperPropertiesUtils.staticsRecognizeDevice(false, "扫描超时，可能无设备", (System.currentTimeMillis() - startTime) / 1000);
                break;
            case 25:// 链接失败
                ElneriaLog.i(TAG, "connectBt success BluetoothUtils.WIFI_BT_CONNECT_FAIL");
                // 未打开ble
                if (mNotOpenBleLayout.isShown() || mNotOpenBleLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                handlerWifiDisconnect();
                break;
            case 26: // 断开连接
                ElneriaLog.i(TAG, "connectBt success BluetoothUtils.WIFI_BT_CONNECT_LOST");
                if (mNotOpenBleLayout.isShown() || mNotOpenBleLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                handlerWifiDisconnect();
                break;
            case 24: // 连接成功
                ElneriaLog.i(TAG, "connectBt success BluetoothUtils.WIFI_BT_CONNECT_SUCCESS");
                // Traced cases: found panel visible, nothing happens; scanning panel visible, the
                // found panel appears; disconnected panel visible, the found panel appears; any
                // other panel, nothing happens.
                if (mFoundDeviceLayout.isShown() || mFoundDeviceLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (mDiscernLayout.isShown() || mDiscernLayout.getVisibility() == View.VISIBLE) {
                    scanDeviceSucceed();
                    return;
                }
                if (!mDisconnectLayout.isShown()
                        && mDisconnectLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                scanDeviceSucceed();
                break;

            case 35: // 重新扫描
                scanDevice();
                break;

            case DEVICE_SUCCEED: // 设备成功
                scanDeviceSucceed();
                break;
            case 4110: // 验证结果
                dissMissLoading();
                if (mFoundDeviceLayout.isShown() || mFoundDeviceLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // arg1 holds the verification code that handlerVerifyMacResult sorts into success
                // or failure.
                int resultcode = msg.arg1;
                handlerVerifyMacResult(resultcode);
                break;
            case 4108: // 上传信息成功,再去绑定设备
                dissMissLoading();
                Bundle data = msg.getData();
                // Both times default to 0 when absent. They are forwarded with the device and
                // model id so that binding can finish.
                long serverTime = data.getLong("bind_server_time", 0);
                long clientTime = data.getLong("bind_client_time", 0);
                if (controller != null) {
                    ((DeviceController) controller).upLoadonSuccess(device, device.getModelId(),
                            deviceMac, serverTime, clientTime);
                }
                break;

                case 4107: // 绑定失败
                    dissMissLoading();
                    // msg.obj carries the error text shown to the user.
                    ElneriaToast.showToast(HandDiscernDeviceAct.this,
                            msg.obj.toString());
                    break;
                case 4109: // 设备不存在
                    dissMissLoading();
                    handlerVerifyMacResultFailed();
                    break;
                case 4111: // 请求失败
                    dissMissLoading();
                    // While scanning, a failed request shows the failure dialog; at other times it
                    // only shows a toast with msg.obj.
                    if (mDiscernLayout.isShown() || mDiscernLayout.getVisibility() == View.VISIBLE) {
                        handlerVerifyMacResultFailed();
                        break;
                    }
                    ElneriaToast.showToast(HandDiscernDeviceAct.this, msg.obj.toString());
                    break;

                case 300: // 根据bom或广播名获取设备详情
                    // Drops duplicate 300 messages still queued, and ignores this one once a
                    // detail exists. msg.obj must be a non-null Integer; a value of 0 selects the
                    // broadcast-name lookup.
                    removeMessages(300);
                    if (hasDeviceDetail) {
                        return;
                    }
                    int bom = (Integer) msg.obj;
                    if (bom != 0) {
                        ((DeviceController) controller).getDeviceDetailByBom(deviceMac, bom);
                    } else {
                        ((DeviceController) controller).getDeviceDetailByBroadCastName(deviceName);
                    }
                    break;
                case 4130:
                case 4131: // 获取设备详情成功
                    // 4130 and 4131 share this path. The success statistic is recorded before the
                    // payload is checked, so a null payload is still counted.
                    SuperPropertiesUtils.staticsRecognizeDevice(true, "", (System.currentTimeMillis() - startTime) / 1000);
                    JSONObject json = (JSONObject)msg.obj;
                    if (json == null) {
                        return;
                    }
                    if (controller == null) {
                        return;
                    }
                    handlerDeviceDetail(json);
                    break;
                case 4116: // 无设备详情时直接连接设备
                    SuperPropertiesUtils.staticsRecognizeDevice(true, "", (System.currentTimeMillis() - startTime) / 1000);
                    JSONObject json2 = (JSONObject)msg.obj;
                    // With no detail payload, the device is connected directly if no link is open,
                    // and the screen waits for message 24.
                    if (json2 == null) {
                        if (!checkDeviceAndWifiConfig.isConnection()) {
                            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
                        }
                        return;
                    }
                    if (controller == null) {
                        return;
                    }
                    handlerDeviceDetail(json2);
                    break;
            case 21: // 设备不支持
                // Outside edit mode, an unsupported device report leaves the screen unchanged.
                if (flag) {
                    handlerBleNotSupport();
                    handlerSOrCBleNotSupport();
                    SuperPropertiesUtils.staticsRecognizeDevice(false, "设备不支持", (System.currentTimeMillis() - startTime) / 1000);
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * verify Mac Result
     *
     * @param verifyResult
     */
    private void handlerVerifyMacResult(int verifyResult) {
        // Codes 1, 2, 3, 6 to 9 and 12 count as success. Any other value, such as 4, 5, 10 or 0,
        // opens the request-failed dialog.
        switch (verifyResult) {
        case 1:
            handlerVerifyMacSucceed();
            break;
        case 2:
            handlerVerifyMacSucceed();
            break;
        case 3:
            handlerVerifyMacSucceed();
            break;
        case 6:
        case 7:
        case 8:
        case 9:
            handlerVerifyMacSucceed();
            break;
        case 12:
            handlerVerifyMacSucceed();
            break;
        default:

            handlerVerifyMacResultFailed();
            break;
        }
    }

    /**
     * VerifyMac Success
     */
    private void handlerVerifyMacSucceed() {
        // handler is null after releaseVariable, so the message is only posted while the screen is
        // still wired.
        if (null != handler) {
            Message msg = new Message();
            msg.what = DEVICE_SUCCEED;
            handler.sendMessage(msg);
        }
    }





    /**
     * 请求失败
     */
    private void handlerVerifyMacResultFailed() {
        handlerRequestFailedDialog();
    }

    /**
     *请求不支持表
     */
    private void handlerRequestFailedDialog() {
        // Builds a one-button dialog whose only action dismisses it; the scan is not restarted
        // from here.
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            String cantBind = getString(R.string.device_request_failed_content);
            String button_cancle = getString(R.string.button_i_kown);
            String title = getString(R.string.device_request_failed_title);
            SpannableString spannableString = new SpannableString(cantBind);
            dialogFactory
                    .createModelTitleOneButton(
                            R.layout.dialog_model_title_one_button, title,
                            spannableString, button_cancle);

            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void closeDialog() {
        // Hides the loading view and any open dialog, so nothing covers the panel the caller is
        // about to show.
        dissMissLoading();
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
    }

    /**
     * 释放蓝牙资源
     */
    private void releaseBLE() {
        // Disconnects first, then calls destory on the shared singleton.
        checkDeviceAndWifiConfig.disconnectBT();
        checkDeviceAndWifiConfig.destory();
    }

    @Override
    protected void onDestroy() {
        ElneriaLog.i(TAG, "onDestroy");
        // Unregisters only when registerBroadcastReceiver ran; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if ((mBroadcastReceiver != null) && isRegister) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        releaseBLE();
        closeDialog();
        // Removes pending messages and the delayed scan runnable, so none runs after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void releaseVariable() {
        // Clears the controller's messages and drops the controller and handler. Later code paths
        // check both for null.
        super.releaseVariable();
        ((DeviceController) controller).clearMessage();
        controller = null;
        handler = null;
    }

    /**
     * 如果通过列表直接选中设备，handlerDeviceDetail
     */
    private void handlerDeviceDetail(JSONObject sendVauleJson) {
        // Set before parsing, so later case-300 messages are ignored even if this call then
        // returns early in edit mode.
        hasDeviceDetail = true;
        // fastjson maps the org.json object through its string form into DeviceDetail.
        device = JSON.parseObject(sendVauleJson.toString(),
                DeviceDetail.class);
        // In edit mode a new device is accepted only when it reports as ELNERIA-S3 and its MAC
        // equals the one chosen before entry. Any other result restarts the check, so the scan
        // goes on until the chosen scale appears.
        if (flag) {
            if (deviceName.equals("ELNERIA-S3")) {
                if (TextUtils.equals(selectDeviceMac, deviceMac)) {
                    handlerScanLatinS3(deviceMac);
                } else {
                    checkDeviceAndWifiConfig.StartCheck();
                }
                return;
            }
            checkDeviceAndWifiConfig.StartCheck();
            return;
        }

        // Both broadcast-name branches call the same method, so isBle alone chooses between the
        // found panel and the not-supported panel.
        if (deviceName.equals("ELNERIA-XS")) {
            handlerScanLatinSOrPICOOCC1(deviceName,
                    deviceMac);
        } else {
            handlerScanLatinSOrPICOOCC1(deviceName, deviceMac);
        }
    }
}
