/*
 * Plain holder for a removal request: a list position, a type value, a local row id and a timeline
 * id.
 */
package com.milaRio.model.dynamic;

/**
 * Carries a body index to remove plus where it sits in the list and timeline.
 */
public class DeleteBodyIndexEntity {
    /**
     * position and DynType start at -1, so an unset value can be told apart from index or type 0.
     * local_id and timLine_id start at 0.
     */
    private int position = -1;
    private int DynType = -1;
    private int local_id;
    private long timLine_id;

    public long getTimLine_id() {
        return timLine_id;
    }

    public void setTimLine_id(long timLine_id) {
        this.timLine_id = timLine_id;
    }

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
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
}
