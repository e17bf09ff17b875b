/*
 * Reads and writes rows of the SQLite table Latin_mac_record, which most methods look up by
 * user_id, latin_mac or attendMode. Every method first stores the handle from
 * DBHelper.getInstance(context).openDatabase() in the static db field inherited from OperationDB,
 * then runs an insert, update, delete or query against it, so that shared field always holds the
 * last caller's handle. Each query turns its cursor into Latin_mac_record_entity objects, a
 * boolean, a 1/-1 flag or a count, and closes the cursor before returning. Methods are linked
 * through columns: updateDeviceUpdateInfo sets the ble_update and wifi_update flags that
 * queryOtaUpdateDevice reads and updateOtaSucceed clears. The ownership checks hasOnlyWifi,
 * hasOnlyBlue and hasWifi split a user's rows by whether attendMode is 3 or 4.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are declared, so callers use the class without creating instances; the db
 * handle its methods write is declared in OperationDB.
 */
public class OperationDB_Latin_record extends OperationDB {
    /**
     * Cache used only by selectLatin_mac_record_last. That method resets it before each query, so
     * it holds the row found by the latest call.
     */
    public static Latin_mac_record_entity entiy;
    /**
     * mac地址：全零
     */
    public static final String LATIN_MAC = "00:00:00:00:00:00";

    /**
     * 保存一条记录，返回主键值
     */
    public static long insertLatin_mac_recordOld(Context context, Latin_mac_record_entity entity) {
        // Before inserting, clears the SharedPreferences file "main_fragment" when latin_model is
        // 8 or 11; the newer insert below does the same clearing but decides it by attendMode 3 or
        // 4 instead.
        if (entity.getLatin_model() == 8 || entity.getLatin_model() == 11) {
            SharedPreferenceUtils.clearFile(context, "main_fragment");
        }
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        // Only the seven base columns are written; the capability, URL and firmware columns are
        // not set by this method.
        values.put("user_id", entity.getUser_id());
        values.put("latin_mac", entity.getLatin_mac());
        values.put("latin_model ", entity.getLatin_model());
        values.put("latin_name", entity.getLatin_name());
        values.put("bind_client_time", entity.getBind_client_time());
        values.put("bind_server_time", entity.getBind_server_time());
        values.put("show_weight", entity.getShow_weight());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value is passed straight back to the caller.
        long id = db.insert("Latin_mac_record", null, values);

        return id;
    }


    /**
     * 保存一条记录，返回主键值
     */
    public static long insertLatin_mac_record(Context context, Latin_mac_record_entity entity) {
        // Clears the "main_fragment" preferences file only for attendMode 3 or 4, before the row
        // is written, so the clearing happens even if the insert then fails.
        if (entity.getAttendMode() == 4 || entity.getAttendMode() == 3) {
            SharedPreferenceUtils.clearFile(context, "main_fragment");
        }
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        // Writes the base columns plus the capability and display columns; the firmware columns
        // (ble_version, wifi_version, server versions, URLs, MD5 and update flags) are filled
        // later by updateDeviceLocalInfo, updateDeviceUpdateInfo and updateOtaSucceed.
        values.put("user_id", entity.getUser_id());
        values.put("latin_mac", entity.getLatin_mac());
        values.put("latin_model ", entity.getLatin_model());
        values.put("latin_name", entity.getLatin_name());
        values.put("bind_client_time", entity.getBind_client_time());
        values.put("bind_server_time", entity.getBind_server_time());
        values.put("show_weight", entity.getShow_weight());
        values.put("area", entity.getArea());
        values.put("attendMode", entity.getAttendMode());
        values.put("broadcastName", entity.getBroadcastName());
        values.put("frontViewUrl", entity.getFrontViewUrl());
        values.put("frontyFiveViewUrl", entity.getFrontyFiveViewUrl());
        values.put("matchBalanceUrl", entity.getMatchBalanceUrl());
        values.put("ota", entity.getOta());
        values.put("powerMeasurement", entity.getPowerMeasurement());
        values.put("privacy", entity.getPrivacy());
        values.put("unitSwitch", entity.getUnitSwitch());
        values.put("userManagement", entity.getUserManagement());
        values.put("weightUnit", entity.getWeightUnit());
        values.put("wifiSet", entity.getWifiSet());
        values.put("name", entity.getName());
        long id = db.insert("Latin_mac_record", null, values);

        return id;
    }

