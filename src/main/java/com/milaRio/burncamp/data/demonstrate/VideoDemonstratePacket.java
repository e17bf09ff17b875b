/*
 * Parcelable bundle of VideoDemonstrateEntity items plus an int index, both kept exactly as given.
 * The list is flattened with writeList and rebuilt with readArrayList, so element class names
 * travel inside the Parcel.
 */
package com.milaRio.burncamp.data.demonstrate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoDemonstratePacket implements Parcelable {
    private int currentIndex;
    private List<VideoDemonstrateEntity> data;

    public VideoDemonstratePacket() {
    }

    public VideoDemonstratePacket(int currentIndex, List<VideoDemonstrateEntity> data) {
        this.currentIndex = currentIndex;
        this.data = data;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the held list itself, so changes made by the caller show in this packet.
     */
    public List<VideoDemonstrateEntity> getData() {
        return data;
    }

    public void setData(List<VideoDemonstrateEntity> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentIndex);
        // writeList stores each element with its class name; a null list round-trips as null.
        dest.writeList(this.data);
    }

    protected VideoDemonstratePacket(Parcel in) {
        this.currentIndex = in.readInt();
        // The app class loader is needed here to resolve VideoDemonstrateEntity's CREATOR from the
        // stored class name.
        this.data = in.readArrayList(VideoDemonstrateEntity.class.getClassLoader());
    }

    public static final Creator<VideoDemonstratePacket> CREATOR = new Creator<VideoDemonstratePacket>() {
        @Override
        public VideoDemonstratePacket createFromParcel(Parcel source) {
            return new VideoDemonstratePacket(source);
        }

        @Override
        public VideoDemonstratePacket[] newArray(int size) {
            return new VideoDemonstratePacket[size];
        }
    };
}
