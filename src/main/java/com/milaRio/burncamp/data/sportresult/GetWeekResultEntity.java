/*
 * Mirrors one saved training result. roleId and campId say whose result it is; weekNum, dayNum and
 * dayTime say when it happened; groups, maxGroups, percent and times say how much was done. Four
 * lists of per-action outcomes follow, all using the one entry type WarmUpBean, and they differ
 * only in which field holds them. Getters return the stored references, so a caller that edits a
 * returned list edits this object's list.
 */
package com.milaRio.burncamp.data.sportresult;

import java.util.List;

/**
 * 服务器保存的一次训练结果(campScheme/SportDataResult)，字段与上传的训练结果相同
 */
public class GetWeekResultEntity {
    private long roleId;
    private String campId;
    private int dayNum;
    private int weekNum;
    private int groups;//完成几轮
    private int maxGroups;//总共几轮
    /**
     * Stored independently of groups and maxGroups. Nothing here derives it, so groups 2 of
     * maxGroups 4 does not force percent to 50.
     */
    private int percent;
    private long times;//完成时长
    /**
     * Kept as text and never parsed here; a value such as 07:30 stays a string.
     */
    private String dayTime;//HH:mm
    private String setcardUrl;
    /**
     * Each of the four lists stays null when the source omits it, since none is initialised.
     */
    private List<WarmUpBean> warmUp;
    private List<WarmUpBean> aerobics;
    private List<WarmUpBean> anaerobic;
    private List<WarmUpBean> stretching;

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getMaxGroups() {
        return maxGroups;
    }

    public void setMaxGroups(int maxGroups) {
        this.maxGroups = maxGroups;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getSetcardUrl() {
        return setcardUrl;
    }

    public void setSetcardUrl(String setcardUrl) {
        this.setcardUrl = setcardUrl;
    }

    public List<WarmUpBean> getWarmUp() {
        return warmUp;
    }

    public void setWarmUp(List<WarmUpBean> warmUp) {
        this.warmUp = warmUp;
    }

    public List<WarmUpBean> getAerobics() {
        return aerobics;
    }

    public void setAerobics(List<WarmUpBean> aerobics) {
        this.aerobics = aerobics;
    }

    public List<WarmUpBean> getAnaerobic() {
        return anaerobic;
    }

    public void setAnaerobic(List<WarmUpBean> anaerobic) {
        this.anaerobic = anaerobic;
    }

    public List<WarmUpBean> getStretching() {
        return stretching;
    }

    public void setStretching(List<WarmUpBean> stretching) {
        this.stretching = stretching;
    }

    /**
     * 一个动作的完成情况(热身、有氧、无氧、拉伸的列表都是它)
     */
    public static class WarmUpBean {
        private int actionId;
        private String actionName;
        private int actionType;
        private int completeNum;
        /**
         * Any int is accepted here, so code reading it should not assume only two values.
         */
        private int isFinish;
        private int statusType;
        private long times;

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public int getCompleteNum() {
            return completeNum;
        }

        public void setCompleteNum(int completeNum) {
            this.completeNum = completeNum;
        }

        public int getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(int isFinish) {
            this.isFinish = isFinish;
        }

        public int getStatusType() {
            return statusType;
        }

        public void setStatusType(int statusType) {
            this.statusType = statusType;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }
    }
}
