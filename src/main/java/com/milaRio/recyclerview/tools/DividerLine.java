package com.milaRio.recyclerview.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration for lists. Mode 0 draws a horizontal line of the given height under each row,
 * starting left pixels in. Mode 1 draws the timeline: a vertical line width pixels wide at left,
 * running through each row and the gap of the given height below it.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mode;
    private int height;
    private int left;
    private int width;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerLine(int mode) {
        this.mode = mode;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Whether the row at this adapter position gets the line; every row does here.
     */
    protected boolean drawFor(RecyclerView parent, int position) {
        return position != RecyclerView.NO_POSITION;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (!drawFor(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            int bottom = child.getBottom() + height;
            if (mode == VERTICAL) {
                c.drawRect(left, child.getTop(), left + width, bottom, paint);
            } else {
                c.drawRect(parent.getPaddingLeft() + left, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            }
        }
    }
}
