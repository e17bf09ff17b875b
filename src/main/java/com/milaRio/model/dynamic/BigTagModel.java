/*
 * Serializable model for one big tag. It carries the role and local IDs, an optional measurement
 * report or milestone, sharing texts and images, a body score, and flags for latest weight and
 * abnormality. Its layout and state getters return empty strings in this class.
 */
package com.milaRio.model.dynamic;

import com.milaRio.model.weightRecord.LabelReportDTO;

import java.io.Serializable;

/**
 * 大标签实体
 */
public class BigTagModel implements Serializable {
    /**
     * Fixing the ID at 1 means Java serialization uses this value instead of computing one from
     * the class shape, so adding fields does not by itself reject older streams.
     */
    private static final long serialVersionUID = 1L;
    private long roleID;    //角色ID
    private long loaclID;   // 本地ID，为唯一值，用于标识

    //***************************************测量*******************************************//
    private LabelReportDTO labelReportDTO; //测量报告model

    //***************************************成就*******************************************//
    private MilestoneEntity milestoneEntity; //成就模型

    //***************************************分享*******************************************//
    protected String shareContent;  //分享的文字说明
    /**
     * The three share fields are protected and have getters but no setters, so only code in this
     * package or a subclass can fill them; otherwise they read as null.
     */
    protected String shareCharacter;  //分享的时候，右侧的人物图
    protected String shareBackground;  //分享的时候，背景
    protected String bodyScore;//身体评分
    private boolean isWeightNow;//是否为当前最新体重值

    //***************************************动态列表数据*******************************************//
    private int abnormal_flag;

    public long getRoleID() {
        return roleID;
    }

    public void setRoleID(long roleID) {
        this.roleID = roleID;
    }

    public long getLoaclID() {
        return loaclID;
    }

    public void setLoaclID(long loaclID) {
        this.loaclID = loaclID;
    }

    public MilestoneEntity getMilestoneEntity() {
        return milestoneEntity;
    }

    public void setMilestoneEntity(MilestoneEntity milestoneEntity) {
        this.milestoneEntity = milestoneEntity;
    }

    public LabelReportDTO getLabelReportDTO() {
        return labelReportDTO;
    }

    public void setLabelReportDTO(LabelReportDTO labelReportDTO) {
        this.labelReportDTO = labelReportDTO;
    }

    /**
     * Both this getter and getState return an empty string, never null, whatever the tag's data.
     */
    public String getLayoutModel() {
        return "";
    }

    public String getState() {
        return "";
    }

    /**
     * The accessors are named AbnormalFlag, so bean tools see a property abnormalFlag, while the
     * field is abnormal_flag; an unset value reads as 0.
     */
    public int getAbnormalFlag() {
        return abnormal_flag;
    }

    public void setAbnormalFlag(int abnormal_flag) {
        this.abnormal_flag = abnormal_flag;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareCharacter() {
        return shareCharacter;
    }

    public String getShareBackground() {
        return shareBackground;
    }

    /**
     * With the is/set pair, the bean property is weightNow, and it reads false until it is set.
     */
    public boolean isWeightNow() {
        return isWeightNow;
    }

    public void setWeightNow(boolean isWeightNow) {
        this.isWeightNow = isWeightNow;
    }

    public String getBodyScore() {
        return bodyScore;
    }

    /**
     * The score is kept as text exactly as given, with no parsing or range check.
     */
    public void setBodyScore(String bodyScore) {
        this.bodyScore = bodyScore;
    }
}
