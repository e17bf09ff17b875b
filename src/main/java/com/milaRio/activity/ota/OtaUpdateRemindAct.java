/*
 * Shows a device's current and latest firmware versions and starts a firmware upgrade when the
 * user asks for one. The record arrives as the "model" intent extra, and refreshUI renders it.
 * Pressing update downloads a resource from the model's match-balance URL. The handler then picks
 * an upgrade mode from the model's upgrade flags. For Bluetooth modes, the OTA file at a fixed
 * local path is checked against the model's MD5 and downloaded again if needed, and OtaControllAct
 * is then launched. The updated record that OtaControllAct returns replaces the model, and back
 * navigation hands it to the caller.
 */
package com.milaRio.activity.ota;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.io.File;
import java.lang.ref.WeakReference;

public class OtaUpdateRemindAct extends ElneriaActivity implements View.OnClickListener {

    private static final String TAG = OtaUpdateRemindAct.class.getSimpleName();

    /**
     * widgets
     */
    private TextView titleLeft;
    private TextView titleMiddle;
    private TextView currentVersionText, lastVersionText, lastText, remindText;
    private View line;
    private Button updateBtn;
    private TextView updateInfoText;
    /**
     * variate
     */
    private static final int REQUEST_OTA = 100;
    /**
     * Device record from the "model" extra; it must be present because refreshUI dereferences it,
     * and it is replaced whenever OtaControllAct returns RESULT_OK with data.
     */
    private Latin_mac_record_entity model;
    private OtaUpdateRemindHandler mHandler;
    private BluetoothAdapter mBtAdapter;
    private DialogFactory dialogFactory;
    /**
     * Fixed external-storage path where the Bluetooth OTA file is expected; every MD5 check in
     * this class reads this file.
     */
    private String bluetoothFilePath;

    /**
     * Handles handler message 11: records a statistics event with codes 210000/210002, then shows
     * the request-failed toast.
     */
    private void showToast() {
        StatisticsManager.statistics((ElneriaApplication) getApplication(), 210000, 210002, 1, "");
        ElneriaToast.showToast(this.getApplicationContext(), getString(R.string.request_failed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_ota_update_remind);
        // initData must run first because refreshUI, reached through initViews, reads model;
        // setTitle and initViews must assign titleLeft and updateBtn before initEvents attaches
        // listeners to them.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initViews() {
        currentVersionText = (TextView) findViewById(R.id.current_version_text);
        lastVersionText = (TextView) findViewById(R.id.last_version_text);
        lastText = (TextView) findViewById(R.id.last_text);
        line = findViewById(R.id.line);
        remindText = (TextView) findViewById(R.id.remind_text);
        updateBtn = (Button) findViewById(R.id.update_btn);
        updateInfoText = (TextView) findViewById(R.id.update_info_text);
        setButtonBg(updateBtn);
        refreshUI();
    }

    @Override
    protected void setTitle() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleLeft.setBackgroundResource(R.drawable.icon_back_white);
        titleMiddle.setText(getString(R.string.device_version));
    }

    @Override
    protected void initEvents() {
        titleLeft.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new OtaUpdateRemindHandler(this);
        model = (Latin_mac_record_entity) getIntent().getParcelableExtra("model");
        bluetoothFilePath = Environment.getExternalStorageDirectory() + "/elneria_healthy/ota/" + "ota.bin";
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Returns the possibly updated model with RESULT_OK, so the caller sees version changes
        // made during an upgrade.
        Intent cIntent = new Intent();
        cIntent.putExtra("model", model);
        setResult(RESULT_OK, cIntent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.update_btn:
                downloadDeviceGif();
                break;
            default:
                break;
        }
    }

