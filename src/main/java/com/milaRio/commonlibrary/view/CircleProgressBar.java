/*
 * Draws a ring gauge that spans 270 degrees from a start of 135 degrees: a background arc, a
 * progress arc drawn over it, a centred whole-number percentage, an optional unit beside the
 * number and an optional notice line at the bottom. initView reads the XML attributes once and
 * builds the paints. onMeasure records the smaller side as the ring diameter, and onDraw derives
 * the arc bounds from it on every frame. setPercent clamps the value and runs a ValueAnimator from
 * the current angle to the target. Each animation frame writes the angle back and recomputes
 * percent from it, so the number counts along with the arc.
 */
package com.milaRio.commonlibrary.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.util.TextUtils;

public class CircleProgressBar extends View {

    //所有弧线的画笔
    private Paint allArcPaint;
    //当前进度的画笔
    private Paint progressPaint;
    //百分比数字的画笔
    private Paint percentPaint;
    //进度的颜色组
    private int[] colors;
    //控件可绘制区域
    private RectF rectF;

    //圆环背景的颜色：默认是深灰色
    private int bgColor;
    //渐变色1
    private int fillColor1;

    //背景圆环的宽度：默认是18dp
    private float bgWidth;
    //进度圆环的宽度：默认是18dp
    private float progressWidth;
    //最大的圆环宽度
    private float maxProgressWidth;

    //百分比数字的颜色
    private int percentColor;
    /**
     * Text size of the percentage in px; onDraw also uses it to lower the baseline by a third and
     * as a fallback horizontal offset when unitTextSize is 0.
     */
    private float percentSize;

    /**
     * Read only at construction: bottomNotifyPaint exists only when this is true, and onDraw
     * checks it before using that paint.
     */
    private boolean showNotify;
    //底部通知文案
    private String notifyText;
    private float notifyTextSize;
    private int notifyTextColor;
    private Paint bottomNotifyPaint;

    //控件的最大直径
    private int maxDiameter;

    //起始角度
    private float startAngle = 135;
    //扫过的角度
    private float sweepAngle = 270;
    //进度百分比
    private float percent;
    //上一个进度
    private float lastAngle;
    //当前进度
    private float currentAngle = 0;
  //动画插值器
    private Interpolator mInterpolator;
    //进度条动画
    private ValueAnimator progressAnimator;
    //单位
    private boolean showUnit;
    /**
     * Drawn to the right of the number only when showUnit is true and this is non-null; without
     * attributes it stays null.
     */
    private String unit;
    /**
     * Stays 0 when the view is built without attributes, and onDraw then shifts the number by
     * percentSize/3 instead of unitTextSize/2.
     */
    private float unitTextSize;
    private int unitTextColor;
    /**
     * Created only when showUnit is set at construction, which is why setPercent null-checks it
     * before recolouring.
     */
    private Paint unitPaint;
    //是否满分是金色的
    private boolean goldColor;


