/*
 * Order state and price are held as a Parcelable so they can be passed between Android components.
 * The four PAYTYPE constants are the values PayRepository.getOrder stores in orderType. The Parcel
 * constructor and writeToParcel must stay in step field by field.
 */
package com.milaRio.activity.discovery.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderEntity implements Parcelable {
    /**
     * These are the values of orderType. A new OrderEntity starts at 0, which equals
     * PAYTYPE_WAITPAY until a status is assigned.
     */
    public static final int PAYTYPE_WAITPAY = 0;
    public static final int PAYTYPE_PAYSUCCESS = 1;
    public static final int PAYTYPE_CLOSE = 2;
    public static final int PAYTYPE_OUTTIME = 3;

    public String orderId;
    public String detail;
    public String errorInfo;

    public double currentPrice;
    public int orderType;
    public long endTime;
    public long serverCurrentTime;


    public OrderEntity() { }


    /**
     * Fields are read in the exact order writeToParcel writes them: orderId, currentPrice,
     * orderType, errorInfo, detail, endTime, serverCurrentTime. Reordering one side without the
     * other garbles every field after the change.
     */
    protected OrderEntity(Parcel in) {
        orderId = in.readString();
        currentPrice = in.readDouble();
        orderType = in.readInt();
        errorInfo = in.readString();
        detail = in.readString();
        endTime = in.readLong();
        serverCurrentTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeDouble(currentPrice);
        dest.writeInt(orderType);
        dest.writeString(errorInfo);
        dest.writeString(detail);
        dest.writeLong(endTime);
        dest.writeLong(serverCurrentTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel in) {
            return new OrderEntity(in);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };
}
