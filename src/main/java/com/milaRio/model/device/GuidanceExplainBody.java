/*
 * Holds one explanation row in private fields with plain getters and setters: an icon link, a
 * name, value text, unit text with a float size, state text and an int background for that state.
 * As a Parcelable it writes the fields in declaration order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order. It switches to readFloat and readInt
 * exactly where the writer used writeFloat and writeInt.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明内容
 */
public class GuidanceExplainBody implements Parcelable{

    /**
     * 图标
     */
    private String imgUrl;

    /**
     * 标题【名称】
     */
    private String content;

    /**
     * 标题值
     */
    private String value;

    /**
     * 单位
     */
    private String unit;

    /**
     * 单位大小
     */
    private float unitSize;

    /**
     * 状态显示
     */
    private String state;

    /**
     * 状态显示背景色
     */
    private int stateBg;

    /**
     * None of these accessors validates input, so null strings and a zero unitSize are stored and
     * returned as given.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getUnitSize() {
        return unitSize;
    }

    public void setUnitSize(float unitSize) {
        this.unitSize = unitSize;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStateBg() {
        return stateBg;
    }

    public void setStateBg(int stateBg) {
        this.stateBg = stateBg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(content);
        dest.writeString(value);
        dest.writeString(unit);
        // Written as a float, so the constructor must call readFloat at this same position to get
        // the value back.
        dest.writeFloat(unitSize);
        dest.writeString(state);
        // stateBg goes last as an int, after the state string it belongs to.
        dest.writeInt(stateBg);
    }

    /**
     * Private, so instances built from a Parcel come only through CREATOR.
     */
    private GuidanceExplainBody(Parcel in) {
        imgUrl = in.readString();
        content = in.readString();
        value = in.readString();
        unit = in.readString();
        unitSize= in.readFloat();
        state = in.readString();
        stateBg = in.readInt();
    }

    /**
     * Leaves the strings null and unitSize and stateBg at 0.
     */
    public GuidanceExplainBody() {
    }

    /**
     * createFromParcel delegates to the private constructor; newArray returns an array of nulls.
     */
    public static final Creator<GuidanceExplainBody> CREATOR = new Creator<GuidanceExplainBody>() {
        @Override
        public GuidanceExplainBody createFromParcel(Parcel source) {
            return new GuidanceExplainBody(source);
        }

        @Override
        public GuidanceExplainBody[] newArray(int size) {
            return new GuidanceExplainBody[size];
        }
    };
}
