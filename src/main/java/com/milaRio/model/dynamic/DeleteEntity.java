/*
 * Bundles what a delete operation carries: a TimeLineEntity, its adapter position and dynamic type
 * (both -1 until set), a flag telling whether trend data should be refreshed, and a list of
 * integers. It has only accessors and no logic, so the caller interprets every field.
 */
package com.milaRio.model.dynamic;

import java.util.ArrayList;

public class DeleteEntity {
    private int position = -1;
    private int DynType = -1;
    private TimeLineEntity timeLine;
    private boolean refreshTrend;
    /**
     * Package-private and never created here, so getRemoveList returns null until setRemoveList is
     * called; the setter keeps the caller's list by reference.
     */
    ArrayList<Integer> removeList;

    public ArrayList<Integer> getRemoveList() {
        return removeList;
    }

    public void setRemoveList(ArrayList<Integer> removeList) {
        this.removeList = removeList;
    }

    public TimeLineEntity getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(TimeLineEntity timeLine) {
        this.timeLine = timeLine;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDynType() {
        return DynType;
    }

    public void setDynType(int dynType) {
        DynType = dynType;
    }

    public boolean isRefreshTrend() {
        return refreshTrend;
    }

    public void setRefreshTrend(boolean refreshTrend) {
        this.refreshTrend = refreshTrend;
    }
}
