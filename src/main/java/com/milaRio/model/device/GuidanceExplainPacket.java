/*
 * Bundles a title, one GuidanceExplainButton and a list of GuidanceExplain entries into one
 * Parcelable. writeToParcel nests the button with writeParcelable and the list with writeList. The
 * private constructor reads them back in the same order, passing the matching class loaders.
 */
package com.milaRio.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 说明包
 */
public class GuidanceExplainPacket implements Parcelable {

    /**
     * 标题
     */
    public String title;

    /**
     * 按钮
     */
    public GuidanceExplainButton button;

    /**
     * 说明列表
     */
    public List<GuidanceExplain> list;

    public GuidanceExplainPacket() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeParcelable records the class name ahead of the data, which readParcelable resolves
        // with the given loader; a null button comes back as null.
        dest.writeParcelable(button, flags);
        dest.writeList(list);
    }

    private GuidanceExplainPacket(Parcel in) {
        title = in.readString();
        button = in.readParcelable(GuidanceExplainButton.class.getClassLoader());
        // readArrayList rebuilds a new ArrayList from the type recorded for each element, and a
        // null list comes back as null.
        list = in.readArrayList(GuidanceExplain.class.getClassLoader());
    }

    public static final Creator<GuidanceExplainPacket> CREATOR = new Creator<GuidanceExplainPacket>() {
        @Override
        public GuidanceExplainPacket createFromParcel(Parcel source) {
            return new GuidanceExplainPacket(source);
        }

        @Override
        public GuidanceExplainPacket[] newArray(int size) {
            return new GuidanceExplainPacket[size];
        }
    };
}
