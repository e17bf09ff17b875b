/*
 * Walks the user through sending Wi-Fi credentials for a device to a shared configuration helper,
 * then shows how that attempt ended. onCreate reads the device, its MAC and the mode extras from
 * the intent, registers one receiver for Wi-Fi scan results and Bluetooth state changes, and gives
 * mHandler to the helper. getWifiInfo reads the connected network and starts a scan whose results
 * fill the spinner. The connect button passes the SSID and password to the helper, and the
 * helper's messages on mHandler switch among five stacked layouts, record statistics and notify
 * the server. currentState and isEnterConfig are shared by the handler, the receiver and the click
 * paths, and releaseVariable undoes the registration and drops pending messages.
 */
package com.milaRio.activity.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.CheckDeviceAndWifiConfig;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.device.DeviceDetail;
import com.milaRio.model.device.WifiEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.widget.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one of the five stacked layouts (setting, connecting, succeeded, failed, disconnected) is
 * visible at a time, and each handlerXxx method sets all five visibilities itself.
 */
public class DeviceWifiSettingAct extends ElneriaActivity implements View.OnClickListener {

    private static final String TAG = DeviceWifiSettingAct.class.getSimpleName();

    private WifiManager manager;
    /**
     * Backing list for the spinner adapter; printScanResult clears and refills this same instance,
     * so the adapter built in handlerWifiScanResult points at it.
     */
    private List<WifiEntity> list = new ArrayList<WifiEntity>();
    private WifiAdapter mAdapter;
    /**
     * Last trimmed password typed before connecting; getWifiInfo copies it into the new
     * mCurrentWifi so a retry can refill the field.
     */
    private String pwd;
    /**
     * Taken from the "edit" extra; when true the success screen shows the complete button instead
     * of the bind button.
     */
    private boolean flag = false;
    private DeviceDetail device;
    private BluetoothAdapter mBluetoothAdapter;
    private String deviceMac;
    private String frontyFiveViewUrl;

    /**
     * These two values are written to currentState; the receiver checks for ERROR to decide
     * whether to reconnect when Bluetooth comes on.
     */
    private static final int NONE = 10;
    private static final int ERROR = 11;
    /**
     * Passed to handlerWifiConnectionFailed to pick which failure text, image and call-out row to
     * show.
     */
    private static final int CONNECT_ROUTER_FAIL = 1;
    private static final int COMPLETE_FAIL = 2;
    // wifi config info
    private LinearLayout mWifiSettingLayout;
    private TextView mBackImageView;
    private TextView mTitleTextView;
    private TextView mCurrentWifiNameTextView;
    private Spinner mSpinner;
    private EditText mWifiPwd;
    private Button mConnectionBtn;

    // connection succeed info
    private RelativeLayout mSucceedLayout;
    private Button mGo2PcioocBtn;
    private Button mCompleteBtn;

    // connection config info
    private RelativeLayout mConnectioningLayout;
    private ImageView mConnectioningImageView;
    private TextView mCurrentConnWifiTextView;
    private AnimationDrawable animationLoading;

    // connection failed info
    private RelativeLayout mFailedLayout;
    private ImageView mFailedImageView;
    private TextView mFailedTextView;
    private TextView mFailedInfoTextView;
    private TextView mFailedAgainTextView;
    private LinearLayout mCallOutLayout;
    private TextView mCallOutTextView;

    // connection disconnect
    private RelativeLayout mDisconnectLayout;
    private TextView mDisconnectAgainTextView;

    // buffer
    private ElneriaApplication app;
    private BaseController controller;

    private IntentFilter filter;
    private WifiScanReceiver wifiReceiver;
    private CheckDeviceAndWifiConfig checkDeviceAndWifiConfig;
    /**
     * Network the credentials will be sent for; set from the connected network in getWifiInfo and
     * replaced whenever the user picks a spinner item.
     */
    private WifiEntity mCurrentWifi;
    private DialogFactory dialogFactory;
    /**
     * Start of the current attempt for the statistics record; reset when a retry begins.
     */
    private long startTime;
    private String fromString;
    /**
     * Set once configuration has started, so a later disconnect or timeout tells the server;
     * cleared after any outcome so the server is told at most once per attempt.
     */
    private boolean isEnterConfig = false;
    /**
     * Set on the router-connect failure and returned to the caller in the result intent on back.
     */
    private boolean isUserNewAgreement = false;

