/*
 * Groups a type code, raw JSON for camp info and share info, several URLs and a list of
 * RanZhiYingModel items into one plain holder. It is not Parcelable; values are set and read
 * through the accessors. The JSON values are kept as org.json objects rather than parsed into
 * fields.
 */
package com.milaRio.model.settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RanZhiYingEntity {
    private JSONArray campInfo;
    private int type;
    private JSONObject shareInfo;
    private String myOrderUrl;
    private String myCouponUrl;
    private ArrayList<RanZhiYingModel> ranZhiYingList;
    private String myFatBurnUrl;

    public JSONArray getCampInfo() {
        return campInfo;
    }

    public int getType() {
        return type;
    }

    public JSONObject getShareInfo() {
        return shareInfo;
    }

    public String getMyOrderUrl() {
        return myOrderUrl;
    }

    public String getMyCouponUrl() {
        return myCouponUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entity; it is null
     * until setRanZhiYingList is called.
     */
    public ArrayList<RanZhiYingModel> getRanZhiYingList() {
        return ranZhiYingList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setshareInfo(JSONObject shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setmyOrderUrl(String myOrderUrl) {
        this.myOrderUrl = myOrderUrl;
    }

    public void setmyCouponUrl(String myCouponUrl) {

        this.myCouponUrl = myCouponUrl;
    }

    public void setRanZhiYingList(ArrayList<RanZhiYingModel> ranZhiYingList) {
        this.ranZhiYingList = ranZhiYingList;
    }

    public void setCampInfo(JSONArray campInfo) {
        this.campInfo = campInfo;
    }

    public String getMyFatBurnUrl() {
        return myFatBurnUrl;
    }

    public void setMyFatBurnUrl(String myFatBurnUrl) {
        this.myFatBurnUrl = myFatBurnUrl;
    }

    @Override
    public String toString() {
        return "RanZhiYingEntity{" +
                "campInfo=" + campInfo +
                ", type=" + type +
                ", shareInfo=" + shareInfo +
                ", myOrderUrl='" + myOrderUrl + '\'' +
                ", myCouponUrl='" + myCouponUrl + '\'' +
                ", ranZhiYingList=" + ranZhiYingList +
                '}';
    }
}
