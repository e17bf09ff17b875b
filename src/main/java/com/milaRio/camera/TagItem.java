package com.milaRio.camera;

import com.milaRio.camera.PictureTagView.Direction;

/**
 * A tag on a picture: its text, the point it is pinned to and the side the text stands on.
 */
public class TagItem {
	private int x;
	private int y;
	private Direction direction;
	private String text;

	/**
	 * Plain values only. Nothing here updates a PictureTagView, so a view showing this tag has to
	 * be changed separately.
	 */
	public TagItem(int x, int y, Direction direction, String text) {
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.text = text;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
