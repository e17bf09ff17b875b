/*
 * Device-setup helpers: reading the active network type, forwarding configuration events to an
 * observable, uploading a configuration statistics record, and checking Bluetooth and location
 * before a device is configured. isValid drives the check; when a requirement is missing it calls
 * handlerRedmindDialog, whose button goes through handler2Setting to the matching system settings
 * screen.
 */
package com.milaRio.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.DeviceConfigStatistics;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.widget.dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Type codes passed to handlerRedmindDialog and switched on by handler2Setting to choose which
     * settings screen to open.
     */
    private static final int WIFI = 1;
    private static final int BLE = 2;
    private static final int GPS = 3;

    /**
     * Returns an empty string when there is no active network or it is unavailable, and otherwise
     * the type name, such as "WIFI" or "MOBILE".
     */
    public static String getNetworkType(Context context) {
        String type = "";
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            type = networkInfo.getTypeName();
        }
        return type;
    }

    /**
     * Wraps the mode and status in a DeviceConfigStatistics and notifies the
     * ConfigDeviceObservable singleton's listeners.
     */
    public static void handlerStatistics(int deviceMode, int status){
        DeviceConfigStatistics model = new DeviceConfigStatistics();
        model.deviceModel = deviceMode;
        model.status = status;
        ConfigDeviceObservable.getInstance().notifyDataChange(model);
    }

    /**
     * Builds a JSON record with the broadcast name, MAC, system version and phone model, and sends
     * it to StatisticsManager with fixed codes. A JSON error is only printed, so nothing is sent.
     */
    public static void statisticsConfig(ElneriaApplication app, String broadcastName, String mac) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("broadcastName", broadcastName);
            obj.put("deviceMac", mac);
            obj.put("systemVersion", PhoneUitl.phoneSystem());
            obj.put("phoneVersion", PhoneUitl.phoneType());
            StatisticsManager.statistics(app, 100000, 100003, 1, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without a dialog when the adapter is null. When Bluetooth is off, it shows a
     * dialog that leads to Bluetooth settings. The location check runs on Android 6.0 (API 23)
     * and later.
     */
    public static boolean isValid(BluetoothAdapter mBluetoothAdapter, Context mContext, DialogFactory dialogFactory) {
        if (mBluetoothAdapter == null)
            return false;
        else if (!mBluetoothAdapter.isEnabled()) {
            handlerRedmindDialog(mContext, dialogFactory, BLE, mContext.getString(R.string.not_open_ble_title_for_wifi), mContext.getString(R.string.not_open_ble_content), R.drawable.image_open_ble, mContext.getString(R.string.button_i_kown));
            return false;
        }
        else {
            // From Android 6.0 on, either GPS or network location must also be on for the check to
            // pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isGpsEnable(mContext)) {
                    handlerRedmindDialog(mContext, dialogFactory, GPS, mContext.getString(R.string.not_open_gps_title), mContext.getString(R.string.not_open_gps_content), R.drawable.image_open_gps, mContext.getString(R.string.button_i_kown));
                    return false;
                }
            }
        }
        return true;
    }

    private static void handlerRedmindDialog(final Context context, DialogFactory dialogFactory, final int type, String title, String content, int imgId, String buttonName) {
        // No new dialog is shown while the caller's dialog is visible, so repeated checks do not
        // stack dialogs. The dialog built here is not written back to the caller's reference.
        if (dialogFactory != null && dialogFactory.isShowing()) {
            return;
        }
        DialogFactory mdialogFactory = new DialogFactory(context);
        mdialogFactory.createModelTitelOneImageOneButton(
                R.layout.dialog_model_title_one_image_one_button,
                title,
                content,
                imgId,
                buttonName);
        mdialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler2Setting(context, type);
                dialog.dismiss();
            }
        });
        // Not cancelable, so the button is the only way out, and that button always opens the
        // settings screen.
        mdialogFactory.setCancelable(false);
        mdialogFactory.show();
    }

    /**
     * Any other type value does nothing.
     */
    private static void handler2Setting(Context context, int type) {
        switch (type) {
            case GPS:
                go2LocationSetting(context);
                break;
            case BLE:
                go2BleSetting(context);
                break;
            case WIFI:
                go2WifiSetting(context);
                break;
            default:
                break;
        }
    }

    private static void go2WifiSetting(Context context) {
        // The Wi-Fi route catches ActivityNotFoundException when no activity handles the settings
        // action; the location and Bluetooth routes below do not catch it.
        try {
            //跳转至WiFi设置页面，连接网络
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either provider counts, so a device with only network location enabled passes.
     */
    private static boolean isGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    private static void go2LocationSetting(Context context) {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(locationIntent);
    }

    private static void go2BleSetting(Context context) {
        Intent bleIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        bleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bleIntent);
    }
}
