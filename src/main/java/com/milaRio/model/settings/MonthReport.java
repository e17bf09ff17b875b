/*
 * Carries one monthly report entry between Android components as a Parcelable: a title with its
 * colour string, a summary, page and image URLs, and a month number.
 */
package com.milaRio.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class MonthReport implements Parcelable {
    public String title;
    public String titleColor;
    public String summary;
    public String pageUrl;
    public String imgUrl;
    public int month;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.titleColor);
        parcel.writeString(this.summary);
        parcel.writeString(this.pageUrl);
        parcel.writeString(this.imgUrl);
        parcel.writeInt(this.month);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MonthReport() {
    }

    protected MonthReport(Parcel parcel) {
        this.title = parcel.readString();
        this.titleColor = parcel.readString();
        this.summary = parcel.readString();
        this.pageUrl = parcel.readString();
        this.imgUrl = parcel.readString();
        // month is read last because it was written last, as an int.
        this.month = parcel.readInt();
    }

    public static final Creator<MonthReport> CREATOR = new Creator<MonthReport>() {
        @Override
        public MonthReport createFromParcel(Parcel source) {
            return new MonthReport(source);
        }

        @Override
        public MonthReport[] newArray(int size) {
            return new MonthReport[size];
        }
    };
}
