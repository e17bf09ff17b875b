/*
 * Bundles one time-period label report: the time, a period code and its description, a pop-up
 * flag, the default label styling, and two lists of first-level labels. It is Parcelable and
 * writes its fields in one fixed order. That order is read back by the Parcel constructor, which
 * delegates nested objects to LabelDefault and LabelEntity creators.
 */
package com.milaRio.model.weightRecord;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LabelReportDTO implements Parcelable {
    public String time;
    public int period;//时间段事件标识:1=早上，2=中午，3=晚上
    public String periodDescribe;//时间段描述:早晨、中午、晚上
    public int popUp;//是否有弹框:1=有，0=没有
    public LabelDefault labelDefault;
    /**
     * Both lists start empty for objects made with the no-arg constructor. Parcel unpacking
     * replaces them with the rebuilt lists, which are null if null was written.
     */
    public List<LabelEntity> showReports = new ArrayList<>();//显示的一级标签
    public List<LabelEntity> notShowReports = new ArrayList<>();//不显示的一级标签

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeInt(this.period);
        dest.writeString(this.periodDescribe);
        dest.writeInt(this.popUp);
        // writeParcelable records the class name along with the data, which is why readParcelable
        // below needs LabelDefault's class loader to rebuild it; a null labelDefault is written as
        // a marker and read back as null.
        dest.writeParcelable(this.labelDefault, flags);
        dest.writeTypedList(this.showReports);
        dest.writeTypedList(this.notShowReports);
    }

    public LabelReportDTO() {
    }

    protected LabelReportDTO(Parcel in) {
        this.time = in.readString();
        this.period = in.readInt();
        this.periodDescribe = in.readString();
        this.popUp = in.readInt();
        this.labelDefault = in.readParcelable(LabelDefault.class.getClassLoader());
        this.showReports = in.createTypedArrayList(LabelEntity.CREATOR);
        this.notShowReports = in.createTypedArrayList(LabelEntity.CREATOR);
    }

    public static final Parcelable.Creator<LabelReportDTO> CREATOR = new Parcelable.Creator<LabelReportDTO>() {
        @Override
        public LabelReportDTO createFromParcel(Parcel source) {
            return new LabelReportDTO(source);
        }

        @Override
        public LabelReportDTO[] newArray(int size) {
            return new LabelReportDTO[size];
        }
    };
}
