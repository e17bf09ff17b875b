/*
 * Pairs a user id with the opening and closing time of one session as longs; the accessors store
 * and return values unchanged, with no check that closing follows opening.
 */
package com.milaRio.model.login;

/**
 * 用户使用记录：one row of the userAction table (app opened / closed).
 */
public class UserAction {

	private long user_id;
	private long openTime;
	private long closedTime;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getClosedTime() {
		return closedTime;
	}

	public void setClosedTime(long closedTime) {
		this.closedTime = closedTime;
	}
}
