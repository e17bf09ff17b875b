/*
 * Drives a firmware update for one device found by its MAC address, over Bluetooth, Wi-Fi or both
 * in sequence, and shows four stacked screens: discover, progress, failed and succeeded.
 * OtaBluetooth does the device work and reports back by posting message codes to MyHandler, which
 * routes each code to a handler method here that swaps the visible screen with a slide-in
 * animation. The isProgressing and isSucceed flags are shared by those handlers, the back button
 * and the retry path. In the combined mode the Bluetooth stage runs first; on success otaBt is
 * reconfigured for Wi-Fi, otaMode becomes 2, and the next button starts a new scan for the second
 * stage.
 */
package com.milaRio.activity.ota;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.OtaBluetooth;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.ProgressCircle;
import com.milaRio.widget.dialog.DialogFactory;

import java.io.File;
import java.lang.ref.WeakReference;

public class OtaControllAct extends ElneriaActivity implements View.OnClickListener {
    private static final String TAG = OtaControllAct.class.getSimpleName();
    private MyHandler handler;
    private static final int refreshProgress = 123;
    private Latin_mac_record_entity model;
    private OtaBluetooth otaBt;
    private TextView titleLeft, titleMiddle;
    private AnimationDrawable animationLoading;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private DialogFactory dialogFactory;
    /**
     * While true, both the back key and the title back arrow do nothing, so the user cannot leave
     * mid-transfer.
     */
    private boolean isProgressing;//用户判断固件升级时是否返回的标志位
    /**
     * Set once progress reaches 100 or the Wi-Fi stage succeeds; a later 400 message is then
     * ignored instead of replacing the success screen with the failure screen.
     */
    private boolean isSucceed;
    private ProgressCircle progressCircle;
    private TextView statusText, infoText;
    private Button nextBtn;
    private String version;
    private String deviceMac;
    /**
     * 1 is Bluetooth only, 2 is Wi-Fi only, 3 is Bluetooth then Wi-Fi; handlerWifiOta rewrites 3
     * to 2 once the Bluetooth stage is done.
     */
    private int otaMode;
    private ElneriaApplication app;

    /**
     * Local Bluetooth firmware image on external storage, passed to OtaBluetooth for modes 1 and
     * 3.
     */
    private String blePath = Environment.getExternalStorageDirectory() + File.separator + "elneria_healthy/ota" + File.separator + "ota.bin";
    private AnimatorSet slideAnim;
    private RelativeLayout discernLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout failedLayout;
    private RelativeLayout succeedLayout;
    private RelativeLayout retry;
    private SimpleDraweeView discernAnim;
    private long slideTime = 500;
    /**
     * Wait before the first scan starts; retryScan lowers it to 2000 ms for every later scan.
     */
    private long delayMillis = 4200;
    /**
     * Seconds for the timed Wi-Fi progress animation; with progress it feeds handlerProgressAnim
     * and is restored by resetParams.
     */
    private int count = 14;
    private int progress = 92;
    private ImageView scanLoading;
    private TextView discernRemindText;

