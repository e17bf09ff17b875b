/*
 * Plain getter/setter holder for a device model's name, attendMode value and animation URL. Fields
 * stay null or 0 until they are set.
 */
package com.milaRio.model.device;

/**
 * Balance animation of a device model (JSON reply).
 */
public class DeviceGifBean {

	private String name;
	private int attendMode;
	private String matchBalanceUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAttendMode() {
		return attendMode;
	}

	public void setAttendMode(int attendMode) {
		this.attendMode = attendMode;
	}

	public String getMatchBalanceUrl() {
		return matchBalanceUrl;
	}

	public void setMatchBalanceUrl(String matchBalanceUrl) {
		this.matchBalanceUrl = matchBalanceUrl;
	}
}
