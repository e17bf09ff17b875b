package com.milaRio.model.settings;

/**
 * 意见反馈：one row of FeedbackMessage.
 */
public class FeedBackItem {

	/**
	 * Public fields with no accessors; unset numbers stay 0.
	 */
	public int id;
	public String mes;
	public long time;
	public int serverID;
	public long userID;
	// 消息类型：用户发出或客服回复
	public int fromWhere;
	// 回复时间
	public long server_time;
}
