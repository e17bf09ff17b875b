/*
 * Parcelable report of four int scores (upper limb, lower limb, heart-lung, core) that can be
 * passed between Android components. writeToParcel and the Parcel constructor work as a pair. They
 * write and read the values by position, in the order core, upper limb, lower limb, heart-lung.
 * Android calls the CREATOR field to rebuild an instance from that stream.
 */
package com.milaRio.burncamp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 素质测评报告
 */

public class TestResultEntity implements Parcelable {
    private int upperLimb;                  //上肢
    private int lowerLimb;                  //下肢
    private int heartLung;                  //心肺
    private int core;                       //核心

    public TestResultEntity() {
    }

    /**
     * Takes core first, unlike the field declaration order, so callers must pass arguments as
     * (core, upper, lower, heartLung).
     */
    public TestResultEntity(int core, int upperLimb, int lowerLimb, int heartLung) {
        this.core = core;
        this.upperLimb = upperLimb;
        this.lowerLimb = lowerLimb;
        this.heartLung = heartLung;
    }

    public int getUpperLimb() {
        return upperLimb;
    }

    public void setUpperLimb(int upperLimb) {
        this.upperLimb = upperLimb;
    }

    public int getLowerLimb() {
        return lowerLimb;
    }

    public void setLowerLimb(int lowerLimb) {
        this.lowerLimb = lowerLimb;
    }

    public int getHeartLung() {
        return heartLung;
    }

    public void setHeartLung(int heartLung) {
        this.heartLung = heartLung;
    }

    public int getCore() {
        return core;
    }

    public void setCore(int core) {
        this.core = core;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in the Parcel constructor; a Parcel stores no field names, so
        // swapping two lines would silently swap two scores.
        dest.writeInt(this.core);
        dest.writeInt(this.upperLimb);
        dest.writeInt(this.lowerLimb);
        dest.writeInt(this.heartLung);
    }

    protected TestResultEntity(Parcel in) {
        this.core = in.readInt();
        this.upperLimb = in.readInt();
        this.lowerLimb = in.readInt();
        this.heartLung = in.readInt();
    }

    public static final Creator<TestResultEntity> CREATOR = new Creator<TestResultEntity>() {
        @Override
        public TestResultEntity createFromParcel(Parcel source) {
            return new TestResultEntity(source);
        }

        @Override
        public TestResultEntity[] newArray(int size) {
            return new TestResultEntity[size];
        }
    };
}
