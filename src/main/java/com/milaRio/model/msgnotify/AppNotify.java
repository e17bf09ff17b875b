/*
 * Parcelable notification entry holding display fields, a count and a nested list of NotifyDetail
 * items. Android rebuilds it through CREATOR, which calls the Parcel constructor, so that
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.milaRio.model.msgnotify;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppNotify implements Parcelable {
    public AppNotify() {
    }

    public int type;
    public String icon;
    public String name;
    public String content;
    public long time;
    public int count;
    public List<NotifyDetail> list;

    /**
     * Reads in the same order writeToParcel writes: an int, three strings, a long, an int, then
     * the typed list.
     */
    protected AppNotify(Parcel in) {
        type = in.readInt();
        icon = in.readString();
        name = in.readString();
        content = in.readString();
        time = in.readLong();
        count = in.readInt();
        list = in.createTypedArrayList(NotifyDetail.CREATOR);
    }

    public static final Creator<AppNotify> CREATOR = new Creator<AppNotify>() {
        @Override
        public AppNotify createFromParcel(Parcel in) {
            return new AppNotify(in);
        }

        @Override
        public AppNotify[] newArray(int size) {
            return new AppNotify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(icon);
        parcel.writeString(name);
        parcel.writeString(content);
        parcel.writeLong(time);
        parcel.writeInt(count);
        // A null list is written as a length of -1 and comes back as null, not as an empty list.
        parcel.writeTypedList(list);
    }
}
