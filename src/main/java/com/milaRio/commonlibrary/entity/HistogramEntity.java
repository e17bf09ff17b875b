/*
 * Plain mutable holder of a top text, a bottom text and a float grade. It is filled through the
 * three-argument constructor or through the setters, and no value is checked.
 */
package com.milaRio.commonlibrary.entity;

public class HistogramEntity {

    private String topText;

    private String bottomText;

    private float grade;

    /**
     * Arguments come in the order top, bottom, grade. The empty constructor instead leaves both
     * texts null and the grade at 0.
     */
    public HistogramEntity(String topText,String bottomText,float grade) {
        this.bottomText = bottomText;
        this.topText = topText;
        this.grade = grade;
    }

    public HistogramEntity() {
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }
}
