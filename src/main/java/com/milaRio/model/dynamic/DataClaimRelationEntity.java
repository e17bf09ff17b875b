/*
 * Plain holder for one claim-relation row. It holds the owning user and role ids, the related role
 * id, a state, and the related person's sex, avatar URL and name, each with a getter and setter.
 */
package com.milaRio.model.dynamic;

/**
 * 认领关系：one row of DataClaimRelation, a role of another account that a claim may belong to.
 */
public class DataClaimRelationEntity {

	private long user_id;
	private long role_id;
	// 关联的角色id
	private long relation_id;
	/**
	 * state is stored unchecked; this class gives its values no meaning.
	 */
	private int state;
	private int sex;
	private String headUrl;
	private String name;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public long getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(long relation_id) {
		this.relation_id = relation_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
