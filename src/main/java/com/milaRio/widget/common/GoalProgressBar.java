/*
 * Draws a thin horizontal track that ends in a right-aligned label made of the goal value and a
 * weight unit. The drawing has three states chosen by mProgress. Strictly between 0 and 1, it
 * draws a solid line, a triangle marker and a dim remainder. At exactly 1, it draws the label, a
 * goal bitmap and a full solid line. Otherwise only a dim line is drawn. The unit is re-read in
 * every draw from the app's user and role ids, and each setter triggers a redraw.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.text.DecimalFormat;

/**
 * desc   : 现体重与理想体重自定义进度条
 */
public class GoalProgressBar extends View {
    /**
     * Overwritten on each draw; the two trailing spaces pad the label away from the right edge.
     */
    private String KG = "KG  ";
    private Paint mPaint;
    private Context mContext;
    private float mProgress;
    private int mBitmapWidth, mBitmapHeight, mTextsize, mMargin;
    private Rect mBounds;
    private DecimalFormat mFormat;
    private Paint mGoalpaint;
    float mGoal;
    private int mLinesize;
    private Paint mLinePaint;

    private ElneriaApplication app;

    public GoalProgressBar(Context context) {
        super(context);
        init(context);
    }

    public GoalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        app = AppUtil.getApp(mContext);
        // Drops a trailing zero and keeps at most one decimal, for example 72.0 becomes "72" and
        // 68.46 becomes "68.5".
        mFormat = new DecimalFormat("##.#");
        this.mPaint = new Paint();
        this.mLinePaint = new Paint();
        this.mPaint.setAntiAlias(true);
        // The label paint keeps the last colour it was given; the completed state sets it to
        // opaque white and nothing sets it back.
        this.mPaint.setColor(Color.parseColor("#88ffffff"));
        this.mTextsize = ModUtils.sp2px(mContext, 10);
        this.mLinesize = ModUtils.sp2px(mContext, 1);
        this.mBitmapWidth = ModUtils.dip2px(mContext, 4);
        this.mBitmapHeight = ModUtils.dip2px(mContext, 5);
        this.mMargin = ModUtils.dip2px(mContext, 2);

        mGoal = 0;
        mProgress = 0;
        this.mPaint.setTextSize(mTextsize);
        this.mLinePaint.setStrokeWidth(mLinesize);
        mGoalpaint = new Paint();
        mGoalpaint.setColor(Color.WHITE);
        mGoalpaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        KG = NumUtils.getWeightUnit(mContext, app.getUserId_2(), app.getRole_id()) + "  ";
        // Leaves a 3 px inset on the right.
        int width = this.getWidth() - 3;
        int height = this.getHeight();
        // A nonzero goal with zero progress is bumped to 0.0001, so the in-progress branch draws
        // the marker at the start instead of the plain track. This write persists in mProgress.
        if (mGoal != 0 && mProgress == 0) {
            mProgress = 0.0001f;
        }
        // Selects 0 < progress < 1.
        if (!(mProgress >= 1) && mProgress > 0) {
            String goal = mFormat.format(mGoal) + KG;

            Rect bounds = new Rect();
            this.mPaint.getTextBounds(goal, 0, goal.length(), bounds);
            float textLength = (float) (bounds.width());
            // Bounds height minus the font descent, so a baseline at height/2 + textHeight/2
            // roughly centres the label vertically.
            int textHeight = bounds.height()
                    - (int) this.mPaint.getFontMetrics().descent;
            canvas.drawText(goal, width - textLength, height / 2
                    + textHeight / 2, this.mPaint);

            // The usable track is width minus the label, three margins and the marker width. With
            // width 200, label 40, margin 4 and marker 8 that is 140, so progress 0.5 gives 70.
            float progress = (width - textLength - this.mMargin * 2
                    - this.mBitmapWidth - this.mMargin) * mProgress;
            mLinePaint.setColor(Color.WHITE);
            canvas.drawLine(0, height / 2, progress, height / 2, mLinePaint);
            Path path = new Path();
            // The triangle has a vertical left edge mBitmapHeight tall at progress + margin, and
            // its apex points right at the vertical centre.
            path.moveTo(progress + mMargin, (height - this.mBitmapHeight) / 2);
            path.lineTo(progress + mMargin,
                    (height - this.mBitmapHeight) / 2 + this.mBitmapHeight);
            path.lineTo(progress + mMargin + this.mBitmapWidth, height / 2);
            path.lineTo(progress + mMargin,
                    (height - this.mBitmapHeight) / 2);

            canvas.drawPath(path, this.mGoalpaint);
            mLinePaint.setColor(Color.parseColor("#55ffffff"));
            // The dim remainder runs from one margin past the marker to one margin before the
            // label.
            canvas.drawLine(progress + mMargin + this.mBitmapWidth + this.mMargin, height / 2, width - textLength
                    - this.mMargin, height / 2, mLinePaint);

        } else if (mProgress == 1) {

            // Reached only when progress equals exactly 1; any value above 1 falls to the plain
            // track.
            String goal = mFormat.format(mGoal) + KG;
            Rect bounds = new Rect();
            this.mPaint.getTextBounds(goal, 0, goal.length(), bounds);
            this.mPaint.setColor(Color.parseColor("#ffffff"));
            int textLength = bounds.width();
            int textHeight = bounds.height()
                    - (int) this.mPaint.getFontMetrics().descent;
            canvas.drawText(goal, width - textLength, height / 2
                    + textHeight / 2, this.mPaint);
            // The bitmap is decoded and scaled on every draw to 2/3 of the height wide by the full
            // height, so height 30 gives 20x30.
            Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dyn_goal);
            int size = 2 * height / 3;
            Bitmap bitmap = Bitmap.createScaledBitmap(image, size, height, false);
            // Placed just left of the label, with one margin gap between them.
            canvas.drawBitmap(bitmap, width - textLength - bitmap.getWidth() - this.mMargin, 0, new Paint());
            mLinePaint.setColor(Color.WHITE);
            canvas.drawLine(0, height / 2, width - textLength
                    - bitmap.getWidth() - this.mMargin * 2, height / 2, mLinePaint);

        } else {
            // Covers progress of 0 with a zero goal, values above 1, negative values and NaN.
            mLinePaint.setColor(Color.parseColor("#55ffffff"));
            canvas.drawLine(0, height / 2, width, height / 2, mLinePaint);
        }
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setGoal(float goal) {
        mGoal = goal;
        invalidate();
    }

    /**
     * Sets both fields before a single invalidate, so one redraw reflects both.
     */
    public void setGoalAndProgress(float goal, float progress) {
        mProgress = progress;
        mGoal = goal;
        invalidate();
    }
}
