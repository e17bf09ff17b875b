/*
 * Carries a role switch: the role before the change, the role after it and the data-claim record,
 * each set and read through plain accessors with no checks.
 */
package com.milaRio.model.dynamic;

import com.milaRio.model.login.RoleEntity;

public class ChangeRoleEntity {

	/**
	 * All three fields stay null until their setters are called.
	 */
	private DataClaimEntitiy dataClaimEntity;
	private RoleEntity currentRole;
	private RoleEntity role;
	/**
	 * 认领
	 * @return
	 */
	public DataClaimEntitiy getDataClaimEntity() {
		return dataClaimEntity;
	}
	public void setDataClaimEntity(DataClaimEntitiy dataClaimEntity) {
		this.dataClaimEntity = dataClaimEntity;
	}
	
	/**
	 * 当前角色
	 * @return
	 */
	public RoleEntity getCurrentRole() {
		return currentRole;
	}
	public void setCurrentRole(RoleEntity currentRole) {
		this.currentRole = currentRole;
	}
	/**
	 * 切换后角色
	 * @return
	 */
	public RoleEntity getRole() {
		return role;
	}
	public void setRole(RoleEntity changeRole) {
		this.role = changeRole;
	}

}
