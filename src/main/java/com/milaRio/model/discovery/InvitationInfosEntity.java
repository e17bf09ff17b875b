/*
 * Plain holder for one received friend invitation. It holds the target user, times, the inviting
 * user, the sender's profile and message, a send status, an account id, a type and a read flag.
 * Most fields have a getter and setter pair.
 */
package com.milaRio.model.discovery;

/**
 * 好友邀请：one row of invitation_infos.
 */
public class InvitationInfosEntity {

	/**
	 * user_id is a String here, unlike the long ids in FirendEntity.
	 */
	private String user_id;
	private long time;
	/**
	 * server_time has a setter but no getter.
	 */
	private long server_time;
	// 邀请人的user_id
	private String remote_uid;
	private String name;
	private String receive_from_name;
	private String receive_from_head_url;
	private String receive_from_sex;
	private String receive_message;
	/**
	 * send_status_code is stored unchecked; this class gives its values no meaning.
	 */
	private int send_status_code;
	private String accountId;
	private int tybe;
	// 0 未读 1 已读
	private int is_read;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public String getRemote_uid() {
		return remote_uid;
	}

	public void setRemote_uid(String remote_uid) {
		this.remote_uid = remote_uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReceive_from_name() {
		return receive_from_name;
	}

	public void setReceive_from_name(String receive_from_name) {
		this.receive_from_name = receive_from_name;
	}

	public String getReceive_from_head_url() {
		return receive_from_head_url;
	}

	public void setReceive_from_head_url(String receive_from_head_url) {
		this.receive_from_head_url = receive_from_head_url;
	}

	public String getReceive_from_sex() {
		return receive_from_sex;
	}

	public void setReceive_from_sex(String receive_from_sex) {
		this.receive_from_sex = receive_from_sex;
	}

	public String getReceive_message() {
		return receive_message;
	}

	public void setReceive_message(String receive_message) {
		this.receive_message = receive_message;
	}

	public int getSend_status_code() {
		return send_status_code;
	}

	public void setSend_status_code(int send_status_code) {
		this.send_status_code = send_status_code;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getTybe() {
		return tybe;
	}

	public void setTybe(int tybe) {
		this.tybe = tybe;
	}

	public int getIs_read() {
		return is_read;
	}

	/**
	 * No setIs_read exists, so this is the only way to change is_read. Any code that looks setters
	 * up by field name must use this name.
	 */
	public void setIs_already_read(int is_read) {
		this.is_read = is_read;
	}
}
