/*
 * Describes one theme skin and carries it between Android components as a Parcelable. It holds the
 * theme's id, version, name, images, author, expiry text, use state, download progress and VIP
 * ownership. writeToParcel and the Parcel constructor handle the same twelve fields in the same
 * order, which is what lets a round trip restore every value. Outside code gets instances from
 * CREATOR or from the nested Builder, since the no-argument constructor is private.
 */
package com.milaRio.model.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * STATE_NORMAL and STATE_NOT_USE share 0, and STATE_VIP and STATE_USED share 1. The first pair
 * describes type and the second describes state, so comparing a field against the wrong pair still
 * matches by value.
 */
public class ThemeInfoModel implements Parcelable {

    /**
     * theme type for nomal
     */
    public static final int STATE_NORMAL = 0;

    /**
     * theme type for vip
     */
    public static final int STATE_VIP = 1;

    /**
     * theme not used state
     */
    public static final int STATE_NOT_USE = 0;
    /**
     * theme used state
     */
    public static final int STATE_USED = 1;

    /**
     * List position. The Builder sets neither this nor type, so a built instance keeps 0 for both
     * unless setPosition or setType is called; progress starts at -1 from its initializer.
     */
    private int position;

    /**
     *               * 缩略图类型
     *               *  0.普通主题皮肤
     *               *  1.vip主题皮肤
     */
    private int type;

    /**
     * 主题id
     */
    private long themeId;
    /**
     * 主题包版本
     */
    private int themeVersion;
    /**
     * 主题包名
     */
    private String themeName;
    /**
     * 主题封面图
     */
    private String coverImg;
    /**
     * 0 未使用主题；
     * 1 下载完成并已经使用；
     */
    private int state;
    /**
     * 0至1:下载进度
     * -1,未在下载
     */
    private float progress = -1;
    /**
     * 皮肤提供者
     */
    private String authorName;

    /**
     * 到期时间
     */
    private String enableTime;

    /**
     * 主题皮肤详情大图
     */
    private String themeDetailImg;

    /**
     * 拥有vip皮肤类型 为0时说明未购买或未赠送 为1时说明购买或赠送
     * 当 type=1时有效
     */
    private int vipSkin;

    /**
     * Private, so outside code builds instances through Builder or CREATOR. Field initializers
     * still apply here, so progress begins at -1.
     */
    private ThemeInfoModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order, or adding
     * or removing a field on only one side, shifts every later read and garbles the values; string
     * fields may come back null.
     */
    protected ThemeInfoModel(Parcel in) {
        position = in.readInt();
        type = in.readInt();
        themeId = in.readLong();
        themeVersion = in.readInt();
        themeName = in.readString();
        coverImg = in.readString();
        state = in.readInt();
        progress = in.readFloat();
        authorName = in.readString();
        enableTime = in.readString();
        themeDetailImg = in.readString();
        vipSkin = in.readInt();
    }

    /**
     * The Parcelable contract requires this static field, which Android uses to rebuild single
     * instances and typed arrays.
     */
    public static final Creator<ThemeInfoModel> CREATOR = new Creator<ThemeInfoModel>() {
        @Override
        public ThemeInfoModel createFromParcel(Parcel in) {
            return new ThemeInfoModel(in);
        }

        @Override
        public ThemeInfoModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new ThemeInfoModel[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public int getThemeVersion() {
        return themeVersion;
    }

    public void setThemeVersion(int themeVersion) {
        this.themeVersion = themeVersion;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getEnableTime() {
        return enableTime;
    }

    public void setEnableTime(String enableTime) {
        this.enableTime = enableTime;
    }

    public String getThemeDetailImg() {
        return themeDetailImg;
    }

    public void setThemeDetailImg(String themeDetailImg) {
        this.themeDetailImg = themeDetailImg;
    }

    public int getVipSkin() {
        return vipSkin;
    }

    public void setVipSkin(int vipSkin) {
        this.vipSkin = vipSkin;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ThemeInfoModel{" +
                "position=" + position +
                ", type=" + type +
                ", themeId=" + themeId +
                ", themeVersion=" + themeVersion +
                ", themeName='" + themeName + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", state=" + state +
                ", progress=" + progress +
                ", authorName='" + authorName + '\'' +
                ", enableTime='" + enableTime + '\'' +
                ", themeDetailImg='" + themeDetailImg + '\'' +
                ", vipSkin=" + vipSkin +
                '}';
    }


    /**
     * The write order must mirror the Parcel constructor. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeLong(themeId);
        dest.writeInt(themeVersion);
        dest.writeString(themeName);
        dest.writeString(coverImg);
        dest.writeInt(state);
        dest.writeFloat(progress);
        dest.writeString(authorName);
        dest.writeString(enableTime);
        dest.writeString(themeDetailImg);
        dest.writeInt(vipSkin);
    }

    /**
     * Wraps one ThemeInfoModel created up front. Each setter writes straight into it and returns
     * the builder for chaining.
     */
    public static class Builder {
        private ThemeInfoModel themeInfoModel;

        public Builder() {
            themeInfoModel = new ThemeInfoModel();
        }

        public Builder setThemeId(long themeId) {
            themeInfoModel.setThemeId(themeId);
            return this;
        }

        public Builder setThemeVersion(int themeVersion) {
            themeInfoModel.setThemeVersion(themeVersion);
            return this;
        }

        public Builder setThemeName(String themeName) {
            themeInfoModel.setThemeName(themeName);
            return this;
        }

        public Builder setCoverImg(String coverImg) {
            themeInfoModel.setCoverImg(coverImg);
            return this;
        }

        public Builder setState(int state) {
            themeInfoModel.setState(state);
            return this;
        }

        public Builder setProgress(float progress) {
            themeInfoModel.setProgress(progress);
            return this;
        }

        public Builder setAuthorName(String authorName) {
            themeInfoModel.setAuthorName(authorName);
            return this;
        }

        public Builder setEnableTime(String enableTime) {
            themeInfoModel.setEnableTime(enableTime);
            return this;
        }

        public Builder setThemeDetailImg(String themeDetailImg) {
            themeInfoModel.setThemeDetailImg(themeDetailImg);
            return this;
        }

        public Builder setVipSkin(int vipSkin) {
            themeInfoModel.setVipSkin(vipSkin);
            return this;
        }

        /**
         * Returns the same instance every time, so a setter called after create changes the object
         * already handed out, and two create calls share one object.
         */
        public ThemeInfoModel create() {
            return themeInfoModel;
        }
    }
}
