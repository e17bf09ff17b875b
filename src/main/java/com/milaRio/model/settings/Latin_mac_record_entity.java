/*
 * Holds one record that links a user id to a latin_mac string, along with the model, name, scene,
 * timing values, integer feature switches, image URLs and Bluetooth and Wi-Fi firmware fields.
 * Values are set directly on the public fields or through the accessors, and the object then
 * passes between Android components as a Parcelable. writeToParcel flattens every field into the
 * parcel in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two sequences form one shared layout that must change together. The only
 * derived value is isShow_weight, which turns the integer show_weight into a boolean.
 */
package com.milaRio.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields up to bind_server_time are public and can be assigned without setters, while the rest
 * are private and reachable only through accessors; every field of either kind is written to and
 * read from the parcel the same way.
 */
public class Latin_mac_record_entity implements Parcelable {


    public long user_id;
    public String latin_mac;
    public int latin_model;
    /**
     * Starts as an empty string, so a new instance returns "" rather than null from getLatin_name;
     * a parcel read or setLatin_name(null) can still leave it null.
     */
    public String latin_name = "";
    public int scence;
    public long time;
    public long bind_client_time;
    public long bind_server_time;
    /**
     * Stored as an int flag; isShow_weight treats only the value 1 as true.
     */
    private int show_weight;
    private String broadcastName;
    private int attendMode;
    private String weightUnit;
    private int area;
    private int userManagement;
    private int wifiSet;
    private int ota;
    private int privacy;
    private int powerMeasurement;
    private String frontViewUrl;
    private String frontyFiveViewUrl;
    private String matchBalanceUrl;
    private int unitSwitch;
    private String name;
    /**
     * bluetoothVersion蓝牙固件版本号
     */
    private float bluetoothVersion;
    /**
     * wifiVersion wifi固件版本号
     */
    private float wifiVersion;
    /**
     * blueToothFirmwareUrl蓝牙固件升级地址
     */
    private String blueToothFirmwareUrl;
    /**
     * wifiFirmwareUrl wifi固件升级地址
     */
    private String wifiFirmwareUrl;
    /**
     * blueToothFirmwareVersion蓝牙固件版本号
     */
    private float blueToothFirmwareVersion;
    /**
     * wifiFirmwareVersion wifi固件版本号
     */
    private float wifiFirmwareVersion;
    /**
     * wordOperation是否有操作文档
     */
    private String wordOperation;
    /**
     * ifBlueTootUpgrade是否支持蓝牙升级
     */
    private int ifBlueTootUpgrade;
    /**
     * ifWifiUpgrade是否支持wifi升级
     */
    private int ifWifiUpgrade;
    /**
     * Written and read last in the parcel, after ifWifiUpgrade.
     */
    private String blueToothFirmwareMD5;

