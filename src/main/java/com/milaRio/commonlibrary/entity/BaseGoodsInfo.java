/*
 * Abstract parcelable goods record holding an id, a name, a price string and two payment-method
 * flags. The Parcel constructor reads the fields in the order writeToParcel writes them: int id,
 * name, price, then one byte per flag.
 */
package com.milaRio.commonlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类BaseGoodsInfo----商品信息(id、名称、价格、可用的支付方式)
 */

public abstract class BaseGoodsInfo implements Parcelable {
    private int id;
    private String name;
    /**
     * Kept as text, not as a number.
     */
    private String price;
    private boolean canUseWechat;
    private boolean canUseAli;

    public BaseGoodsInfo() {
    }

    protected BaseGoodsInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readString();
        // A flag is written as byte 1 or 0; any non-zero byte reads back as true.
        canUseWechat = in.readByte() != 0;
        canUseAli = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isCanUseWechat() {
        return canUseWechat;
    }

    public void setCanUseWechat(boolean canUseWechat) {
        this.canUseWechat = canUseWechat;
    }

    public boolean isCanUseAli() {
        return canUseAli;
    }

    public void setCanUseAli(boolean canUseAli) {
        this.canUseAli = canUseAli;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; a mismatch shifts every later field to the
        // wrong member.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeByte((byte) (canUseWechat ? 1 : 0));
        dest.writeByte((byte) (canUseAli ? 1 : 0));
    }
}
