/*
 * Draws a vertical ruler of values between a minimum and a maximum, one tick per UNIT, and lets
 * the user drag or fling it so that the value on the alignment line, half the view height by
 * default, is the selected value. One float, mScrollDistance, holds the scroll position. onScroll
 * clamps drag deltas and applies them through trackMotionScroll, while onFling and setCurrentValue
 * pass a start position and a distance or velocity to the IFlingRunnable. getPointX turns the
 * position back into a value for the listener, and drawWheelNew uses the same mapping to draw the
 * ticks. On finger release, scrollIntoSlots moves the position onto a multiple of the tick spacing
 * and, once it is aligned, reports onScrollEnd. setUintIsInteger and then setMinAndMax should be
 * called before use, since the bounds and every conversion depend on UNIT, mMin and the offsets
 * set there.
 */
package com.milaRio.widget.numberSelectView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.ModUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字调取控件
 *
 */
public class VerticalNumberSelectView extends View implements
        GestureDetector.OnGestureListener, IFlingRunnable.FlingRunnableView {
    private static final String TAG = "VerticalNumberSelectView";

    private Context context;

    /**
     * Paints the centre selection bar in the number_select_color resource colour.
     */
    private Paint selectPaint;

    /**
     * Label text size in pixels, from attribute index 4 or 12sp by default; it also sets tick
     * offsets and the size of the rotated label bitmaps.
     */
    private float textSize;
    /**
     * Gap between label and tick, always half of textSize as set in the constructor.
     */
    private float mTextPaddingLeft;
    private float current;

    /**
     * Both come from dimension resources in the constructor, not from the measured size, so tick
     * spacing, fading and centring all use these fixed values.
     */
    private float mWidth;
    private float mHeight;

    /**
     * Thickness in pixels of every tick bitmap, from attribute index 3 with a default of 2dp.
     */
    private float lineHeight;

    // 指示器长刻度宽度
    private int mIndicatorBig_width;
    // 为true，刻度文字显示在刻度线上方；为false，刻度文字旋转-90°显示在刻度线右侧
    private boolean scale_text_is_top;

    /**
     * When false, only a label sitting exactly on y = mHeight / 2 is skipped, and only in the
     * layout with labels on top.
     */
    private boolean isShowCenterText = true;

    // 指示器图片，长刻度
    private Bitmap mIndicatorBig = null;
    // 指示器图片，短刻度
    private Bitmap mIndicator = null;
    // 中间选中条
    private Bitmap mSelectBig=null;

    // 画刻度线的画笔
    private Paint mFrePaint = null;
    // 滚动距离
    private float mScrollDistance = 0f;
    // 滚动器
    private Scroller mScroller = null;
    /**
     * Gets onScroll on every position change and onScrollEnd once the position is aligned to a
     * multiple of the tick spacing.
     */
    private OnSelectListener mScrollListener = null;
    // 分割线距离,即绘制间隔
    private int mTickUnix = 19;
    // 刻度间隔
    private float UNIT = 0.1f;

    private Paint paintText;

    // 用于刻度数值格式化
    private static final DecimalFormat sDecimalFormat = new DecimalFormat("0.0");
    // 是否为本次触摸的第一次滚动，用于扣除触摸阈值
    private boolean mIsFirstScroll;
    // 滑动的最小值
    private int mTouchSlop;

    /**
     * Range after truncation to one decimal in setMinAndMax; ticks outside it, allowing a 0.001
     * tolerance, are not drawn.
     */
    private float mMin;
    private float mMax;
    /**
     * Scroll bounds before mPaddingTop is added; drags and flings keep mScrollDistance between
     * mMinScrollY + mPaddingTop and mMaxScrollY + mPaddingTop.
     */
    private float mMinScrollY;
    private float mMaxScrollY;
    /**
     * Both are set to alignY in setMinAndMax: the y coordinate on which the current value is
     * drawn.
     */
    private float mPaddingTop;
    private float mAlignY;
    /**
     * When true, values are rounded to whole multiples of UNIT and long ticks fall on multiples of
     * 10 × UNIT.
     */
    private boolean uintIsInteger = false;
    /**
     * Runs the animated moves started by onFling, setCurrentValue and scrollIntoSlots; its
     * isFinished result decides whether snapping may start.
     */
    private IFlingRunnable mFlingRunnable;
    /**
     * True when the last drag delta was negative, meaning the finger moved down the screen.
     */
    private boolean mToLeft;
    public static String GRADIENT = "gradient";

    private boolean isShowSelectLine=false;

    /**
     * Copy of the view tag; a String tag hides the centre bar unless isShowSelectLine is set.
     */
    private Object mTag;


    private Paint mPaint = new Paint();

    /**
     * Four ARGB colours, partly opaque at both ends and fully transparent in the middle; the
     * getter returns this same array, so a caller that changes it changes this view's colours.
     */
    private int[] shaderColors = {0xDD30333A, 0x0030333A, 0x0030333A, 0xDD30333A};
    public int[] getShaderColors() {
        return shaderColors;
    }

    /**
     * @see android.view.View#View(Context, AttributeSet)
     */
    public VerticalNumberSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.update_height_select_tips_width);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.update_height_select_tips_height);
        ElneriaLog.e(TAG, "mWidth: " + mWidth + "   mHeight: " + mHeight);
        // Tick spacing is 1/48 of the resource height, truncated; for example, a height of 960 px
        // gives 20 px between ticks.
        mTickUnix = (int) (mHeight / 48);
        // Attributes are read by index: 0 tick colour, 1 centre text, 2 select line, 3 line
        // height, 4 text size, 5 label position.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalNumberSelectView);
        textSize = a.getDimension(4,
                ModUtils.sp2px(context, 12));
        int select_color = a.getColor(0,
                Color.WHITE);
        lineHeight = a.getDimension(3,
                ModUtils.dip2px(context, 2));
        scale_text_is_top = a.getBoolean(5,
                false);
        isShowCenterText = a.getBoolean(1, true);
        isShowSelectLine = a.getBoolean(2, false);

        mTextPaddingLeft = 0.5f * textSize;
        // Long ticks fill the resource width minus the label space and the left margin. left is
        // already 20 here because field initialisers run before the constructor body. For example,
        // a width of 200 and textSize 36 give 200 − 36 − 18 − 20 = 126.
        mIndicatorBig_width = (int) (mWidth - textSize - mTextPaddingLeft - left);
        int number_select_color = context.getResources().getColor(R.color.number_select_color);
        mIndicatorBig = makeTickerBitmap1(mIndicatorBig_width, (int) lineHeight, select_color);
        // Short ticks are 80% of the long-tick length; drawWheelNew shifts them right by the 20%
        // difference so that both kinds end at the same x.
        mIndicator= makeTickerBitmap1((int)(mIndicatorBig_width*0.8f), (int) lineHeight, select_color);
        mSelectBig=makeSelectBitmap(mIndicatorBig_width, (int) lineHeight,number_select_color);

        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        setFocusable(true);
        mFrePaint = new Paint();
        mFrePaint.setAntiAlias(true);
        mFrePaint.setColor(select_color);
        mFrePaint.setTextSize(textSize);

        //刻度的颜色
        paintText = new Paint();
        // paintText now refers to the same Paint as mFrePaint. The bold typeface set next
        // therefore applies to both, and the alpha that drawWheelNew sets on mFrePaint for each
        // tick also fades the labels.
        paintText = mFrePaint;
        paintText.setColor(select_color);
        Typeface typeFace = TextUtils.getTypeFaceBlod(context, 2);
        paintText.setTypeface(typeFace);

        // System touch slop, which onScroll subtracts from the first drag delta of each gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(number_select_color);
        selectPaint.setTextSize(textSize);

        mGestureDetector = new GestureDetector(context, this);
        // Long press is disabled so that a held finger keeps delivering scroll events to onScroll.
        mGestureDetector.setIsLongpressEnabled(false);

        setFocusable(true);
        setFocusableInTouchMode(true);

        mFlingRunnable = new Fling9Runnable(this, 300);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    }

    /**
     * UNIT sets the tick count and scroll bounds in setMinAndMax, so call this first; in integer
     * mode drawWheelNew also casts UNIT to int.
     */
    public void setUintIsInteger(boolean uintIsInteger,float uint) {
        this.uintIsInteger = uintIsInteger;
        UNIT=uint;
    }

    /**
     * Chooses between labels above the long tick and labels rotated to its right; no invalidate is
     * issued, so the change shows on the next draw.
     */
    public void setScale_text_is_top(boolean scale_text_is_top) {
        this.scale_text_is_top = scale_text_is_top;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        this.mTag = tag;

        if (mTag != null) {
            if (mTag instanceof String) {
                mTickUnix = (int) (mHeight / 48);
            }
        }
    }

    /**
     * 设置画笔渐变颜色
     */
    private void setTextPaint() {
        // Applies a vertical gradient to paintText, and so to mFrePaint, which is the same object.
        // It runs from the green_text colour to the current tick colour over the top quarter of
        // mHeight and mirrors beyond that.
        Shader shader = new LinearGradient(0, 0, 0, (int) mHeight >> 2, getResources().getColor(R.color.green_text), mFrePaint.getColor(), Shader.TileMode.MIRROR);
        paintText.setShader(shader);
        paintText.setAntiAlias(true);
        paintText.setTextSize(textSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * 生成刻度线图片
     */
    private Bitmap makeTickerBitmap1(int widthM, int heightM,
                                     int color) {
        // Returns a widthM × heightM ARGB_8888 bitmap filled with color; createBitmap throws if
        // either size is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(widthM, heightM,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);// 防抖动
        paint.setColor(color);
        Rect line = new Rect(0, 0, widthM, heightM);
        c.drawRect(line, paint);
        return bitmap;
    }

    /**
     * Left margin in pixels before each long tick; it also widens the centre bar.
     */
    private int left = 20;

    private Bitmap makeSelectBitmap(int widthM, int heightM,
                                     int color) {
        // Widened by left so the bar starts at x = 0 and reaches the end of the ticks; 2 px taller
        // than a tick line.
        Bitmap bitmap = Bitmap.createBitmap(widthM+left, heightM + 2,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);// 防抖动
        paint.setColor(color);
        Rect line = new Rect(0, 0, widthM+left, heightM + 2);
        c.drawRect(line, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawKeDu(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 交给手势识别处理
        boolean res = mGestureDetector.onTouchEvent(event);
        // The detector sees ACTION_UP first and may start a fling there, so onUp snaps only when
        // no animation is running.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onUp();
                break;
        }
        return res;
    }

    private void onUp() {
        if (mFlingRunnable.isFinished()) {
            scrollIntoSlots();
        }
    }

    private void drawKeDu(Canvas canvas) {
        // indexOffset is the y of the first tick in the loop; it moves up one pixel for each pixel
        // mScrollDistance grows.
        drawWheelNew(mMinScrollY - mPaddingTop - mScrollDistance, mHeight, canvas);
    }

    private void drawWheelNew(float indexOffset, float height,
                               Canvas canvas) {
        int mIndicatorBig_height = (int) (mIndicatorBig.getHeight() / 2f);
        // mScrollDistance cancels out of indicatorOffset, so leftTmp is a fixed value for the tick
        // at indexOffset, and the tick at y = mAlignY then carries getPointX(mScrollDistance).
        // Example with T 20, UNIT 0.1, mMin 30, mAlignY 400, mMinScrollY −1000 and mScrollDistance
        // −600: leftTmp = 30 − 3·400/20·0.1 = 24, indexOffset = −800, and 60 steps later, at y
        // 400, the tick reads 30.
        float indicatorOffset = mScrollDistance + indexOffset - mAlignY;
        float leftTmp = floatValue(getPointX(indicatorOffset));
        // x shift that right-aligns short ticks with long ones.
        int width = mIndicatorBig_width - mIndicator.getWidth();

        // 跳过上方看不到的刻度

        int mIndex = 0;

        // Skips whole steps above the top edge while keeping index and y in step; in the example,
        // −800 starts the loop at index 40 and y 0, which is the value 28.
        if (indexOffset < -mTickUnix / 2) {
            mIndex = (int) (-indexOffset / mTickUnix);
            indexOffset += mIndex * mTickUnix;
        }
        for (float i = indexOffset; i < height; mIndex++, i += mTickUnix) {
            // 刻度
            float tempScale = leftTmp + mIndex * UNIT;

            // The 0.001 tolerance absorbs float error in leftTmp + mIndex * UNIT at the range
            // ends.
            if (tempScale >= mMin - 0.001 && tempScale <= mMax + 0.001) {
                if (i > -mTickUnix / 2) {
                    String text = stringValue(tempScale);
                    float textHeight = i - mFrePaint.getTextSize() / 2f;

                    // Opacity falls linearly from 255 at the vertical centre to 0 at the top and
                    // bottom edges. For example, mHeight 480 and i 120 give 255 × (1 − 120/240) =
                    // 127. Ticks at or above y 0 get alpha 0.
                    int alpha = 0;
                    if (i > 0) {
                        float height_center = (mHeight / 2) - i;
                        alpha = (int) (255 * (1 - Math.abs(height_center / (mHeight / 2))));
                    } else {
                        float height_center = (mHeight / 2) - 0;
                        alpha = (int) (255 * (1 - Math.abs(height_center / (mHeight / 2))));
                    }
                    mFrePaint.setAlpha(alpha);
                    // Integer mode floors the value to a multiple of (int) UNIT and draws a long
                    // tick with a label when it is also a multiple of 10 × UNIT. With UNIT 5, 50
                    // and 100 get labels, while 55 gets a short tick.
                    if (uintIsInteger) {
                        int intForUnit = ((int) Float.parseFloat(text)) / (int) UNIT * (int) UNIT;
                        // 是10的整数倍
                        if (intForUnit % (UNIT * 10) == 0) {
                            // 刻度文字
                            String reminderText = String.valueOf(intForUnit);
                            if (scale_text_is_top) {
                                // 显示大刻度
                                canvas.drawBitmap(mIndicatorBig, left + mTextPaddingLeft + textSize, i
                                        - mIndicatorBig_height, mFrePaint);
                                canvas.drawText(reminderText, left + mTextPaddingLeft + textSize,
                                        textHeight, paintText);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, left, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                                // The label is drawn into its own bitmap, rotated −90° about its
                                // centre and placed right of the long tick; a new bitmap is made
                                // for each labelled tick on each draw.
                                Bitmap textBitmap = Bitmap.createBitmap((int) (3 * textSize),
                                        (int) (textSize + 5), Bitmap.Config.ARGB_8888);
                                Canvas textCanvas = new Canvas(textBitmap);
                                textCanvas.drawText(reminderText, textSize, textSize - 5, paintText);
                                Matrix matrix = new Matrix();
                                matrix.setRotate(-90, textBitmap.getWidth() / 2, textBitmap.getHeight() / 2);
                                textBitmap = Bitmap.createBitmap(textBitmap, 0, 0,
                                        textBitmap.getWidth(), textBitmap.getHeight(), matrix, true);
                                canvas.drawBitmap(textBitmap, left + mIndicatorBig_width + mTextPaddingLeft,
                                        textHeight - textSize * 1, paintText);
                            }
                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, left + width + mTextPaddingLeft + textSize, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, left + width, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                            }
                        }
                    } else {
                        // Decimal mode labels values whose one-decimal text ends in .0 or .5, such
                        // as 30.0 and 30.5; 30.1 to 30.4 get short ticks.
                        if (text.endsWith(".0") || text.endsWith(".5")) {

                            if (scale_text_is_top) {
                                // 显示大刻度
                                if (isShowCenterText) {
                                    canvas.drawText(text, left + mTextPaddingLeft + textSize, textHeight, paintText);
                                } else {
                                    if (Math.abs(mHeight / 2 - i) != 0) {
                                        canvas.drawText(text, left + mTextPaddingLeft + textSize, textHeight, paintText);
                                    }
                                }
                                canvas.drawBitmap(mIndicatorBig, left + mTextPaddingLeft + textSize, i
                                        - mIndicatorBig_height, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, left, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                                // Decimal labels get a wider bitmap (4 × textSize) and are raised
                                // by 1.5 × textSize instead of 1 ×.
                                Bitmap textBitmap = Bitmap.createBitmap((int) (4 * textSize),
                                        (int) (textSize + 5), Bitmap.Config.ARGB_8888);
                                Canvas textCanvas = new Canvas(textBitmap);
                                textCanvas.drawText(text, textSize, textSize - 5, paintText);
                                Matrix matrix = new Matrix();
                                matrix.setRotate(-90, textBitmap.getWidth() / 2, textBitmap.getHeight() / 2);
                                textBitmap = Bitmap.createBitmap(textBitmap, 0, 0,
                                        textBitmap.getWidth(), textBitmap.getHeight(), matrix, true);
                                canvas.drawBitmap(textBitmap, left + mIndicatorBig_width + mTextPaddingLeft,
                                        textHeight - textSize * 1.5f, paintText);
                            }

                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, left + width + mTextPaddingLeft + textSize, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, left + width, i
                                        - mIndicatorBig_height,
                                        mFrePaint);
                            }
                        }
                    }
                }
            }
        }
        // The centre bar is drawn last, over the ticks. It is centred on mHeight / 2 and raised by
        // the vertical_number_select_view_center_line integer resource.
        if(mTag == null || !(mTag instanceof String) || isShowSelectLine){
            // 绘制中间选中条
            canvas.drawBitmap(mSelectBig, 0,
                    mHeight / 2f - lineHeight / 2f-getContext().getResources().getInteger(R.integer.vertical_number_select_view_center_line), selectPaint);
        }
    }

    /**
     * 设置监听
     */
    public void setSelectListener(OnSelectListener listener) {
        mScrollListener = listener;
    }


    /**
     * 获得当前值
     *
     * @return 当前数值
     */
    public float getCurrentValue() {

        // Value on the alignment line, derived from the scroll position alone.
        return getPointX(mScrollDistance);
    }

    /**
     * 设置当前值并滚动过去
     *
     * @param weight 目标数值
     */
    public void setCurrentValue(float weight) {
        // Stops any animation, then inverts getPointX. For example, mMin 30, weight 31.5, UNIT 0.1
        // and T 20 give mMinScrollY + mPaddingTop + 15 × 20, and the runnable animates the
        // difference from the current position.
        mFlingRunnable.stop(false);
        float valueIndex = 1f / UNIT;
        float endScrollDistance = mMinScrollY + mPaddingTop
                + ((weight - mMin) * valueIndex * mTickUnix);
        int distance = (int) (endScrollDistance - mScrollDistance);
        mFlingRunnable.startUsingDistance((int) mScrollDistance, distance);
    }

    /**
     * 设置Y轴的最小值和最大值，对齐位置为View高度的一半
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setMinAndMax(float min, float max) {
        setMinAndMax(min, max, mHeight / 2);
    }

    /**
     * 设置Y轴的最小值和最大值及对齐位置
     *
     * @param minLine 最小值
     * @param maxLine 最大值
     * @param alignY  对齐位置的Y坐标
     */
    public void setMinAndMax(float minLine, float maxLine, float alignY) {

        /**截断到一位小数*/
        maxLine = (int) (maxLine * 10) / 10f;
        minLine = (int) (minLine * 10) / 10f;
        mMin = minLine;
        mMax = maxLine;
        // Steps between min and max, truncated: 30 to 31.5 with UNIT 0.1 is 15 steps, or 300 px at
        // T 20.
        float offest = 1f / UNIT;
        int totalIndicatorCount = (int) ((maxLine - minLine) * offest);
        float screenHeight = totalIndicatorCount * mTickUnix;

        // The scroll range is centred on zero before mPaddingTop is added.
        mMinScrollY = -(screenHeight) / 2;
        mMaxScrollY = (screenHeight) / 2;

        ElneriaLog.i(TAG, "min = " + minLine
                + ", max = " + maxLine
                + ", offest = " + offest
                + ", mTotalIndicatorCount = " + totalIndicatorCount
                + ", screenHeight = " + screenHeight
                + ", mMinScrollY = " + mMinScrollY
                + ", mMaxScrollY = " + mMaxScrollY);

        // With an odd step count, both bounds shift by the integer half of T so that they land on
        // multiples of T when T is even: in the example, −150 and 150 become −140 and 160.
        if (mMinScrollY % mTickUnix != 0) {
            mMinScrollY += mTickUnix / 2;
            mMaxScrollY += mTickUnix / 2;
        }
        // The reachable scroll positions are offset by alignY through mPaddingTop.
        mAlignY = alignY;
        mPaddingTop = alignY;

        ElneriaLog.i(TAG, "alignY = " + alignY
                + ", mPaddingTop = " + mPaddingTop);
    }

    /**
     * 根据滚动距离计算数值
     */
    private float getPointX(float scrollDistance) {
        // Steps past the lower bound, times UNIT. For example, 44 px beyond mMinScrollY +
        // mPaddingTop at T 20 and UNIT 0.1 is 0.22, so with mMin 30 the one-decimal result is
        // 30.2.
        float result = (scrollDistance - (mMinScrollY + mPaddingTop)) / mTickUnix / (1f / UNIT);

        // Integer mode rounds half up to a whole number of UNIT steps.
        if (uintIsInteger) {
            BigDecimal big = new BigDecimal(result / UNIT);
            result = (float)big.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * UNIT;
        }

        // 格式化结果含逗号（部分语言环境）时另行处理
        String strFloat = sDecimalFormat.format(mMin +
                result);
        // A comma means the locale's decimal separator, which Float.parseFloat cannot read, so
        // that case goes to ModUtils.caclutSaveTwoPoint instead.
        if (strFloat.contains(",")) {
            return ModUtils.caclutSaveTwoPoint(mMin + result);
        } else {
            return Float.parseFloat(sDecimalFormat.format(mMin +
                    result));
        }
    }

    public static float floatValue(float f) {
        // Rounds to one decimal by formatting and re-parsing; replacing the comma keeps parsing
        // working in comma-decimal locales.
        return Float.parseFloat(sDecimalFormat.format(f).replace(',', '.'));
    }

    public static final String stringValue(float f) {
        // Label text for a tick, in the default locale's format.
        return sDecimalFormat.format(f);
    }

    /**
     * 滚动监听接口
     *
     */
    public interface OnSelectListener {
        void onScroll(float value);

        void onScrollEnd(float value);
    }

    @Override
    public int getMinX() {
        // Lower scroll bound truncated to int, read through the FlingRunnableView interface.
        return (int) mMinScrollY;
    }

    @Override
    public int getMaxX() {
        return (int) mMaxScrollY;
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onDown(MotionEvent e) {

        // Each new touch re-arms the slop deduction and halts any animation so the finger takes
        // over; returning true lets the detector go on to report scrolls and flings.
        mIsFirstScroll = true;
        mFlingRunnable.stop(false);
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Keeps a scrolling parent from taking over the gesture once dragging starts.
        getParent().requestDisallowInterceptTouchEvent(true);

        // 去除抖动误差
        if (mIsFirstScroll) {

            // distanceY is the last y minus the current y, so it is positive when the finger moves
            // up; the first delta is moved toward zero by the slop the detector waited out.
            if (distanceY > 0) {

                distanceY = distanceY - mTouchSlop;
            } else {

                distanceY = distanceY + mTouchSlop;
            }
        }
        mIsFirstScroll = false;

        distanceY = 1.0f * distanceY;
        mToLeft = distanceY < 0;
        ElneriaLog.i(TAG, "mScrollDistance = " + mScrollDistance);
        ElneriaLog.i(TAG, "mPaddingTop = " + mPaddingTop);
        // Clamp so that the new position stays inside the scroll range; at a bound, the event is
        // consumed without moving.
        if (!mToLeft) {

            if (mScrollDistance == mMaxScrollY + mPaddingTop) {
                return true;
            }

            if (mScrollDistance + distanceY > mMaxScrollY + mPaddingTop) {
                distanceY = (mMaxScrollY + mPaddingTop - mScrollDistance);
            }
        } else {

            if (mScrollDistance == mMinScrollY + mPaddingTop) {
                return true;
            }
            if (mScrollDistance + distanceY < mMinScrollY + mPaddingTop) {
                distanceY = (mMinScrollY + mPaddingTop - mScrollDistance);
            }
        }

        // Truncated to whole pixels before it is stored.
        trackMotionScroll((int) (mScrollDistance + distanceY));
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float velocityX, float velocityY) {
        // A negative velocityY is an upward flick, which moves toward larger scroll positions
        // because d below takes the opposite sign.
        boolean mIsSlingUpward = velocityY < 0;
        // A position on the bound tested for this direction consumes the event, and one past it
        // animates back to that bound instead of flinging.
        if (!mIsSlingUpward) {
            if (mScrollDistance == mMaxScrollY + mPaddingTop) {
                return true;
            }
            if (mScrollDistance > mMaxScrollY + mPaddingTop) {
                mFlingRunnable.startUsingDistance((int) mScrollDistance,
                        (int) (mMaxScrollY + mPaddingTop - mScrollDistance));

                return true;
            }
        } else {
            if (mScrollDistance == mMinScrollY + mPaddingTop) {
                return true;
            }
            if (mScrollDistance < mMinScrollY + mPaddingTop) {
                mFlingRunnable.startUsingDistance((int) mScrollDistance,
                        (int) (mMinScrollY + mPaddingTop - mScrollDistance));

                return true;
            }
        }

        // The velocity is scaled by 1/1.5 and sign-flipped, so 3000 becomes −2000, then clamped so
        // that the position plus d stays inside the range.
        float d = -velocityY / 1.5f;

        if (!mIsSlingUpward) {
            if (mScrollDistance < mMinScrollY + mPaddingTop) {
                return true;
            }
            if (mScrollDistance + d < mMinScrollY + mPaddingTop) {
                d = (mMinScrollY + mPaddingTop - mScrollDistance);
            }
        } else {
            if (mScrollDistance > mMaxScrollY + mPaddingTop) {
                return true;
            }
            if (mScrollDistance + d > mMaxScrollY + mPaddingTop) {
                d = (mMaxScrollY + mPaddingTop - mScrollDistance);
            }
        }

        mFlingRunnable.startUsingVelocity((int) mScrollDistance, (int) d);

        return true;
    }

    public void scrollIntoSlots() {
        // Snapping waits until any running animation has ended.
        if (!mFlingRunnable.isFinished()) {
            return;
        }

        // Java's % keeps the sign of mScrollDistance, so currentPoint lies between −T and T. With
        // T 20, 107 gives 7 and moves back to 100; 115 gives 15 and moves forward 5 to 120; −115
        // gives −15 and moves to −120.
        int currentPoint = Math.round(mScrollDistance % mTickUnix);
        int distanceFirst = mTickUnix - currentPoint;
        int distanceSecond = mTickUnix + currentPoint;
        ElneriaLog.d(TAG, currentPoint + "   " + distanceFirst + "  " + distanceSecond + "  " + mScrollDistance);
        // Only an aligned position reports onScrollEnd; any other starts a short animation to the
        // nearest multiple of T.
        if (currentPoint != 0 && distanceFirst != 0
                && distanceSecond != 0) {
            int distance = 0;
            if (Math.abs(currentPoint) < mTickUnix / 2) {
                mFlingRunnable.startUsingDistance((int) mScrollDistance, -currentPoint);

                return;
            }
            if (mToLeft) {
                if (currentPoint < 0) {
                    distance = -distanceSecond;
                } else {
                    distance = distanceFirst;
                }
            } else {
                if (currentPoint < 0) {
                    distance = -distanceSecond;
                } else {
                    distance = distanceFirst;
                }
            }

            mFlingRunnable.startUsingDistance((int) mScrollDistance, distance);
        } else {
            // 滚动完毕后通知当前数值
            if (mScrollListener != null) {
                mScrollListener.onScrollEnd(getCurrentValue());

            }
        }
    }

    public float getTickUnix() {
        return mTickUnix;
    }

    @Override
    public void trackMotionScroll(int toYScroll) {
        // 设置滚动距离，然后重绘控件
        mScrollDistance = toYScroll;
        // Every position change redraws the view and reports the new value to the listener.
        invalidate();
        if (mScrollListener != null) {
            mScrollListener.onScroll(getCurrentValue());
        }
    }

    public boolean isShowSelectLine() {
        return isShowSelectLine;
    }

    /**
     * Forces the centre bar to show even with a String tag; the change takes effect on the next
     * draw.
     */
    public void setShowSelectLine(boolean showSelectLine) {
        isShowSelectLine = showSelectLine;
    }
}
