/*
 * Holds one device's detail record behind private fields with getters and setters: a BOM id,
 * display name, image and animation links, hardware, region, model and attend-mode numbers,
 * battery level, type, brand and level strings, and the list of supported weight units. It
 * implements Parcelable: writeToParcel emits the fields in declaration order, with bomId as a long
 * and the unit list last through writeList, and the protected Parcel constructor, used by CREATOR,
 * reads them back in that same order. Because the Parcel stream carries no field names, the read
 * and write sequences must change together. The accessors copy nothing, so getWeightUnityList
 * hands out the stored list itself.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情
 */
public class DeviceDetail implements Parcelable {


    /**
     * 设备详情表BOM标识
     */
    private long bomId;

    /**
     * 设备显示名称
     */
    private String displayName;

    /**
     * BOM图片访问地址
     */
    private String bomImgUrl;

    /**
     * 硬件标识
     */
    private int hardwareId;

    /**
     * 地区标识
     */
    private int regionId;

    /**
     * 剩余电量
     */
    private int battery;

    /**
     * 产品标识
     */
    private int modelId;
    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * BOM品牌名称
     */
    private String brand;

    /**
     * BOM设备等级
     */
    private String level;

    /**
     * 接入模式
     */
    private int attendMode;

    /**
     * 正面动图
     */
    private String frontViewUrl;

    /**
     * 正五边形动图
     */
    private String frontFiveViewUrl;

    /**
     * 匹配体脂秤的图片
     */
    private String matchBalanceUrl;


    /**
     * 支持的体重单位列表
     */
    private List<Integer> weightUnityList;





    /**
     * These getters and setters only read or assign their field, with no checks or conversions.
     */
    public long getBomId() {
        return bomId;
    }

    public void setBomId(long bomId) {
        this.bomId = bomId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBomImgUrl() {
        return bomImgUrl;
    }

    public void setBomImgUrl(String bomImgUrl) {
        this.bomImgUrl = bomImgUrl;
    }

    public int getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(int hardwareId) {
        this.hardwareId = hardwareId;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getAttendMode() {
        return attendMode;
    }

    public void setAttendMode(int attendMode) {
        this.attendMode = attendMode;
    }

    public String getFrontViewUrl() {
        return frontViewUrl;
    }

    public void setFrontViewUrl(String frontViewUrl) {
        this.frontViewUrl = frontViewUrl;
    }

    public String getFrontFiveViewUrl() {
        return frontFiveViewUrl;
    }

    public void setFrontFiveViewUrl(String frontFiveViewUrl) {
        this.frontFiveViewUrl = frontFiveViewUrl;
    }

    public String getMatchBalanceUrl() {
        return matchBalanceUrl;
    }

    public void setMatchBalanceUrl(String matchBalanceUrl) {
        this.matchBalanceUrl = matchBalanceUrl;
    }

    /**
     * Returns the stored reference, so a caller editing it changes this object; a default-built
     * instance returns null here until the setter runs.
     */
    public List<Integer> getWeightUnityList() {
        return weightUnityList;
    }


    public void setWeightUnityList(List<Integer> weightUnityList) {
        this.weightUnityList = weightUnityList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bomId goes first as a long; the constructor must call readLong at this same point or
        // every later value shifts.
        dest.writeLong(bomId);
        dest.writeString(displayName);
        dest.writeString(bomImgUrl);
        dest.writeInt(hardwareId);
        dest.writeInt(regionId);
        dest.writeInt(battery);
        dest.writeInt(modelId);
        dest.writeString(deviceType);
        dest.writeString(brand);
        dest.writeString(level);
        dest.writeInt(attendMode);
        dest.writeString(frontViewUrl);
        dest.writeString(frontFiveViewUrl);
        dest.writeString(matchBalanceUrl);
        // writeList stores each element with a type tag, which is why the reading side passes a
        // class loader.
        dest.writeList(weightUnityList);
    }

    /**
     * Leaves every field at its Java default, including a null weightUnityList.
     */
    public DeviceDetail() {
    }

    /**
     * Protected, so a subclass can call it; reads the same sequence writeToParcel writes.
     */
    protected DeviceDetail(Parcel in) {
        bomId = in.readLong();
        displayName = in.readString();
        bomImgUrl = in.readString();
        hardwareId = in.readInt();
        regionId = in.readInt();
        battery = in.readInt();
        modelId = in.readInt();
        deviceType = in.readString();
        brand = in.readString();
        level = in.readString();
        attendMode = in.readInt();
        frontViewUrl = in.readString();
        frontFiveViewUrl = in.readString();
        matchBalanceUrl = in.readString();
        // The list is created first because readList fills an existing list instead of returning
        // one, which also leaves the field non-null after this constructor.
        weightUnityList=new ArrayList<Integer>();
        in.readList(weightUnityList,Integer.class.getClassLoader());
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<DeviceDetail> CREATOR = new Creator<DeviceDetail>() {
        @Override
        public DeviceDetail createFromParcel(Parcel source) {
            return new DeviceDetail(source);
        }

        @Override
        public DeviceDetail[] newArray(int size) {
            return new DeviceDetail[size];
        }
    };
}
