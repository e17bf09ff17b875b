/*
 * Models a first-level label together with its display state, its colors for the selected and
 * unselected states, and its list of LabelTips children. It is Parcelable, so the whole tree can
 * travel between Android components. writeToParcel and the Parcel constructor handle the twelve
 * fields in one shared order. The nested list is written with writeTypedList and rebuilt through
 * LabelTips.CREATOR.
 */
package com.milaRio.model.weightRecord;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一级标签实体
 */

public class LabelEntity implements Parcelable {
    public int labelType;//标签类型：1=运动标签，2=正常饮食标签，3=异常饮食标签
    public String labelName;// 类型名称
    public int show;//是否显示：1=显示标签，2=不显示标签
    public String oneLevelTitle;//一级标签名字
    public boolean checkBox ;//标签是否选中:默认路由都是false
    public List<LabelTips>labelTips;//标签集合
    public String wordColor;//字体颜色（未选中）
    public String wordColorSelected;//字体颜色（选中）
    public String backgroundColor;//背景色（未选中）
    public String backgroundColorSelected;//背景色（选中）
    public String oneLevelSelectedKey;//一级标签规划选中的key
    public String twoLevelSelectedKey;//二级标签选中的key

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.labelType);
        dest.writeString(this.labelName);
        dest.writeInt(this.show);
        dest.writeString(this.oneLevelTitle);
        // Parcel has no boolean write here, so true goes out as byte 1 and false as 0, and the
        // reader treats any non-zero byte as true.
        dest.writeByte(this.checkBox ? (byte) 1 : (byte) 0);
        // Each LabelTips is flattened in place through its own writeToParcel. A null list is
        // written as a length marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.labelTips);
        dest.writeString(this.wordColor);
        dest.writeString(this.wordColorSelected);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.backgroundColorSelected);
        dest.writeString(this.oneLevelSelectedKey);
        dest.writeString(this.twoLevelSelectedKey);
    }

    public LabelEntity() {
    }

    /**
     * Field order must mirror writeToParcel exactly: int, string, int, string, byte, list, then
     * six strings.
     */
    protected LabelEntity(Parcel in) {
        this.labelType = in.readInt();
        this.labelName = in.readString();
        this.show = in.readInt();
        this.oneLevelTitle = in.readString();
        this.checkBox = in.readByte() != 0;
        this.labelTips = in.createTypedArrayList(LabelTips.CREATOR);
        this.wordColor = in.readString();
        this.wordColorSelected = in.readString();
        this.backgroundColor = in.readString();
        this.backgroundColorSelected = in.readString();
        this.oneLevelSelectedKey = in.readString();
        this.twoLevelSelectedKey = in.readString();
    }

    public static final Parcelable.Creator<LabelEntity> CREATOR = new Parcelable.Creator<LabelEntity>() {
        @Override
        public LabelEntity createFromParcel(Parcel source) {
            return new LabelEntity(source);
        }

        @Override
        public LabelEntity[] newArray(int size) {
            return new LabelEntity[size];
        }
    };
}
