/*
 * Holds mutable values, an access token, open id, type, client id and schema, several boolean
 * flags and a JSONArray, set and read through plain getters and setters that do no checks. One
 * object is shared through the static instance field and created lazily by getInstance. Values
 * written by one caller therefore stay visible to every later caller until they are overwritten.
 */
package com.milaRio.utils;

import android.content.Context;

import org.json.JSONArray;

public class ThirdJump {

	private Context context;
	/**
	 * Public and static, so code can read or replace the shared object directly without going
	 * through getInstance; it starts as null.
	 */
	public static ThirdJump instance;
	private String accessToken;
	private String openId;
	private String type;
	private boolean isConfirm;
	private boolean isConflict;
	private JSONArray jsonArray;
	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
	private boolean isSuccess;
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	private boolean isJump;
	private String clientSchema;

	public boolean isJump() {
		return isJump;
	}

	public void setJump(boolean isJump) {
		this.isJump = isJump;
	}
	public String getClientSchema() {
		return clientSchema;
	}

	public void setClientSchema(String clientSchema) {
		this.clientSchema = clientSchema;
	}
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	private String clientId;

	/**
	 * Creates the object on the first call and returns that same object afterwards; the Context
	 * argument is not kept.
	 */
	public static ThirdJump getInstance(Context context) {
		if (instance == null) {
			instance = new ThirdJump();
		}
		return instance;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public boolean isConflict() {
		return isConflict;
	}

	public void setConflict(boolean isConflict) {
		this.isConflict = isConflict;
	}

	private boolean isLogin;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
