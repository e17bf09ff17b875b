/*
 * Serializable holder for three strings: a background image URL, a small doctor image URL and a
 * content text, each read and written only through its getter and setter.
 */
package com.milaRio.model.dynamic;

import java.io.Serializable;

/**
 * 宝宝大标签实体
 */
public class BabyBigTagModel implements Serializable{
    private String backgroundUrl;   //背景颜色视图
    private String sDoctorUrl;  //小医生图片
    private String content;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * The accessors are named SDoctorUrl, so JavaBeans introspection reports the property as
     * SDoctorUrl, not as the field name sDoctorUrl.
     */
    public String getSDoctorUrl() {
        return sDoctorUrl;
    }

    public void setSDoctorUrl(String sDoctorUrl) {
        this.sDoctorUrl = sDoctorUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
