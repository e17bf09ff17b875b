/*
 * Draws a 300° ring made of a light track and a darker arc proportional to the clamped percent. It
 * places a bitmap in the centre and a percentage label along the bottom edge. setProgress rejects
 * NaN and infinite input, keeps the raw value for the label and clamps a copy to 0..1 for the arc.
 */
package com.milaRio.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.utils.ModUtils;

import java.math.BigDecimal;

/**
 * desc   : 自定义计步器圆环
 */
public class PedometerCircle extends View {
    Context mContext;
    private Paint mPaint;
    private Paint mTextPaint, mTextPaintp;
    /**
     * Stroke width in px; the arc rect is inset by half of it (integer 2) so the stroke stays
     * inside the view.
     */
    private int mArcWidth = 5;
    private float mPercent;
    private int mtextSize;
    private int mtextSizep;
    /**
     * Unclamped, so the label can exceed 100; 1.5 shows "150%" while the arc is full.
     */
    private float value;
    private Bitmap mBitmap;

    public PedometerCircle(Context context) {
        super(context);

        init(context);
    }

    public PedometerCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PedometerCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTextPaintp = new Paint();
        mTextPaint.setColor(Color.parseColor("#00BCD4"));
        this.mtextSize = ModUtils.dip2px(mContext, 9);
        this.mtextSizep = ModUtils.dip2px(mContext, 7);
        mTextPaint.setTextSize(mtextSize);
        mTextPaintp.setTextSize(mtextSizep);
        mTextPaintp.setColor(Color.parseColor("#00BCD4"));
        // Only the "%" paint gets the asset font; the number keeps the default typeface.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/Medium.otf");
        mTextPaintp.setTypeface(face);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPercent = 0;
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tool_ren);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        RectF rectF = new RectF(mArcWidth / 2, mArcWidth / 2, width
                - mArcWidth / 2, height - mArcWidth / 2);
        mPaint.setColor(Color.parseColor("#98E4EE"));
        // Starting at 120° and sweeping 300° ends at 60°, leaving a 60° gap centred at the bottom
        // of the ring.
        canvas.drawArc(rectF, 120, 300, false, mPaint);
        mPaint.setColor(Color.parseColor("#00BCD4"));

        if (mPercent > 0) {
            canvas.drawArc(rectF, 120, 300 * mPercent, false, mPaint);
        }

        int widthBitmap = mBitmap.getWidth();
        int heightBitmap = mBitmap.getHeight();
        canvas.drawBitmap(mBitmap, width / 2 - widthBitmap / 2, height / 2
                - heightBitmap / 2, mPaint);
        String value2 = "0";
        try {
            // Rounds half up to a whole percent, so 0.456 becomes 46. The float is widened to
            // double before the BigDecimal is built.
            BigDecimal bigDecimal = new BigDecimal(value * 100);
            bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            value2 = bigDecimal.intValue() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        float length = mTextPaint.measureText(value2);
        float lengthp = mTextPaintp.measureText("%");
        // The number and "%" are laid side by side with their combined width centred, and the
        // baseline sits on the view's bottom edge, inside the ring's gap.
        canvas.drawText(value2, width / 2 - (length + lengthp) / 2, height,
                mTextPaint);
        canvas.drawText("%", width / 2 - (length + lengthp) / 2 + length, height, mTextPaintp);

    }

    public void setProgress(float percent) {
        // Rejected values leave both the label value and the arc unchanged and trigger no redraw.
        if (Float.isInfinite(percent) || Float.isNaN(percent)) {
            ElneriaLog.e("dynamic", "Infinity or NaN");
            return;
        }
        value = percent;
        // Only the arc copy is clamped: 1.3 becomes 1 and -0.2 becomes 0, while value keeps the
        // original number.
        if (percent > 1) {
            percent = 1;
        }
        if (percent < 0) {
            percent = 0;
        }
        mPercent = percent;
        invalidate();
    }

}