    /**
     * 更新一条记录，返回受影响的行数
     */
    public static long updateLatin_mac_record(Context context, Latin_mac_record_entity entity) {
        // Rewrites every capability and display column of one row; user_id is used only to find
        // the row and is not in values, so the row keeps its owner.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("latin_mac", entity.getLatin_mac());
        values.put("latin_model ", entity.getLatin_model());
        values.put("latin_name", entity.getLatin_name());
        values.put("bind_client_time", entity.getBind_client_time());
        values.put("bind_server_time", entity.getBind_server_time());
        values.put("show_weight", entity.getShow_weight());
        values.put("area", entity.getArea());
        values.put("attendMode", entity.getAttendMode());
        values.put("broadcastName", entity.getBroadcastName());
        values.put("frontViewUrl", entity.getFrontViewUrl());
        values.put("frontyFiveViewUrl", entity.getFrontyFiveViewUrl());
        values.put("matchBalanceUrl", entity.getMatchBalanceUrl());
        values.put("ota", entity.getOta());
        values.put("powerMeasurement", entity.getPowerMeasurement());
        values.put("privacy", entity.getPrivacy());
        values.put("unitSwitch", entity.getUnitSwitch());
        values.put("userManagement", entity.getUserManagement());
        values.put("weightUnit", entity.getWeightUnit());
        values.put("wifiSet", entity.getWifiSet());
        values.put("name", entity.getName());
        // update returns the number of rows changed, widened here to long; 0 means no row exists
        // for that user and mac, and no row is inserted in that case.
        long id = db.update("Latin_mac_record", values, "user_id = ? and latin_mac=?", new String[]{String.valueOf(entity.getUser_id()), entity.getLatin_mac()});
        return id;
    }

    /**
     * 更新一条记录，返回受影响的行数
     */
    public static long updateDeviceUpdateInfo(Context context, Latin_mac_record_entity entity) {
        // Stores the firmware information fetched from the server for one device; it does not
        // touch the installed versions, which updateDeviceLocalInfo writes.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("server_ble_version", entity.getBlueToothFirmwareVersion());
        values.put("server_wifi_version", entity.getWifiFirmwareVersion());
        values.put("ble_url", entity.getBlueToothFirmwareUrl());
        values.put("wifi_url", entity.getWifiFirmwareUrl());
        values.put("update_info", entity.getWordOperation());
        values.put("ble_file_md5", entity.getBlueToothFirmwareMD5());
        // These two flags are what queryOtaUpdateDevice looks for, together with ota = 1, when it
        // decides whether any device needs an upgrade.
        values.put("ble_update", entity.getIfBlueTootUpgrade());
        values.put("wifi_update", entity.getIfWifiUpgrade());
        // Matches on latin_mac alone, so every user's row for that device receives the same server
        // firmware data, and the returned count can be above 1.
        long id = db.update("Latin_mac_record", values, "latin_mac=?", new String[]{entity.getLatin_mac()});
        ElneriaLog.i("elneria", "接口请求成功更新本地设备固件信息 entity.getBlueToothFirmwareUrl() = " + entity.getBlueToothFirmwareUrl() + ", id = " + id);
        return id;
    }

