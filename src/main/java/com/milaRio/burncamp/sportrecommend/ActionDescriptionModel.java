/*
 * Carries an action's name, purpose, remark and key points from the list page to the detail page
 * as a Parcelable. Setters fill it on the sending side, and CREATOR rebuilds it through the Parcel
 * constructor on the receiving side.
 */
package com.milaRio.burncamp.sportrecommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作介绍：列表页带到详情页先显示
 */
public class ActionDescriptionModel implements Parcelable {
    private String actionName;
    private String purpose;
    private String remark;
    private String points;

    public ActionDescriptionModel() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: actionName, purpose, remark,
     * then points. Both methods must change together.
     */
    protected ActionDescriptionModel(Parcel in) {
        actionName = in.readString();
        purpose = in.readString();
        remark = in.readString();
        points = in.readString();
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields may be written, since Parcel.writeString records a null and readString
        // returns it as null.
        dest.writeString(actionName);
        dest.writeString(purpose);
        dest.writeString(remark);
        dest.writeString(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionDescriptionModel> CREATOR = new Creator<ActionDescriptionModel>() {
        @Override
        public ActionDescriptionModel createFromParcel(Parcel in) {
            return new ActionDescriptionModel(in);
        }

        @Override
        public ActionDescriptionModel[] newArray(int size) {
            return new ActionDescriptionModel[size];
        }
    };
}
