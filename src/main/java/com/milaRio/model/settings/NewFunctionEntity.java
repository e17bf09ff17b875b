/*
 * Carries one item with an int id, a title, a description and an image URL as a Parcelable,
 * rebuilt through CREATOR.
 */
package com.milaRio.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class NewFunctionEntity implements Parcelable {
    public int id;
    public String title;
    public String describe;
    public String imageUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.describe);
        parcel.writeString(this.imageUrl);
    }

    public NewFunctionEntity() {
    }

    protected NewFunctionEntity(Parcel parcel) {
        this.id = parcel.readInt();
        this.title = parcel.readString();
        this.describe = parcel.readString();
        this.imageUrl = parcel.readString();
    }

    public static final Creator<NewFunctionEntity> CREATOR = new Creator<NewFunctionEntity>() {
        @Override
        public NewFunctionEntity createFromParcel(Parcel source) {
            return new NewFunctionEntity(source);
        }

        @Override
        public NewFunctionEntity[] newArray(int size) {
            return new NewFunctionEntity[size];
        }
    };
}
