/*
 * setProgress clamps and stores the percentage, then invalidates; onDraw sweeps a stroked arc over
 * the whole view with round ends.
 */
package com.milaRio.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.utils.ModUtils;

/**
 * 燃脂工具的运动进度圆环: an arc from the top, clockwise, over percent of the circle.
 */
public class ToolBurnCircle extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ToolBurnCircle(Context context) {
        this(context, null);
    }

    public ToolBurnCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Three dp turned into pixels by ModUtils.dip2px.
        mPaint.setStrokeWidth(ModUtils.dip2px(context, 3));
        mPaint.setColor(Color.parseColor("#FF687D"));
    }

    /**
     * @param percent 0 - 100
     */
    public void setProgress(int percent) {
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval edge, so insetting by half its width keeps the ring
        // inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees is twelve o'clock: 25 sweeps 90 degrees to three o'clock. useCenter false
        // draws no wedge to the centre.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
    }
}
