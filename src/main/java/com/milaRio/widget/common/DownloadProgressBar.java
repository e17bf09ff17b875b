/*
 * Draws a horizontal rounded bar in three layers: a full-width background, a foreground from the
 * left whose width is progress/maxProgress of the view, and optional centred text. Colours, text
 * size and corner radius come from styled attributes at construction. The setters only change
 * fields, so callers must call refreshView to see the change.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;

/**
 * desc   : 自定义下载进度条
 */
public class DownloadProgressBar extends View {

    /**
     * Fixed at 100 with no setter, so progress is always expressed on a 0..100 scale.
     */
    private float maxProgress = 100;
    private int progressBg, textColor, loadingColor, radius, textSize;
    private String progressText;
    private float progress;
    private Paint bgPaint, textPaint, pgPaint;
    private Rect textRect;
    private RectF bgRectf, pgRectf;

    /**
     * The other two constructors delegate here, so attributes are read and paints are built in one
     * place.
     */
    public DownloadProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initAttrs(attrs);
    }

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadProgressBar);
        try {
            // Attributes are read by position in the styleable array, so reordering that
            // declaration silently remaps them. The defaults 16 and 5 are used as raw pixels.
            textSize = (int) typedArray.getDimension(4, 16);
            textColor = typedArray.getColor(3, Color.WHITE);
            progressBg = typedArray.getColor(1, Color.WHITE);
            loadingColor = typedArray.getColor(0, getContext().getResources().getColor(R.color.theme_theme_progress_color));
            radius = (int) typedArray.getDimension(2, 5);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if a lookup throws.
            typedArray.recycle();
        }
        init();
    }


    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pgPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        // Each instance loads the font from assets on creation; a missing asset makes construction
        // fail.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/Medium.otf");
        textPaint.setTypeface(face);
        textRect = new Rect();
        // Measured sizes are still zero here, so both rects start empty. bgRectf is rebuilt in
        // onMeasure, and pgRectf is reset on every draw.
        bgRectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        pgRectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bgRectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制进度条背景
        drawBackGround(canvas);
        // 绘制进度
        drawProgress(canvas);
        if (!TextUtils.isEmpty(progressText))
            // 绘制 进度 文字
            drawProgressText(canvas);
    }

    private void drawBackGround(Canvas canvas) {
        bgPaint.setColor(progressBg);
        canvas.drawRoundRect(bgRectf, radius, radius, bgPaint);
    }

    private void drawProgress(Canvas canvas) {
        pgPaint.setColor(loadingColor);
        // With progress 40 and width 300 this gives 40/100*300 = 120 px of fill. setProgress does
        // not clamp below zero, so a negative value yields a negative-width rect.
        float account = progress / maxProgress * getMeasuredWidth();
        pgRectf.set(0, 0, account, getMeasuredHeight());
        canvas.drawRoundRect(pgRectf, radius, radius, pgPaint);
    }

    private void drawProgressText(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        // The baseline is the vertical centre plus a third of the text size, which roughly centres
        // the glyphs. With textSize 16 the integer division adds 5 px.
        canvas.drawText(progressText, getMeasuredWidth() / 2, getMeasuredHeight() / 2 + textSize / 3, textPaint);
    }


    public void setProgress(float progress) {
        // Only the upper bound is clamped: 150 becomes 100, while negative values are stored as
        // they are.
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
        }
    }

    public float getProgress() {
        return progress;
    }


    /**
     * Null or empty text makes onDraw skip drawing the label altogether.
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setProgressBg(int progressBg) {
        this.progressBg = progressBg;
    }

    public void setLoadingColor(int progressColor) {
        this.loadingColor = progressColor;
    }

    /**
     * Needed after any setter, because none of them invalidate on their own.
     */
    public void refreshView() {
        this.invalidate();
    }
}
