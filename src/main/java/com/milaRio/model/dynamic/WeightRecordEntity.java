/*
 * Pairs a record's local id with the role id of its account; the constructor sets both, and the
 * setters can replace either one later.
 */
package com.milaRio.model.dynamic;

public class WeightRecordEntity {
    private long localId;
    /**这条记录所属账号的role_id*/
    private long roleId;
    public WeightRecordEntity(long localId, long roleId) {
        this.localId = localId;
        this.roleId = roleId;
    }
    public long getLocalId() {
        return localId;
    }
    public void setLocalId(long localId) {
        this.localId = localId;
    }
    public long getRoleId() {
        return roleId;
    }
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }
}