    /**
     * Every constructor creates the decelerating interpolator before initView, and setAnimation
     * reads it each time setPercent starts an animation.
     */
    public CircleProgressBar(Context context) {
        super(context);
        mInterpolator = new DecelerateInterpolator();
        initView(context,null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInterpolator = new DecelerateInterpolator();
        initView(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInterpolator = new DecelerateInterpolator();
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mInterpolator = new DecelerateInterpolator();
        initView(context, attrs);
    }

    /**
     * Fills every style field from attributes, or from fixed defaults when attrs is null, then
     * builds the paints; colors must hold at least one entry by the end because progressPaint
     * takes colors[0].
     */
    private void initView(Context context, AttributeSet attrs) {
        rectF = new RectF();
        TypedArray typedArray = null;
        //默认的宽度：18dp
        int defaultWidth = dip2px(context,18);
        //百分比数字默认颜色#989df7
        int defaultBottomTextColor=Color.parseColor("#989df7");
        //默认字体大小  (25dp)
        int defaultPertSize=dip2px(context,25);
        // With no attributes, fillColor1 stays 0 (fully transparent), so the progress arc takes its
        // colour from the first entry of colors.
        if(attrs ==null){
            bgColor =Color.DKGRAY;
            //默认颜色 绿色
            int normal = Color.parseColor("#00ff00");
            colors=new int[]{normal};
            bgWidth=defaultWidth;
            progressWidth=defaultWidth;
            percentColor=defaultBottomTextColor;
            percentSize=defaultPertSize;
            showNotify = false;
            showUnit = false;
        }else{
            try {
                // The finally block recycles the TypedArray even if a read throws, returning it to
                // the framework pool.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

                bgColor = typedArray.getColor(R.styleable.CircleProgressBar_bg_color, Color.DKGRAY);
                // 0 serves both as the default and as the "not set" marker for the three fill
                // colours, so createColors treats a colour of exactly 0 as absent.
                fillColor1 = typedArray.getColor(R.styleable.CircleProgressBar_fill_color_1,0);
                int fillColor2= typedArray.getColor(R.styleable.CircleProgressBar_fill_color_2,0);
                int fillColor3= typedArray.getColor(R.styleable.CircleProgressBar_fill_color_3,0);
                createColors(fillColor1,fillColor2,fillColor3);
                bgWidth = typedArray.getDimension(R.styleable.CircleProgressBar_bg_width, defaultWidth);
                progressWidth = typedArray.getDimension(R.styleable.CircleProgressBar_fill_width, defaultWidth);
                percentColor = typedArray.getColor(R.styleable.CircleProgressBar_percent_color, defaultBottomTextColor);
                percentSize = typedArray.getDimension(R.styleable.CircleProgressBar_percent_size, defaultPertSize);

                showNotify = typedArray.getBoolean(R.styleable.CircleProgressBar_show_notify_text,false);
                notifyText = typedArray.getString(R.styleable.CircleProgressBar_notify_text);
                notifyTextSize = typedArray.getDimension(R.styleable.CircleProgressBar_notify_text_size, dip2px(context, 15));
                notifyTextColor = typedArray.getColor(R.styleable.CircleProgressBar_notify_text_color, Color.parseColor("#989df7"));

                showUnit = typedArray.getBoolean(R.styleable.CircleProgressBar_show_unit,false);
                unit = typedArray.getString(R.styleable.CircleProgressBar_unit);
                unitTextSize = typedArray.getDimension(R.styleable.CircleProgressBar_unit_size, dip2px(context, 15));
                unitTextColor = typedArray.getColor(R.styleable.CircleProgressBar_unit_color, Color.parseColor("#989df7"));
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        // onDraw insets the arc bounds by half of the thicker stroke, so the wider of the two
        // rings stays inside the maxDiameter square.
        maxProgressWidth = Math.max(bgWidth, progressWidth);
        //1.创建绘制背景
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStrokeWidth(bgWidth);
        allArcPaint.setColor(bgColor);
        allArcPaint.setStyle(Paint.Style.STROKE);
        // Round caps give both arc ends a rounded tip; the progress paint uses the same caps.
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);
        //2.创建绘制进度条
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        // Only the first entry of colors is used, as a flat colour; the progress arc shares the
        // background arc's bounds and start angle, so it lies exactly on top of it.
        progressPaint.setColor(colors[0]);

        //3.创建绘制百分比数字画笔
        percentPaint = new Paint();
        percentPaint.setTextSize(percentSize);
        percentPaint.setColor(percentColor);
        percentPaint.setTextAlign(Paint.Align.CENTER);
        percentPaint.setTypeface(TextUtils.getTypeface(getContext(),"Regular.otf"));
        //绘制单位
        if(showUnit){
            unitPaint = new Paint();
            unitPaint.setTextSize(unitTextSize);
            unitPaint.setColor(unitTextColor);
            unitPaint.setTextAlign(Paint.Align.CENTER);
            unitPaint.setTypeface(TextUtils.getTypeface(getContext(),"Regular.otf"));
        }

        //底部通知文案
        if(showNotify) {
            bottomNotifyPaint = new Paint();
            bottomNotifyPaint.setTextSize(notifyTextSize);
            bottomNotifyPaint.setColor(notifyTextColor);
            bottomNotifyPaint.setTextAlign(Paint.Align.CENTER);
            bottomNotifyPaint.setTypeface(TextUtils.getTypeface(getContext(), "Regular.otf"));
        }
    }

    /**
     * Builds colors from the non-zero fill colours in attribute order, always with at least two
     * entries: none set gives two greens, one set is written into both slots, two or three are
     * kept as given. Example: only color2 set writes colors[0]=color2, position becomes 1, then
     * colors[1]=color2.
     */
    private void createColors(int color1,int color2,int color3){
        int length=0;
        if(color1!=0){
            length++;
        }
        if(color2!=0){
            length++;
        }
        if(color3!=0){
            length++;
        }
        if(length==0){
            //最少是2个颜色
            colors = new int[]{Color.parseColor("#00ff00"),Color.parseColor("#00ff00")};
        }else if(length==1){
            colors = new int[2];
            int position=0;
            if(color1!=0) {
                colors[position++] = color1;
                colors[position]=color1;
            }
            if(color2!=0){
                colors[position++]=color2;
                colors[position]=color2;
            }
            if(color3!=0){
                colors[position++]=color3;
                colors[position]=color3;
            }
        }else {
            colors = new int[length];
            int position = 0;
            if(color1!=0) {
                colors[position++] = color1;
            }
            if(color2!=0){
                colors[position++]=color2;
            }
            if(color3!=0){
                colors[position++]=color3;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画布填充画笔
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        //表示圆环最左边距离，与上，与下，距离等于宽度的一半+直径的差值
        rectF.left = (getMeasuredWidth() - maxDiameter)/2+maxProgressWidth/2;
        rectF.right = getMeasuredWidth() - (getMeasuredWidth() - maxDiameter)/2-maxProgressWidth/2;
        rectF.top = (getMeasuredHeight() - maxDiameter)/2+maxProgressWidth/2;
        rectF.bottom = getMeasuredHeight() - (getMeasuredHeight() - maxDiameter)/2-maxProgressWidth/2;

        //绘制背景圆环
        canvas.drawArc(rectF, startAngle, sweepAngle, false, allArcPaint);

        //绘制当前进度
        // rectF 用于控制弧形的大小，startAngle 控制弧形的起始位置，currentAngle 为绘制的角度，false其实位置开始（true为圆弧边到圆心，false从圆弧边到改边）
        canvas.drawArc(rectF, startAngle, currentAngle, false, progressPaint);

        // percent here is the animated value derived from the arc angle, so %.0f rounds it each
        // frame; 49.6 shows as 50.
        String percentStr = String.format("%.0f", percent);
        //绘制第一个字体中心点
        canvas.drawText(percentStr, getMeasuredWidth()/2-(unitTextSize>0?unitTextSize/2:percentSize/3)+3, getMeasuredHeight()/2 + percentSize/3, percentPaint);
        if(showUnit && unit != null) {
            //绘制单位  1位的 1.2 2位的2。  3位2.6为基准
            float addV = 1.2f;
            // The unit's offset to the right grows with the digit count of percent: 1.2, 2 or 2.6
            // times percentSize/3. Example: percentSize 75 and percent 42 place the unit 50px
            // right of centre before the unitTextSize/2 correction.
            if(percent<10) {
                addV = 1.2f;
            }else if(percent<100){
                addV = 2f;
            }else{
                addV = 2.6f;
            }
            canvas.drawText(unit, getMeasuredWidth()/2+addV*percentSize/3-(unitTextSize>0?unitTextSize/2:percentSize/3), getMeasuredHeight()/2 + percentSize/3, unitPaint);
        }
        if(showNotify && !TextUtils.isEmpty(notifyText)) {
            // The baseline sits a third of the text size above the bottom edge, so the descenders
            // stay inside the view.
            canvas.drawText(notifyText, getMeasuredWidth() / 2, getMeasuredHeight() - notifyTextSize / 3, bottomNotifyPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //控件最大的直径
        maxDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * No redraw is requested, so the text appears on the next draw, and only if show_notify_text
     * was set, because the paint exists only then.
     */
    public void setNotifyText(String notifyText){
        this.notifyText = notifyText;
    }

    public int getPercent(){
        return (int)percent;
    }
    /**
     * Clamps the argument to 0..100 and animates over 1000 ms towards percent*270/100 degrees.
     * setPercent(50) targets 135 degrees; a call during a running animation starts from the angle
     * reached so far.
     */
    public void setPercent(int i){
        //设置的值最大为100
        percent = Math.min(100, i);
        //设置的值最少为0
        percent = Math.max(0, percent);
        // Gold is applied only when the raw argument is exactly 100, so setPercent(150) clamps to
        // 100 without recolouring. The colour is written into the paints and stays for later
        // draws.
        if(goldColor && i==100){
            int color = Color.parseColor("#faff80");
            if(unitPaint != null) {
                unitPaint.setColor(color);
            }
            percentPaint.setColor(color);
            progressPaint.setColor(color);
        }

        lastAngle = currentAngle;
        //设置的时候开始执行计算调用的动画
        setAnimation(lastAngle, percent*sweepAngle / 100, 1000);
    }

    /**
     * 设置动画
     * @param lastAngle 起始角度
     * @param currentAngle 目标角度
     * @param length 动画时长（毫秒）
     */
    private void setAnimation(float lastAngle,float currentAngle,int length){
        //动画执行，从起始角度到目标角度
        progressAnimator = ValueAnimator.ofFloat(lastAngle,currentAngle);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(this.currentAngle);
        progressAnimator.setInterpolator(mInterpolator);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //将动画的ValueAnimator 返回的值，设置为当前进度
                CircleProgressBar.this.currentAngle = (Float) valueAnimator.getAnimatedValue();
                percent = (CircleProgressBar.this.currentAngle / sweepAngle)*100;
                //实时刷新View
                invalidate();
            }
        });
        //开始执行动画
        progressAnimator.start();
    }

    /**
     * Rounds to the nearest pixel: 18dp at density 3 gives 54+0.5, truncated to 54.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Takes effect only on a later setPercent(100) call, since the colour check runs inside
     * setPercent.
     */
    public void setGoldColor(boolean goldColor){
        this.goldColor = goldColor;
    }
}
