package com.milaRio.model.dynamic;

/**
 * Tag of a bound list item: its adapter position and item type.
 */
public class HolderEntity {

	/**
	 * This is the position at bind time. If the list changes later, it can point at a different
	 * item.
	 */
	private int position;
	private int type;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type) {
		this.type = type;
	}
}
