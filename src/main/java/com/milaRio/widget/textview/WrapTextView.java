package com.milaRio.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This single-line TextView sizes itself to its raw text and draws it at x 0 itself, without the
 * base class layout.
 */
public class WrapTextView extends TextView {

    private float mWidth;
    private float mHeight;

    private Paint.FontMetrics mFontMetrics;

    public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Initialize
        final TextPaint textPaint = getPaint();
        //get text width
        mWidth = textPaint.measureText(getText().toString());

        //Font height
        mFontMetrics = textPaint.getFontMetrics();
        // The height counts only the ascent, so descenders fit only through the baseline shift
        // made in onDraw.
        mHeight = -mFontMetrics.ascent;


        //Get MeasureSpec Mode
        final int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        //Get MeasureSpec Size
        final int widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        //Get MeasureSpec Mode
        final int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        //Get MeasureSpec Size
        final int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        //If there is multiple <TextView />'s in <LinearLayout />
        //<TextView /> android:layout_weight="1" & android:layout_width="0dp"
        //at this situation MeasureSpec.getMode(widthMeasureSpec) is MeasureSpec.EXACTLY

        switch (widthMeasureSpecMode) {
            //wrap_content
            case MeasureSpec.AT_MOST:
                // Under AT_MOST, the text size is capped by the parent limit.
                mWidth = mWidth > widthMeasureSpecSize ? widthMeasureSpecSize : mWidth;
                break;
            // UNSPECIFIED (a scrolling parent) keeps the measured text size.
            case MeasureSpec.UNSPECIFIED:
                break;
            //fill_parent & match_parent
            case MeasureSpec.EXACTLY:
                mWidth = widthMeasureSpecSize;
        }

        switch (heightMeasureSpecMode) {
            //wrap_content
            case MeasureSpec.AT_MOST:
                mHeight = mHeight > heightMeasureSpecSize ? heightMeasureSpecSize : mHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            //fill_parent & match_parent
            case MeasureSpec.EXACTLY:
                mHeight = heightMeasureSpecSize;
        }

        //Measure the control's height & width
        setMeasuredDimension((int) Math.ceil(mWidth), (int) Math.ceil(mHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //get Paint
        final TextPaint textPaint = getPaint();

        //set Paint color with the text
        textPaint.setColor(getCurrentTextColor());

        //draw the Text with the Paint
        canvas.drawText(getText().toString(), 0, mHeight - 2 - mFontMetrics.descent, textPaint);
    }
}