    /** 刷新界面UI信息 */
    private void refreshUI() {
        // Joins the positive versions with a dash, for example Bluetooth 12 and Wi-Fi 5 give
        // "12-5", only Wi-Fi 5 gives "5", and neither gives an empty string.
        StringBuilder versionStrBuilder = new StringBuilder();
        if (model.getBluetoothVersion() > 0 && model.getWifiVersion() > 0) {
            versionStrBuilder.append(model.getBluetoothVersion()).append("-").append(model.getWifiVersion());
        } else if (model.getBluetoothVersion() > 0) {
            versionStrBuilder.append(model.getBluetoothVersion());
        } else if (model.getWifiVersion() > 0) {
            versionStrBuilder.append(model.getWifiVersion());
        }
        currentVersionText.setText(getString(R.string.current_device_version, versionStrBuilder.toString()));
        // With both upgrade flags at 0, only the latest-version notice stays visible and every
        // upgrade control is hidden.
        if (model.getIfBlueTootUpgrade() == 0 && model.getIfWifiUpgrade() == 0) {
            lastText.setVisibility(View.VISIBLE);
            lastVersionText.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
            updateBtn.setVisibility(View.GONE);
            updateInfoText.setVisibility(View.GONE);
        } else {
            lastText.setVisibility(View.GONE);
            StringBuilder lastVersionStrBuilder = new StringBuilder();
            if (model.getBlueToothFirmwareVersion() > 0 && model.getWifiFirmwareVersion() > 0) {
                lastVersionStrBuilder.append(model.getBlueToothFirmwareVersion()).append("-").append(model.getWifiFirmwareVersion());
            } else if (model.getBlueToothFirmwareVersion() > 0) {
                lastVersionStrBuilder.append(model.getBlueToothFirmwareVersion());
            } else if (model.getWifiFirmwareVersion() > 0) {
                lastVersionStrBuilder.append(model.getWifiFirmwareVersion());
            }
            lastVersionText.setText(getString(R.string.last_device_version, lastVersionStrBuilder.toString()));
            // Each "&"-separated part of the upgrade notes becomes its own line, so "a&b" shows as
            // "a" and "b"; String.split drops trailing empty parts.
            String[] operators = model.getWordOperation().split("&");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < operators.length; i++) {
                sb.append(operators[i]);
                if (i < operators.length - 1) {
                    sb.append("\n");
                }
            }
            updateInfoText.setText(sb);
            // Lets a long notes text scroll inside its TextView.
            updateInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    private void downloadDeviceGif() {
        // Loading is shown before the network check; offline it is dismissed at once, otherwise it
        // stays until the handler receives any message.
        showLoading();
        ElneriaLog.i(TAG, "url = " + model.getMatchBalanceUrl());
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            ImageUtils.downDeviceGif(model.getMatchBalanceUrl(), mHandler);
        } else {
            dissMissLoading();
            ElneriaToast.showToast(this.getApplicationContext(), getString(R.string.request_failed));
        }
    }

