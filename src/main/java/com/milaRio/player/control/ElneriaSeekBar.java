/*
 * Custom progress bar: a filled rectangle from the left sized by progress/max, plus 5-pixel
 * markers at group boundaries placed by each boundary's time over totalTime. One setMax overload
 * derives the boundary times from a day entity, the other takes them as given. setProgress clamps
 * its value and requests a redraw.
 */
package com.milaRio.player.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.player.model.PlayListEntity;

public class ElneriaSeekBar extends View {

    private Paint linePaint;
    private Paint currentlinePaint;
    private int progress;
    private int max;
    private long[] groupTime;
    private long totalTime;

    public ElneriaSeekBar(Context context) {
        this(context, null);
    }

    public ElneriaSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElneriaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#00736d"));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dd000000"));
        currentlinePaint = new Paint();
        currentlinePaint.setColor(Color.parseColor("#22ac38"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Nothing is drawn until setMax supplies boundary times and a non-zero total; this also
        // keeps the next division from dividing by zero.
        if (groupTime == null || totalTime == 0) {
            return;
        }

        for (long time : groupTime) {
            // A boundary at 30000 of a totalTime of 120000 on a 400-pixel canvas gives x = 0.25 *
            // 400 = 100.
            float x = (float) time / totalTime * width;
            canvas.drawRect(x, 0, x + 5, height, linePaint);
        }
        // Progress 50 with max 200 fills a quarter of the width.
        canvas.drawRect(0, 0, (float) progress / max * width, height, currentlinePaint);
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Clamps into 0..max, for example -5 becomes 0 and 150 with max 100 becomes 100.
        this.progress = progress > max ? max : progress;
        invalidate();
    }

    public void setMax(int max, PlayListEntity.DayEntity dayEntity) {
        this.max = max;
        int[] sections = dayEntity.groupIndex;
        // Markers skip the first entry of groupIndex: each one is the window time of sections[1]
        // to sections[n-1], so 3 sections give 2 markers.
        groupTime = new long[sections.length - 1];
        for (int i = 0; i < groupTime.length; i++) {
            groupTime[i] = dayEntity.getWindowTime(sections[i + 1]);
        }
        totalTime = dayEntity.totalTime;
    }

    public void setMax(int max, long[] groupTime, long totalTime) {
        this.max = max;
        // A non-positive max falls back to 100; the day-entity overload keeps max as passed.
        if (max <= 0) {
            this.max = 100;
        }
        this.groupTime = groupTime;
        this.totalTime = totalTime;
    }
}
