/*
 * Holds one icon shown at the right of a web page's title bar. Every field is set through a setter
 * and stored as given, with no checks, so unset ints read 0, redDotShow reads false and strings
 * read null. RightTextItem extends it, so a text item carries the same icon, action and red-dot
 * fields as well.
 */
package com.milaRio.browserlibrary;

/**
 * 网页标题栏右侧图标(controlRight 的 rightIcon)
 */
public class RightIconItem {
    private int id;
    private int type;
    /**
     * Because an unset int reads 0, an item whose nativeType was never set has the same value as
     * the native-share case.
     */
    private int nativeType;//0：原生分享
    private String iconUrl;
    private String iconName;
    private String functionName;//点击时调用的js方法
    private String content;
    private boolean redDotShow;
    /**
     * The three red-dot fields are independent: redDotShow toggles the dot, redDotType picks its
     * form, and redDotNum only holds the count for the number form, so setting the count alone
     * does not show a dot.
     */
    private int redDotType;//2：显示数字
    private int redDotNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNativeType() {
        return nativeType;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRedDotShow() {
        return redDotShow;
    }

    public void setRedDotShow(boolean redDotShow) {
        this.redDotShow = redDotShow;
    }

    public int getRedDotType() {
        return redDotType;
    }

    public void setRedDotType(int redDotType) {
        this.redDotType = redDotType;
    }

    public int getRedDotNum() {
        return redDotNum;
    }

    public void setRedDotNum(int redDotNum) {
        this.redDotNum = redDotNum;
    }
}
