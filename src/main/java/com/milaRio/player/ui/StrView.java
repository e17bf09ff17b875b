/*
 * Custom view that draws one line of text on a rounded background sized to the text. The
 * constructors set up the text paint, the background paint, the corner radius and the horizontal
 * padding. setText stores the string and requests a redraw, and onDraw measures it and paints both
 * layers.
 */
package com.milaRio.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.player.R;

public class StrView extends View {

    private String str;

    private Paint paint = new Paint();

    private float v_count_round;

    private RectF rectF;

    private int marginLeft;

    private Rect bounds;

    private Paint paint_bg;

    public StrView(Context context) {
        this(context,null);
    }

    public StrView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public StrView(Context con,AttributeSet attrs, int defStyleAttr) {
        super(con,attrs,defStyleAttr);

        paint.setColor(con.getResources().getColor(R.color.v_control_color));
        paint.setTextSize(BaseModUtils.dip2px(con, 15));
        v_count_round = con.getResources().getDimension(R.dimen.v_count_round);

        bounds = new Rect();

        paint_bg = new Paint();
        paint_bg.setColor(Color.parseColor("#cc000000"));
        marginLeft = BaseModUtils.dip2px(con, 15);

        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(TextUtils.isEmpty(this.str))
            return;
        int height = canvas.getHeight();

        paint.getTextBounds(str, 0, str.length(), bounds);

        int width = bounds.width();
        int h = bounds.height();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text vertically. top is negative and bottom positive, so subtracting both
        // from the height and halving gives a centered baseline. Example: height 60, top -14 and
        // bottom 4 give y = (60 - 4 + 14) / 2 = 35.
        float y = (height - fontMetrics.bottom - fontMetrics.top) / 2;

        rectF.left =0;
        rectF.top =0;
        // The background spans the text width plus marginLeft on each side, at full view height.
        // Because the text starts at marginLeft, the padding is equal on both sides.
        rectF.right =width+ marginLeft*2;
        rectF.bottom =height;

        canvas.drawRoundRect(rectF, v_count_round, v_count_round,paint_bg);

        canvas.drawText(this.str,marginLeft,y,paint);

    }

    public void setText(String percent) {
        // An unchanged non-empty string returns without invalidating. A null or empty string is
        // always stored and redrawn, and onDraw then draws nothing.
        if(!TextUtils.isEmpty(percent) && percent.equals(this.str)){
            return;
        }
        this.str = percent;
        invalidate();
    }
}
