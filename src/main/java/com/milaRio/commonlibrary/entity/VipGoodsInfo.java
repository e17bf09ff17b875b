/*
 * Extends the base goods record with a title, payment and cost text, an agreement link and two
 * free-day counts, and carries it through a Parcel. Instances come from createVipGoodsInfo, which
 * maps a JSON object with three nested objects onto the setters, or from CREATOR, which rebuilds
 * one from a Parcel. The Parcel constructor and writeToParcel must keep the same field order, with
 * base fields first.
 */
package com.milaRio.commonlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VipGoodsInfo extends BaseGoodsInfo {
    private String title;
    private String paymentAccount;
    private String originalCost;
    private String agreementUrl;
    private int probationDays;      // 试用天数
    private int experienceDays;     // 体验天数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public void setPaymentAccount(String paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public String getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public int getProbationDays() {
        return probationDays;
    }

    public void setProbationDays(int probationDays) {
        this.probationDays = probationDays;
    }

    public int getExperienceDays() {
        return experienceDays;
    }

    public void setExperienceDays(int experienceDays) {
        this.experienceDays = experienceDays;
    }

    /**
     * Lists only this subclass's fields; the id, name, price and payment flags set through the
     * base class are left out.
     */
    @Override
    public String toString() {
        return "VipGoodsInfo{" +
                "title='" + title + '\'' +
                ", paymentAccount='" + paymentAccount + '\'' +
                ", originalCost='" + originalCost + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", probationDays=" + probationDays +
                ", experienceDays=" + experienceDays +
                '}';
    }

    public VipGoodsInfo() {
        super();
    }

    /**
     * Reads the base fields first through super(in), then the four strings and two ints in exactly
     * the order writeToParcel writes them. Reordering either side silently shifts every value into
     * the wrong field.
     */
    protected VipGoodsInfo(Parcel in) {
        super(in);
        title = in.readString();
        paymentAccount = in.readString();
        originalCost = in.readString();
        agreementUrl = in.readString();
        probationDays = in.readInt();
        experienceDays = in.readInt();
    }

    /**
     * A missing nested object or key, or a value that cannot be coerced, makes the org.json
     * getters throw JSONException, so an incomplete object produces no instance at all.
     */
    public static VipGoodsInfo createVipGoodsInfo(JSONObject json) throws JSONException {
        JSONObject goodsDetailResult = json.getJSONObject("goodsDetailResult");
        JSONObject purchasePower = json.getJSONObject("payTypes");
        JSONObject freeDays = json.getJSONObject("freeDays");
        VipGoodsInfo goodsInfo = new VipGoodsInfo();
        // The inherited name takes the "detail" text and the inherited price takes "currentCost",
        // while the title and original cost stay in this subclass.
        goodsInfo.setId(goodsDetailResult.getInt("id"));
        goodsInfo.setTitle(goodsDetailResult.getString("title"));
        goodsInfo.setName(goodsDetailResult.getString("detail"));
        goodsInfo.setPrice(goodsDetailResult.getString("currentCost"));
        goodsInfo.setPaymentAccount(goodsDetailResult.getString("paymentAccount"));
        goodsInfo.setOriginalCost(goodsDetailResult.getString("originalCost"));
        goodsInfo.setAgreementUrl(goodsDetailResult.getString("agreementUrl"));
        // Payment flags come from "payTypes", and the two day counts come from "freeDays".
        goodsInfo.setCanUseWechat(purchasePower.getBoolean("weChatPay"));
        goodsInfo.setCanUseAli(purchasePower.getBoolean("aliPay"));
        goodsInfo.setProbationDays(freeDays.getInt("probationDays"));
        goodsInfo.setExperienceDays(freeDays.getInt("experienceDays"));

        return goodsInfo;
    }

    /**
     * Declared here so that reading from a Parcel builds this subclass through its Parcel
     * constructor rather than the base type.
     */
    public static final Parcelable.Creator<VipGoodsInfo> CREATOR = new Parcelable.Creator<VipGoodsInfo>() {
        @Override
        public VipGoodsInfo createFromParcel(Parcel source) {
            return new VipGoodsInfo(source);
        }

        @Override
        public VipGoodsInfo[] newArray(int size) {
            return new VipGoodsInfo[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(paymentAccount);
        dest.writeString(originalCost);
        dest.writeString(agreementUrl);
        dest.writeInt(probationDays);
        dest.writeInt(experienceDays);
    }
}