    /**
     * initData must run before initViews because initSucceedLayout reads otaMode and version, and
     * initViews must run before initEvents because retry and nextBtn are only found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_ota_controll);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();

        scanDevice();
    }

    @Override
    protected void initViews() {
        initDiscernLayout();
        initProgressLayout();
        initFailedLayout();
        initSucceedLayout();
    }

    @Override
    protected void setTitle() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText(R.string.ota_update_title);
        titleLeft.setBackgroundResource(R.drawable.icon_back_white);
    }

    @Override
    protected void initEvents() {
        titleLeft.setOnClickListener(this);
        retry.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initData() {
        // initialize comes first so mBluetoothAdapter is set before handlerOtaMode hands it to
        // OtaBluetooth; the handler is also created before that call for the same reason.
        initialize();
        handler = new MyHandler(this);
        app = (ElneriaApplication) getApplication();
        model = getIntent().getParcelableExtra("model");
        otaMode = getIntent().getIntExtra("mode", 0x01);
        version = getIntent().getStringExtra("version");
        // Reads the MAC from the parcelled model, so the activity relies on the caller passing a
        // "model" extra.
        deviceMac = model.getLatin_mac();
        handlerOtaMode(otaMode);
    }

    private void handlerOtaMode(int mode) {
        ElneriaLog.i(TAG, "mode = " + otaMode + ", mac = " + model.getLatin_mac());
        switch (mode) {
            case 1:
                otaBt = new OtaBluetooth(this, handler, mBluetoothAdapter, mode, blePath);
                break;
            case 2:
                ElneriaLog.i(TAG, "getWifiFirmareName = " + getWifiFirmareName(model.getWifiFirmwareUrl()));
                otaBt = new OtaBluetooth(this, handler, mBluetoothAdapter, mode, TextUtils.isEmpty(model.getWifiFirmwareUrl()) ? "" : getWifiFirmareName(model.getWifiFirmwareUrl()));
                break;
            case 3:
                // bluetooth firmware first, wifi firmware follows after success
                otaBt = new OtaBluetooth(this, handler, mBluetoothAdapter, 1, blePath);
                break;
        }
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/fw.bin" gives "fw.bin"; with no slash,
     * lastIndexOf gives -1, so the whole string comes back.
     */
    private String getWifiFirmareName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private void initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                ElneriaLog.e(TAG, "Unable to initialize BluetoothManager.");
            }
        }
        // Above API 18 the adapter comes from BluetoothManager, otherwise from the static default;
        // the toasts below only warn and do not end the activity.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                ElneriaLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            }
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (!OTAUtils.isBLE(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    private void initDiscernLayout() {
        discernLayout = (RelativeLayout) findViewById(R.id.discern_layout);
        discernAnim = (SimpleDraweeView) findViewById(R.id.discern_anim);
        discernRemindText = (TextView) findViewById(R.id.discern_remind_text);
        scanLoading = (ImageView) findViewById(R.id.scan_loading);
        animationLoading = (AnimationDrawable) scanLoading.getBackground();
    }

    private void initProgressLayout() {
        progressLayout = (RelativeLayout) findViewById(R.id.ota_progress_layout);
        progressCircle = (ProgressCircle) progressLayout.findViewById(R.id.progress_circle);
        // Progress values sent by OtaBluetooth are treated as percentages, and 100 marks Bluetooth
        // completion in handlerOtaUpdateProgress.
        progressCircle.setMaxProgress(100);
    }

    private void initFailedLayout() {
        failedLayout = (RelativeLayout) findViewById(R.id.ota_failed_layout);
        retry = (RelativeLayout) failedLayout.findViewById(R.id.retry);
    }

    private void initSucceedLayout() {
        succeedLayout = (RelativeLayout) findViewById(R.id.ota_succeed_layout);
        statusText = (TextView) succeedLayout.findViewById(R.id.stauts_text);
        infoText = (TextView) succeedLayout.findViewById(R.id.info_text);
        nextBtn = (Button) succeedLayout.findViewById(R.id.next_btn);
        // The next button is only for the combined mode, where it starts the Wi-Fi stage after the
        // Bluetooth one.
        nextBtn.setVisibility(otaMode == 3 ? View.VISIBLE : View.GONE);
        infoText.setText(version);
        setButtonBg(nextBtn);
    }

    /**
     * Does nothing while Bluetooth is off, so no scan starts and no message will arrive; otherwise
     * it plays the device GIF from external storage and starts the scan after delayMillis.
     */
    private void scanDevice() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/elneria_healthy/device/device.gif");
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            discernAnim.setController(controller);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLoading.setVisibility(View.VISIBLE);
                    animationLoading.start();
                    // Both flags are cleared before each scan so a retry starts from a
                    // non-updating state.
                    otaBt.setStopUpdate(false);
                    otaBt.setIsOta(false);
                    otaBt.scanDevice(true, deviceMac);
                }
            }, delayMillis);
        }
    }

    @Override
    public void onBackPressed() {
        if (isProgressing) {
            return;
        }
        // The model, updated with new firmware versions on success, goes back to the caller as the
        // result.
        Intent intent = new Intent();
        intent.putExtra("model", model);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.retry:
                retryScan();
                break;
            // By now otaMode is 2 and otaBt was reconfigured by setConfig, so the rescan runs the
            // Wi-Fi stage under a different prompt.
            case R.id.next_btn:
                retryScan();
                discernRemindText.setText(getString(R.string.otaremind_9));
                break;
        }
    }

    private void retryScan() {
        isProgressing = false;
        isSucceed = false;
        // DeviceUtils.isValid decides whether the retry goes ahead; when it returns false, the
        // screens and flags stay as they are apart from the two cleared flags.
        if (DeviceUtils.isValid(mBluetoothAdapter, OtaControllAct.this, dialogFactory)) {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (succeedLayout != null) {
                succeedLayout.setVisibility(View.GONE);
            }
            if (discernLayout != null) {
                discernLayout.setVisibility(View.VISIBLE);
            }
            // Slides the discover screen back in over the failed screen, which is hidden when the
            // slide ends.
            slideLeftAnim(discernLayout, failedLayout);
            delayMillis = 2000;
            scanDevice();
        }
    }

    /**
     * Slides slideView in from the right over slideTime ms, starting at discernLayout's width
     * rather than its own, and hides goneView in onAnimationEnd. Each call replaces slideAnim, so
     * only the newest animation can be cancelled in resetAnim.
     */
    public void slideLeftAnim(View slideView, final RelativeLayout goneView) {
        ObjectAnimator screenNumAnim = ObjectAnimator.ofPropertyValuesHolder(slideView, PropertyValuesHolder.ofFloat("translationX", discernLayout.getWidth(), 0));
        screenNumAnim.setDuration(slideTime);

        slideAnim = new AnimatorSet();
        slideAnim.play(screenNumAnim);
        slideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goneView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        slideAnim.start();
    }

    /**
     * Handles code 202: the device is connected and the Bluetooth transfer begins, so leaving is
     * locked and the title arrow disabled until success or failure.
     */
    private void handlerConnection() {
        isProgressing = true;
        isSucceed = false;
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }
        if (succeedLayout != null) {
            succeedLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        titleLeft.setEnabled(false);
        slideLeftAnim(progressLayout, discernLayout);
    }

    /**
     * Handles code 300 with an Integer payload. Values below 100 only move the circle; at 100 the
     * Bluetooth stage is recorded as done in statistics, the local database, the model and the
     * server.
     */
    private void handlerOtaUpdateProgress(int progress) {
        progressCircle.setProgress(progress);
        if (progress == 100) {
            isSucceed = true;
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    210000,
                    210005,
                    1, "");
            // In mode 3 the red-dot flag stays true because the Wi-Fi stage is still pending; in
            // the other modes it is cleared.
            if (otaMode == 3) {
                otaBt.setConfig(2, TextUtils.isEmpty(model.getWifiFirmwareUrl()) ? "" : getWifiFirmareName(model.getWifiFirmwareUrl()));
                SharedPreferenceUtils.putValue(
                        getApplicationContext(), "user-Info",
                        "red_device_manager_item", true);
            } else {
                SharedPreferenceUtils.putValue(
                        getApplicationContext(), "user-Info",
                        "red_device_manager_item", false);
            }
            // Must run after setConfig and before the model updates: it calls handlerWifiOta,
            // which checks otaMode == 3 and then changes it to 2.
            handlerOtaSucceed();

            // The second argument selects the firmware kind, 1 here for Bluetooth and 2 in
            // handlerWifiOtaSucceed for Wi-Fi.
            OperationDB_Latin_record.updateOtaSucceed(getApplicationContext(), 1, deviceMac, model.getBlueToothFirmwareVersion());
            model.setBluetoothVersion(model.getBlueToothFirmwareVersion());
            model.setIfBlueTootUpgrade(0);
            sendDeviceUpdateSucceed();
        }
    }

    /**
     * Handles code 201, the Wi-Fi counterpart of the 100 percent branch, recording the Wi-Fi
     * version and clearing the red-dot flag.
     */
    private void handlerWifiOtaSucceed() {
        isProgressing = false;
        isSucceed = true;
        StatisticsManager.statistics(
                (ElneriaApplication) getApplication(),
                210000,
                210005,
                1, "");
        SharedPreferenceUtils.putValue(
                getApplicationContext(), "user-Info",
                "red_device_manager_item", false);
        handlerOtaSucceed();
        OperationDB_Latin_record.updateOtaSucceed(getApplicationContext(), 2, deviceMac, model.getWifiFirmwareVersion());
        model.setWifiVersion(model.getWifiFirmwareVersion());
        model.setIfWifiUpgrade(0);
        sendDeviceUpdateSucceed();
    }

    /**
     * Sends both current versions from the model in a GET with a null callback, so the response
     * and any failure are not handled here.
     */
    private void sendDeviceUpdateSucceed() {
        RequestEntity entity = new RequestEntity("device/recordUserDeviceUpdateInfo", "5.2");
        entity.addParam("userId", app.getUser_id());
        entity.addParam("mac", deviceMac);
        entity.addParam("wifiVersion", model.getWifiVersion());
        entity.addParam("blueToothVersion", model.getBluetoothVersion());
        OkHttpUtilsElneria.OkGet(getApplicationContext(), entity, null);
    }

    /**
     * Shared success path for both stages: unlocks leaving, slides the success screen in over the
     * progress screen, stops the circle, and sets the texts through handlerWifiOta.
     */
    private void handlerOtaSucceed() {
        isProgressing = false;
        if (discernLayout != null) {
            discernLayout.setVisibility(View.GONE);
        }
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }
        if (succeedLayout != null) {
            succeedLayout.setVisibility(View.VISIBLE);
        }
        titleLeft.setEnabled(true);
        slideLeftAnim(succeedLayout, progressLayout);
        progressCircle.stopAnim();
        resetParams();
        handlerWifiOta();
    }

    /**
     * After the Bluetooth half of mode 3, it shows the prompt to continue and moves otaMode to 2.
     * Otherwise it lists the new versions, e.g. Bluetooth 12 and Wi-Fi 5 give "12-5", Bluetooth 12
     * and Wi-Fi 0 give "12", and both 0 give an empty string.
     */
    private void handlerWifiOta() {
        isProgressing = false;
        if (otaMode == 3) {
            statusText.setText(getString(R.string.otaremind_8));
            infoText.setVisibility(View.GONE);
            otaMode = 2;
        } else {
            StringBuilder builder = new StringBuilder();
            if (model.getBlueToothFirmwareVersion() > 0 && model.getWifiFirmwareVersion() > 0) {
                builder.append(model.getBlueToothFirmwareVersion());
                builder.append("-");
                builder.append(model.getWifiFirmwareVersion());
            } else if (model.getBlueToothFirmwareVersion() > 0) {
                builder.append(model.getBlueToothFirmwareVersion());
            } else if (model.getWifiFirmwareVersion() > 0) {
                builder.append(model.getWifiFirmwareVersion());
            }
            infoText.setText(getString(R.string.otaremind_6, builder.toString()));
            infoText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * status 1 is a failure during discovery (code 406) and status 0 a failure during transfer
     * (codes 400 and 401). Each is logged under its own statistics code and hides only the screen
     * that stage showed.
     */
    private void handlerFailed(int status) {
        isProgressing = false;
        if (status == 1) {
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    210000,
                    210001,
                    1, "");
        } else {
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    210000,
                    210004,
                    1, "");
        }
        if (discernLayout != null && status == 1) {
            discernLayout.setVisibility(View.GONE);
        }
        if (succeedLayout != null) {
            succeedLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null && status == 0) {
            progressLayout.setVisibility(View.GONE);
        }
        titleLeft.setEnabled(true);
        // The first failure slides the failed screen in over the stage screen; a repeat while it
        // is already showing only resets the circle and the timing values, so the slide does not
        // run twice.
        if (failedLayout == null || failedLayout.getVisibility() != View.VISIBLE) {
            failedLayout.setVisibility(View.VISIBLE);
            slideLeftAnim(failedLayout, status == 1 ? discernLayout : progressLayout);
            progressCircle.stopAnim();
            resetParams();
        } else if (failedLayout != null && failedLayout.getVisibility() == View.VISIBLE) {
            resetParams();
            progressCircle.stopAnim();
        }
    }

    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        dialogFactory = null;
    }

    /**
     * Cancels only the latest slide animation and drops the reference.
     */
    private void resetAnim() {
        if (slideAnim != null) {
            slideAnim.cancel();
            slideAnim = null;
        }
    }

    // handles the message codes posted by OtaBluetooth
    static class MyHandler extends Handler {
        WeakReference<OtaControllAct> ref;

        MyHandler(OtaControllAct activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            switch (msg.what) {
                case 401:
                    // With no break here, 401 falls into the 200 case and stops after
                    // handlerFailed(0); 200 itself does nothing.
                    ref.get().handlerFailed(0);
                case 200:
                    break;
                // Code 123 moves the circle to arg1 without any of the success handling done for
                // code 300.
                case refreshProgress:
                    if (ref.get().progressCircle != null) {
                        ref.get().progressCircle.setProgress(msg.arg1);
                    }
                    break;
                case 201:
                    ref.get().handlerWifiOtaSucceed();
                    break;
                case 400:
                    // Returning here drops a transfer error that arrives after success has been
                    // shown.
                    if (ref.get().isSucceed) return;
                    ref.get().handlerFailed(0);
                    break;
                case 300:
                    ref.get().handlerOtaUpdateProgress((int) msg.obj);
                    break;
                case 406:
                    ref.get().handlerFailed(1);
                    break;
                case 202:
                    ref.get().handlerConnection();
                    break;
                case 203:
                    ref.get().handlerWifiConnection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles code 203, the Wi-Fi transfer start: like handlerConnection it shows the progress
     * screen and disables the title arrow, then starts a timed animation since no percentages are
     * reported for Wi-Fi.
     */
    private void handlerWifiConnection() {
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }
        if (succeedLayout != null) {
            succeedLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        titleLeft.setEnabled(false);
        slideLeftAnim(progressLayout, discernLayout);
        handlerProgressAnim();
    }

    private void handlerProgressAnim() {
        // Passes 92 and count × 1000 = 14000 to the circle's two-argument setProgress, so it does
        // not reach 100 before code 201 completes the stage.
        progressCircle.setProgress(progress, count * 1000);
    }

    private void resetParams() {
        count = 14;
        progress = 92;
    }

    /**
     * otaBt is disconnected and closed before the dialog is dismissed and the last slide animation
     * is cancelled, and all of this happens before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        otaBt.disconnect();
        otaBt.close();
        closeDialog();
        resetAnim();
        super.onDestroy();
    }
}
