/*
 * Pairs one TimeLineEntity with two flags: whether the data needs updating, and whether the
 * refresh should be global or small-range.
 */
package com.milaRio.model.dynamic;

public class BabyNewDataEntity {
    private TimeLineEntity timeLineEntity;
    private boolean update; //true:需要更新，false：不需要更新
    /**
     * Starts at 2, so a new instance asks for a small-range refresh unless it is set to 1.
     */
    private int updateDataType = 2; //1:全局刷新数据，2：小范围刷新数据

    public TimeLineEntity getTimeLineEntity() {
        return timeLineEntity;
    }

    public void setTimeLineEntity(TimeLineEntity timeLineEntity) {
        this.timeLineEntity = timeLineEntity;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getUpdateDataType() {
        return updateDataType;
    }

    /**
     * Stores any int without checking it, so values other than 1 or 2 pass through unchanged.
     */
    public void setUpdateDataType(int updateDataType) {
        this.updateDataType = updateDataType;
    }
}