    private void downloadDeviceGifSuccess() {
        ElneriaLog.i(TAG, "model.getIfBlueTootUpgrade() = " + model.getIfBlueTootUpgrade());
        ElneriaLog.i(TAG, "model.getIfWifiUpgrade() = " + model.getIfWifiUpgrade());
        // Both flags at 1 give mode 3. The local file is reused only when its MD5 matches and the
        // model's Bluetooth firmware URL is empty; in every other case the file is downloaded with
        // the mode passed along.
        if (1 == model.getIfBlueTootUpgrade() && 1 == model.getIfWifiUpgrade()) {
            if (isEqualsMd5(model.getBlueToothFirmwareMD5(), bluetoothFilePath) && TextUtils.isEmpty(model.getBlueToothFirmwareUrl())) {
                if (DeviceUtils.isValid(mBtAdapter, this, dialogFactory)) {
                    go2OtaControllAct(3);
                }
            } else {
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 210000, 210003, 1, "");
                try {
                    if (NetWorkUtils.isNetworkConnected(this.getApplicationContext())) {
                        showLoading();
                        // The mode travels with the download request and returns as arg1 of
                        // message 10, so downloadDeviceOtaFileSucceed knows which mode to launch.
                        ElneriaFileUtils.downDeviceBluetoothOtaFile(model.getBlueToothFirmwareUrl(), mHandler, 3);
                    } else {
                        ElneriaToast.showToast(this.getApplicationContext(), getString(R.string.request_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (1 == model.getIfBlueTootUpgrade()) {
            if (isEqualsMd5(model.getBlueToothFirmwareMD5(), bluetoothFilePath) && TextUtils.isEmpty(model.getBlueToothFirmwareUrl())) {
                if (DeviceUtils.isValid(mBtAdapter, this, dialogFactory)) {
                    go2OtaControllAct(1);
                }
            } else {
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 210000, 210003, 1, "");
                try {
                    if (NetWorkUtils.isNetworkConnected(this.getApplicationContext())) {
                        showLoading();
                        ElneriaFileUtils.downDeviceBluetoothOtaFile(model.getBlueToothFirmwareUrl(), mHandler, 1);
                    } else {
                        ElneriaToast.showToast(this.getApplicationContext(), getString(R.string.request_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (1 == model.getIfWifiUpgrade()) {
            if (DeviceUtils.isValid(mBtAdapter, this, dialogFactory)) {
                go2OtaControllAct(2);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so messages that arrive after the activity has
     * been collected are dropped rather than touching it.
     */
    static class OtaUpdateRemindHandler extends Handler {
        WeakReference<OtaUpdateRemindAct> reference;

        public OtaUpdateRemindHandler(OtaUpdateRemindAct act) {
            reference = new WeakReference<OtaUpdateRemindAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null || reference.get() == null) {
                return;
            }
            // Loading is dismissed for every message, including unknown codes, before the switch
            // runs.
            reference.get().dissMissLoading();
            switch (msg.what) {
                // device gif downloaded
                case 9:
                    reference.get().downloadDeviceGifSuccess();
                    break;
                // OTA file downloaded, arg1 is the upgrade mode
                case 10:
                    reference.get().downloadDeviceOtaFileSucceed(msg.arg1);
                    break;
                // request failed
                case 11:
                    reference.get().showToast();
                    break;
                default:
                    break;
            }
        }
    }

    private void downloadDeviceOtaFileSucceed(int mode) {
        // A mismatched MD5 after download ends the flow silently; the loading indicator was
        // already dismissed by the handler.
        if (!isEqualsMd5(model.getBlueToothFirmwareMD5(), bluetoothFilePath)) {
            return;
        }
        if (DeviceUtils.isValid(mBtAdapter, this, dialogFactory)) {
            go2OtaControllAct(mode);
        }
    }

    /** 到固件对比页面
     * @param mode
     *            升级模式 mode=1：只升级蓝牙；mode=2：只升级WiFi；
     *            mode=3：蓝牙和Wi-Fi都需要升级；*/
    private void go2OtaControllAct(int mode) {
        Intent intent = new Intent(this, OtaControllAct.class);
        intent.putExtra("model", model);
        intent.putExtra("mode", mode);
        // Passes the formatted latest-version text that refreshUI set only in its upgrade branch.
        intent.putExtra("version", lastVersionText.getText().toString());
        startActivityForResult(intent, REQUEST_OTA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from OtaControllAct that carries data replaces the model and
        // redraws the screen.
        if (REQUEST_OTA == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                model = (Latin_mac_record_entity) data.getParcelableExtra("model");
                refreshUI();
            }
        }
    }

    private boolean isEqualsMd5(String downUrlfilemd5, String fileUrl) {
        String md5 = ElneriaFileUtils.getFileMD5(new File(fileUrl));
        ElneriaLog.i(TAG, "fileMd5 = " + md5);
        // Always logs the model's Bluetooth MD5, whatever value was passed in as the expected MD5.
        ElneriaLog.i(TAG, "getBlueToothFirmwareMD5 = " + model.getBlueToothFirmwareMD5());
        // TextUtils.equals treats two nulls as equal, so an unreadable file (if getFileMD5 returns
        // null) matches a null expected MD5.
        return TextUtils.equals(downUrlfilemd5, md5);
    }

    /** 关闭dialog */
    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        // The field is cleared even when no dialog was showing, so a later call finds nothing to
        // dismiss.
        dialogFactory = null;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity goes away.
        closeDialog();
        super.onDestroy();
    }

}
