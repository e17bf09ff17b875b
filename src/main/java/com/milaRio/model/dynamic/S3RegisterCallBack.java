package com.milaRio.model.dynamic;

/**
 * Tells the home timeline that the S3 registration tip at this position is done.
 */
public class S3RegisterCallBack {

	/**
	 * The position is fixed at construction because there is no setter.
	 */
	private int position;

	public S3RegisterCallBack(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
