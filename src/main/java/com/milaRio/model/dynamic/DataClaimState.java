/*
 * Mutable carrier for the result of a claim action: the claim state, the adapter position it
 * concerns, a refresh code, the role and weighing time, and up to two TimeLineEntity objects, one
 * for the timeline content and one for a newly inserted local-match item. It has only accessors,
 * so each field keeps its default (position -1, entities null, numbers 0) until a caller sets it.
 */
package com.milaRio.model.dynamic;

public class DataClaimState {
    /**
     * 改变体脂体重原因
     */
    private String method;
    /**
     * 认领状态
     */
    private int state;
    /**
     * postion
     */
    private int position = -1;
    /**
     * 返回数据刷新
     */
    private int refreshState;
    private long weightTime;
    /**
     * Null until set, so readers must check before using it; toString prints it as "null" in that
     * case.
     */
    private TimeLineEntity timeLineContent = null;
    private long roleId;

    public long getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(long weightTime) {
        this.weightTime = weightTime;
    }

    public TimeLineEntity getTimeLineContent() {
        return timeLineContent;
    }

    public void setTimeLineContent(TimeLineEntity timeLineContent) {
        this.timeLineContent = timeLineContent;
    }

    public String getMethod() {
        return method;
    }

    public int getRefreshState() {
        return refreshState;
    }

    public void setRefreshState(int refreshState) {
        this.refreshState = refreshState;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    /**
     * Kept apart from timeLineContent so both entities can travel in one state object.
     */
    private TimeLineEntity localMatchTimeLineEntity = null;//本身地匹配有新数据插入数据返回到timeline

    public TimeLineEntity getLocalMatchTimeLineEntity() {
        return localMatchTimeLineEntity;
    }

    public void setLocalMatchTimeLineEntity(TimeLineEntity localMatchTimeLineEntity) {
        this.localMatchTimeLineEntity = localMatchTimeLineEntity;
    }


    /**
     * Prints method, state, position, refreshState, weightTime and timeLineContent; roleId and
     * localMatchTimeLineEntity are left out of the text.
     */
    @Override
    public String toString() {
        return "DataClaimState{" +
                "method='" + method + '\'' +
                ", state=" + state +
                ", position=" + position +
                ", refreshState=" + refreshState +
                ", weightTime=" + weightTime +
                ", timeLineContent=" + timeLineContent +
                '}';
    }
}
