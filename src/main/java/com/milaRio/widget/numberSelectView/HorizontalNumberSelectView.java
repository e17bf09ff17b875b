/*
 * Draws a horizontal ruler that the user drags or flings to pick a number between a minimum and a
 * maximum, reading the value under a fixed center line. setMinAndMax turns the value range into a
 * pixel scroll range using the tick spacing derived from the view width. getPointY maps the scroll
 * position mScrollDistance back to a value, and setCurrentValue does the reverse. Touch events
 * pass through a GestureDetector into onScroll and onFling, which clamp movement to the range and
 * either move the ruler directly through trackMotionScroll or hand a distance to the fling
 * runnable. When no fling is running, lifting the finger snaps the ruler to the nearest tick
 * through scrollIntoSlots. Width, tick spacing and the integer/decimal mode must be settled before
 * setMinAndMax, because the scroll range is computed from them only then.
 */
package com.milaRio.widget.numberSelectView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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
import com.milaRio.utils.ScreenUtils;

import java.text.DecimalFormat;

/*水平刻度尺控件*/
@SuppressLint("NewApi")
public class HorizontalNumberSelectView extends View implements GestureDetector.OnGestureListener, IFlingRunnable.FlingRunnableView {
    public static String GRADIENT = "gradient";
    /**
     * Shared one-decimal formatter behind stringValue, floatValue and getPointY; its decimal
     * separator follows the default locale, which is why floatValue and getPointY handle a comma.
     */
    private static final DecimalFormat sDecimalFormat = new DecimalFormat("0.0");
    /**
     * Both bounds are truncated to whole numbers by setMinAndMax.
     */
    private float mMax;  //最大值
    private float mMin;//最小值
    /**
     * X position of the reading line; drawWheelNew chooses its start value so that the tick drawn
     * at this x shows getCurrentValue().
     */
    private float mAlignX;//正在显示的值作为中间显示的那个滚动刻度尺上,
    /**
     * Short tick, 80% of the big tick's height, drawn for ticks that get no label.
     */
    private Bitmap mIndicator = null;//刻度尺
    private Bitmap mIndicatorBig = null;
    /**
     * Center line bitmap, drawn last over the ticks.
     */
    private Bitmap mSelectBig = null;
    /**
     * Paint for the tick bitmaps and for measuring labels; the constructor makes paintText this
     * same object, so the per-tick alpha set here also fades the labels.
     */
    private Paint mFrePaint = null;//
    /**
     * Half-range bounds of the scroll position, plus or minus half the pixel length of all ticks;
     * onScroll and onFling add mPaddingLeft to them before clamping.
     */
    private float mMinScrollX;//最小滚动距离
    private float mMaxScrollX;//最大滚动距离
    /**
     * Absolute scroll position in pixels; getPointY turns it into the shown value and drawKeDu
     * shifts the ticks by it.
     */
    private float mScrollDistance = 0;//记录滚动刻度
    private float mPaddingLeft;//终点线所在的x坐标，控制可滚动距离
    private Scroller mScroller = null;//滚动控制
    private OnSelectListenner mScrollListener = null;
    /**
     * Pixel spacing between neighbouring ticks; this default is replaced by width / 36 in the
     * constructor, setTag and onMeasure.
     */
    private int mTickUnix = 19;
    /**
     * Value step between neighbouring ticks: 0.1 in decimal mode, 10 after setUintIsInteger(true).
     */
    private float UNIT = 0.1f;
    private boolean uintIsInteger = false;//单位是否是整数
    private GestureDetector mGestureDetector;//滑动手势检测
    private IFlingRunnable mFlingRunnable;//滑动
    /**
     * Set in onDown and cleared by the first onScroll, so only the first move of a drag loses the
     * touch slop.
     */
    private boolean mIsFirstScroll;//是否是第一次滑动
    private int mTouchSlop;//最小滑动距离
    /**
     * Direction of the last drag; true when the scroll position was decreasing.
     */
    private boolean mToLeft;//左滑还是右滑
    /**
     * When true, onMeasure adopts the measured width and recomputes the range, and drawWheelNew
     * always draws the center line.
     */
    private boolean isSelfUpdateWidth = false;
    private boolean scale_text_is_top = false;
    private float lineWidth;
    private boolean isShowCenterText = true;
    private boolean isShowSelectLine = false;
    private Paint mPaint = new Paint();
    private Object mTag;
    private Context context;
    private float mWidth;
    private float mHeigh;
    private float textSize;
    private int mIndicatorBig_height;
    private Paint paintText;
    private Paint selectPaint;
    /**
     * Margin in pixels above the ticks; it also lengthens mSelectBig so the center line reaches
     * the view top.
     */
    private int top = 20;
    /**
     * Gap between a tick and its label, half the text size.
     */
    private float mTextPaddingTop;
    private float current;
    /**
     * Returned as-is by getShaderColors, so a caller changing that array changes this one too.
     */
    private int[] shaderColors = {0xDD30333A, 0x0030333A, 0x0030333A, 0xDD30333A};

