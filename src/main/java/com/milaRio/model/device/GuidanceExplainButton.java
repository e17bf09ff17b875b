/*
 * Describes one button with five public strings: a background colour, an image, text, a link and a
 * title. As a Parcelable it writes them in declaration order, and the private Parcel constructor,
 * used by CREATOR, reads them back in the same order. GuidanceExplainPacket nests one of these.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按钮
 */
public class GuidanceExplainButton implements Parcelable {

    /**
     * 背景色
     */
    public String color;

    /**
     * 图标
     */
    public String image;

    /**
     * 文字
     */
    public String text;

    /**
     * 跳转链接
     */
    public String link;
    /**
     * 标题
     */
    public String webTitle;


    public GuidanceExplainButton() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream holds only these strings and no names, so this order must match the
        // constructor's reads.
        dest.writeString(color);
        dest.writeString(image);
        dest.writeString(text);
        dest.writeString(link);
        dest.writeString(webTitle);
    }

    private GuidanceExplainButton(Parcel in) {
        color = in.readString();
        image = in.readString();
        text = in.readString();
        link = in.readString();
        webTitle = in.readString();
    }

    public static final Creator<GuidanceExplainButton> CREATOR = new Creator<GuidanceExplainButton>() {
        @Override
        public GuidanceExplainButton createFromParcel(Parcel source) {
            return new GuidanceExplainButton(source);
        }

        @Override
        public GuidanceExplainButton[] newArray(int size) {
            return new GuidanceExplainButton[size];
        }
    };
}
