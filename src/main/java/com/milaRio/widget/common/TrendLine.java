/*
 * Draws a seven-slot weight trend chart: setWeight filters and stores up to seven readings and
 * requests a redraw, and onDraw lays out a fixed grid, maps the readings to heights, then draws
 * segments, hollow dots and value labels. initXY must run before getFinalY, because it creates the
 * arrays that getFinalY writes. When there are fewer than seven readings, the empty slots on the
 * left copy the oldest reading's height and are drawn in a lighter colour. The newest reading is
 * labelled at the right end. The highest and lowest points get smaller labels unless they fall on
 * that last slot.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class TrendLine extends View {

    private Paint mPaint;
    private ArrayList<TrendValue> mWeight;
    private float[] mY;
    private Float mMaxWeight;
    private Float mMinWeight;
    private ArrayList<Point> mPoint;
    private Paint mTextpaint;
    private Paint mConverpaint;
    private Context mContext;
    private int mCircleColorAlpha;
    private int mCircleColor;
    private int mCircleRadius;
    private int mCircleLastRadius;
    private int mCircleStrokeWidth;
    private int mWidth;
    private int mHeight;
    private int[] x;
    private int[] y;
    private int todayTextSize;
    private int littleTextSize;

    /**
     * Every constructor funnels into init, so paints, sizes and the font are ready whichever
     * inflation path is used.
     */
    public TrendLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TrendLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrendLine(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sizes are converted from dp and sp once here. The circle stroke width also sets the line
     * width and the halo drawn around each dot.
     */
    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mConverpaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mCircleColor = context.getResources().getColor(R.color.dynamic_top_bg);
        mCircleColorAlpha = Color.parseColor("#98E4EE");
        mPaint.setColor(mCircleColor);
        mCircleRadius = ModUtils.dip2px(context, 2.5f);
        mCircleLastRadius = ModUtils.dip2px(context, 3.5f);
        mCircleStrokeWidth = ModUtils.dip2px(context, 2);
        mPaint.setStrokeWidth(mCircleStrokeWidth);
        mConverpaint.setColor(context.getResources().getColor(R.color.tool_bg));
        mConverpaint.setAntiAlias(false);
        mWeight = new ArrayList<TrendValue>();
        mPoint = new ArrayList<Point>();

        mTextpaint = new Paint();
        mTextpaint.setColor(mCircleColor);

        Typeface mes = Typeface.createFromAsset(context.getAssets(), "fonts/Medium.otf");
        mTextpaint.setTypeface(mes);
        mTextpaint.setAntiAlias(true);
        todayTextSize = ModUtils.sp2px(mContext, 11);
        littleTextSize = ModUtils.sp2px(mContext, 9);


    }

    /**
     * Recomputes the grid from the current view size on every draw. The bounds of the sample text
     * "55.5" reserve room for a label. For example, width 700, last radius 10, stroke 6 and text
     * width 40 give gapX = (700 - 20 - 12 - 40) / 6 = 104 by integer division, so x runs 30, 134,
     * 238 and so on.
     */
    private void initXY() {
        mTextpaint.setTextSize(todayTextSize);
        mWidth = getWidth();
        mHeight = getHeight();
        Rect rect = new Rect();
        mTextpaint.getTextBounds("55.5", 0, 4, rect);
        int textH = rect.height();
        int textW = rect.width();
        // Takes the label height off the usable height so the row of y positions leaves room for
        // text above the top point.
        mHeight = mHeight - (textH + mCircleStrokeWidth);

        int gapX = (mWidth - mCircleLastRadius - mCircleLastRadius - mCircleStrokeWidth * 2 - textW) / 6;
        x = new int[7];
        int tempX = mCircleLastRadius + (textW) / 2;
        for (int i = 0; i < x.length; i++) {
            x[i] = tempX;
            tempX += gapX;
        }

        int gapY = (mHeight - mCircleLastRadius - mCircleLastRadius - mCircleStrokeWidth * 2) / 6;
        y = new int[7];
        // The first row starts below a band of label height plus three strokes, so a label drawn
        // above the topmost point still fits inside the view.
        int tempY = mCircleLastRadius + mCircleStrokeWidth * 3 + textH;
        for (int i = 0; i < y.length; i++) {
            y[i] = tempY;
            tempY += gapY;
        }
        mY = new float[7];

    }

    @Override
    protected void onDraw(Canvas canvas) {
        initXY();
        getFinalY(mWeight);
        mPoint.clear();
        for (int i = 0; i < 7; i++) {
            mPoint.add(new Point(x[i], mY[i]));
        }

        // xx counts leading padding slots. With three readings, xx is 4, so segments 0 to 3 and
        // dots 0 to 3 use the faded colour, while segments 4 and 5 and dots 4 to 6 use the solid
        // colour.
        int num = mWeight.size();
        int xx = 7 - num;
        for (int i = 0; i < 6; i++) {
            if (xx-- > 0) {
                mPaint.setColor(mCircleColorAlpha);
            } else {
                mPaint.setColor(mCircleColor);
            }
            canvas.drawLine(x[i], mY[i], x[i + 1], mY[i + 1], mPaint);
        }

        xx = 7 - num;
        for (int i = 0; i < 7; i++) {
            if (xx-- > 0) {
                mPaint.setColor(mCircleColorAlpha);
            } else {
                mPaint.setColor(mCircleColor);
            }
            // Only the newest slot is enlarged, and only when there is at least one reading.
            if (i == 6 && num > 0) {
                canvas.drawCircle(x[i], mY[i], mCircleLastRadius, mPaint);
            } else {
                canvas.drawCircle(x[i], mY[i], mCircleRadius, mPaint);
            }
        }

        // Filling each dot with the background colour, at its radius minus half the stroke, leaves
        // only a ring visible.
        mConverpaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 7; i++) {
            if (i == 6 && num > 0) {
                canvas.drawCircle(x[i], mY[i], mCircleLastRadius - mCircleStrokeWidth / 2f, mConverpaint);
            } else {
                canvas.drawCircle(x[i], mY[i], mCircleRadius - mCircleStrokeWidth / 2f, mConverpaint);
            }
        }

        // A background-coloured ring just outside each dot cuts the line where it meets the dot.
        mConverpaint.setStyle(Paint.Style.STROKE);
        mConverpaint.setStrokeWidth(mCircleStrokeWidth);
        for (int i = 0; i < 7; i++) {
            if (i == 6 && num > 0) {
                canvas.drawCircle(x[i], mY[i], mCircleLastRadius + mCircleStrokeWidth, mConverpaint);
            } else {
                canvas.drawCircle(x[i], mY[i], mCircleRadius + mCircleStrokeWidth, mConverpaint);
            }

        }

        // This copy already holds values rounded by getFinalY, and sorting it for the min and max
        // labels leaves mWeight's time order untouched.
        ArrayList<TrendValue> weights = new ArrayList<>(mWeight);
        if (weights.size() > 0) {
            String valueText = String.valueOf(getFloat(weights.get(weights.size() - 1).getValue())) + " ";
            mTextpaint.setTextSize(todayTextSize);
            int textWidth = getTextWidth(valueText);
            canvas.drawText(valueText, x[6] - textWidth / 2, mY[6] - mCircleLastRadius - mCircleStrokeWidth * 2, mTextpaint);
        }

        // maxCom puts larger y first, so index 6 is the point highest on screen. On a tie, the
        // larger x sorts later, so the rightmost of equal points wins.
        Collections.sort(mPoint, maxCom);


        if (weights.size() > 0) {
            mTextpaint.setTextSize(littleTextSize);
            Collections.sort(weights);
            String valueText = String.valueOf(getFloat(weights.get(0).getValue())) + " ";
            String valueTextMax = String.valueOf(getFloat(weights.get(weights.size() - 1).getValue())) + " ";

            Point maxPoint = mPoint.get(6);
            // Skipped when the top point is the last slot, since the newest value is already
            // labelled there.
            if (maxPoint.x != x[6]) {
                int textWidth = getTextWidth(valueTextMax);
                canvas.drawText(valueTextMax, maxPoint.x - textWidth / 2, maxPoint.y - mCircleRadius - mCircleStrokeWidth * 2, mTextpaint);
            }
            // minCom also puts larger y first, so index 0 is the lowest point. On a tie, the
            // larger x sorts earlier, so the rightmost of equal points is chosen.
            Collections.sort(mPoint, minCom);
            Point minPoint = mPoint.get(0);


            if (minPoint.x != x[6]) {
                int textWidth = getTextWidth(valueText);
                canvas.drawText(valueText, minPoint.x - textWidth / 2, minPoint.y - mCircleRadius - mCircleStrokeWidth * 2, mTextpaint);
            }
        }

    }

    class Point {

        float x;
        float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Measures with mTextpaint's current text size, so callers set the size first.
     */
    private int getTextWidth(String string) {
        Rect rect = new Rect();
        mTextpaint.getTextBounds(string, 0, string.length(), rect);
        int w = rect.width();
        return w;
    }

    /**
     * Mutates the caller's list: entries whose value truncates to 0 are removed, so 0.5 is dropped
     * as well. Only the first seven survivors are kept. The unit conversion runs over the caller's
     * list, but mWeight holds the same objects, so the stored readings are converted too.
     */
    public void setWeight(ArrayList<TrendValue> Weight) {
        mWeight.clear();
        if (Weight == null) {
            return;
        }
        Iterator<TrendValue> iterator = Weight.iterator();
        while (iterator.hasNext()) {
            if ((int) iterator.next().getValue() == 0) {
                iterator.remove();
            }
        }
        if (Weight.size() > 7) {
            mWeight.addAll(Weight.subList(0, 7));
        } else {
            mWeight.addAll(Weight);
        }
        String weightUnit = NumUtils.getWeightUnit(mContext, AppUtil.getRoleId(mContext));
        for (int i = 0; i < Weight.size(); i++) {
            TrendValue TrendValue = Weight.get(i);
            TrendValue.setValue(NumUtils.changeWeightUnitFloat(weightUnit, TrendValue.getValue()));
        }
        invalidate();
    }

    /**
     * Rounds each stored value to one decimal in place, then fills mY. With zero or one readings,
     * or a rounded min equal to the max, every slot sits at half the full view height. Otherwise
     * each value maps linearly between y[0] for the maximum and y[6] for the minimum. For example,
     * max 60, min 50, y[0] 20 and y[6] 80 put 55 at 20 + 5 / 10 * 60 = 50.
     */
    private void getFinalY(ArrayList<TrendValue> mWeight) {
        resetY();
        int height = getHeight();
        for (int i = 0; i < mWeight.size(); i++) {
            float f = getFloat(mWeight.get(i).getValue());
            mWeight.get(i).setValue(f);
        }
        if (mWeight.size() == 0) {
            for (int i = 0; i < 7; ++i) {
                mY[i] = height / 2;
            }
            return;
        }
        if (mWeight.size() == 1) {
            for (int i = 0; i < 7; ++i) {
                mY[i] = height / 2;
            }
            return;
        }
        // Min and max are the first and last entries after TrendValue's natural ordering.
        ArrayList<TrendValue> list = new ArrayList<TrendValue>(mWeight);
        Collections.sort(list);

        mMinWeight = list.get(0).getValue();
        mMaxWeight = list.get(list.size() - 1).getValue();


        if (getFloat(mMinWeight) == getFloat(mMaxWeight)) {
            for (int i = 0; i < 7; ++i) {
                mY[i] = height / 2;
            }
            return;
        }

        // Sorting by descending time index places the newest reading at slot 6 and fills
        // leftwards.
        Collections.sort(list, comparator);
        int i = 6;
        float temp = 0;
        for (TrendValue weight : list) {
            temp = y[0] + (mMaxWeight - weight.getValue()) / (mMaxWeight - mMinWeight) * (y[6] - y[0]);
            mY[i--] = temp;
        }

        // Leftover padding slots repeat the last value placed, the oldest reading, truncated to an
        // int.
        for (; i >= 0; i--) {
            mY[i] = (int) temp;
        }

    }

    /**
     * Orders by descending local time index. It never returns 0, so equal indexes compare as 1.
     */
    private Comparator<TrendValue> comparator = new Comparator<TrendValue>() {

        @Override
        public int compare(TrendValue lhs, TrendValue rhs) {
            if (lhs.getLocal_time_index() - rhs.getLocal_time_index() > 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    private Comparator<Point> maxCom = new Comparator<Point>() {
        @Override
        public int compare(Point pointA, Point pointB) {
            if (pointA.y < pointB.y) {
                return 1;
            } else if (pointA.y == pointB.y) {
                if (pointA.x > pointB.x) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }


    };

    private Comparator<Point> minCom = new Comparator<Point>() {
        @Override
        public int compare(Point pointA, Point pointB) {
            if (pointA.y < pointB.y) {
                return 1;
            } else if (pointA.y == pointB.y) {
                if (pointA.x < pointB.x) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }

    };

    /**
     * Zeroes mY so slots from a previous draw do not carry over.
     */
    private void resetY() {
        for (int i = 0; i < 7; ++i) {
            mY[i] = 0;
        }
    }

    /**
     * The BigDecimal takes the float's exact binary value and rounds it half up to one decimal
     * place, so 55.25f, which is exact, becomes 55.3.
     */
    private float getFloat(float value) {
        BigDecimal b = new BigDecimal(value);
        float f = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }

}
