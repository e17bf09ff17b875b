/*
 * Turns server JSON about a user's devices into local records and preference flags for the
 * controllers that extend this class. handlerRequestDeviceList reads each entry of "deviceList",
 * stores it as a new or updated row keyed by mac and user id, and returns the built records.
 * handlerRequestDeviceUpdate reads firmware-update entries from "updateInfo", writes them to the
 * stored devices by mac, and sets the device-manager red-dot preference. Both helpers write
 * through the protected context field and throw JSONException on a missing or mistyped key,
 * leaving rows written before the failing entry in place.
 */
package com.milaRio.controller;

import android.content.Context;

import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public abstract class BaseController {

    /**
     * Used by both helpers for every database and preference write; the subclasses shown keep
     * their own context fields, so this one must be assigned separately for the helpers to use it.
     */
    protected Context context;

    /**
     * Every listed key is read with a strict getter, so one missing key aborts the whole call; the
     * download flag at the end is set only after every entry has been stored.
     */
    protected ArrayList<Latin_mac_record_entity> handlerRequestDeviceList(JSONObject jobj) throws JSONException {
        JSONArray deviceList = jobj.getJSONArray("deviceList");
        if (deviceList == null) {
            return null;
        }
        int size = deviceList.length();

        ArrayList<Latin_mac_record_entity> device_mac_record_list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject deviceInfo = deviceList.getJSONObject(i);
            long user_id = deviceInfo.getLong("userId");

            Latin_mac_record_entity latin_mac_record = new Latin_mac_record_entity();
            latin_mac_record.setUser_id(user_id);
            latin_mac_record.setLatin_mac(deviceInfo.getString("mac"));
            latin_mac_record.setLatin_model(deviceInfo.getInt("deviceId"));
            // Server times are multiplied by 1000 before storing, so a bindClientTime of 1500 is
            // stored as 1500000.
            latin_mac_record.setBind_client_time(deviceInfo.getLong("bindClientTime") * 1000);
            latin_mac_record.setBind_server_time(deviceInfo.getLong("bindServerTime") * 1000);
            latin_mac_record.setLatin_name(deviceInfo.getString("userDeviceName"));
            latin_mac_record.setShow_weight(deviceInfo.getInt("privacyOnOff"));
            latin_mac_record.setName(deviceInfo.getString("name"));
            latin_mac_record.setFrontViewUrl(deviceInfo.getString("frontViewUrl"));
            latin_mac_record.setFrontyFiveViewUrl(deviceInfo.getString("frontyFiveViewUrl"));
            latin_mac_record.setMatchBalanceUrl(deviceInfo.getString("matchBalanceUrl"));
            latin_mac_record.setUnitSwitch(deviceInfo.getInt("unitSwitch"));
            latin_mac_record.setPrivacy(deviceInfo.getInt("privacy"));
            latin_mac_record.setOta(deviceInfo.getInt("ota"));
            latin_mac_record.setWifiSet(deviceInfo.getInt("wifiSet"));
            latin_mac_record.setBroadcastName(deviceInfo.getString("broadcastName"));
            latin_mac_record.setArea(deviceInfo.getInt("area"));
            latin_mac_record.setPowerMeasurement(deviceInfo.getInt("powerMeasurement"));
            latin_mac_record.setAttendMode(deviceInfo.getInt("attendMode"));
            latin_mac_record.setUserManagement(deviceInfo.getInt("userManagement"));
            latin_mac_record.setWeightUnit(deviceInfo.getString("weightUnit"));
            // The record is added to the returned list before the database write, so the list and
            // the table hold the same objects' values.
            device_mac_record_list.add(latin_mac_record);
            // A mac already stored for this user id is updated in place rather than inserted
            // again, so repeating a download does not add duplicate rows.
            if (OperationDB_Latin_record.isSave_mac(context, latin_mac_record.getLatin_mac(), user_id)) {//已经存储过的mac地址
                OperationDB_Latin_record.updateLatin_mac_record(context, latin_mac_record);
            } else {
                OperationDB_Latin_record.insertLatin_mac_record(context, latin_mac_record);
            }
        }
        // Reached only when the loop finishes without an exception, so a partial download leaves
        // the flag as it was.
        SharedPreferenceUtils.putDownloadDeviceListSwitch(context, true);
        return device_mac_record_list;
    }

    /**
     * Builds a partial record per entry holding only mac and firmware fields, and hands it to
     * updateDeviceUpdateInfo, which matches it against stored devices.
     */
    protected void handlerRequestDeviceUpdate(JSONObject jobj) throws JSONException {
        JSONArray deviceUpdateInfoArray = jobj.getJSONArray("updateInfo");
        if (deviceUpdateInfoArray == null) {
            return;
        }
        int size = deviceUpdateInfoArray.length();
        int reddotCount = 0;
        for (int i = 0; i < size; i++) {
            JSONObject deviceInfo = deviceUpdateInfoArray.getJSONObject(i);
            Latin_mac_record_entity latin_mac_record = new Latin_mac_record_entity();
            latin_mac_record.setLatin_mac(deviceInfo.getString("mac"));
            latin_mac_record.setBlueToothFirmwareUrl(deviceInfo.getString("blueToothFirmwareUrl"));
            latin_mac_record.setWifiFirmwareUrl(deviceInfo.getString("wifiFirmwareUrl"));
            // The double is narrowed to float, so a version of 1.25 is stored as 1.25f.
            latin_mac_record.setBlueToothFirmwareVersion((float) deviceInfo.getDouble("blueToothFirmwareVersion"));
            // isNull is true both for an absent key and for a JSON null, and either case stores
            // 0.0f instead of throwing.
            if (deviceInfo.isNull("wifiFirmwareVersion")) {
                latin_mac_record.setWifiFirmwareVersion(0.0f);
            } else {
                latin_mac_record.setWifiFirmwareVersion((float) deviceInfo.getDouble("wifiFirmwareVersion"));
            }
            latin_mac_record.setWordOperation(deviceInfo.getString("wordOperation"));
            latin_mac_record.setIfBlueTootUpgrade(deviceInfo.getInt("ifBlueTootUpgrade"));
            latin_mac_record.setIfWifiUpgrade(deviceInfo.getInt("ifWifiUpgrade"));
            latin_mac_record.setBlueToothFirmwareMD5(deviceInfo.getString("blueToothFirmwareMD5"));
            OperationDB_Latin_record.updateDeviceUpdateInfo(context, latin_mac_record);

            // An entry counts toward the red dot when either the Bluetooth or the Wi-Fi upgrade
            // flag equals exactly 1; other values do not count.
            if (latin_mac_record.getIfBlueTootUpgrade() == 1
                    || latin_mac_record.getIfWifiUpgrade() == 1) {
                reddotCount++;
            }
        }
        // With three entries where only one has ifWifiUpgrade 1, the count is 1 and the flag is
        // stored as true; with no qualifying entries it is reset to false.
        if (reddotCount > 0) {
            SharedPreferenceUtils.putValue(context, "user-Info", "red_device_manager_item", true);
        } else {
            SharedPreferenceUtils.putValue(context, "user-Info", "red_device_manager_item", false);
        }
    }
}
