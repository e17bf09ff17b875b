package com.milaRio.model;

/**
 * 第三方应用的授权/称重请求：what the calling app asked for, kept while the request is served.
 */
public class ThirdPartyModel {

	/**
	 * This is one shared request for the whole app. getInstance creates it on first use, and
	 * setting this field to null makes the next call start from an empty model.
	 */
	public static ThirdPartyModel instance;

	// "auth" 授权 或 "weight" 称重
	private String type;
	private String accessToken;
	// 第三方应用的scheme，结果回传给它
	private String clientSchema;
	private String clientName;
	// 请求的数据项，空格分隔
	private String scope;

	public static ThirdPartyModel getInstance() {
		if (instance == null) {
			instance = new ThirdPartyModel();
		}
		return instance;
	}

	public String getType() {
		return type;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getClientSchema() {
		return clientSchema;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
