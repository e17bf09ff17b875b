/*
 * Holds one result category (a label, an image URI and a list of per-action entries) and carries
 * it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and the platform uses CREATOR to rebuild instances
 * from a Parcel.
 */
package com.milaRio.burncamp.data.sportresult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 运动结果解析实体类
 */

public class SportResultEntity implements Parcelable {

    /**
     * 分类
     */
    private String category;
    /**
     * 分类图片地址
     */
    private String categoryImgUri;

    /**
     * Per-action entries of this category. They are written with writeList and read back with
     * readArrayList, so the restored list is an ArrayList even if another List type was set.
     */
    private List<ResultActionEntity> data;

    public SportResultEntity() {
    }

    /**
     * The read order must mirror writeToParcel: category, categoryImgUri, then the list. Swapping
     * either side would put each string into the wrong field.
     */
    protected SportResultEntity(Parcel in) {
        category = in.readString();
        categoryImgUri = in.readString();
        // The element class's loader lets the Parcel resolve the entry type while restoring. A
        // list written as null comes back as null.
        data = in.readArrayList(ResultActionEntity.class.getClassLoader());
    }

    public SportResultEntity(String category, String categoryImgUri, List<ResultActionEntity> data) {
        this.category = category;
        this.categoryImgUri = categoryImgUri;
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(categoryImgUri);
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SportResultEntity> CREATOR = new Creator<SportResultEntity>() {
        @Override
        public SportResultEntity createFromParcel(Parcel in) {
            return new SportResultEntity(in);
        }

        @Override
        public SportResultEntity[] newArray(int size) {
            return new SportResultEntity[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryImgUri() {
        return categoryImgUri;
    }

    public void setCategoryImgUri(String categoryImgUri) {
        this.categoryImgUri = categoryImgUri;
    }

    public List<ResultActionEntity> getData() {
        return data;
    }

    public void setData(List<ResultActionEntity> data) {
        this.data = data;
    }


}
