/*
 * Plain holder for one friend or ranking row. It holds user and friend ids, profile data, a device
 * value, a score kept as text, its time and type, and ranking flags, all reached through getters
 * and setters.
 */
package com.milaRio.model.discovery;

/**
 * 好友：one row of MyFriends or Ranking_list.
 */
public class FirendEntity {

	private long user_id;
	/**
	 * friend_user_id is a long here, unlike the String of the same name in FamilyContactsEntity,
	 * so a text id must be parsed before it is set.
	 */
	private long friend_user_id;
	/**
	 * role_id can be set but has no getter in this class.
	 */
	private long role_id;
	private String name;
	private int sex;
	private String image_url;
	private long server_time;
	private int device;
	// 步数或分数
	private String score;
	private long time;
	// 0 计步 其他 减肥
	private int type;
	private int my_key;
	/**
	 * ranking is stored as given; this class enforces no range or ordering on it.
	 */
	private int ranking;
	/**
	 * is_new is a long rather than a boolean, so readers compare it against numbers.
	 */
	private long is_new;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getFriend_user_id() {
		return friend_user_id;
	}

	public void setFriend_user_id(long friend_user_id) {
		this.friend_user_id = friend_user_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMy_key() {
		return my_key;
	}

	public void setMy_key(int my_key) {
		this.my_key = my_key;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public long getIs_new() {
		return is_new;
	}

	public void setIs_new(long is_new) {
		this.is_new = is_new;
	}
}