    /**
     * 更新一条记录，返回受影响的行数
     */
    public static long updateDeviceLocalInfo(Context context, Latin_mac_record_entity entity) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        // Records the firmware versions currently installed on the device, read back as floats by
        // the select methods.
        values.put("ble_version", entity.getBluetoothVersion());
        values.put("wifi_version", entity.getWifiVersion());
        // Like updateDeviceUpdateInfo, this matches by mac across all users, so each pairing of
        // the device gets the same installed versions.
        long id = db.update("Latin_mac_record", values, "latin_mac=?", new String[]{entity.getLatin_mac()});
        ElneriaLog.i("elneria", "更新本地设备固件信息 entity.getBluetoothVersion() = " + entity.getBluetoothVersion() + ", id = " + id);
        return id;
    }


    /**
     * OTA升级成功后，更新本地版本号
     *
     * @param type    1:蓝牙; 其他:WIFI模块
     * @param curtMac 哪台设备升级
     * @param curtVer 升级到了最新固件版本号
     */
    public static long updateOtaSucceed(Context context, int type, String curtMac, float curtVer) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        // type 1 selects the Bluetooth pair of columns; any other value, including 0 or a negative
        // number, updates the WiFi pair.
        if (1 == type) {
            values.put("ble_version", curtVer);
            // Resetting the flag to 0 removes this device from what queryOtaUpdateDevice reports,
            // unless the other module's flag is still 1.
            values.put("ble_update", 0);
        } else {
            values.put("wifi_version", curtVer);
            values.put("wifi_update", 0);
        }
        // Matches by mac for all users, so the new version and cleared flag are recorded on every
        // row of that device; the number of rows changed is returned.
        long id = db.update("Latin_mac_record", values, "latin_mac = ?", new String[]{curtMac});
        return id;
    }

    /**
     * 更新设备名称
     *
     * @param context
     * @param device_name
     * @param user_id
     * @param mac
     */
    public static void updateDeviceName(Context context, String device_name, long user_id, String mac) {
        ElneriaLog.i("elneria", "修改了数据库");
        db = DBHelper.getInstance(context).openDatabase();
        // The new name and the mac are bound as arguments while user_id is concatenated as a
        // number; execSQL returns nothing, so the caller does not learn whether a row matched.
        String string = "update Latin_mac_record set latin_name=?"
                + " where  user_id= " + user_id + " and latin_mac=?";
        db.execSQL(string, new Object[]{device_name, mac});
    }

    public static int deleteDevice(Context context, long userId, String latinMac) {
        db = DBHelper.getInstance(context).openDatabase();
        // Removes only this user's pairing with the mac; rows for the same mac under other users
        // stay, and the number of deleted rows is returned.
        int delete = db.delete("Latin_mac_record", "user_id = ? and latin_mac = ?", new String[]{String.valueOf(userId), latinMac});
        return delete;
    }

    /**
     * 根据用户id删除设备
     *
     * @param context
     * @param userId
     * @return
     */
    public static int deleteDeviceByUser(Context context, long userId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Deletes every device row of one user, whatever its mac or attendMode.
        int delete = db.delete("Latin_mac_record", "user_id = ?", new String[]{String.valueOf(userId)});
        return delete;
    }

    /**
     * 删除所有设备
     */
    public static int deleteDevice(Context context) {
        db = DBHelper.getInstance(context).openDatabase();
        // A null where clause applies the delete to every row of the table, for all users.
        int delete = db.delete("Latin_mac_record", null, null);

        return delete;
    }

    /**
     * @param context
     * @param mac
     * @param user_id
     * @return true：此设备已经配对过了   false：此设备没有配对过
     */
    public static boolean isSave_mac(Context context, String mac, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // select 1 yields the constant 1 for each matching row, so the getInt check below is true
        // exactly when the user has at least one row with this mac.
        String sql = "select 1 from Latin_mac_record where latin_mac=? and user_id=" + user_id;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mac)});
        boolean isSave = false;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            isSave = cursor.getInt(0) == 1; // cursor取值时都是从0开始的
        }
        cursor.close();
        ElneriaLog.e("qianmo2", "isSave" + isSave);
        return isSave;
    }


    /**
     * 通过身份id判断是否存在这个设备
     * @return 存在返回1，不存在返回-1
     */
    public static int isSaveLatin_macByAttendModel(Context context, int attendMode, long userId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Same shape as isSave_mac, but matched by attendMode instead of mac.
        String sql = "select 1 from Latin_mac_record where attendMode = ? and user_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(attendMode), String.valueOf(userId)});
        int isSave = -1;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            // Reads the selected constant, so the result is 1 when the user has any row with this
            // attendMode and stays -1 when the cursor is empty.
            isSave = cursor.getInt(0);
        }
        cursor.close();
        return isSave;
    }

    /**
     * 根据身份和用户判断是否存在此身份
     * @param context
     * @param user_id
     * @param attendMode
     * @return 存在返回1，不存在返回-1
     */

    public static int existLainAttendMode(Context context, int user_id, int attendMode) {
        // Same query and 1/-1 result as isSaveLatin_macByAttendModel, taking user_id as an int
        // instead of a long.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select 1 from Latin_mac_record where attendMode = ? and user_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(attendMode), String.valueOf(user_id)});
        int isSave = -1;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            isSave = cursor.getInt(0);
        }
        cursor.close();
        return isSave;
    }

    public static int isSaveLatin_macByAttendMode(Context context, long userId, int... attendModes) {
        db = DBHelper.getInstance(context).openDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select 1 from Latin_mac_record where (");
        int length = attendModes.length;
        // Every mode except the last is followed by " or ", so modes {3, 4} with userId 7 build:
        // select 1 from Latin_mac_record where ( attendMode = 3 or attendMode = 4) and user_id =
        // 7.
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                sb.append(" attendMode = " + attendModes[i]);
                sb.append(" or ");
            } else {
                sb.append("attendMode = " + attendModes[i]);
            }

        }
        sb.append(") and user_id = " + userId);
        ElneriaLog.i("elneria", "sb = " + sb.toString());
        Cursor cursor = db.rawQuery(sb.toString(), null);
        // Returns 1 if any of the user's rows has any of the given modes, otherwise -1.
        int isSave = -1;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            isSave = cursor.getInt(0);
        }
        cursor.close();
        return isSave;
    }


    public static int selectLatin_mac_recordCount(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // count(*) always yields one row, so the branch below is taken even for a user with no
        // devices, giving 0; rows with latin_model of 0 or less are counted too, unlike in the
        // list queries.
        String string = "select count(*) from Latin_mac_record where  user_id=" + user_id;
        Cursor cursor = db.rawQuery(string, null);
        int count = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    /**
     * 判断此用户是否仅绑定了 wifi 联网称
     *
     * @param context
     * @param user_id
     * @return true:只绑定了wifi联网称；false:未绑定称，或绑定了蓝牙秤
     */
    public static boolean hasOnlyWifi(Context context, long user_id) {

        // A user with no rows returns false here; without this check the empty second query below
        // would make the method report true.
        int selectLatin_mac_recordCount = selectLatin_mac_recordCount(context, user_id);
        if (selectLatin_mac_recordCount == 0) {
            return false;
        }
        db = DBHelper.getInstance(context).openDatabase();
        // Looks for any row of the user whose attendMode is neither 3 nor 4. Example: rows with
        // attendMode 3 and 4 give count 2 and an empty cursor, so the result is true; adding a row
        // with attendMode 1 makes the cursor non-empty and the result false.
        String string = "select latin_model from Latin_mac_record where user_id = ? and attendMode != 3 and attendMode != 4";
        Cursor cursor = db.rawQuery(string, new String[]{String.valueOf(user_id)});
        boolean hasOnlyWifi = false;
        if (cursor.getCount() <= 0) { //为零说明不存在蓝牙称类型的数据，绑定的秤都是wifi联网称,成立
            hasOnlyWifi = true;
        }

        cursor.close();
        return hasOnlyWifi;
    }

    /**
     * 判断此用户是否仅绑定了 蓝牙秤
     *
     * @param context
     * @param user_id
     * @return true:只绑定了蓝牙秤；false:未绑定称，或绑定了wifi联网秤
     */
    public static boolean hasOnlyBlue(Context context, long user_id) {
        // Mirror of hasOnlyWifi: true only when the user has rows and none of them has attendMode
        // 3 or 4.
        int selectLatin_mac_recordCount = selectLatin_mac_recordCount(context, user_id);
        if (selectLatin_mac_recordCount == 0) {
            return false;
        }
        db = DBHelper.getInstance(context).openDatabase();
        String string = "select latin_model from Latin_mac_record where user_id = ? and (attendMode = 3 or attendMode = 4)";
        Cursor cursor = db.rawQuery(string, new String[]{String.valueOf(user_id)});
        boolean hasBlue = false;
        // Example: rows with attendMode 1 and 2 leave this cursor empty, so true; one more row
        // with attendMode 3 turns the result false.
        if (cursor.getCount() <= 0) { //为零说明不存在wifi称类型的数据，绑定的秤都是蓝牙秤,成立
            hasBlue = true;
        }

        cursor.close();
        return hasBlue;
    }

    /**
     * 判断此用户是否绑定了 wifi 联网称
     *
     * @param context
     * @param user_id
     * @return true:有wifi 秤；false:未绑定称，或只绑定了蓝牙联网称
     */
    public static boolean hasWifi(Context context, long user_id) {

        // True when at least one of the user's rows has attendMode 3 or 4, whatever other rows
        // exist; for a user with no rows the early return gives false, the same answer the query
        // would give.
        int selectLatin_mac_recordCount = selectLatin_mac_recordCount(context, user_id);
        if (selectLatin_mac_recordCount == 0) {
            return false;
        }
        db = DBHelper.getInstance(context).openDatabase();
        String string = "select latin_model from Latin_mac_record where user_id = ? and (attendMode = 3 or attendMode = 4)";
        Cursor cursor = db.rawQuery(string, new String[]{String.valueOf(user_id)});
        boolean hasWifi = false;
        if (cursor.getCount() > 0) { //大于零说明存在wifi称类型的数据
            hasWifi = true;
        }

        cursor.close();
        return hasWifi;
    }


    // 根据用户id查询对应的所有设备
    public static List<Latin_mac_record_entity> selectLatin_mac_recordOld(
            Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Only rows with latin_model above 0 are returned, newest bind_client_time first; when
        // nothing matches, an empty list comes back, not null.
        String string = "select * from Latin_mac_record where user_id=" + user_id + " and latin_model > 0 order by bind_client_time desc";
        Cursor cursor = db.rawQuery(string, null);
        List<Latin_mac_record_entity> list = new ArrayList<Latin_mac_record_entity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Latin_mac_record_entity entity = new Latin_mac_record_entity();
                // Maps only the base columns; capability and firmware fields stay at whatever the
                // new entity holds by default.
                entity.setLatin_mac(cursor.getString(cursor.getColumnIndex("latin_mac")));
                entity.setLatin_model(cursor.getInt(cursor.getColumnIndex("latin_model")));
                entity.setLatin_name(cursor.getString(cursor.getColumnIndex("latin_name")));
                entity.setBind_client_time(cursor.getLong(cursor.getColumnIndex("bind_client_time")));
                entity.setBind_server_time(cursor.getLong(cursor
                        .getColumnIndex("bind_server_time")));
                entity.setShow_weight(cursor.getInt(cursor.getColumnIndex("show_weight")));
                entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }


    // 根据用户id查询对应的所有设备
    public static List<Latin_mac_record_entity> selectLatin_mac_record(
            Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Same filter and order as selectLatin_mac_recordOld, so both list the same rows and
        // differ only in which columns they map.
        String string = "select * from Latin_mac_record where user_id=" + user_id + " and latin_model > 0 order by bind_client_time desc";
        Cursor cursor = db.rawQuery(string, null);
        List<Latin_mac_record_entity> list = new ArrayList<Latin_mac_record_entity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Latin_mac_record_entity entity = new Latin_mac_record_entity();
                entity.setLatin_mac(cursor.getString(cursor.getColumnIndex("latin_mac")));
                entity.setLatin_model(cursor.getInt(cursor.getColumnIndex("latin_model")));
                entity.setLatin_name(cursor.getString(cursor.getColumnIndex("latin_name")));
                entity.setBind_client_time(cursor.getLong(cursor.getColumnIndex("bind_client_time")));
                entity.setBind_server_time(cursor.getLong(cursor.getColumnIndex("bind_server_time")));
                entity.setShow_weight(cursor.getInt(cursor.getColumnIndex("show_weight")));
                entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                // Capability and display columns, mapped in the same set that
                // insertLatin_mac_record and updateLatin_mac_record write.
                entity.setUserManagement(cursor.getInt(cursor.getColumnIndex("userManagement")));
                entity.setPowerMeasurement(cursor.getInt(cursor.getColumnIndex("powerMeasurement")));
                entity.setArea(cursor.getInt(cursor.getColumnIndex("area")));
                entity.setWeightUnit(cursor.getString(cursor.getColumnIndex("weightUnit")));
                entity.setAttendMode(cursor.getInt(cursor.getColumnIndex("attendMode")));
                entity.setBroadcastName(cursor.getString(cursor.getColumnIndex("broadcastName")));
                entity.setFrontViewUrl(cursor.getString(cursor.getColumnIndex("frontViewUrl")));
                entity.setFrontyFiveViewUrl(cursor.getString(cursor.getColumnIndex("frontyFiveViewUrl")));
                entity.setMatchBalanceUrl(cursor.getString(cursor.getColumnIndex("matchBalanceUrl")));
                entity.setOta(cursor.getInt(cursor.getColumnIndex("ota")));
                entity.setPrivacy(cursor.getInt(cursor.getColumnIndex("privacy")));
                entity.setUnitSwitch(cursor.getInt(cursor.getColumnIndex("unitSwitch")));
                entity.setWifiSet(cursor.getInt(cursor.getColumnIndex("wifiSet")));
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                // Firmware columns are read as floats and strings, matching what
                // updateDeviceLocalInfo, updateDeviceUpdateInfo and updateOtaSucceed store.
                entity.setBluetoothVersion(cursor.getFloat(cursor.getColumnIndex("ble_version")));
                entity.setWifiVersion(cursor.getFloat(cursor.getColumnIndex("wifi_version")));
                entity.setBlueToothFirmwareVersion(cursor.getFloat(cursor.getColumnIndex("server_ble_version")));
                entity.setWifiFirmwareVersion(cursor.getFloat(cursor.getColumnIndex("server_wifi_version")));
                entity.setBlueToothFirmwareUrl(cursor.getString(cursor.getColumnIndex("ble_url")));
                entity.setWifiFirmwareUrl(cursor.getString(cursor.getColumnIndex("wifi_url")));
                entity.setWordOperation(cursor.getString(cursor.getColumnIndex("update_info")));
                entity.setBlueToothFirmwareMD5(cursor.getString(cursor.getColumnIndex("ble_file_md5")));
                entity.setIfBlueTootUpgrade(cursor.getInt(cursor.getColumnIndex("ble_update")));
                entity.setIfWifiUpgrade(cursor.getInt(cursor.getColumnIndex("wifi_update")));
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the user's row with the latest bind_client_time, without the latin_model > 0 filter
     * of the list queries, or null when the user has no rows; the result is also left in the
     * static entiy field.
     */
    public static Latin_mac_record_entity selectLatin_mac_record_last(
            Context context, long user_id) {
        // The cache is reset on every call, so the query always runs for the given user_id. If no
        // row is found, entiy stays null.
        entiy = null;
        if (entiy == null) {

            db = DBHelper.getInstance(context).openDatabase();
            // limit 1 after ordering means the loop below runs at most once, so only the newest
            // row is mapped.
            String string = "select * from Latin_mac_record where user_id=" + user_id + " order by bind_client_time desc limit 1";
            Cursor cursor = db.rawQuery(string, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    entiy = new Latin_mac_record_entity();
                    // Only six columns are mapped; user_id and the capability and firmware fields
                    // are not set on this object, while selectLatin_mac_recordByMac maps them all.
                    entiy.setLatin_mac(cursor.getString(cursor.getColumnIndex("latin_mac")));
                    entiy.setLatin_model(cursor.getInt(cursor.getColumnIndex("latin_model")));
                    entiy.setLatin_name(cursor.getString(cursor.getColumnIndex("latin_name")));
                    entiy.setBind_client_time(cursor.getLong(cursor.getColumnIndex("bind_client_time")));
                    entiy.setBind_server_time(cursor.getLong(cursor
                            .getColumnIndex("bind_server_time")));
                    entiy.setShow_weight(cursor.getInt(cursor.getColumnIndex("show_weight")));
                }
            }
            cursor.close();
        }


        return entiy;
    }

    /**
     * 更新是否显示体重选项
     *
     * @param context
     * @param user_id
     * @param show_weight
     * @param mac
     */
    public static void updatShowWeght(Context context, long user_id,
                                      int show_weight, String mac) {
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        // show_weight and user_id are concatenated into the statement, user_id inside quotes,
        // while mac is bound; execSQL returns nothing, so the caller does not learn whether a row
        // matched.
        String string = "update Latin_mac_record set show_weight=" + show_weight
                + "  where user_id='" + user_id + "' and latin_mac=?";
        OperationDB_Latin_record.db.execSQL(string, new Object[]{mac});
    }

    /**
     * 根据mac地址获取是否显示体重
     *
     * @param context
     * @param user_id
     * @param mac
     * @return
     */
    public static boolean isShowWeightByMac(Context context, long user_id,
                                            String mac) {
        boolean isShow;
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        String string = "select show_weight from Latin_mac_record where latin_mac= ?" + " and user_id=" + user_id;
        Cursor cursor = OperationDB_Latin_record.db.rawQuery(string, new String[]{String.valueOf(mac)});
        // Starts at 1, so a user and mac pair with no row reads as shown; only a stored value
        // other than 1 gives false, e.g. 0 gives false and 2 gives false.
        int show_weight = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            show_weight = cursor.getInt(cursor.getColumnIndex("show_weight"));
        }

        cursor.close();
        if (show_weight == 1) {
            isShow = true;
        } else {
            isShow = false;
        }

        return isShow;
    }

    /**
     * 判断是否存在不为 S3lite 的身份
     *
     * @param context
     * @param attendMode
     * @param user_id
     * @return
     */
    public static boolean isHasNotS3Lite(Context context, int attendMode, long user_id) {
        boolean hasNot = false;
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        // Any row of the user whose attendMode differs from the argument makes the result true,
        // and limit 1 stops at the first. Example: argument 5 with rows of modes 5 and 3 gives
        // true; rows of mode 5 only give false.
        String string = "select latin_model from Latin_mac_record where attendMode!= " + attendMode + " and user_id =" + user_id + " limit 1";
        Cursor cursor = db.rawQuery(string, null);
        // The result depends only on whether the cursor has a row; the loop below reads nothing
        // from it.
        if (cursor.getCount() > 0) { //有一条数据则存在。
            hasNot = true;
            while (cursor.moveToNext()) {
                break;
            }
        }
        cursor.close();
        return hasNot;
    }

    /**
     * 判断是否存在为 S3lite 的身份
     *
     * @param context
     * @param attendMode
     * @param user_id
     * @return
     */
    public static boolean isHasS3Lite(Context context, int attendMode, long user_id) {
        boolean has = false;
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        // True when the user has at least one row whose attendMode equals the argument;
        // isHasDeviceByAttendMode runs the same query.
        String string = "select latin_model from Latin_mac_record where attendMode= " + attendMode + " and user_id =" + user_id + " limit 1";
        Cursor cursor = db.rawQuery(string, null);
        if (cursor.getCount() > 0) { //有一条数据则存在。
            has = true;
            while (cursor.moveToNext()) {
                break;
            }
        }
        cursor.close();
        return has;
    }

    /**
     * 判断是否存在为对应设备
     *
     * @param context
     * @param attendMode
     * @param user_id
     * @return
     */
    public static boolean isHasDeviceByAttendMode(Context context, int attendMode, long user_id) {
        boolean has = false;
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        // Same query and result as isHasS3Lite: one matching row for this user and attendMode is
        // enough.
        String string = "select latin_model from Latin_mac_record where attendMode= " + attendMode + " and user_id =" + user_id + " limit 1";
        Cursor cursor = db.rawQuery(string, null);
        if (cursor.getCount() > 0) { //有一条数据则存在。
            has = true;
            while (cursor.moveToNext()) {
                break;
            }
        }
        cursor.close();
        return has;
    }

    /**
     * 是否存在需要固件升级的设备，存在返回1，否则返回0
     *
     * @param context
     * @param user_id
     */
    public static int queryOtaUpdateDevice(Context context, long user_id) {
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        StringBuilder sb = new StringBuilder();
        // A row qualifies when either update flag is 1 and ota is 1; for user_id 7 the final text
        // is: select latin_model from Latin_mac_record where (ble_update = 1 or wifi_update = 1)
        // and ota = 1 and user_id = 7.
        sb.append("select latin_model from Latin_mac_record where (ble_update = 1 or wifi_update = 1)");
        sb.append(" and ");
        sb.append("ota = 1");
        sb.append(" and ");
        sb.append("user_id = " + user_id);
        ElneriaLog.i("db", "sb = " + sb.toString());
        boolean is = false;
        Cursor cursor = db.rawQuery(sb.toString(), null);
        if (cursor.getCount() > 0) {
            is = true;
        }
        cursor.close();

        // Returns 1 when at least one such row exists, else 0; once updateOtaSucceed has reset
        // every flag of a device that was 1, that device no longer counts here.
        return is ? 1 : 0;
    }

    /**
     * 查询用户下绑定了多少设备
     *
     * @param context
     * @param user_id
     * @return
     */
    public static int queryDeviceCount(Context context, long user_id) {
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        StringBuilder sb = new StringBuilder();
        // count(latin_model) skips rows whose latin_model is NULL, unlike count(*) in
        // selectLatin_mac_recordCount, and it applies no latin_model > 0 filter.
        sb.append("select count(latin_model) from Latin_mac_record where ");
        sb.append("user_id = " + user_id);
        ElneriaLog.i("db", "sb = " + sb.toString());
        int count = 0;
        Cursor cursor = db.rawQuery(sb.toString(), null);
        if (cursor.getCount() > 0) {
            // The aggregate gives one row, so count ends as that value, which is 0 for a user with
            // no rows.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();

        return count;
    }

    /**
     * 查询用户下绑定了多少设备
     *
     * @param context
     * @param user_id
     * @return
     */
    public static int queryDeviceCount(Context context, long user_id, int attandMode) {
        OperationDB_Latin_record.db = DBHelper.getInstance(context)
                .openDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select count(latin_model) from Latin_mac_record where ");
        sb.append("user_id = "+user_id);
        // Same count as the two-argument overload, limited to rows whose attendMode equals
        // attandMode.
        sb.append(" and attendMode = "+attandMode);
        ElneriaLog.i("db", "sb = " + sb.toString());
        int count = 0;
        Cursor cursor = db.rawQuery(sb.toString(), null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();

        return count;
    }

    public static Latin_mac_record_entity selectLatin_mac_recordByMac(
            Context context, long userId, String latinMac) {

        db = DBHelper.getInstance(context).openDatabase();
        // TextUtils.isEmpty is also true for null, so a null mac reaches the query as a non-null
        // bound argument.
        if (TextUtils.isEmpty(latinMac)) {
            latinMac = "";
        }
        // Both values are bound. When several rows share the user and mac, only the first row the
        // cursor returns is mapped; null is returned when none exists.
        Cursor cursor = db.rawQuery("select * from Latin_mac_record where user_id= ? and latin_mac = ?", new String[]{String.valueOf(userId), latinMac});
        // This local variable shadows the static cache, so this lookup leaves the entiy field
        // unchanged.
        Latin_mac_record_entity entiy = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            entiy = new Latin_mac_record_entity();
            // Maps the same columns as selectLatin_mac_record, including firmware versions and
            // update flags, so the result carries every field the insert and update methods write.
            entiy.setLatin_mac(cursor.getString(cursor.getColumnIndex("latin_mac")));
            entiy.setLatin_model(cursor.getInt(cursor.getColumnIndex("latin_model")));
            entiy.setLatin_name(cursor.getString(cursor.getColumnIndex("latin_name")));
            entiy.setBind_client_time(cursor.getLong(cursor.getColumnIndex("bind_client_time")));
            entiy.setBind_server_time(cursor.getLong(cursor
                    .getColumnIndex("bind_server_time")));
            entiy.setShow_weight(cursor.getInt(cursor.getColumnIndex("show_weight")));
            entiy.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
            entiy.setUserManagement(cursor.getInt(cursor.getColumnIndex("userManagement")));
            entiy.setPowerMeasurement(cursor.getInt(cursor.getColumnIndex("powerMeasurement")));
            entiy.setArea(cursor.getInt(cursor.getColumnIndex("area")));
            entiy.setWeightUnit(cursor.getString(cursor.getColumnIndex("weightUnit")));
            entiy.setAttendMode(cursor.getInt(cursor.getColumnIndex("attendMode")));
            entiy.setBroadcastName(cursor.getString(cursor.getColumnIndex("broadcastName")));
            entiy.setFrontViewUrl(cursor.getString(cursor.getColumnIndex("frontViewUrl")));
            entiy.setFrontyFiveViewUrl(cursor.getString(cursor.getColumnIndex("frontyFiveViewUrl")));
            entiy.setMatchBalanceUrl(cursor.getString(cursor.getColumnIndex("matchBalanceUrl")));
            entiy.setOta(cursor.getInt(cursor.getColumnIndex("ota")));
            entiy.setPrivacy(cursor.getInt(cursor.getColumnIndex("privacy")));
            entiy.setUnitSwitch(cursor.getInt(cursor.getColumnIndex("unitSwitch")));
            entiy.setWifiSet(cursor.getInt(cursor.getColumnIndex("wifiSet")));
            entiy.setName(cursor.getString(cursor.getColumnIndex("name")));
            entiy.setBluetoothVersion(cursor.getFloat(cursor.getColumnIndex("ble_version")));
            entiy.setWifiVersion(cursor.getFloat(cursor.getColumnIndex("wifi_version")));
            entiy.setBlueToothFirmwareVersion(cursor.getFloat(cursor.getColumnIndex("server_ble_version")));
            entiy.setWifiFirmwareVersion(cursor.getFloat(cursor.getColumnIndex("server_wifi_version")));
            entiy.setBlueToothFirmwareUrl(cursor.getString(cursor.getColumnIndex("ble_url")));
            entiy.setWifiFirmwareUrl(cursor.getString(cursor.getColumnIndex("wifi_url")));
            entiy.setWordOperation(cursor.getString(cursor.getColumnIndex("update_info")));
            entiy.setBlueToothFirmwareMD5(cursor.getString(cursor.getColumnIndex("ble_file_md5")));
            entiy.setIfBlueTootUpgrade(cursor.getInt(cursor.getColumnIndex("ble_update")));
            entiy.setIfWifiUpgrade(cursor.getInt(cursor.getColumnIndex("wifi_update")));
        }
        cursor.close();
        return entiy;
    }


}
