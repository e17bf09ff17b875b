/*
 * Carries the id of one body index record, 0 until set, plus a position field that starts at -1.
 */
package com.milaRio.model.dynamic;

public class DeleteTrendWeight {
    private int position = -1;
    private int bodyIndexId = 0;

    public int getBodyIndexId() {
        return bodyIndexId;
    }

    public void setBodyIndexId(int bodyIndexId) {
        this.bodyIndexId = bodyIndexId;
    }
}
