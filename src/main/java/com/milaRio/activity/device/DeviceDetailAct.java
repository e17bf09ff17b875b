/*
 * Shows the details of one bound device, passed in by intent as a MAC and a parcelled record, and
 * lets the user rename it, open role management, reset its Wi-Fi, change weight privacy, start an
 * OTA update or delete it. onCreate reads the extras, then builds the title, views, listeners,
 * data and a DeviceController that reports back through DeviceDetailsHandler. Child screens return
 * through onActivityResult, keyed by the three request codes, and refresh the name, the OTA row or
 * the privacy label. Deletion passes two confirmation dialogs and a controller request; on success
 * it cleans up the local database and sends change notifications before the screen closes.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.CommonIntelWebView;
import com.milaRio.activity.ota.OtaUpdateRemindAct;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.constants.PermissionRequestConstants;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.lang.ref.WeakReference;

public class DeviceDetailAct extends ElneriaActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which child
     * screen answered; they must stay distinct from each other.
     */
    public static final int requestEditNameCode = 1;
    public static final int requestOtaCode = 2;
    public static final int requestWeightPrivacyCode = 3;
    private TextView titleMiddleText;
    private TextView leftimage;
    private TextView rightImg;

    /**
     * MAC of the shown device, taken from the "mac" extra; it is the key for every child screen,
     * the delete request and the local database cleanup.
     */
    private String mac;
    private long userId;
    /**
     * Parcelled device record from the "model" extra; it must be present, since initViews and
     * initData read it without a null check, and the OTA screen may replace it on return.
     */
    private Latin_mac_record_entity model;
    /**
     * Created before initController, because the controller is built with this handler and
     * delivers its results through it.
     */
    private DeviceDetailsHandler handler;
    private BaseController controller;

    private TextView deviceModel;
    private SimpleDraweeView deviceImg;
    private RelativeLayout deviceNameLayout;
    private RelativeLayout roleManagerLayout;
    private RelativeLayout setWifiLayout;
    private RelativeLayout otaLayout;
    private RelativeLayout relativePrivateLayout;
    private View device_name_line;
    private TextView deviceName;
    private TextView privateStateText;
    /**
     * Weight privacy flag from the "isShowWeight" extra, 0 when absent; 0 means the weight is
     * shown and any other value means privacy.
     */
    private int showWeight;
    private ImageView otaUpdateImg;
    private TextView otaVersionText;
    private TextView otaLastText;
    private View wifiSettingLine;
    private TextView helpText;

    /**
     * Holds the dialog built most recently; each dialog method replaces it, so closeDialog can
     * dismiss only the latest one.
     */
    private DialogFactory dialogFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_devices_detail);
        ElneriaLog.i(DeviceDetailAct.class.getSimpleName(), "onCreate");
        mac = getIntent().getStringExtra("mac");
        model = getIntent().getParcelableExtra("model");
        showWeight = getIntent().getIntExtra("isShowWeight", 0);
        handler = new DeviceDetailsHandler(this);
        userId = mApp.getUserId_2();

        // Order matters: setTitle and initViews look up the views that initEvents attaches
        // listeners to and initData fills, so neither may run before them.
        setTitle();
        initViews();
        initEvents();
        initData();
        initController();
    }

    @Override
    protected void initViews() {
        deviceImg = (SimpleDraweeView) findViewById(R.id.device_img);
        deviceModel = (TextView) findViewById(R.id.device_model);
        deviceNameLayout = (RelativeLayout) findViewById(R.id.device_name_layout);
        roleManagerLayout = (RelativeLayout) findViewById(R.id.role_manager_layout);
        deviceName = (TextView) findViewById(R.id.device_name);
        device_name_line = findViewById(R.id.device_name_line);
        setWifiLayout = (RelativeLayout) findViewById(R.id.wifi_setting_layout);
        wifiSettingLine = findViewById(R.id.wifi_setting_line);
        relativePrivateLayout = (RelativeLayout) findViewById(R.id.relative_private_layout);
        privateStateText = (TextView) findViewById(R.id.private_state_text);
        // Prefers the Latin name and falls back to the plain name when the Latin one is null or
        // empty.
        deviceName.setText(TextUtils.isEmpty(model.getLatin_name()) ? model.getName() : model.getLatin_name());
        otaLayout = (RelativeLayout) findViewById(R.id.ota_layout);
        otaUpdateImg = (ImageView) findViewById(R.id.ota_update_img);
        otaVersionText = (TextView) findViewById(R.id.ota_version_text);
        otaLastText = (TextView) findViewById(R.id.ota_last_version_text);
        helpText = (TextView) findViewById(R.id.help_text);
        ModUtils.setTypeface(getApplicationContext(), deviceModel, "Regular.otf");
        ModUtils.setTypeface(getApplicationContext(), deviceName, "Regular.otf");
        ModUtils.setTypeface(getApplicationContext(), otaVersionText, "Regular.otf");
        // Runs last, after helpText has been looked up.
        handlerHelpText();
    }

    @Override
    protected void setTitle() {
        titleMiddleText = (TextView) findViewById(R.id.title_middle);
        titleMiddleText.setText(R.string.device_info_title);
        ModUtils.setTypeface(DeviceDetailAct.this, titleMiddleText, "Medium.otf");
        leftimage = findViewById(R.id.title_left);
        leftimage.setBackgroundResource(R.drawable.icon_back_black);
        rightImg = findViewById(R.id.title_right);
        rightImg.setBackgroundResource(R.drawable.icon_more_white);
    }

    @Override
    protected void initEvents() {
        leftimage.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        deviceNameLayout.setOnClickListener(this);
        roleManagerLayout.setOnClickListener(this);
        setWifiLayout.setOnClickListener(this);
        relativePrivateLayout.setOnClickListener(this);
        otaLayout.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new DeviceController(this, handler, getElneriaLoading());
    }

    @Override
    protected void initData() {
        // Within each row, a flag value of 2 hides it; the divider under the name row is hidden
        // only when privacy, Wi-Fi setting and user management are all 2.
        String deviceModelName = getString(R.string.device_name, model.getName());
        if (!TextUtils.isEmpty(model.getFrontViewUrl())) {
            deviceImg.setImageURI(Uri.parse(model.getFrontViewUrl()));
        }
        deviceModel.setText(deviceModelName);
        updatePrivateStatus();
        if (model.getPrivacy() == 2) {
            wifiSettingLine.setVisibility(View.GONE);
            relativePrivateLayout.setVisibility(View.GONE);
        }
        if (model.getWifiSet() == 2) {
            setWifiLayout.setVisibility(View.GONE);
        }
        if (model.getUserManagement() == 2) {
            roleManagerLayout.setVisibility(View.GONE);
        }
        if (model.getWifiSet() == 2 && model.getUserManagement() == 2 && model.getPrivacy() == 2) {
            device_name_line.setVisibility(View.GONE);
        }
        refreshOtaLayout();
    }

    private void refreshOtaLayout() {
        // The row shows only when OTA is enabled and at least one firmware version is positive; a
        // version of 0 or less counts as missing.
        if (model.getOta() == 1 && (model.getBluetoothVersion() > 0 || model.getWifiVersion() > 0)) {
            otaLayout.setVisibility(View.VISIBLE);
            // With no pending upgrade on either channel, the "latest" label replaces the update
            // badge; a pending upgrade on either channel shows the badge instead.
            if (model.getIfBlueTootUpgrade() == 0 && model.getIfWifiUpgrade() == 0) {
                otaUpdateImg.setVisibility(View.GONE);
                otaLastText.setVisibility(View.VISIBLE);
            } else {
                otaLastText.setVisibility(View.GONE);
                otaUpdateImg.setVisibility(View.VISIBLE);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Joins both versions with a hyphen, so Bluetooth 3 and Wi-Fi 5 give "3-5", while only
            // Bluetooth 3 gives "3".
            if (model.getBluetoothVersion() > 0 && model.getWifiVersion() > 0) {
                stringBuilder.append(model.getBluetoothVersion()).append("-").append(model.getWifiVersion());
            } else if (model.getBluetoothVersion() > 0) {
                stringBuilder.append(model.getBluetoothVersion());
            } else if (model.getWifiVersion() > 0) {
                stringBuilder.append(model.getWifiVersion());
            }
            otaVersionText.setText(stringBuilder.toString());
            otaVersionText.setVisibility(View.GONE);
        } else {
            otaLayout.setVisibility(View.GONE);
        }
    }

    private void handlerHelpText() {
        String helpTextString = getString(R.string.server_call_help);
        // Requires the help string to be at least four characters long, or the span start length -
        // 4 is negative and setSpan throws.
        int length = helpTextString.length();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(helpTextString);
        // the last four characters act as a link that opens the call dialog
        spannableBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                handlerCallOutDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00AFF0"));
                ds.setUnderlineText(false);
            }

        }, length - 4, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helpText.setText(spannableBuilder);
        helpText.setHighlightColor(getResources().getColor(R.color.transparent));
        // LinkMovementMethod is what makes the ClickableSpan respond to taps, and the transparent
        // highlight hides the press background.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Each row either finishes, opens the delete menu or starts a child screen; the name, OTA
        // and privacy screens use request codes so their results come back to onActivityResult.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                handlerRemindDeleteDeviceDialog();
                break;
            case R.id.device_name_layout:
                intent = new Intent(DeviceDetailAct.this, ChangeDevicesNameAct.class);
                intent.putExtra("mac", mac);
                // Passes the name currently displayed, which may already reflect an earlier rename
                // from this screen.
                intent.putExtra("name", deviceName.getText().toString());
                startActivityForResult(intent, requestEditNameCode);
                break;
            case R.id.ota_layout:
                intent = new Intent(DeviceDetailAct.this, OtaUpdateRemindAct.class);
                intent.putExtra("model", model);
                startActivityForResult(intent, requestOtaCode);
                break;
            case R.id.role_manager_layout:
                intent = new Intent(this, CommonIntelWebView.class);
                intent.putExtra("mac", mac);
                intent.putExtra("type", 10000);
                startActivity(intent);
                break;
            case R.id.wifi_setting_layout:
                intent = new Intent(DeviceDetailAct.this, ResetDeviceWifiRemindAct.class);
                intent.putExtra("deviceMac", mac);
                intent.putExtra("model", model);
                startActivity(intent);
                break;
            case R.id.relative_private_layout:
                intent = new Intent(this, WeightPrivacyAct.class);
                intent.putExtra("deviceMac", mac);
                intent.putExtra("showWeight", showWeight);
                startActivityForResult(intent, requestWeightPrivacyCode);
                break;
        }
    }

    private void handlerCallOutDialog() {
        dialogFactory = new DialogFactory(this);
        String message = getString(R.string.server_call_remind);
        // The same resource is used twice: hyphens are stripped for dialing and turned into spaces
        // for display, so "400-123" dials "400123" and shows "400 123".
        final String phoneNumber = getString(R.string.call_number).replaceAll("-", "");
        String telNumber = getString(R.string.call_number).replaceAll("-", " ");
        dialogFactory.createModelTitleTwoButton(R.layout.dialog_model_title_two_button, message, telNumber, getString(R.string.call_out), getString(R.string.call_cancel));
        dialogFactory.setTitleGravity(Gravity.CENTER);
        dialogFactory.setContentTextGravity(Gravity.CENTER);
        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without CALL_PHONE, ACTION_CALL throws; the permission is asked for instead, and
                // a later tap dials.
                if (PermissionUtil.checkPermission(DeviceDetailAct.this, Manifest.permission.CALL_PHONE)) {
                    Intent callOutIntent = new Intent(Intent.ACTION_CALL);
                    callOutIntent.setData(Uri.parse("tel: " + phoneNumber));
                    DeviceDetailAct.this.startActivity(callOutIntent);
                } else {
                    PermissionUtil.requestPermission(DeviceDetailAct.this, Manifest.permission.CALL_PHONE, PermissionRequestConstants.CALL_PHONE);
                }
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    private void handlerRemindDeleteDeviceDialog() {
        // First step of deletion: a bottom menu whose confirm button opens the second, explicit
        // confirmation dialog.
        dialogFactory = new DialogFactory(this, R.style.bottom_dialog);
        dialogFactory.createBottomDialog(R.layout.dialog_bottom, getString(R.string.delete_device), getString(R.string.button_cancel));
        dialogFactory.setConfirmTextColor(Color.parseColor("#FA534B"));
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The menu is dismissed before the confirmation dialog is built, because
                // deleleDeviceDialog reassigns dialogFactory.
                dialog.dismiss();
                deleleDeviceDialog();
            }
        });
        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    /**
     * delete device dialog
     */
    private void deleleDeviceDialog() {
        String title = getString(R.string.device_device_title);
        // The message names the device by its displayed name, so a rename made earlier on this
        // screen is used.
        String message = getString(R.string.device_device_content, deviceName.getText().toString());
        String cancel = getString(R.string.button_cancel);
        String sure = getString(R.string.button_delete);

        dialogFactory = new DialogFactory(DeviceDetailAct.this);
        dialogFactory.createModelTitleTwoButton(R.layout.dialog_model_title_two_button, title, message, sure, cancel);
        dialogFactory.setConfirmButtonTextColor(Color.parseColor("#FA534B"));
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only this second confirmation sends the delete request.
                deleleDevice();
            }
        });
        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    private void showMessage(String message) {
        ElneriaToast.showToast(getApplicationContext(), message);
    }

    private void deleteDeviceSucceed() {
        // Removes the local record first, so the count and OTA queries below see only the
        // remaining devices.
        OperationDB_Latin_record.deleteDevice(getApplicationContext(), userId, mac);
        // With no devices left, the current user is marked with -1 and a data change is broadcast.
        if (OperationDB_Latin_record.queryDeviceCount(getApplicationContext(), userId) == 0) {
            mApp.getCurrentUser().setHas_device(-1);
            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(68));
        }
        // The device manager red dot is cleared only if the deleted device had a pending upgrade
        // and no remaining device still has one.
        if (model.getOta() == 1 && (model.getIfBlueTootUpgrade() == 1 || model.getIfWifiUpgrade() == 1)) {
            if (OperationDB_Latin_record.queryOtaUpdateDevice(getApplicationContext(), userId) == 0) {
                SharedPreferenceUtils.putValue(getApplicationContext(), "user-Info",
                        "red_device_manager_item", Boolean.valueOf(false));
            }
        }
        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(57));
        // For attend modes 3 and 4, the timeline entry of type 18 for this MAC and the main role
        // is deleted, and if one existed it is broadcast inside a WaveEntity as a deletion.
        if (model.getAttendMode() == 3 || model.getAttendMode() == 4) {
            TimeLineEntity timeLineEntity = OperationDB.deleteTimeLineByMacAndType(DeviceDetailAct.this, mApp.getMainRole().getRole_id(),
                    mac, 18);
            if (timeLineEntity != null) {
                WaveEntity waveEntity = new WaveEntity();
                waveEntity.setDeleteEntity(timeLineEntity);
                DynamicDataChange.getInstance().notifyDataChange(waveEntity);
            }
        }
        // Clears the shared static record held by OperationDB_Latin_record before the screen
        // closes.
        OperationDB_Latin_record.entiy = null;
        finish();
    }

    private void closeDialog() {
        // Dismisses only a dialog that is still showing; a factory whose dialog was already
        // dismissed is left assigned.
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }

    private void updatePrivateStatus() {
        // The row names the weight on the scale display: 0 (shown) reads on, 1 (privacy) off.
        if (showWeight == 0) {
            privateStateText.setText(getString(R.string.privacy_on));
        } else {
            privateStateText.setText(getString(R.string.privacy_off));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent, for example when the child screen closes without setting a result,
        // is ignored; the result code itself is not checked.
        if (data != null && requestCode == requestEditNameCode) {
            deviceName.setText(data.getStringExtra("deviceName"));
        } else if (data != null && requestCode == requestOtaCode) {
            // The OTA screen returns an updated record, which replaces the model before the row is
            // redrawn from it.
            model = data.getParcelableExtra("model");
            refreshOtaLayout();
        } else if (data != null && requestCode == requestWeightPrivacyCode) {
            // Falls back to 0 (weight shown) when the extra is absent.
            showWeight = data.getIntExtra("showWeight", 0);
            updatePrivateStatus();
        }
    }

    /**
     * delete device request
     */
    private void deleleDevice() {
        // The controller is null after releaseVariable, so no request is sent once the screen is
        // being torn down; the loading shown here is dismissed by the handler on any reply.
        if (controller != null) {
            showLoading();
            DeviceController deviceControl = (DeviceController) controller;
            deviceControl.deleleDevice(mac);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        ElneriaLog.i(DeviceDetailAct.class.getSimpleName(), "releaseVariable");
        // The cast assumes initController built a DeviceController; clearing its messages and
        // dropping the reference stops late replies from reaching this screen.
        DeviceController con = (DeviceController) controller;
        con.clearMessage();
        controller = null;
        closeDialog();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ElneriaLog.i(DeviceDetailAct.class.getSimpleName(), "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElneriaLog.i(DeviceDetailAct.class.getSimpleName(), "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ElneriaLog.i(DeviceDetailAct.class.getSimpleName(), "onPause");
    }

    /**
     * Holds the activity through a WeakReference, so queued controller replies do not keep a
     * destroyed screen in memory.
     */
    static class DeviceDetailsHandler extends Handler {
        WeakReference<DeviceDetailAct> ref;

        DeviceDetailsHandler(DeviceDetailAct act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips replies that arrive after the activity has been collected.
            if (ref == null || ref.get() == null) return;

            // Every reply ends the loading started in deleleDevice, whatever its code.
            ref.get().dissMissLoading();
            switch (msg.what) {
                case 4107:
                case 4111:
                    // These codes carry a message in msg.obj that is shown as a toast; a null obj
                    // here would throw.
                    ref.get().showMessage(msg.obj.toString());
                    break;
                case 4113:
                    // This code triggers local cleanup and closes the screen.
                    ref.get().deleteDeviceSucceed();
                    break;
            }
        }
    }
}
