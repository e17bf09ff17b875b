/*
 * Parcelable detail item that AppNotify carries in its list and rebuilds with this class's
 * CREATOR. All eleven fields travel through a Parcel as plain strings, ints and longs. A Parcel
 * stores no field names, so the constructor and writeToParcel must keep the same field order. A
 * mismatch at one field shifts every value after it.
 */
package com.milaRio.model.msgnotify;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyDetail implements Parcelable {

    public NotifyDetail() {
    }

    public String icon;
    public int type;
    public String typeTitle;
    public long time;
    public String title;
    public String imageUrl;
    public String content;
    public String link;
    public long userId;
    public int num;
    public int layoutModel;

    /**
     * A new field must be read here at the same position where writeToParcel writes it.
     */
    protected NotifyDetail(Parcel in) {
        icon = in.readString();
        type = in.readInt();
        typeTitle = in.readString();
        time = in.readLong();
        title = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        link = in.readString();
        userId = in.readLong();
        num = in.readInt();
        layoutModel = in.readInt();
    }

    public static final Creator<NotifyDetail> CREATOR = new Creator<NotifyDetail>() {
        @Override
        public NotifyDetail createFromParcel(Parcel in) {
            return new NotifyDetail(in);
        }

        @Override
        public NotifyDetail[] newArray(int size) {
            return new NotifyDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null, and readString gives it back as null.
        parcel.writeString(icon);
        parcel.writeInt(type);
        parcel.writeString(typeTitle);
        parcel.writeLong(time);
        parcel.writeString(title);
        parcel.writeString(imageUrl);
        parcel.writeString(content);
        parcel.writeString(link);
        parcel.writeLong(userId);
        parcel.writeInt(num);
        parcel.writeInt(layoutModel);
    }
}
