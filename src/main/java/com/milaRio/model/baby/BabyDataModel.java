/*
 * Holds one baby measurement record, weight, height or head circumference, chosen by type, along
 * with local and server ids, a role id, timestamps and several free-form String fields. Setters
 * fill their fields independently, except setLocalTime, which also derives the date string. toJson
 * builds a JSONObject from roleId, localId, a scaled localTime, type and the one value that type
 * selects. toString lists the measurement fields but not the extra strings or requestState.
 */
package com.milaRio.model.baby;

import com.milaRio.commonlibrary.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝体重，身高头围
 */

public class BabyDataModel {
    public static final int TYPE_WEIGHT = 1;                //体重
    public static final int TYPE_HEIGHT = 2;                //身高
    public static final int TYPE_HEAD_CIRCUMFERENCE = 3;    //头围

    private long localId;                //手机自增长ID
    private long serverId;                //云端唯一ID
    private long roleId;                //角色ID
    private long localTime;                //测量本地时间
    private long serverTime;            //测量标准时间
    /**
     * No setter exists; only setLocalTime writes it, formatting localTime as yyyyMMdd, so it stays
     * null until that setter runs.
     */
    private String date;                //测量日期
    private float weight;                //宝宝体重
    private float height;                //宝宝身高
    private float headCircumference;    //宝宝头围
    /**
     * Expected to hold one of the TYPE_ constants; toJson treats every other value, including the
     * default 0, as head circumference.
     */
    private int type;    //测量类型

    private String recordTime;
    private String recordUnit;
    private String detailsTimeTitle;
    private String detailsTypeTitle;
    /**
     * Plain flag with no logic in this class; left out of both toJson and toString.
     */
    private boolean requestState;

    public boolean isRequestState() {
        return requestState;
    }

    public void setRequestState(boolean requestState) {
        this.requestState = requestState;
    }

    public String getDetailsTimeTitle() {
        return detailsTimeTitle;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getRecordUnit() {
        return recordUnit;
    }

    public void setRecordUnit(String recordUnit) {
        this.recordUnit = recordUnit;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setDetailsTimeTitle(String detailsTimeTitle) {
        this.detailsTimeTitle = detailsTimeTitle;
    }

    public String getDetailsTypeTitle() {
        return detailsTypeTitle;
    }

    public void setDetailsTypeTitle(String detailsTypeTitle) {
        this.detailsTypeTitle = detailsTypeTitle;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getLocalTime() {
        return localTime;
    }

    /**
     * Being the only writer of localTime and date, this keeps the two in agreement once it has
     * been called.
     */
    public void setLocalTime(long localTime) {
        this.localTime = localTime;
        this.date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getDate() {
        return date;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeadCircumference() {
        return headCircumference;
    }

    public void setHeadCircumference(float headCircumference) {
        this.headCircumference = headCircumference;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Sends only the identifiers, time, type and one measured value; serverId, serverTime, date
     * and the String fields are not included.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("roleId", roleId);
            object.put("localId", localId);
            // Long division drops the remainder, so a localTime of 12345 is sent as 12.
            object.put("localTime", localTime / 1000);
            object.put("type", type);
            // Only the field that type selects goes under the shared value key; the other two
            // measurements are not sent.
            if(type == TYPE_WEIGHT){
                object.put("value", weight);
            }else if(type == TYPE_HEIGHT){
                object.put("value", height);
            }else{
                object.put("value", headCircumference);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // Omits recordTime, recordUnit, the two title strings and requestState.
        return "BabyDataModel{" +
                "localId=" + localId +
                ", serverId=" + serverId +
                ", roleId=" + roleId +
                ", localTime=" + localTime +
                ", serverTime=" + serverTime +
                ", date='" + date + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", headCircumference=" + headCircumference +
                ", type=" + type +
                '}';
    }
}
