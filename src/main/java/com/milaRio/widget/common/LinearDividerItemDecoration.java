package com.milaRio.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line between the items of a linear list. HORIZONTAL (0) draws a line width pixels high
 * under each row of a vertical list, VERTICAL (1) a bar width pixels wide right of each item of a
 * horizontal list. margin keeps the line off both ends; the last item gets none.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int orientation;
	/**
	 * Default thickness is 1 pixel.
	 */
	private int width = 1;
	private int margin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinearDividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	private boolean isLast(View view, RecyclerView parent) {
		// Any position at or past the last index counts as last. getAdapter() must be non-null
		// here.
		return parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (isLast(view, parent)) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.HORIZONTAL) {
			// The bottom offset reserves the gap that onDraw then paints, starting at
			// child.getBottom().
			outRect.set(0, 0, 0, width);
		} else {
			outRect.set(0, 0, width, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Uses layout bounds (getBottom and getRight), which ignore translation, so lines do not
		// follow items while they animate.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent)) {
				continue;
			}
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				// Insets both ends from the padding. E.g. a width of 1080 with no padding and
				// margin 30 draws from 30 to 1050.
				c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(),
						parent.getWidth() - parent.getPaddingRight() - margin, child.getBottom() + width, paint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop() + margin, child.getRight() + width,
						parent.getHeight() - parent.getPaddingBottom() - margin, paint);
			}
		}
	}
}
