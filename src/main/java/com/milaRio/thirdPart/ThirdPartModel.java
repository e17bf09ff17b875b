/*
 * Holds one third-party login result as a Parcelable, so it can travel between Android components
 * inside an Intent or Bundle. The protected Parcel constructor and writeToParcel must handle the
 * six fields in the same order: one int, then five strings. CREATOR connects the two when the
 * system rebuilds the object.
 */
package com.milaRio.thirdPart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录得到的账号信息：来源（2 新浪，3 QQ，8 微信）、uid、token 与昵称头像。
 */
public class ThirdPartModel implements Parcelable {

    private int type;
    private String uid;
    private String token;
    private String name;
    private String imgUrl;
    private String unionId;

    public ThirdPartModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * without the other shifts every later string into the wrong field.
     */
    protected ThirdPartModel(Parcel in) {
        type = in.readInt();
        uid = in.readString();
        token = in.readString();
        name = in.readString();
        imgUrl = in.readString();
        unionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeString(unionId);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class; newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<ThirdPartModel> CREATOR = new Creator<ThirdPartModel>() {
        @Override
        public ThirdPartModel createFromParcel(Parcel in) {
            return new ThirdPartModel(in);
        }

        @Override
        public ThirdPartModel[] newArray(int size) {
            return new ThirdPartModel[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
