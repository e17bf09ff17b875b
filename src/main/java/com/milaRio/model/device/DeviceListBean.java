/*
 * Plain getter/setter holder for one entry of a device model list: an id, a name, an attendMode
 * value and an image URL.
 */
package com.milaRio.model.device;

/**
 * A device model of the select list (JSON reply).
 */
public class DeviceListBean {

	/**
	 * modelId defaults to 0, so an unset id cannot be told apart from 0.
	 */
	private int modelId;
	private String name;
	private int attendMode;
	private String frontViewUrl;

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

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

	public String getFrontViewUrl() {
		return frontViewUrl;
	}

	public void setFrontViewUrl(String frontViewUrl) {
		this.frontViewUrl = frontViewUrl;
	}
}
