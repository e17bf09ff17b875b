/*
 * Holds one main tab bar skin: image URLs, text colours as strings, and raw image bytes for four
 * tab images. Setters store the byte arrays as given, and no Bitmap is kept in the object; each
 * Bitmap getter calls ImageUtils.bytesToBitmap on the stored bytes again. Every field is a String
 * or a byte array, which Java serialization can write.
 */
package com.milaRio.model.theme;

import android.graphics.Bitmap;

import com.milaRio.utils.ImageUtils;

import java.io.Serializable;

/**
 * @Description: 主tab栏皮肤model
 */
public class MainTabModel implements Serializable{
    private String tabNormalUrl;  //主tab栏tab正常家时的图片地址
    private String tabNormalTwoUrl; //主tab栏标题地址无；图片样式二
    private String babyWeightUrl; //主tab栏标题地址无；图片样式三
    private String tabPressedUrl; //主tab栏按钮按下时的图片地址
    private String textNormalColor;  //主tab栏正常时的文字颜色
    private String textPressedColor; //主tab栏下tab按下的文字颜色

    /**
     * Raw encoded image data. Each array sits beside a URL field, but nothing in this class ties
     * the two together or fills one from the other.
     */
    private byte[] tabNormalBitmap;  //主tab栏tab正常时全部高亮的图片
    private byte[] tabNormalTwoBitmap;  //主tab栏tab第二种样式的图片
    private byte[] babyWeightBitmap; //主tab栏 宝宝体重图片
    private byte[] tabPressedBitmap;//主tab栏按钮按下时的图片


    /**
     * No-argument constructor; every field starts null until its setter runs.
     */
    public MainTabModel(){

    }


    /**
     * Decodes on each call, so a caller that needs the image repeatedly can keep the returned
     * Bitmap.
     */
    public Bitmap getTabNormalBitmap() {
        return ImageUtils.bytesToBitmap(tabNormalBitmap);
    }

    public void setTabNormalBitmap(byte[] tabNormalBitmap) {
        this.tabNormalBitmap = tabNormalBitmap;
    }

    public String getTabNormalUrl() {
        return tabNormalUrl;
    }

    public void setTabNormalUrl(String tabNormalUrl) {
        this.tabNormalUrl = tabNormalUrl;
    }

    public Bitmap getTabNormalTwoBitmap() {
        return ImageUtils.bytesToBitmap(tabNormalTwoBitmap);
    }

    public void setTabNormalTwoBitmap(byte[] tabNormalTwoBitmap) {
        this.tabNormalTwoBitmap = tabNormalTwoBitmap;
    }

    public String getTabNormalTwoUrl() {
        return tabNormalTwoUrl;
    }

    public void setTabNormalTwoUrl(String tabNormalTwoUrl) {
        this.tabNormalTwoUrl = tabNormalTwoUrl;
    }

    public String getBabyWeightUrl() {
        return babyWeightUrl;
    }

    public void setBabyWeightUrl(String babyWeightUrl) {
        this.babyWeightUrl = babyWeightUrl;
    }

    public Bitmap getBabyWeightBitmap() {
        return ImageUtils.bytesToBitmap(babyWeightBitmap);
    }

    public void setBabyWeightBitmap(byte[] babyWeightBitmap) {
        this.babyWeightBitmap = babyWeightBitmap;
    }

    public Bitmap getTabPressedBitmap() {
        return ImageUtils.bytesToBitmap(tabPressedBitmap);
    }

    public void setTabPressedBitmap(byte[] tabPressedBitmap) {
        this.tabPressedBitmap = tabPressedBitmap;
    }

    public String getTabPressedUrl() {
        return tabPressedUrl;
    }

    public void setTabPressedUrl(String tabPressedUrl) {
        this.tabPressedUrl = tabPressedUrl;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public String getTextPressedColor() {
        return textPressedColor;
    }

    public void setTextPressedColor(String textPressedColor) {
        this.textPressedColor = textPressedColor;
    }

    /**
     * Byte arrays concatenate as their type and identity hash, not their contents, so the four
     * image entries show only null or which array is held.
     */
    @Override
    public String toString() {
        return "MainTabModel{" +
                "tabNormalUrl='" + tabNormalUrl + '\'' +
                ", tabNormalTwoUrl='" + tabNormalTwoUrl + '\'' +
                ", babyWeightUrl='" + babyWeightUrl + '\'' +
                ", tabPressedUrl='" + tabPressedUrl + '\'' +
                ", textNormalColor='" + textNormalColor + '\'' +
                ", textPressedColor='" + textPressedColor + '\'' +
                ", tabNormalBitmap='" + tabNormalBitmap + '\'' +
                ", tabNormalTwoBitmap='" + tabNormalTwoBitmap + '\'' +
                ", babyWeightBitmap='" + babyWeightBitmap + '\'' +
                ", tabPressedBitmap='" + tabPressedBitmap + '\'' +
                '}';
    }
}
