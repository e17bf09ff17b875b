/*
 * Parcelable description of one demonstration video: its URL, name and an explanation text. The
 * three strings are written and read in the same fixed order. VideoDemonstratePacket carries a
 * list of these between components.
 */
package com.milaRio.burncamp.data.demonstrate;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDemonstrateEntity implements Parcelable {

    private String videoUrl;
    private String videoName;
    /**
     * Exposed through getExplains and setExplains, and set from the constructor's explains
     * argument.
     */
    private String htmLExplains;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor's reads; writeString accepts null and readString
        // hands it back as null.
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoName);
        dest.writeString(this.htmLExplains);
    }

    public VideoDemonstrateEntity() {
    }

    public VideoDemonstrateEntity(String videoUrl, String videoName, String explains) {
        this.videoUrl = videoUrl;
        this.videoName = videoName;
        this.htmLExplains = explains;
    }

    protected VideoDemonstrateEntity(Parcel in) {
        this.videoUrl = in.readString();
        this.videoName = in.readString();
        this.htmLExplains = in.readString();
    }

    /**
     * VideoDemonstratePacket relies on this field: readArrayList finds it through the class loader
     * to rebuild each list element.
     */
    public static final Parcelable.Creator<VideoDemonstrateEntity> CREATOR = new Parcelable.Creator<VideoDemonstrateEntity>() {
        @Override
        public VideoDemonstrateEntity createFromParcel(Parcel source) {
            return new VideoDemonstrateEntity(source);
        }

        @Override
        public VideoDemonstrateEntity[] newArray(int size) {
            return new VideoDemonstrateEntity[size];
        }
    };

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getExplains() {
        return htmLExplains;
    }

    public void setExplains(String explains) {
        this.htmLExplains = explains;
    }
}