    public float getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(float bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public float getWifiVersion() {
        return wifiVersion;
    }

    public void setWifiVersion(float wifiVersion) {
        this.wifiVersion = wifiVersion;
    }

    public String getBlueToothFirmwareUrl() {
        return blueToothFirmwareUrl;
    }

    public void setBlueToothFirmwareUrl(String blueToothFirmwareUrl) {
        this.blueToothFirmwareUrl = blueToothFirmwareUrl;
    }

    public String getWifiFirmwareUrl() {
        return wifiFirmwareUrl;
    }

    public void setWifiFirmwareUrl(String wifiFirmwareUrl) {
        this.wifiFirmwareUrl = wifiFirmwareUrl;
    }

    public float getBlueToothFirmwareVersion() {
        return blueToothFirmwareVersion;
    }

    public void setBlueToothFirmwareVersion(float blueToothFirmwareVersion) {
        this.blueToothFirmwareVersion = blueToothFirmwareVersion;
    }

    public float getWifiFirmwareVersion() {
        return wifiFirmwareVersion;
    }

    public void setWifiFirmwareVersion(float wifiFirmwareVersion) {
        this.wifiFirmwareVersion = wifiFirmwareVersion;
    }

    public String getWordOperation() {
        return wordOperation;
    }

    public void setWordOperation(String wordOperation) {
        this.wordOperation = wordOperation;
    }

    public int getIfBlueTootUpgrade() {
        return ifBlueTootUpgrade;
    }

    public void setIfBlueTootUpgrade(int ifBlueTootUpgrade) {
        this.ifBlueTootUpgrade = ifBlueTootUpgrade;
    }

    public int getIfWifiUpgrade() {
        return ifWifiUpgrade;
    }

    public void setIfWifiUpgrade(int ifWifiUpgrade) {
        this.ifWifiUpgrade = ifWifiUpgrade;
    }

    public String getBlueToothFirmwareMD5() {
        return blueToothFirmwareMD5;
    }

    public void setBlueToothFirmwareMD5(String blueToothFirmwareMD5) {
        this.blueToothFirmwareMD5 = blueToothFirmwareMD5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnitSwitch() {
        return unitSwitch;
    }

    public void setUnitSwitch(int unitSwitch) {
        this.unitSwitch = unitSwitch;
    }

    public int getShow_weight() {
        return show_weight;
    }

    public void setShow_weight(int show_weight) {
        this.show_weight = show_weight;
    }

    /**
     * Maps the flag strictly: show_weight 1 gives true, while 0, 2 or -1 all give false, so any
     * nonzero value other than 1 does not count as set.
     */
    public boolean isShow_weight() {
        if (show_weight == 1) {
            return true;
        } else {
            return false;
        }
    }

    public String getLatin_name() {
        return latin_name;
    }

    public void setLatin_name(String latin_name) {
        this.latin_name = latin_name;
    }

    public long getBind_client_time() {
        return bind_client_time;
    }

    public void setBind_client_time(long bind_client_time) {
        this.bind_client_time = bind_client_time;
    }

    public long getBind_server_time() {
        return bind_server_time;
    }

    public void setBind_server_time(long bind_server_time) {
        this.bind_server_time = bind_server_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getLatin_mac() {
        return latin_mac;
    }

    public void setLatin_mac(String latin_mac) {
        this.latin_mac = latin_mac;
    }

    public int getLatin_model() {
        return latin_model;
    }

    public void setLatin_model(int latin_model) {
        this.latin_model = latin_model;
    }

    public int getScence() {
        return scence;
    }

    public void setScence(int scence) {
        this.scence = scence;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBroadcastName() {
        return broadcastName;
    }

    public void setBroadcastName(String broadcastName) {
        this.broadcastName = broadcastName;
    }

    public int getAttendMode() {
        return attendMode;
    }

    public void setAttendMode(int attendMode) {
        this.attendMode = attendMode;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getUserManagement() {
        return userManagement;
    }

    public void setUserManagement(int userManagement) {
        this.userManagement = userManagement;
    }

    public int getWifiSet() {
        return wifiSet;
    }

    public void setWifiSet(int wifiSet) {
        this.wifiSet = wifiSet;
    }

    public int getOta() {
        return ota;
    }

    public void setOta(int ota) {
        this.ota = ota;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getPowerMeasurement() {
        return powerMeasurement;
    }

    public void setPowerMeasurement(int powerMeasurement) {
        this.powerMeasurement = powerMeasurement;
    }

    public String getFrontViewUrl() {
        return frontViewUrl;
    }

    public void setFrontViewUrl(String frontViewUrl) {
        this.frontViewUrl = frontViewUrl;
    }

    public String getFrontyFiveViewUrl() {
        return frontyFiveViewUrl;
    }

    public void setFrontyFiveViewUrl(String frontyFiveViewUrl) {
        this.frontyFiveViewUrl = frontyFiveViewUrl;
    }

    public String getMatchBalanceUrl() {
        return matchBalanceUrl;
    }

    public void setMatchBalanceUrl(String matchBalanceUrl) {
        this.matchBalanceUrl = matchBalanceUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * mask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.user_id);
        // writeString accepts null, so an unset string such as latin_mac goes through the round
        // trip and comes back as null.
        parcel.writeString(this.latin_mac);
        parcel.writeInt(this.latin_model);
        parcel.writeInt(this.scence);
        parcel.writeLong(this.time);
        parcel.writeString(this.latin_name);
        parcel.writeLong(this.bind_client_time);
        parcel.writeLong(this.bind_server_time);
        parcel.writeInt(this.show_weight);
        parcel.writeString(this.broadcastName);
        parcel.writeInt(this.attendMode);
        parcel.writeString(this.weightUnit);
        parcel.writeInt(this.area);
        parcel.writeInt(this.userManagement);
        parcel.writeInt(this.wifiSet);
        parcel.writeInt(this.ota);
        parcel.writeInt(this.privacy);
        parcel.writeInt(this.powerMeasurement);
        parcel.writeString(this.frontViewUrl);
        parcel.writeString(this.frontyFiveViewUrl);
        parcel.writeString(this.matchBalanceUrl);
        parcel.writeInt(this.unitSwitch);
        parcel.writeString(this.name);
        // The four version fields travel as 32-bit floats, so the reader must call readFloat at
        // the same positions; a value such as 1.1f comes back as the identical float.
        parcel.writeFloat(this.bluetoothVersion);
        parcel.writeFloat(this.wifiVersion);
        parcel.writeString(this.blueToothFirmwareUrl);
        parcel.writeString(this.wifiFirmwareUrl);
        parcel.writeFloat(this.blueToothFirmwareVersion);
        parcel.writeFloat(this.wifiFirmwareVersion);
        parcel.writeString(this.wordOperation);
        parcel.writeInt(this.ifBlueTootUpgrade);
        parcel.writeInt(this.ifWifiUpgrade);
        parcel.writeString(this.blueToothFirmwareMD5);
    }

    /**
     * Leaves numbers at 0, strings at null and latin_name at the empty string; callers fill in the
     * rest through the fields or setters.
     */
    public Latin_mac_record_entity() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     * Because it is protected, code outside this package and its subclasses gets instances from a
     * parcel through CREATOR.
     */
    protected Latin_mac_record_entity(Parcel parcel) {
        this.user_id = parcel.readLong();
        this.latin_mac = parcel.readString();
        this.latin_model = parcel.readInt();
        this.scence = parcel.readInt();
        this.time = parcel.readLong();
        // Replaces the empty-string default with whatever was written, including null.
        this.latin_name = parcel.readString();
        this.bind_client_time = parcel.readLong();
        this.bind_server_time = parcel.readLong();
        this.show_weight = parcel.readInt();
        this.broadcastName = parcel.readString();
        this.attendMode = parcel.readInt();
        this.weightUnit = parcel.readString();
        this.area = parcel.readInt();
        this.userManagement = parcel.readInt();
        this.wifiSet = parcel.readInt();
        this.ota = parcel.readInt();
        this.privacy = parcel.readInt();
        this.powerMeasurement = parcel.readInt();
        this.frontViewUrl = parcel.readString();
        this.frontyFiveViewUrl = parcel.readString();
        this.matchBalanceUrl = parcel.readString();
        this.unitSwitch = parcel.readInt();
        this.name = parcel.readString();
        this.bluetoothVersion = parcel.readFloat();
        this.wifiVersion = parcel.readFloat();
        this.blueToothFirmwareUrl = parcel.readString();
        this.wifiFirmwareUrl = parcel.readString();
        this.blueToothFirmwareVersion = parcel.readFloat();
        this.wifiFirmwareVersion = parcel.readFloat();
        this.wordOperation = parcel.readString();
        this.ifBlueTootUpgrade = parcel.readInt();
        this.ifWifiUpgrade = parcel.readInt();
        this.blueToothFirmwareMD5 = parcel.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel;
     * renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<Latin_mac_record_entity> CREATOR = new Creator<Latin_mac_record_entity>() {
        @Override
        public Latin_mac_record_entity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes values from the parcel's current
            // read position onward.
            return new Latin_mac_record_entity(source);
        }

        @Override
        public Latin_mac_record_entity[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new Latin_mac_record_entity[size];
        }
    };
}
