/*
 * Models the smallest label item, with a name, a key and a chosen flag, and is used as the leaf
 * list inside LabelTips. It is Parcelable: the two strings and a byte-encoded boolean are written
 * and read in the same order.
 */
package com.milaRio.model.weightRecord;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelTwoContent implements Parcelable {
    public String name;//标签名称
    public String key;//标签key
    public boolean choose;//子标签是否选中

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.key);
        // true is written as 1 and false as 0, and any non-zero byte reads back as true.
        dest.writeByte(this.choose ? (byte) 1 : (byte) 0);
    }

    public LevelTwoContent() {
    }

    protected LevelTwoContent(Parcel in) {
        this.name = in.readString();
        this.key = in.readString();
        this.choose = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LevelTwoContent> CREATOR = new Parcelable.Creator<LevelTwoContent>() {
        @Override
        public LevelTwoContent createFromParcel(Parcel source) {
            return new LevelTwoContent(source);
        }

        @Override
        public LevelTwoContent[] newArray(int size) {
            return new LevelTwoContent[size];
        }
    };
}
