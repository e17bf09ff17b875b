/*
 * Holds seven integer fields of a Bluetooth bill-of-materials record so Android can pass it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.milaRio.bluetoothscan;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothBom implements Parcelable {
    public int version;
    public int bomVersion;
    public int year;
    public int month;
    public int modelId;
    public int shortBom;
    public int shortFactoryId;

    @Override
    public int describeContents() {
        // Zero flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or every later field is
        // restored from the wrong slot.
        dest.writeInt(version);
        dest.writeInt(bomVersion);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(modelId);
        dest.writeInt(shortBom);
        dest.writeInt(shortFactoryId);
    }

    public BluetoothBom() {
    }

    /**
     * Reads the seven ints in exactly the order writeToParcel wrote them.
     */
    protected BluetoothBom(Parcel in) {
        this.version = in.readInt();
        this.bomVersion = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.modelId = in.readInt();
        this.shortBom = in.readInt();
        this.shortFactoryId = in.readInt();
    }

    /**
     * Android calls this to rebuild single instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<BluetoothBom> CREATOR = new Parcelable.Creator<BluetoothBom>() {
        @Override
        public BluetoothBom createFromParcel(Parcel source) {
            return new BluetoothBom(source);
        }

        @Override
        public BluetoothBom[] newArray(int size) {
            return new BluetoothBom[size];
        }
    };

    @Override
    public String toString() {
        return "BluetoothBom{" +
                "version=" + version +
                ", bomVersion=" + bomVersion +
                ", year=" + year +
                ", month=" + month +
                ", modelId=" + modelId +
                ", shortBom=" + shortBom +
                ", shortFactoryId=" + shortFactoryId +
                '}';
    }
}
