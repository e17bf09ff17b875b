/*
 * Plain holder for one contact row: display name, account string, contact type, user ids, state,
 * avatar URL and server time, all reached through getters and setters.
 */
package com.milaRio.model.discovery;

/**
 * 通讯录好友：one row of FriendsList.
 */
public class FamilyContactsEntity {

	private String nickName;
	// 手机号/第三方帐号
	private String phoneNumer;
	/**
	 * phoneID has a getter but no setter, so it stays 0 on an instance filled through setters
	 * alone.
	 */
	private long phoneID;
	// 1 手机 2 微信 3 微博 4 QQ
	private int tybe;
	private long userID;
	private int state;
	private String image_url;
	/**
	 * friend_user_id is kept as a String here, while userID is a long.
	 */
	private String friend_user_id;
	private long server_time;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumer() {
		return phoneNumer;
	}

	public void setPhoneNumer(String phoneNumer) {
		this.phoneNumer = phoneNumer;
	}

	public long getPhoneID() {
		return phoneID;
	}

	public int getTybe() {
		return tybe;
	}

	public void setTybe(int tybe) {
		this.tybe = tybe;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getFriend_user_id() {
		return friend_user_id;
	}

	public void setFriend_user_id(String friend_user_id) {
		this.friend_user_id = friend_user_id;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}
}
