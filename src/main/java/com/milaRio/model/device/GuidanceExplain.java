/*
 * Holds one explanation entry as six public strings: an image, a title, up to three content
 * strings and a background colour. As a Parcelable it writes these strings in a fixed sequence,
 * and the private Parcel constructor, reached through CREATOR, reads them back in the same
 * sequence. GuidanceExplainPacket carries a list of these entries.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明列表
 */
public class GuidanceExplain implements Parcelable {

    /**
     * 图标
     */
    public String image;

    /**
     * 标题
     */
    public String title;

    /**
     * 内容
     */
    public String content;

    /**
     * 内容二
     */
    public String contentTwo;

    /**
     * 内容三
     */
    public String contentThree;

    /**
     * 说明背景色
     */
    public String backgroundColor;

    public GuidanceExplain() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the only schema in the stream; the private constructor reads strings in
        // exactly this order.
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(contentTwo);
        dest.writeString(contentThree);
        dest.writeString(backgroundColor);
    }

    private GuidanceExplain(Parcel in) {
        image = in.readString();
        title = in.readString();
        content = in.readString();
        contentTwo = in.readString();
        contentThree = in.readString();
        backgroundColor = in.readString();
    }

    /**
     * createFromParcel delegates to the private constructor; newArray returns an array of nulls.
     */
    public static final Creator<GuidanceExplain> CREATOR = new Creator<GuidanceExplain>() {
        @Override
        public GuidanceExplain createFromParcel(Parcel source) {
            return new GuidanceExplain(source);
        }

        @Override
        public GuidanceExplain[] newArray(int size) {
            return new GuidanceExplain[size];
        }
    };
}
