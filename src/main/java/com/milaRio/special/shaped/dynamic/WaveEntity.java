/*
 * Carries the result of a tip check: isEstablish says whether a timeline entry was created or
 * changed, and the three entity slots hold the added, updated or deleted entry. isEstablish starts
 * false, so a default instance means no change.
 */
package com.milaRio.special.shaped.dynamic;

import com.milaRio.model.dynamic.TimeLineEntity;

public class WaveEntity {
    public boolean isEstablish = false;
    //新增
    public TimeLineEntity timeLineEntity;
    //更新
    public TimeLineEntity updateEntity;
    //删除
    public TimeLineEntity deleteEntity;

    public TimeLineEntity getDeleteEntity() {
        return deleteEntity;
    }

    public void setDeleteEntity(TimeLineEntity deleteEntity) {
        this.deleteEntity = deleteEntity;
    }

    public boolean isEstablish() {
        return isEstablish;
    }

    public void setEstablish(boolean establish) {
        isEstablish = establish;
    }

    public TimeLineEntity getUpdateEntity() {
        return updateEntity;
    }

    public void setUpdateEntity(TimeLineEntity updateEntity) {
        this.updateEntity = updateEntity;
    }

    public TimeLineEntity getTimeLineEntity() {
        return timeLineEntity;
    }

    public void setTimeLineEntity(TimeLineEntity timeLineEntity) {
        this.timeLineEntity = timeLineEntity;
    }
}