    /**
     * NONE 表示正常状态, ERROR 表示配置失败或wifi断开
     */
    private int currentState = NONE;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_device_wifi_setting);
        startTime = System.currentTimeMillis();

        // The receiver is registered before any scan starts in initData, so the first scan result
        // broadcast is not missed.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiScanReceiver();
        filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(wifiReceiver, filter);
        fromString = getIntent().getStringExtra("from");
        flag = getIntent().getBooleanExtra("edit", false);
        deviceMac = getIntent().getStringExtra("deviceMac");
        frontyFiveViewUrl = getIntent().getStringExtra("frontyFiveViewUrl");
        device = getIntent().getParcelableExtra("device");
        // The helper comes from getInstance and keeps mHandler; its messages drive every state
        // change on this screen.
        checkDeviceAndWifiConfig = CheckDeviceAndWifiConfig.getInstance(getApplicationContext());
        checkDeviceAndWifiConfig.setHandler(mHandler);
        app = AppUtil.getApp(this);

        // setTitle must run before initEvents, because it is the only place mBackImageView is
        // assigned and initEvents attaches a listener to it.
        setTitle();
        initViews();
        initEvents();
        initController();
        initData();
    }

    @Override
    protected void initViews() {
        mWifiSettingLayout = (LinearLayout) findViewById(R.id.wifi_setting_layout);
        mCurrentWifiNameTextView = (TextView) findViewById(R.id.wifi_name);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mWifiPwd = (EditText) findViewById(R.id.wifi_pwd);
        mConnectionBtn = (Button) findViewById(R.id.connection_btn);

        mSucceedLayout = (RelativeLayout) findViewById(R.id.connection_succeed_layout);
        mGo2PcioocBtn = (Button) findViewById(R.id.go_to_elneria);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        deviceImage = (SimpleDraweeView) findViewById(R.id.device_image);

        // The device picture is loaded only when a URL was passed; otherwise the layout's default
        // stays.
        if (!TextUtils.isEmpty(frontyFiveViewUrl)) {
            deviceImage.setImageURI(Uri.parse(frontyFiveViewUrl));
        }

        mConnectioningLayout = (RelativeLayout) findViewById(R.id.connectioning_layout);
        mConnectioningImageView = (ImageView) findViewById(R.id.wifi_connection_image);
        mCurrentConnWifiTextView = (TextView) findViewById(R.id.current_conn_wifi_text);
        // The connecting image's background must be an AnimationDrawable, because the cast here
        // fails otherwise; the handlers start and stop it as the state changes.
        animationLoading = (AnimationDrawable) mConnectioningImageView.getBackground();

        mFailedLayout = (RelativeLayout) findViewById(R.id.connection_failed_layout);
        mFailedImageView = (ImageView) findViewById(R.id.failed_image);
        mFailedTextView = (TextView) findViewById(R.id.failed_text);
        mFailedInfoTextView = (TextView) findViewById(R.id.failed_device_text);
        mFailedAgainTextView = (TextView) findViewById(R.id.setting_again_text);
        mCallOutLayout = (LinearLayout) findViewById(R.id.call_out_layout);
        mCallOutTextView = (TextView) findViewById(R.id.call_out_sevice);

        mDisconnectLayout = (RelativeLayout) findViewById(R.id.connection_disconnect_layout);
        mDisconnectAgainTextView = (TextView) findViewById(R.id.again_text);

        setButtonBg(mConnectionBtn);
        setButtonBg(mGo2PcioocBtn);
        setButtonBg(mCompleteBtn);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mConnectionBtn.setOnClickListener(this);
        mGo2PcioocBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mCallOutTextView.setOnClickListener(this);

    }

    @Override
    protected void setTitle() {
        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);

        mTitleTextView = (TextView) findViewById(R.id.title_middle);
        mTitleTextView.setTextColor(getResources().getColor(R.color.white));
        mTitleTextView.setText(R.string.network_setting);
        ModUtils.setTypeface(this, mTitleTextView, "Medium.otf");
    }

    @Override
    protected void initData() {

        getWifiInfo();
    }

    @Override
    protected void initController() {
        // The controller gets the same handler, so its replies (such as message 4108) arrive in
        // handleMessage alongside the helper's.
        controller = new DeviceController(this, mHandler, getElneriaLoading());
        ((DeviceController) controller).setFromString(fromString);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // wifi setting info
            case R.id.connection_btn:
                // An empty password is accepted, while a non-empty one must have at least 8
                // characters; for example "abc123" (6) shows a toast and nothing is sent, and ""
                // goes ahead.
                pwd = mWifiPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd) && pwd.length() < 8) {
                    ElneriaToast.showToast(DeviceWifiSettingAct.this, getString(R.string.pwd_da_yu_8));
                } else {
                    // Storing the password on the entity lets handlerWifiScanResult refill the
                    // field if the same network is selected again after a retry.
                    mCurrentWifi.pwd = pwd;
                    hideInputMethod();
                    // The helper is started before the connecting layout is shown; its later
                    // messages on mHandler replace that layout with a result.
                    checkDeviceAndWifiConfig.configWifi(mCurrentWifi.ssid, pwd);
                    handlerWifiConnectioning();
                }
                break;

            case R.id.go_to_elneria:
                // Binding needs network access, so without a connection only a toast is shown and
                // the controller is not called.
                if (HttpUtils.isNetworkConnected(this)) {
                    showLoading();
                    if (controller != null) {
                        ((DeviceController) controller).bindNewDevice(device.getModelId(), deviceMac);
                    }
                } else {
                    ElneriaToast.showToast(this, getString(R.string.network_fail));
                }
                break;

            // The title back button and the hardware back key both return RESULT_OK with
            // isUserNewAgreement, so the caller sees the same result either way.
            case R.id.title_left:
                Intent intent = new Intent();
                intent.putExtra("isUserNewAgreement", isUserNewAgreement);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.complete_btn:
                // CLEAR_TOP with SINGLE_TOP brings an existing DeviceDetailAct to the front and
                // finishes the activities above it, this screen included, instead of starting a
                // second copy.
                Intent intent2 = new Intent(this, DeviceDetailAct.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                break;

            case R.id.call_out_sevice:
                handlerCallOutDialog();
                break;
            default:
                break;
        }
    }

    private void handlerCallOutDialog() {
        // 打开CallOut拨打电话的dialog
        dialogFactory = new DialogFactory(this);
        String headerTitle = getString(0, R.string.about_app_service_number);
        String contentText = getString(R.string.call_out);
        String positionText = getString(R.string.call_cancel);
        // Builds the dialog from the layout and the three strings; the two buttons are attached
        // below before show.
        dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, headerTitle, contentText, positionText);
        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String serviceNumber = getString(0, R.string.call_number);
                // Hyphens are removed so the number forms a plain tel: URI.
                serviceNumber = serviceNumber.replaceAll("-", "");
                // The CALL action dials at once without showing the dialer, which needs the call
                // phone permission.
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + serviceNumber));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mConnectionBtn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Resetting currentState to NONE here means a Bluetooth-on event during the attempt does not
     * trigger a reconnect.
     */
    private void handlerWifiConnectioning() {
        currentState = NONE;

        mWifiSettingLayout.setVisibility(View.GONE);
        mSucceedLayout.setVisibility(View.GONE);
        mConnectioningLayout.setVisibility(View.VISIBLE);
        mFailedLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        mCurrentConnWifiTextView.setText(getString(R.string.current_network, mCurrentWifi.ssid));
        animationLoading.start();

    }

    private void handlerWifiSettingSucceed() {
        currentState = NONE;
        mWifiSettingLayout.setVisibility(View.GONE);
        mSucceedLayout.setVisibility(View.VISIBLE);
        mConnectioningLayout.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        animationLoading.stop();
        // Edit mode only confirms the change; otherwise the bind button is shown and its text
        // depends on whether the caller passed "Setting" as the from extra.
        if (flag) {
            mCompleteBtn.setVisibility(View.VISIBLE);
            mGo2PcioocBtn.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals("Setting", fromString)) {
                mGo2PcioocBtn.setText(getString(R.string.add_device)); // 如果是'添加'设备,则显示添加设备,如果是正常流程配置wifi,则显示我的picooc
            } else {
                mGo2PcioocBtn.setText(getString(R.string.go_to_elneria));
            }
            mCompleteBtn.setVisibility(View.GONE);
            mGo2PcioocBtn.setVisibility(View.VISIBLE);
        }
    }

    private void handlerWifiConnectionFailed(int type) {
        currentState = ERROR;
        // The failure views are looked up again here before their text is set.
        mFailedTextView = (TextView) findViewById(R.id.failed_text);
        mFailedInfoTextView = (TextView) findViewById(R.id.failed_device_text);
        mWifiSettingLayout.setVisibility(View.GONE);
        mSucceedLayout.setVisibility(View.GONE);
        mConnectioningLayout.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.VISIBLE);
        mDisconnectLayout.setVisibility(View.GONE);

        // The router-connect failure also shows the call-out row and uses its own text, image and
        // top margin; every other type gets the generic network failure content.
        if (type == CONNECT_ROUTER_FAIL) {
            mCallOutLayout.setVisibility(View.VISIBLE);
            mFailedTextView.setText(getString(R.string.connection_failed_current_network));
            mFailedInfoTextView.setText(getString(R.string.connection_failed_current_network_remind));
            mFailedImageView.setBackgroundResource(R.drawable.wifi_router_failed);
            String string = getString(R.string.again_remind_1);
            SpannableString sp = new SpannableString(string);
            // Colours characters 4 to 9 of the retry text black; the indices are fixed, so a
            // reworded string resource needs matching offsets here.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mFailedAgainTextView.setText(sp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFailedAgainTextView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.device_wifi_setting_failed_text_margin_bottom);
            mFailedAgainTextView.setLayoutParams(params);
        } else {
            mCallOutLayout.setVisibility(View.GONE);
            mFailedTextView.setText(getString(R.string.network_connection_failed));
            mFailedInfoTextView.setText(getString(R.string.network_connection_failed_remind));
            mFailedImageView.setBackgroundResource(R.drawable.wifi_connection_failed);
            String string = getString(R.string.again_remind_2);
            SpannableString sp = new SpannableString(string);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mFailedAgainTextView.setText(sp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFailedAgainTextView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.device_wifi_setting_failed_image_margin_bottom);
            mFailedAgainTextView.setLayoutParams(params);
        }
        animationLoading.stop();
        // Reconnecting to the device only when Bluetooth is on; if it is off, the receiver's
        // STATE_ON branch makes the same call once the user turns it on, because currentState is
        // already ERROR.
        if (mBluetoothAdapter.isEnabled()) {
            ElneriaLog.i(TAG, "开启蓝牙我们再次connectBt");
            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
        } else {
            ElneriaLog.i(TAG, "蓝牙没开我们不调用connectBt");
        }
    }

    /**
     * Shown for messages 25 and 26; like the failure path it marks ERROR and reconnects over
     * Bluetooth when the adapter is on.
     */
    private void handlerWifiDisconnect() {
        currentState = ERROR;

        mWifiSettingLayout.setVisibility(View.GONE);
        mSucceedLayout.setVisibility(View.GONE);
        mConnectioningLayout.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.VISIBLE);
        String string = getString(R.string.again_remind_3);
        SpannableString sp = new SpannableString(string);
        // Same fixed-offset colouring as the failure texts, here characters 3 to 8.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 3, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDisconnectAgainTextView.setText(sp);

        animationLoading.stop();
        if (mBluetoothAdapter.isEnabled()) {
            ElneriaLog.i(TAG, "handlerWifiDisconnect 开启蓝牙我们再次connectBt");
            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
        } else {
            ElneriaLog.i(TAG, "handlerWifiDisconnect 蓝牙没开我们不调用connectBt");
        }

    }

    /**
     * Reached through message 24; it brings back the setting layout and reads the current network
     * again, which starts a new scan and rebuilds the spinner.
     */
    private void handlerSettingAgain() {
        currentState = NONE;

        // 再次尝试去显示给用户wifi名称和spinner
        mWifiSettingLayout.setVisibility(View.VISIBLE);
        mSucceedLayout.setVisibility(View.GONE);
        mConnectioningLayout.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.GONE);
        mDisconnectLayout.setVisibility(View.GONE);
        animationLoading.stop();
        getWifiInfo();

    }

    private class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ElneriaLog.i(TAG, "action = " + action);
            // Two actions share this receiver, as set up in onCreate, so the action string picks
            // the branch.
            if (TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, action)) {

                List<ScanResult> scanResults = manager.getScanResults();
                for (ScanResult result : scanResults) {
                    ElneriaLog.i(TAG, "ssid = " + result.SSID + ", bssid = " + result.BSSID + ", frequency = " + result.frequency + ", level = " + result.level + ", capabilities = " + result.capabilities);
                }

                // Every scan result is logged before the spinner is rebuilt from the list.
                handlerWifiScanResult(scanResults);
            } else if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {

                // A missing extra gives -1, which matches no case and does nothing.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        // 现在已打开
                        ElneriaLog.i(TAG, "用户蓝牙打开了");
                        // Any of the three conditions leads to the same reconnect; the layout
                        // checks cover a result screen still being shown even if currentState has
                        // changed.
                        if (mDisconnectLayout.isShown()) {
                            ElneriaLog.i(TAG, "开启蓝牙了我们再次connectBt");
                            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
                        } else if (mFailedLayout.isShown()) {
                            ElneriaLog.i(TAG, "开启蓝牙了我们再次connectBt");
                            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
                        } else if (currentState == ERROR) {
                            ElneriaLog.i(TAG, "开启蓝牙了我们再次connectBt");
                            checkDeviceAndWifiConfig.connectBT(deviceMac, isUserNewAgreement);
                        }

                        break;
                    // Turning Bluetooth off is only logged; the reconnect waits for the next
                    // STATE_ON.
                    case BluetoothAdapter.STATE_OFF:
                        ElneriaLog.i(TAG, "用户蓝牙断开了");
                        break;
                }

            }
        }
    }

    /**
     * The text view shows the connected network until a scan result replaces it with the spinner.
     */
    private void getWifiInfo() {
        mCurrentWifiNameTextView.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);
        // 获取当前连接的WIFI信息
        WifiInfo info = manager.getConnectionInfo();
        if (info != null) {
            mCurrentWifi = new WifiEntity();
            mCurrentWifi.bssid = info.getBSSID();
            mCurrentWifi.ssid = info.getSSID();
            mCurrentWifi.pwd = pwd;
            // The SSID is shown only when both the BSSID and the SSID are present; otherwise
            // mCurrentWifi still exists but the text view keeps its earlier text.
            if (!TextUtils.isEmpty(mCurrentWifi.bssid) && !TextUtils.isEmpty(mCurrentWifi.ssid)) {
                // WifiInfo returns a UTF-8 SSID wrapped in double quotes, so they are removed;
                // "\"Home\"" becomes "Home", which also lets it match scan entries stripped the
                // same way.
                mCurrentWifi.ssid = mCurrentWifi.ssid.replaceAll("\"", "");
                mCurrentWifiNameTextView.setText(mCurrentWifi.ssid);
            }
        }
        // The scan result arrives later as a broadcast handled by WifiScanReceiver.
        manager.startScan();
    }

    private void printScanResult(List<ScanResult> results) {
        // Results with an empty BSSID or SSID, such as hidden networks, are skipped; repeated
        // SSIDs from different access points are kept as separate entries.
        list.clear();
        if (results != null) {
            for (ScanResult sr : results) {
                WifiEntity e = new WifiEntity();
                String bssid = sr.BSSID;
                String ssid = sr.SSID;
                if (!TextUtils.isEmpty(bssid) && !TextUtils.isEmpty(ssid)) {
                    e.bssid = sr.BSSID;
                    e.ssid = sr.SSID.replaceAll("\"", "");
                    list.add(e);
                }
            }
        }
    }

    private void handlerWifiScanResult(List<ScanResult> results) {
        mWifiPwd.setEnabled(true);
        // An empty or null scan leaves the text view showing the connected network and does not
        // touch the spinner.
        if (results != null && !results.isEmpty()) {
            mWifiPwd.setEnabled(true);
            // 把wifi名称显示在spinner中
            mSpinner.setVisibility(View.VISIBLE);
            mCurrentWifiNameTextView.setVisibility(View.GONE);
            printScanResult(results);
            mAdapter = new WifiAdapter(this, R.layout.spinner_item, list);
            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mSpinner.setAdapter(mAdapter);
            // 默认选中现在的wifi以及密码
            if (mCurrentWifi != null) {
                // Finding the connected network in the scan list relies on WifiEntity equality,
                // since mCurrentWifi is a separate object built in getWifiInfo; at -1 the spinner
                // keeps its default first item.
                int pos = list.indexOf(mCurrentWifi);
                if (pos != -1) {
                    mSpinner.setSelection(pos);
                    mWifiPwd.setText(mCurrentWifi.pwd);
                }
            }
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a network replaces mCurrentWifi, which the connect button then
                    // uses, and clears the password because it belonged to the previous network.
                    mCurrentWifi = (WifiEntity) parent.getItemAtPosition(position);
                    mWifiPwd.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void statisticsConfig(boolean isSuccess) {
        try {
            // A failed attempt also calls the device statistics helper with the model id and 0
            // before the general record below.
            if (!isSuccess) {
                DeviceUtils.handlerStatistics(device.getModelId(), 0);
            }

            JSONObject info = new JSONObject();
            info.put("startTime", startTime);
            info.put("endTime", System.currentTimeMillis());
            info.put("systemVersion", PhoneUitl.phoneSystem());
            info.put("phoneVersion", PhoneUitl.phoneType());
            info.put("isSuccessed", isSuccess);
            // The SSID and BSSID become empty strings when no network was picked, so the record is
            // still sent.
            info.put("ssid", mCurrentWifi == null ? "" : mCurrentWifi.ssid);
            info.put("bssid", mCurrentWifi == null ? "" : mCurrentWifi.bssid);
            StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 100000,
                    100001, 1, info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for messages 25 and 26; the server is told only if message 28 marked the attempt as
     * started, and the flag is then cleared so a second message does not notify again.
     */
    private void notifyServer() {
        if (isEnterConfig) {
            new AsyncMessageUtils(this, loadingDialog).updateWifiLatinRouterMacPaired(app.getUser_id(), deviceMac);
        }
        isEnterConfig = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns true so the default back handling does not run;
        // the result matches the title back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent();
            intent.putExtra("isUserNewAgreement", isUserNewAgreement);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy; the receiver and handler messages are handled in
        // releaseVariable.
        ModUtils.fixInputMethodManagerLeak(this);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ElneriaLog.i(TAG, "what = " + msg.what);
            // The shared helper keeps this handler after the screen is destroyed; its later
            // messages are dropped, since the fields they use are released by then.
            if (isDestroyed()) {
                return;
            }
            // The cases are messages from the configuration helper and the controller; each
            // outcome case clears isEnterConfig so notifyServer stays silent afterwards.
            switch (msg.what) {

                case 25: // wifi断开或配置超时, 通知服务器
                case 26:
                    notifyServer();
                    handlerWifiDisconnect();
                    break;

                // Success: the statistics record is written while mCurrentWifi still holds the
                // configured network, then the success layout is shown.
                case 31:
                    statisticsConfig(true);
                    handlerWifiSettingSucceed();
                    isEnterConfig = false;
                    break;

                case 32:
                    statisticsConfig(false);
                    isEnterConfig = false;
                    // Failure paths tell the server directly instead of going through
                    // notifyServer, since isEnterConfig was cleared on the line above.
                    new AsyncMessageUtils(DeviceWifiSettingAct.this, loadingDialog).updateWifiLatinRouterMacPaired(app.getUser_id(), deviceMac);
                    handlerWifiConnectionFailed(COMPLETE_FAIL);
                    break;

                case 33:
                    statisticsConfig(false);
                    // Unlike message 32, this failure also sets the flag returned to the caller
                    // and shows the call-out option.
                    isUserNewAgreement = true;
                    isEnterConfig = false;
                    new AsyncMessageUtils(DeviceWifiSettingAct.this, loadingDialog).updateWifiLatinRouterMacPaired(app.getUser_id(), deviceMac);
                    handlerWifiConnectionFailed(CONNECT_ROUTER_FAIL);
                    break;

                case 24:
                    handlerSettingAgain();
                    // The statistics timer restarts here, so the next attempt is measured from the
                    // retry and not from onCreate.
                    startTime = System.currentTimeMillis();
                    break;

                case 28:
                    // 已进入配网, 之后断开时需要通知服务器
                    isEnterConfig = true;
                    break;

                case 4108:
                    Bundle bundle = msg.getData();
                    // Both times default to 0 when the bundle lacks them and are passed to the
                    // controller with the device and its MAC.
                    long datetime = bundle.getLong("bind_server_time", 0);
                    long bindClientTime = bundle.getLong("bind_client_time", 0);
                    if (controller != null) {
                        ((DeviceController) controller).upLoadonSuccess(device, device.getModelId(), deviceMac, datetime,
                                bindClientTime);
                    }
                    break;

                case 4107:
                case 4111:
                    // msg.obj must be non-null here, because toString is called on it for the
                    // toast text.
                    ElneriaToast.showToast(DeviceWifiSettingAct.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };
    private SimpleDraweeView deviceImage;

    /**
     * Undoes onCreate's receiver registration and drops the references the screen holds; the
     * handler is cleared last so nothing queued runs against the nulled fields.
     */
    @Override
    protected void releaseVariable() {
        super.releaseVariable();

        unregisterReceiver(wifiReceiver);

        mBluetoothAdapter = null;
        manager = null;
        wifiReceiver = null;
        filter = null;
        checkDeviceAndWifiConfig = null;

        mWifiSettingLayout = null;
        mBackImageView = null;
        mTitleTextView = null;
        mCurrentWifiNameTextView = null;
        mSpinner = null;
        mWifiPwd = null;
        mConnectionBtn = null;

        mSucceedLayout = null;
        mGo2PcioocBtn = null;
        mCompleteBtn = null;

        mConnectioningLayout = null;
        mConnectioningImageView = null;
        mCurrentConnWifiTextView = null;
        animationLoading = null;

        mFailedLayout = null;
        mFailedImageView = null;
        mFailedTextView = null;
        mFailedInfoTextView = null;
        mFailedAgainTextView = null;
        mCallOutLayout = null;
        mCallOutTextView = null;

        mDisconnectLayout = null;
        mDisconnectAgainTextView = null;

        app = null;
        mCurrentWifi = null;
        mAdapter = null;
        list = null;
        ((DeviceController) controller).clearMessage();
        controller = null;

        // The call-out dialog is dismissed only if it was created and is still showing.
        closeDialog();

        mHandler.removeCallbacksAndMessages(null);
    }

}
