/*
 * Carries one device's catalogue data as public fields: names and prompt text, image and animation
 * links, numeric ids, an attend mode, a weight unit, a measuring area and several feature flags.
 * It implements Parcelable, so writeToParcel writes the seventeen fields in a fixed sequence and
 * the private Parcel constructor, reached only through CREATOR, reads them back in that same
 * sequence. Any field added or reordered must change both methods together, or every later value
 * is read from the wrong slot.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class Device implements Parcelable {

    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 设备信息提示语
     */
    public String deviceContent;
    /**
     * 设备图片URL
     */
    public String deviceUrl;
    /**
     * 广播名称
     */
    public String broadcastName;
    /**
     * 产品展示动效URL
     */
    public String frontyFiveViewUrl;
    /**
     * 设备ID【CHIP】
     */
    public int deviceId;
    /**
     * 国家Id
     */
    public int countryId;
    /**
     * 接入模式
     * 1:短连接
     * 2:长连接
     * 3:WIFI
     * 4:双模(支持 长+短)
     * 5：广播模式
     */
    public int attendMode;
    /**
     * 体重秤单位:kg、斤、磅、st,kg,lb
     */
    public String weightUnit;
    /**
     * 人体秤测量区域 1:测量一区 2:测量二区
     */
    public int area;

    /**
     * 用户管理  传参： 1:支持 2:不支持
     */
    public int userManagement;

    /**
     * wifi设置 传参： 1:支持 2:不支持
     */
    public int wifiSet;

    /**
     * 一键升级  {@link DeviceContants.OtaUpdate}
     * 传参： 0:否 1:是
     */
    public int ota;

    /**
     * 隐私设置  传参： 1:支持 2:不支持
     */
    public int privacy;

    /**
     * 断电重连  传参： 1:支持 2:不支持
     */
    public int powerMeasurement;


    /**
     * 匹配体脂秤的图片
     */
    public String matchBalanceUrl;

    /**
     * 单位切换
     * 1：支持
     * 2:不支持
     */
    public int unitSwitch;


    /**
     * Fields start at Java defaults, null strings and 0 ints; 0 is outside the documented codes
     * for attendMode, area and the 1/2 support flags, and means no for ota.
     */
    public Device() {
    }

    /**
     * Reads strings and ints in the exact mix writeToParcel wrote them; reading a string where an
     * int was written would misread the rest of the stream.
     */
    private Device(Parcel in) {
        deviceName = in.readString();
        deviceContent = in.readString();
        deviceUrl = in.readString();
        broadcastName = in.readString();
        frontyFiveViewUrl = in.readString();
        deviceId = in.readInt();
        countryId = in.readInt();
        attendMode = in.readInt();
        weightUnit = in.readString();
        area = in.readInt();
        userManagement = in.readInt();
        wifiSet = in.readInt();
        ota = in.readInt();
        privacy = in.readInt();
        powerMeasurement = in.readInt();
        matchBalanceUrl = in.readString();
        unitSwitch = in.readInt();
    }

    /**
     * createFromParcel delegates to the private constructor and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * 0 declares that the contents hold no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags goes unused because only strings and ints are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceContent);
        dest.writeString(deviceUrl);
        dest.writeString(broadcastName);
        dest.writeString(frontyFiveViewUrl);
        dest.writeInt(deviceId);
        dest.writeInt(countryId);
        dest.writeInt(attendMode);
        dest.writeString(weightUnit);
        dest.writeInt(area);
        dest.writeInt(userManagement);
        dest.writeInt(wifiSet);
        dest.writeInt(ota);
        dest.writeInt(privacy);
        dest.writeInt(powerMeasurement);
        dest.writeString(matchBalanceUrl);
        dest.writeInt(unitSwitch);
    }
}
