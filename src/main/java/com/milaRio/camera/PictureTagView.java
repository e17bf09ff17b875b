package com.milaRio.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;

/**
 * A tag on a picture: the point, the text beside it and a delete icon at the far end. A Right tag
 * has its text left of the point (delete icon at its left edge), a Left tag right of it (delete
 * icon at its right edge). The delete icon shows only while the tag is in Edit status.
 */
public class PictureTagView extends LinearLayout {

	public enum Direction {
		Left, Right
	}

	/**
	 * setStatus hides the delete icon for every status except Edit, so Move looks like Normal.
	 */
	public enum Status {
		Normal, Edit, Move
	}

	private Direction direction;
	private final TagItem tagItem;
	private final ImageView deleteImgLeft;
	private final ImageView deleteImgRight;
	private final TextView textView;
	private final ImageView pointImg;

	public PictureTagView(Context context, Direction direction, String text, TagItem tagItem) {
		super(context);
		this.direction = direction;
		this.tagItem = tagItem;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		deleteImgLeft = new ImageView(context);
		deleteImgLeft.setImageResource(R.drawable.icon_tag_delete);
		deleteImgRight = new ImageView(context);
		deleteImgRight.setImageResource(R.drawable.icon_tag_delete);
		textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		textView.setBackgroundResource(R.drawable.tag_text_bg);
		pointImg = new ImageView(context);
		pointImg.setImageResource(R.drawable.brand_tag_point_white_bg);
		// Builds the children for the starting direction, in Normal status.
		directionChange(false);
	}

	public Direction getDirection() {
		return direction;
	}

	/**
	 * This only stores the side. Call directionChange to move the views to match it.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public TagItem getTagItem() {
		return tagItem;
	}

	public ImageView getDeleteImgLeft() {
		return deleteImgLeft;
	}

	public ImageView getDeleteImgRight() {
		return deleteImgRight;
	}

	/**
	 * Lays the parts out again for the current direction; with keepStatus the delete icon stays
	 * as it was, else the tag goes back to Normal.
	 */
	public void directionChange(boolean keepStatus) {
		// Read before removeAllViews so the edit state survives the new layout. Both icons are
		// checked because the direction may have changed since the icons were last set.
		boolean editing = keepStatus && (deleteImgLeft.getVisibility() == VISIBLE || deleteImgRight.getVisibility() == VISIBLE);
		removeAllViews();
		// Right gives the order delete, text, point. Left gives point, text, delete.
		if (direction == Direction.Right) {
			addView(deleteImgLeft);
			addView(textView);
			addView(pointImg);
		} else {
			addView(pointImg);
			addView(textView);
			addView(deleteImgRight);
		}
		setStatus(editing ? Status.Edit : Status.Normal);
	}

	public void setStatus(Status status) {
		// Outside Edit the icon stays INVISIBLE and keeps its space, so the tag doesn't shift when
		// editing starts. The icon on the unused side is GONE and takes no space.
		int shown = status == Status.Edit ? VISIBLE : INVISIBLE;
		deleteImgLeft.setVisibility(direction == Direction.Right ? shown : View.GONE);
		deleteImgRight.setVisibility(direction == Direction.Left ? shown : View.GONE);
	}
}
