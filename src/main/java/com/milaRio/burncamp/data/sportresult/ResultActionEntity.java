/*
 * Carries one action's name and completion count for the result page. It is a Parcelable so it can
 * travel in an Intent or Bundle, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.milaRio.burncamp.data.sportresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结果页一个分类下的一个动作
 */
public class ResultActionEntity implements Parcelable {
    private String actionName;
    private int completeNum;

    public ResultActionEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the string first, then the int. Changing
     * either side without the other misreads the parcel.
     */
    protected ResultActionEntity(Parcel in) {
        actionName = in.readString();
        completeNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeInt(completeNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances. newArray only sizes
     * an empty array.
     */
    public static final Creator<ResultActionEntity> CREATOR = new Creator<ResultActionEntity>() {
        @Override
        public ResultActionEntity createFromParcel(Parcel in) {
            return new ResultActionEntity(in);
        }

        @Override
        public ResultActionEntity[] newArray(int size) {
            return new ResultActionEntity[size];
        }
    };
}
