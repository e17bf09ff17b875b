/*
 * Plain holder that groups a list of positions, one timeline entry, list data and a move position
 * so they can be passed around together, with no behavior of its own. The fields are public and
 * are also exposed through getters and setters, so both routes read and write the same state.
 */
package com.milaRio.special.shaped.dynamic;

import com.milaRio.model.dynamic.DynListDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;

import java.util.ArrayList;

public class EncapsulationTimeline {
    public ArrayList<Integer> positionList;
    public TimeLineEntity timLineEntity;
    public DynListDataEntity listData;

    public int movePosition;

    public ArrayList<Integer> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<Integer> positionList) {
        this.positionList = positionList;
    }

    public TimeLineEntity getTimLineEntity() {
        return timLineEntity;
    }

    public void setTimLineEntity(TimeLineEntity timLineEntity) {
        this.timLineEntity = timLineEntity;
    }

    public DynListDataEntity getListData() {
        return listData;
    }

    public void setListData(DynListDataEntity listData) {
        this.listData = listData;
    }

    public int getMovePosition() {
        return movePosition;
    }

    public void setMovePosition(int movePosition) {
        this.movePosition = movePosition;
    }
}
