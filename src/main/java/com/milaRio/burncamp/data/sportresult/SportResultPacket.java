/*
 * Bundles what a sport result screen shows (title, completion status text, duration, progress
 * value and a list of SportResultEntity categories) into one Parcelable. Fields travel in a fixed
 * order: title, completeStatus, time, completeProgress, data. The Parcel constructor must read
 * that same sequence. The nested categories go through writeList, so each one is flattened by its
 * own writeToParcel and rebuilt through its CREATOR.
 */
package com.milaRio.burncamp.data.sportresult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 包装结果页数据的实体对象
 */

public class SportResultPacket implements Parcelable {

    private String title;

    /**
     * 完成状态
     */
    private String completeStatus;

    /**
     * 运动时长
     */
    private long time;

    /**
     * 完成进度
     */
    private int completeProgress;

    /**
     * Categories shown on the result page, each carrying its own list of action entries.
     */
    private List<SportResultEntity> data;

    public SportResultPacket() {
    }

    /**
     * Reads must match writeToParcel in order and width: readLong for time and readInt for
     * completeProgress. A mismatch would shift every later value, including the list.
     */
    protected SportResultPacket(Parcel in) {
        title = in.readString();
        completeStatus = in.readString();
        time = in.readLong();
        completeProgress = in.readInt();
        // SportResultEntity's loader lets the Parcel find that class's CREATOR for each element. A
        // null list round-trips as null.
        data = in.readArrayList(SportResultEntity.class.getClassLoader());
    }

    public SportResultPacket(String title, String completeStatus, long time, int completeProgress, List<SportResultEntity> data) {
        this.title = title;
        this.completeStatus = completeStatus;
        this.time = time;
        this.completeProgress = completeProgress;
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(completeStatus);
        dest.writeLong(time);
        dest.writeInt(completeProgress);
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SportResultPacket> CREATOR = new Creator<SportResultPacket>() {
        @Override
        public SportResultPacket createFromParcel(Parcel in) {
            return new SportResultPacket(in);
        }

        @Override
        public SportResultPacket[] newArray(int size) {
            return new SportResultPacket[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SportResultEntity> getData() {
        return data;
    }

    public void setData(List<SportResultEntity> data) {
        this.data = data;
    }

    public int getCompleteProgress() {
        return completeProgress;
    }

    public void setCompleteProgress(int completeProgress) {
        this.completeProgress = completeProgress;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

}