    public int[] getShaderColors() {
        return shaderColors;
    }

    public HorizontalNumberSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // layout_width counts only when it refers to a dimension resource; literal sizes,
        // match_parent and wrap_content give no resource id, so the default -1 selects the screen
        // width.
        int WidthRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout_width", -1);
        if (WidthRes > 0) {
            mWidth = context.getResources().getDimensionPixelSize(WidthRes);
        } else {
            mWidth = ScreenUtils.getScreenSize(context)[0];
        }

        // With a 1080 px width this gives 30 px between ticks, so 36 ticks fit across the view.
        mTickUnix = (int) (mWidth / 36);

        // Height falls back to the weight_setting_rulerWeight dimension when layout_height is not
        // a resource reference.
        int HeighRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout_height", R.dimen.weight_setting_rulerWeight);
        mHeigh = context.getResources().getDimensionPixelSize(HeighRes);
        /*获取自定义属性*/
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNumberSelectView);
        textSize = typedArray.getDimension(R.styleable.HorizontalNumberSelectView_rulerTextSize, ModUtils.sp2px(context, 12));
        int textColor = typedArray.getColor(R.styleable.HorizontalNumberSelectView_rulerTextColor, 0xffffffff);
        lineWidth = typedArray.getDimension(R.styleable.HorizontalNumberSelectView_rulerlineWeight, ModUtils.dip2px(context, 2));
        scale_text_is_top = typedArray.getBoolean(R.styleable.HorizontalNumberSelectView_scale_text_is_top, false);
        isShowCenterText = typedArray.getBoolean(R.styleable.HorizontalNumberSelectView_is_show_center_text, true);
        isShowSelectLine = typedArray.getBoolean(R.styleable.HorizontalNumberSelectView_is_show_select_line, false);

        mTextPaddingTop = textSize / 2;

        // The big tick gets what remains after the label, its gap and the top margin; a 150 px
        // height with 36 px text gives 150 - 36 - 18 - 20 = 76 px.
        mIndicatorBig_height = (int) (mHeigh - textSize - mTextPaddingTop - top);

        int indicatorColor = context.getResources().getColor(R.color.number_select_color);
        int textColor2 = context.getResources().getColor(R.color.title_bottom_line_color);
        // All three bitmaps are built once here from lineWidth and the heights computed above.
        mIndicatorBig = makeTickerBitmap1((int) lineWidth, mIndicatorBig_height, textColor);
        mIndicator = makeTickerBitmap1((int) lineWidth, (int) (mIndicatorBig_height * 0.8f), textColor);
        mSelectBig = makeSelectBitmap((int) lineWidth, mIndicatorBig_height, indicatorColor);
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());//初始化scroller和滚动事件
        setFocusable(true);
        mFrePaint = new Paint();
        mFrePaint.setAntiAlias(true);
        mFrePaint.setColor(textColor);
        mFrePaint.setTextSize(textSize);

        paintText = new Paint();
        // paintText becomes an alias of mFrePaint, so the color set on the next line also becomes
        // the tick paint's color.
        paintText = mFrePaint;
        paintText.setColor(textColor2);
        paintText.setTypeface(TextUtils.getTypeFaceBlod(context, 2));

        // Subtracted from the first drag step in onScroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(indicatorColor);
        selectPaint.setTextSize(textSize);

        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        mFlingRunnable = new Fling9Runnable(this, 300);

        // Bitmap-filtering paint that replaces the one created at the field declaration.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 设置单位是否是整数
     *
     * @param uintIsInteger
     */
    public void setUintIsInteger(boolean uintIsInteger) {
        // Call this before setMinAndMax, since the scroll range is computed from the mode; passing
        // false leaves UNIT as it was.
        this.uintIsInteger = uintIsInteger;
        if (this.uintIsInteger) {
            UNIT = 10f;
        }
    }

    /**
     * 刻度文字是否显示在上方
     *
     * @param scale_text_is_top
     */
    public void setScale_text_is_top(boolean scale_text_is_top) {
        this.scale_text_is_top = scale_text_is_top;
    }

    /**
     * A String tag sets the width to the screen width minus fixed dp margins, the smaller margin
     * below 1440 px, and recomputes tick spacing but not the scroll range, so set the tag before
     * setMinAndMax. A String tag also hides the center line unless isShowSelectLine or
     * isSelfUpdateWidth is set.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        this.mTag = tag;
        if (mTag != null && mTag instanceof String) {
            if (ScreenUtils.getScreenSize(context)[0] >= 1440) {
                mWidth = ScreenUtils.getScreenSize(context)[0] - ModUtils.dip2px(context, 128) - ModUtils.dip2px(context, 25);
            } else {
                mWidth = ScreenUtils.getScreenSize(context)[0] - ModUtils.dip2px(context, 128) - ModUtils.dip2px(context, 23);
            }
            mTickUnix = (int) (mWidth / 36);
        }
    }

    private void setTextPaint() {
        // Horizontal gradient from the green_text color to the paint's current color, mirrored
        // every quarter of the width.
        LinearGradient lg = new LinearGradient(0, 0, ((int) mWidth) >> 2, 0, getResources().getColor(R.color.green_text), mFrePaint.getColor(), Shader.TileMode.MIRROR);
        paintText.setShader(lg);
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
     * Draws three overlapping rounded rectangles of one color with corner radius half the width;
     * for height 90, a is 10 and they cover 10 to 65, 25 to 80 and 12 to 78.
     */
    private Bitmap makeTickerBitmap(int width, int height, int indicatorColor) {
        int r = width / 2;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setDither(true);

        p.setColor(indicatorColor);
        float a = (height + 10.f) / 10;
        canvas.drawRoundRect(new RectF(0, a, width, height - 2.5f * a), r, r, p);

        p.setColor(indicatorColor);
        canvas.drawRoundRect(new RectF(0, 2.5f * a, width, height - a), r, r, p);

        p.setColor(indicatorColor);
        canvas.drawRoundRect(new RectF(0, a + 2, width, height - a - 2), r, r, p);

        return bm;
    }

    /**
     * Plain filled rectangle in one color, used for both tick sizes.
     */
    private Bitmap makeTickerBitmap1(int width, int height, int indicatorColor) {
        int r = width / 2;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setDither(true);

        p.setColor(indicatorColor);
        canvas.drawRect(new Rect(0, 0, width, height), p);

        return bm;
    }

    private Bitmap makeSelectBitmap(int width, int height, int indicatorColor) {
        // Two pixels wider than a tick and top pixels taller, so the line spans from the view top
        // to the bottom of the big ticks.
        Bitmap bm = Bitmap.createBitmap(width + 2, height + top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setDither(true);

        p.setColor(indicatorColor);
        canvas.drawRect(new Rect(0, 0, width + 2, height + top), p);

        return bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawKeDu(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setMinAndMax reruns with the stored bounds, which are already whole numbers, so only the
        // pixel length of the range and the reading line follow the new width.
        if (isSelfUpdateWidth && getMeasuredWidth() > 0 && getMeasuredWidth() != mWidth) {
            mWidth = getMeasuredWidth();
            mTickUnix = (int) mWidth / 36;
            setMinAndMax(mMin, mMax);//需要重新计算最小和最大的滚动距离
        }
    }

    public void setIsUpdateWidth(boolean isUpdateWidth) {
        this.isSelfUpdateWidth = isUpdateWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, and its result is returned; onDown returns true,
        // so the view keeps receiving the rest of the gesture.
        boolean res = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onUp();
                break;
        }
        return res;
    }

    /*滑动时，手指抬起*/
    private void onUp() {
        // A running fling is left alone; scrollIntoSlots itself also refuses to act while one
        // runs.
        if (mFlingRunnable.isFinished()) {
            scrollIntoSlots();
        }
    }

    private void drawKeDu(Canvas canvas) {
        // The start x moves one pixel left for every pixel the scroll position grows, so dragging
        // shifts the ticks; drawWheelNew draws from there up to the view width.
        drawWheelNew(mMinScrollX - mPaddingLeft - mScrollDistance, mWidth, canvas);
    }

    /**
     * Lays out the ruler like drawWheelNew with the same tick and label choice, but without the
     * top margin or center line, and with small ticks centred against big ones.
     */
    private void drawWheel(float min, float max, Canvas canvas) {
        int b = 0;
        float bWidth = mIndicatorBig.getWidth() / 2;
        float beginValue = floatValue(getPointY(min + mScrollDistance - mAlignX));//刻度开始的值
        int sHeigh = (int) ((mIndicatorBig_height - mIndicator.getHeight()) / 2f);

        //min为负值
        if (min < -mTickUnix / 2) {
            int h = (int) (-min / mTickUnix);
            min += h * mTickUnix;
            b = h;
        }

        float x = min;
        for (int i = b; x < max; i++) {
            float value = beginValue + i * UNIT;
            if (value >= mMin - 0.001 && value <= mMax + 0.001) {
                if (x > -mTickUnix / 2) {
                    String showStr = stringValue(value);
                    float width = mFrePaint.measureText(showStr);
                    float left = x - width / 2;
                    int alpha = 0;
                    if (x > 0) {
                        alpha = (int) ((1 - Math.abs(mWidth / 2 - x) / (mWidth / 2)) * 255);
                    } else {
                        alpha = (int) ((1 - Math.abs(mWidth / 2 - 0) / (mWidth / 2)) * 255);
                    }
                    mFrePaint.setAlpha(alpha);
                    if (uintIsInteger) {
                        int value2 = (int) (Float.parseFloat(showStr)) / 10 * 10;
                        if (value2 % 100 == 0) {
                            showStr = value2 + "";
                            left = x - mFrePaint.measureText(showStr) / 2;
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, mTextPaddingTop + textSize, mFrePaint);
                                canvas.drawText(showStr, left, mTextPaddingTop + textSize, paintText);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, 0, mFrePaint);
                                canvas.drawText(showStr, left, mIndicatorBig_height + mTextPaddingTop, paintText);
                            }
                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, x - bWidth, sHeigh + mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, x - bWidth, sHeigh, mFrePaint);
                            }
                        }
                    } else {
                        if (showStr.endsWith(".0") || showStr.endsWith(".5")) {
                            if (scale_text_is_top) {
                                if (isShowCenterText) {
                                    canvas.drawText(showStr, left, mTextPaddingTop + textSize, paintText);
                                } else {
                                    if (Math.abs(mWidth / 2 - x) != 0) {
                                        canvas.drawText(showStr, left, mTextPaddingTop + textSize, paintText);
                                    }
                                }
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, 0, mFrePaint);

                                if (isShowCenterText) {
                                    canvas.drawText(showStr, left, mIndicatorBig_height + mTextPaddingTop, paintText);
                                } else {
                                    canvas.drawText(showStr, left, mIndicatorBig_height + mTextPaddingTop, paintText);
                                }
                            }
                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, x - bWidth, sHeigh + mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, x - bWidth, sHeigh, mFrePaint);
                            }
                        }
                    }
                }
            }
            x += mTickUnix;
        }
    }

    private void drawWheelNew(float min, float max, Canvas canvas) {
        int b = 0;
        float bWidth = mIndicatorBig.getWidth() / 2;
        // min + mScrollDistance always equals mMinScrollX - mPaddingLeft, so beginValue stays
        // fixed for a range; it is chosen so that the tick reaching x = mAlignX reads
        // getCurrentValue().
        float beginValue = floatValue(getPointY(min + mScrollDistance - mAlignX));//刻度开始的值
        // Small ticks start this much lower, so their bottoms line up with the big ticks.
        int sHeigh = mIndicatorBig_height - mIndicator.getHeight();

        //min为负值
        if (min < -mTickUnix / 2) {
            int h = (int) (-min / mTickUnix);
            min += h * mTickUnix;
            b = h;
        }

        float x = min;
        // x advances one spacing per iteration whether or not the tick is drawn, so index i and x
        // stay in step.
        for (int i = b; x < max; i++) {
            float value = beginValue + i * UNIT;
            // The 0.001 margin absorbs float error from adding i * UNIT, so the end ticks at
            // exactly mMin and mMax still draw.
            if (value >= mMin - 0.001 && value <= mMax + 0.001) {
                // Ticks more than half a spacing left of the view are not drawn.
                if (x > -mTickUnix / 2) {
                    String showStr = stringValue(value);
                    float width = mFrePaint.measureText(showStr);
                    float left = x - width / 2;
                    // Alpha is 255 at the view centre and falls linearly to 0 at either edge; at
                    // width 1080, x 270 gets (1 - 270 / 540) * 255 = 127, and any x at or below 0
                    // counts as 0, giving 0.
                    int alpha = 0;
                    if (x > 0) {
                        alpha = (int) ((1 - Math.abs(mWidth / 2 - x) / (mWidth / 2)) * 255);
                    } else {
                        alpha = (int) ((1 - Math.abs(mWidth / 2 - 0) / (mWidth / 2)) * 255);
                    }
                    mFrePaint.setAlpha(alpha);
                    if (uintIsInteger) {
                        // Integer mode cuts the value to a multiple of 10, and only multiples of
                        // 100 get a big tick and label: 150 gets a short tick and 200 a labelled
                        // one.
                        int value2 = (int) (Float.parseFloat(showStr)) / 10 * 10;
                        if (value2 % 100 == 0) {
                            showStr = value2 + "";
                            left = x - mFrePaint.measureText(showStr) / 2;
                            if (scale_text_is_top) {
                                // With labels on top, the label baseline and the big tick's top
                                // share one y, so the tick starts right below the text.
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, top + mTextPaddingTop + textSize, mFrePaint);
                                canvas.drawText(showStr, left, top + mTextPaddingTop + textSize, paintText);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, top, mFrePaint);
                                canvas.drawText(showStr, left, top + mIndicatorBig_height + mTextPaddingTop + textSize, paintText);
                            }
                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, x - bWidth, top + sHeigh + mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, x - bWidth, top + sHeigh, mFrePaint);
                            }
                        }
                    } else {
                        // Decimal mode gives every value ending in .0 or .5, so every fifth tick,
                        // a big tick and a label.
                        if (showStr.endsWith(".0") || showStr.endsWith(".5")) {
                            if (scale_text_is_top) {
                                if (isShowCenterText) {
                                    canvas.drawText(showStr, left, top + mTextPaddingTop + textSize, paintText);
                                } else {
                                    // Without center text, a label is hidden only when its tick
                                    // sits exactly at mWidth / 2.
                                    if (Math.abs(mWidth / 2 - x) != 0) {
                                        canvas.drawText(showStr, left, top + mTextPaddingTop + textSize, paintText);
                                    }
                                }
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, top + mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicatorBig, x - bWidth, top, mFrePaint);

                                // Below the ticks, the two branches differ only by one textSize in
                                // the label baseline.
                                if (isShowCenterText) {
                                    canvas.drawText(showStr, left, top + mIndicatorBig_height + mTextPaddingTop, paintText);
                                } else {
                                    canvas.drawText(showStr, left, top + mIndicatorBig_height + mTextPaddingTop + textSize, paintText);
                                }
                            }
                        } else {
                            if (scale_text_is_top) {
                                canvas.drawBitmap(mIndicator, x - bWidth, top + sHeigh + mTextPaddingTop + textSize, mFrePaint);
                            } else {
                                canvas.drawBitmap(mIndicator, x - bWidth, top + sHeigh, mFrePaint);
                            }
                        }
                    }
                }
            }
            x += mTickUnix;
        }
        // The center line is drawn unless a String tag is set while isShowSelectLine is false;
        // isSelfUpdateWidth forces it and uses a different offset resource.
        if (isSelfUpdateWidth) {
            canvas.drawBitmap(mSelectBig, mWidth / 2 - lineWidth / 2 - getResources().getInteger(R.integer.horizontal_number_select_view_width_offset), 0, selectPaint);
        } else if (mTag != null && mTag instanceof String && !isShowSelectLine) { //设置了聚身体制，不画指示线
        } else {//默认都画一根指示线
            canvas.drawBitmap(mSelectBig, mWidth / 2 - lineWidth / 2 - getResources().getInteger(R.integer.horizontal_number_select_view_center_line_offset), 0, selectPaint);
        }
    }

    public void setSelectListenner(OnSelectListenner scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public float getCurrentValue() {
        // One decimal; in integer mode getPointY also cuts it to a multiple of 10.
        return getPointY(mScrollDistance);
    }

    public void setCurrentValue(float freq) {
        // Inverse of getPointY: with mMin 20, decimal mode and 30 px spacing, 25.5 lies 5.5 * 10 *
        // 30 = 1650 px past mMinScrollX + mPaddingLeft. Any fling is stopped and the runnable is
        // asked to cover the gap from the current position; setMinAndMax must run first, since
        // this reads mMin, mPaddingLeft and mMinScrollX.
        mFlingRunnable.stop(false);

        float offest = 0, dst = 0;
        float min = mMin;
        // offest is ticks per value unit, matching dValue in setMinAndMax and getPointY.
        if (uintIsInteger) {
            if (UNIT == 10) {
                offest = 0.1f;
            } else if (UNIT == 200) {
                offest = 1 * 0.005f;
            }
        } else {
            offest = 10;
        }
        dst = (freq - min) * offest * mTickUnix;
        dst += mPaddingLeft + mMinScrollX;
        int tempX = (int) (dst - mScrollDistance);
        ElneriaLog.i("ddd", "freq=" + freq + "    mScrollDistance=" + mScrollDistance + "  px=" + dst + "   dst=" + tempX);
        mFlingRunnable.startUsingDistance((int) mScrollDistance, tempX);
    }

    public void setMinAndMax(float min, float max) {
        // Uses half the width as the reading line, with fixed extra pixel offsets only when the
        // width is exactly 480 or 768.
        if (mWidth == 480) {
            setMinAndMax(min, max, (mWidth / 2) + 2.8f);
        } else if (mWidth == 768) {
            setMinAndMax(min, max, (mWidth / 2) + 9);
        } else {
            setMinAndMax(min, max, mWidth / 2);
        }
    }

    /**
     * @param min
     * @param max
     * @param alignX 中线显示的位置
     */
    public void setMinAndMax(float min, float max, float alignX) {
        float dValue = 0, dis = 0;
        int offest;
        // Integer division truncates both bounds toward zero to whole numbers: 45.7 gives 457 / 10
        // = 45.
        min = (int) (min * 10) / 10;
        max = (int) (max * 10) / 10;
        mMin = min;
        mMax = max;
        // dValue is ticks per value unit: 10 in decimal mode, 0.1 when UNIT is 10 and 0.005 when
        // UNIT is 200.
        if (uintIsInteger) {
            if (UNIT == 10) {
                dValue = 0.1f;
            } else if (UNIT == 200) {
                dValue = 1 * 0.005f;
            }
        } else {
            dValue = 10;
        }
        // A range of 20 to 150 in decimal mode gives 1300 ticks; at 30 px spacing that is 39000
        // px, so the bounds are -19500 and 19500.
        offest = (int) ((max - min) * dValue);//迭代次数
        dis = offest * mTickUnix;//最大可视距离
        mMinScrollX = -dis / 2;
        mMaxScrollX = dis / 2;

        ElneriaLog.i("Number", "min = " + min + ", max = " + max + ", offest = " + dValue + ", mTotalIndicatorCount = " + offest + ", screenWidth = " + dis + ", mMinScrollX = " + mMinScrollX + ", mMaxScrollX = " + mMaxScrollX);

        // With an odd tick count the half length is not a multiple of the spacing: 1301 ticks give
        // -19515 and 19515, shifted by 15 to -19500 and 19530 so the lower bound lands on a tick.
        if (mMinScrollX % mTickUnix != 0) {
            mMinScrollX += mTickUnix / 2;
            mMaxScrollX += mTickUnix / 2;
        }
        mAlignX = alignX;
        // Because onScroll and onFling add mPaddingLeft to both bounds, the scroll position runs
        // from mMinScrollX + alignX to mMaxScrollX + alignX.
        mPaddingLeft = alignX;
        ElneriaLog.i("Number", "alignX = " + alignX + ", mPaddingLeft = " + mPaddingLeft);
    }

    /*获取x点的度值*/
    private float getPointY(float xPoint) {
        float dValue = 0;
        if (uintIsInteger) {
            if (UNIT == 10) {
                dValue = 0.1f;
            } else if (UNIT == 200) {
                dValue = 1 * 0.005f;
            }
        } else {
            dValue = 10;
        }
        // Offset from the lower scroll bound in ticks, divided by ticks per unit and added to
        // mMin: with mMin 20, 30 px spacing and decimal mode, 60 px past the bound gives 60 / 30 /
        // 10 = 0.2, so 20.2.
        float temp = ((xPoint - (mMinScrollX + mPaddingLeft)) / mTickUnix / dValue);
        if (uintIsInteger) {
            // Integer mode drops the remainder below 10, so readings move in steps of 10.
            temp = (int) temp / 10 * 10;
        }
        // When the locale formats with a comma, the result goes through
        // ModUtils.caclutSaveTwoPoint, since Float.parseFloat does not accept a comma.
        if (sDecimalFormat.format(mMin + temp).contains(",")) {
            return ModUtils.caclutSaveTwoPoint(temp + mMin);
        } else {
            return Float.parseFloat(sDecimalFormat.format(temp + mMin));
        }
    }

    public static float floatValue(float f) {
        // Rounds to one decimal by formatting and parsing back, turning a locale comma into a dot
        // so parsing succeeds; 12.34 becomes 12.3.
        return Float.parseFloat(sDecimalFormat.format(f).replace(',', '.'));
    }

    public static final String stringValue(float f) {
        return sDecimalFormat.format(f);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Touching stops any running fling so the ruler stays under the finger, and returning true
        // lets the detector report the scroll and fling that follow.
        mIsFirstScroll = true;
        mFlingRunnable.stop(false);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so moving the finger left gives a
        // positive step that raises the scroll position and the reading.
        getParent().requestDisallowInterceptTouchEvent(true);//不拦截滑动事件
        // The detector reports the first scroll only after the finger passes the touch slop;
        // removing the slop from that first step keeps the ruler from jumping.
        if (mIsFirstScroll) {
            if (distanceX > 0)
                distanceX -= mTouchSlop;
            else
                distanceX += mTouchSlop;
        }
        mIsFirstScroll = false;

        float deltaX = distanceX * 1.f;
        mToLeft = deltaX < 0;
        ElneriaLog.i("Number", "--------");
        ElneriaLog.i("Number", "mScrollDistance = " + mScrollDistance);
        ElneriaLog.i("Number", "mPaddingLeft = " + mPaddingLeft);
        ElneriaLog.i("Number", "--------");
        // At the bound the event is ignored; otherwise the step is cut to stop exactly there, so
        // bound 20040, position 20030 and step 25 become a step of 10.
        if (!mToLeft) {
            if (mScrollDistance == mMaxScrollX + mPaddingLeft) {
                return true;
            }
            if (mScrollDistance + deltaX > mMaxScrollX + mPaddingLeft) {
                deltaX = mMaxScrollX + mPaddingLeft - mScrollDistance;
            }
        } else {
            if (mScrollDistance == mMinScrollX + mPaddingLeft) {
                return true;
            }
            if (mScrollDistance + deltaX < mMinScrollX + mPaddingLeft) {
                deltaX = mMinScrollX + mPaddingLeft - mScrollDistance;
            }
        }
        // The argument is the new absolute position, and the int cast drops its fractional part.
        trackMotionScroll((int) (mScrollDistance + deltaX));

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative velocityX, with the finger moving left, flings towards larger positions. Past
        // the bound checked first, the runnable brings the ruler back by the exact overshoot
        // instead of flinging.
        final boolean mLayoutRtl = velocityX < 0;
        if (!mLayoutRtl) {
            if (mScrollDistance == mMaxScrollX + mPaddingLeft) {
                return true;
            }
            if (mScrollDistance > mMaxScrollX + mPaddingLeft) {
                int startPos = (int) mScrollDistance;
                int distance = (int) (mMaxScrollX + mPaddingLeft - mScrollDistance);
                mFlingRunnable.startUsingDistance(startPos, distance);
                return true;
            }
        } else {
            if (mScrollDistance == mMinScrollX + mPaddingLeft) {
                return true;
            }
            if (mScrollDistance < mMinScrollX + mPaddingLeft) {
                int startPos = (int) mScrollDistance;
                int distance = (int) (mMinScrollX + mPaddingLeft - mScrollDistance);
                mFlingRunnable.startUsingDistance(startPos, distance);
                return true;
            }
        }
        // The fling length is the velocity divided by 1.5 with the sign reversed, so -1500 px/s
        // gives +1000; it is then clamped to the end of the range it heads for and passed to
        // startUsingVelocity.
        float deltaX = -velocityX / 1.5f;
        if (!mLayoutRtl) {
            if (mScrollDistance < mMinScrollX) {
                return true;
            }
            if (mScrollDistance + deltaX < mMinScrollX + mPaddingLeft) {
                deltaX = mMinScrollX + mPaddingLeft - mScrollDistance;
            }
        } else {
            if (mScrollDistance > mMaxScrollX + mPaddingLeft) {
                return true;
            }
            if (mScrollDistance + deltaX > mMaxScrollX + mPaddingLeft) {
                deltaX = mMaxScrollX + mPaddingLeft - mScrollDistance;
            }
        }
        mFlingRunnable.startUsingVelocity((int) mScrollDistance, (int) deltaX);
        return true;
    }

    @Override
    public void scrollIntoSlots() {
        if (!mFlingRunnable.isFinished()) {
            return;
        }

        // Snaps to the nearest multiple of the spacing; f is the rounded remainder, and c and t
        // are the moves to the next multiple for a positive and a negative remainder. With spacing
        // 30, 1012 has f 22, not under 15, so it moves +8 to 1020; 1003 moves -13 to 990; -1012
        // moves -8 to -1020.
        int f = Math.round(mScrollDistance % mTickUnix);
        int c = mTickUnix - f;
        int t = mTickUnix + f;

        ElneriaLog.d("ddd", f + "   " + c + "  " + t + "  " + mScrollDistance);
        // c or t is 0 when the remainder rounds to a full spacing, which also counts as aligned;
        // only this branch reports onScrollEnd, while every other case starts an animation by
        // adjustPos.
        if (f == 0 || c == 0 || t == 0) {
            if (mScrollListener != null) {
                mScrollListener.onScrollEnd(getCurrentValue());
            }
            return;
        }
        int dd = Math.abs(f);
        int adjustPos = 0;
        if (dd < (mTickUnix / 2)) {
            adjustPos = -f;
        } else {
            if (mToLeft) {
                if (f >= 0) {
                    adjustPos = c;
                } else {
                    adjustPos = -t;

                }
            } else {
                if (f >= 0) {
                    adjustPos = c;
                } else {
                    adjustPos = -t;
                }
            }
        }

        mFlingRunnable.startUsingDistance((int) mScrollDistance, adjustPos);
    }

    /**
     * Pixel spacing between ticks, not a value step.
     */
    public float getTickUnix() {
        return mTickUnix;
    }

    @Override
    public void trackMotionScroll(int deltaX) {
        // Each move redraws and reports the new reading through onScroll.
        mScrollDistance = deltaX;
        invalidate();

        if (mScrollListener != null) {
            mScrollListener.onScroll(getCurrentValue());
        }
    }

    @Override
    public int getMinX() {
        // Raw half-range bounds, without the mPaddingLeft offset that onScroll and onFling add.
        return (int) mMinScrollX;
    }

    @Override
    public int getMaxX() {
        return (int) mMaxScrollX;
    }

    public boolean isShowSelectLine() {
        return isShowSelectLine;
    }

    public void setShowSelectLine(boolean showSelectLine) {
        isShowSelectLine = showSelectLine;
    }

    /**
     * onScroll fires on every position change, and onScrollEnd fires when scrollIntoSlots finds
     * the ruler already on a tick.
     */
    public interface OnSelectListenner {
        public void onScroll(float value);

        public void onScrollEnd(float value);
    }
}
