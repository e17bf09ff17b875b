/*
 * Plain mutable holder for a weight reading's display state: a ratio, a hazard level, an image
 * flag, status and default codes, a default value, message strings, and arrays of strings and
 * weights. Each value is written and read through its own setter and getter, with no validation
 * and no values derived from one another, so a caller must fill in every field it later reads.
 */
package com.milaRio.model.dynamic;

/**
 * 动态没latin项目记录
 * */
public class WeightInfoWithoutLatin {
    // 状态相关参数
    private float state_persent;//比率
    private int hazard_level;// 风险等级
    private int ancher_image_flag; // 显示心字标识

    private int stateCode; // 状态码
    private int defaultCode; // 缺省码
    private float defaultValue; // 默认值
    private String weightMessage;
    private String goalMessage;//目标或达标描述

    // 默认状态相关参数
    private int modifyMsgLen; //修改字段长度
    /**
     * setModifyMessage stores the array reference it is given, and getModifyMessage returns that
     * same array, so edits made through either side are seen by both. modifyMsgLen is set on its
     * own and is never compared with this array's length.
     */
    private String[] modifyMessage; // 修改字符串

    /**
     * Held by reference in the same way as modifyMessage: setWeightArray keeps the caller's array
     * and getWeightArray hands back that same object.
     */
    private float[] weightArray; // 体重数据

    private int weightArrayLen;



    /**
     * Accessor names differ from the field names: getStatePersent and setStatePersent map to
     * state_persent, and getAncherFlag and setAncherFlag map to ancher_image_flag.
     */
    public float getStatePersent() {
        return state_persent;
    }

    public void setStatePersent(float state_persent) {
        this.state_persent = state_persent;
    }

    public int getHazardLevel() {
        return hazard_level;
    }

    public void setHazardLevel(int hazard_level) {
        this.hazard_level = hazard_level;
    }
    public int getAncherFlag() {
        return ancher_image_flag;
    }

    public void setAncherFlag(int ancher_image_flag) {
        this.ancher_image_flag = ancher_image_flag;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
    public int getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(int defaultCode) {
        this.defaultCode = defaultCode;
    }


    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }



    public int getModifyMsgLen() {
        return modifyMsgLen;
    }

    public void setModifyMsgLen(int modifyMsgLen) {
        this.modifyMsgLen = modifyMsgLen;
    }

    public void setModifyMessage(String[] modifyMessage){
        this.modifyMessage = modifyMessage;
    }
    public String[] getModifyMessage() {
        return modifyMessage;
    }

    public String getGoalMessage() {
        return goalMessage;
    }

    public void setGoalMessage(String goalMessage) {
        this.goalMessage  = goalMessage;
    }



    public void setWeightArray(float[] weightArray){
        this.weightArray  = weightArray;
    }
    public float[] getWeightArray() {
        return weightArray;
    }


    public void setWeightMessage(String weightMessage) {
        this.weightMessage  = weightMessage;
    }
    public String getWeightMessage() {
        return weightMessage;
    }

}
