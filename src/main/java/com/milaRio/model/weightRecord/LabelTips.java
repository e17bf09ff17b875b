/*
 * Models one tip under a first-level label, with its name, key, choice flags, a second-level title
 * and a list of LevelTwoContent children. It is Parcelable with matching write and read orders,
 * and both booleans go through the parcel as bytes.
 */
package com.milaRio.model.weightRecord;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LabelTips implements Parcelable {
    public String name;//标签名称
    public String key;//标签key
    public boolean choose;//子标签是否选中
    public boolean checkBox;//单选first（true）,多选(false)
    public String levelTwoTitle;//二级标签名称
    public List<LevelTwoContent> levelTwoContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.key);
        // The order choose-then-checkBox must be the same in the Parcel constructor, since both
        // are bare bytes and a swap would silently exchange their values.
        dest.writeByte(this.choose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkBox ? (byte) 1 : (byte) 0);
        dest.writeString(this.levelTwoTitle);
        // The nested list is rebuilt on read through LevelTwoContent.CREATOR.
        dest.writeTypedList(this.levelTwoContent);
    }

    public LabelTips() {
    }

    protected LabelTips(Parcel in) {
        this.name = in.readString();
        this.key = in.readString();
        this.choose = in.readByte() != 0;
        this.checkBox = in.readByte() != 0;
        this.levelTwoTitle = in.readString();
        this.levelTwoContent = in.createTypedArrayList(LevelTwoContent.CREATOR);
    }

    public static final Parcelable.Creator<LabelTips> CREATOR = new Parcelable.Creator<LabelTips>() {
        @Override
        public LabelTips createFromParcel(Parcel source) {
            return new LabelTips(source);
        }

        @Override
        public LabelTips[] newArray(int size) {
            return new LabelTips[size];
        }
    };
}
