/*
 * Carries the default label text and its font and background colors, and can be passed between
 * Android components as a Parcelable. It writes and reads its three strings in the same fixed
 * order.
 */
package com.milaRio.model.weightRecord;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelDefault implements Parcelable {

    public String record;//册子
    public String wordColor;//字体颜色
    public String backgroundColor;//背景色

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of these three strings must match the read order in the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeString(this.record);
        dest.writeString(this.wordColor);
        dest.writeString(this.backgroundColor);
    }

    public LabelDefault() {
    }

    protected LabelDefault(Parcel in) {
        this.record = in.readString();
        this.wordColor = in.readString();
        this.backgroundColor = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild LabelDefault instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LabelDefault> CREATOR = new Parcelable.Creator<LabelDefault>() {
        @Override
        public LabelDefault createFromParcel(Parcel source) {
            return new LabelDefault(source);
        }

        @Override
        public LabelDefault[] newArray(int size) {
            return new LabelDefault[size];
        }
    };
}
