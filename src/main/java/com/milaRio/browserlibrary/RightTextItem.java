/*
 * Adds label text, its colour and its opacity to the icon item's fields. Colour and opacity are
 * kept as raw strings, so no parsing or range check happens here.
 */
package com.milaRio.browserlibrary;

/**
 * 网页标题栏右侧文字(controlRight 的 rightStr)：图标项加上文字、颜色、透明度
 */
public class RightTextItem extends RightIconItem {
    private String text;
    private String textColor;
    private String opacity;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
