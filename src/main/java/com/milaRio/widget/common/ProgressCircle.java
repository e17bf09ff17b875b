/*
 * Draws a circular progress ring: a full background circle, plus an arc from 12 o'clock
 * proportional to progress/maxProgress. The progress number is centred, with an optional unit
 * string after it. Colours, text sizes and stroke widths are read from XML attributes in the
 * constructor and baked into four paints by initPanit. Progress can be set directly, which redraws
 * at once, or animated with a decelerating ValueAnimator whose frames go through the direct
 * setter; stopAnim cancels a running animation.
 */
package com.milaRio.widget.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.TextUtils;

public class ProgressCircle extends View {
    private Paint paintProgressBg, paintProgressCircle, paintNumber, paintUnit;
    private int maxProgress = 100;  //旋转圈最大的进度
    private int progress = 0;   //当前进度
    /**
     * This is where the next animation starts. Only animation frames update it, not the direct
     * setter, so after setProgress(int) the next animation still begins at the last animated
     * value.
     */
    private int currentProgress = 0;    //上次进度
    private int progressCircleColor, progressBackgroundColor, textColor; //旋转圆的颜色
    private float progressStrokeWidth = 10; //背景圈的宽度
    private float marxArcStorkeWidth = 10;   //旋转圈的宽度
    private float numberSize, unitSize; //数字的大小，单位的大小
    private String unit;    //表示单位
    private RectF oval = new RectF();   //表示绘制的区域
    private Context context;    //上下文对象

    private ValueAnimator animator; //进度动画

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        /**
         * attrs 是一个 AttributeSet 类型的属性，就像艺术家作画用的画板一样，
         * 通过 obtainStyledAttributes() ， 我 们 才 能 够 将 我 们 在 XML 中 为 相 关 文 件 添 加 的 自 定 义属 性 ， 以 TypedArray 类对 象 的 形 式 将 其 取 出 来 。
         *
         * TypedArray 是一个用来存放由 AttributeSet 中获取的属性的值的数组。在使用完毕之后要记着将其回收。
         */
        Resources resources = getResources();
        // Values are read by index into the styleable array. Each falls back to a dimension
        // resource, or to opaque red 0xFFFF0000, when its attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.progress_circle);
        numberSize = typedArray.getDimension(1, resources.getDimension(R.dimen.scale_textSize));
        unitSize = typedArray.getDimension(7, resources.getDimension(R.dimen.scale_textSize));
        progressCircleColor = typedArray.getColor(4, 0xFFFF0000);
        progressBackgroundColor = typedArray.getColor(2, 0xFFFF0000);
        textColor = typedArray.getColor(6, 0xFFFF0000);
        marxArcStorkeWidth = typedArray.getDimension(5, resources.getDimension(R.dimen.scale_textSize));
        progressStrokeWidth = typedArray.getDimension(3, resources.getDimension(R.dimen.scale_textSize));
        // unit may be null if the attribute is missing; onDraw then draws no unit.
        unit = typedArray.getString(0);
        initPanit();
        // Recycled only after every value has been copied into fields; the array must not be read
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Must run after the attribute fields are set, because each paint copies colour, width and
     * size when it is built; changing those fields later leaves the paints as they are.
     */
    private void initPanit() {
        paintProgressBg = new Paint();
        paintProgressBg.setAntiAlias(true);
        paintProgressBg.setColor(progressBackgroundColor);
        paintProgressBg.setStrokeWidth(progressStrokeWidth);
        paintProgressBg.setStyle(Paint.Style.STROKE);

        paintProgressCircle = new Paint();
        paintProgressCircle.setAntiAlias(true);
        paintProgressCircle.setColor(progressCircleColor);
        paintProgressCircle.setStrokeWidth(marxArcStorkeWidth);
        paintProgressCircle.setStyle(Paint.Style.STROKE);

        paintNumber = new Paint();
        paintNumber.setTextSize(numberSize);
        paintNumber.setColor(textColor);
        paintNumber.setTypeface(TextUtils.getTypeFaceBlod(context, 1));
        paintNumber.setStyle(Paint.Style.FILL);

        paintUnit = new Paint();
        paintUnit.setTextSize(unitSize);
        paintUnit.setColor(textColor);
        paintUnit.setTypeface(TextUtils.getTypeFaceBlod(context, 1));
        paintUnit.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        //以最小值为基准，默认宽高等于一边长
        if (width > height) {
            width = height;
        }
        if (width <= height) {
            height = width;
        }
        canvas.drawColor(Color.TRANSPARENT);

        // The oval is inset by half the progress arc's stroke so that stroke is not clipped; the
        // background ring uses the same oval with its own width.
        oval.left = marxArcStorkeWidth / 2; // 左上角x
        oval.top = marxArcStorkeWidth / 2;  //左上角y
        oval.right = width - marxArcStorkeWidth / 2;    //右下角x
        oval.bottom = height - marxArcStorkeWidth / 2;  //右下角y

        //背景圈
        canvas.drawArc(oval, -90, 360, false, paintProgressBg);

        //旋转圈
        canvas.drawArc(oval, -90, (float) progress / maxProgress * 360, false, paintProgressCircle);

        // 文字
        String text = String.valueOf(progress);
        Rect bound = new Rect();
        paintNumber.getTextBounds(text, 0, text.length(), bound);
        //文字描画的基线要设置在图形正中间，这两个值要用一下
        float textHeight = bound.height();
        int textLength = (int) paintNumber.measureText(text, 0, text.length());
        // The baseline sits half the text's bound height below the centre so the digits look
        // vertically centred. The x is the centre minus half the measured width; both halves use
        // integer division.
        float y = height / 2 + textHeight / 2;
        float x = width / 2 - textLength / 2;
        canvas.drawText(text, x, y, paintNumber);

        //单位
        String text2 = unit == null ? "" : unit;
        Rect bound2 = new Rect();
        paintUnit.getTextBounds(text2, 0, text2.length(), bound2);
        float textHeight2 = bound2.height();
        float textLength2 = paintUnit.measureText(text2, 0, text2.length());
        // The unit starts where the number ends, and only the number is centred, so the unit
        // extends to the right of the centre.
        canvas.drawText(text2, x + textLength, y, paintUnit);

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    //动画的方式  旋转到指定的进度
    public void setProgress(int progress, long animtorTime) {
        // The animation runs from currentProgress, not from the stored progress. For example, a
        // last frame of 40, a target of 80 and 500 ms steps through 40..80, slowing toward the
        // end.
        animator = ValueAnimator.ofInt(currentProgress, progress);
        animator.setDuration(animtorTime);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //设置当前进度
                currentProgress = (int) animation.getAnimatedValue();
                // Each frame goes through the direct setter, so onDraw sees every intermediate
                // value.
                setProgress(currentProgress);
            }
        });
        animator.start();
    }

    //直接设置进度  重新绘制页面
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void stopAnim() {
        // Cancelling leaves currentProgress at the last frame's value, which the next animation
        // starts from.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

}
