/*
 * Draws a horizontally scrollable, pinch-zoomable growth chart in two layers. The outer layout
 * paints the fixed parts: the bottom strip, the two axes, the max/min value labels, the unit
 * labels and an age caption. An inner ChartView child paints five reference percentile curves,
 * month markers and the user's own points. initData is the entry call: it loads the day keys from
 * the birthday, picks the curve arrays and the value range for the chosen measure and sex, places
 * the labels, and scrolls the child so the newest point sits mid-screen. Both layers share the
 * outer fields dayDurationX, startMargin, maxValue, yDuration, maxX and times, and the child
 * writes the caption that the outer layer draws after it.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.milaRio.R;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;

import java.text.ParseException;

/**
 * 新的查询走势图控件
 *
 */
public class NewTrendGroup extends RelativeLayout {
    /**
     * x of the vertical axis (35dp); the max, min and unit labels are measured back from this edge
     * so they end px to its left.
     */
    private int startLineMarginLeft;//横坐标起点距离左边的距离
    /**
     * Height reserved below the horizontal axis (40dp). onDraw fills its lower half with
     * bottomPaint, and the day and year text offsets are centred inside its two halves.
     */
    private int bottomMargin;//左下角到底部的距离
    private Paint linePaint;//坐标系画笔
    private Paint datePaint;//坐标象上的数字画笔
    /**
     * Upper bound for the child's scrollX, applied by initData, by dragging and by fling;
     * onScaleEnd recomputes it after a pinch.
     */
    private int maxX;//最大滚动距离

    /**
     * Per-day keys from BabyModel.getTimesByBirthday; index i is drawn at getX(i). The drawing
     * code reads each key as year*10000 + month*100 + day. setBabyBirthday (via initData) must
     * fill it before the child draws.
     */
    long[] times;
    long birthday_time;
    /**
     * x of day index 0 inside the child's scrolled content.
     */
    private int startMargin;//第一天的边距
    private int screenWidth;

    /**
     * Pixels per day index, shared by both layers and rewritten by pinch zoom in
     * ChartView.applyZoom.
     */
    private float dayDurationX;//x坐标单位时间.每一天距离
    /**
     * maxValue - minValue; the divisor in getValueY, set by both range setters.
     */
    private float yDuration;//y坐标的值范围
    /**
     * Age caption written by ChartView.onDraw on every frame and drawn at the bottom left by
     * dispatchDraw.
     */
    private String year = "";
    private int dayMarginBottom;//日期距离坐标下边的高度
    private int yearMarginBottom;//年龄距离坐标下边的高度
    private Paint bottomPaint;//坐标下边的背景

    /**
     * Gap (3dp) between a label's right edge and the vertical axis; also the vertical gap between
     * a value label and its unit label.
     */
    private int px;//左边值距离坐标轴的边距

    /**
     * 走势图的最大值，最小值及其文字位置
     */
    private float minMarginLeft;
    private float maxValue;
    private String maxStr;
    private float minValue;
    private String minStr;
    /**
     * Baseline y of the max label, measured from the top.
     */
    private int maxY;//最大值距离顶部的高度
    private int minMarginBottom;//最小值距离底部的高度
    private float maxMarginLeft;//最大最小值距离左边的距离
    private int maxUnitY;//单位距离顶部的高度
    private int minUnitMarginBottom;//单位距离底部的高度
    private float unitMarginLeft;//单位距离左边的高度
    private String unit="kg";

    /**
     * User points keyed by the same values as times, so get(times[i]) finds the point for day i.
     * Keys stay sorted, which the neighbour lookups in drawDataPath and drawEmpty depend on.
     */
    private LongSparseArray<Point> longSparseArray;

    /**
     * Reused by onDraw for the bottom strip, so nothing is allocated per frame.
     */
    private Rect rect;//基线的矩形

    /**
     * Extra scroll room past the last day, so the final point is not flush with the right screen
     * edge.
     */
    private int lineMarginRight;//线距离右边的距离

    /**
     * Value ranges that initData passes to the range setters for measures 1, 2 and 3.
     */
    public static final int WEIGHT_MAX=20;
    public static final int WEIGHT_MIN=2;


    public static final int HEIGHT_MAX=110;
    public static final int HEIGHT_MIN=40;

    public static final int HEAD_MAX=55;
    public static final int HEAD_MIN=30;
    /**
     * Five curve arrays read in parallel with BabyModel.day, one value per entry. ChartView.onDraw
     * draws them at label positions 0 to 4 in this order.
     */
    private float[] half_3, half_25, half, half_75, half_97;//各百分位曲线的数据

    /**
     * Every constructor runs init, so the chart child exists as child 0 as soon as the view is
     * built.
     */
    public NewTrendGroup(Context context) {
        super(context);
        init(context);
    }

    public NewTrendGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewTrendGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * @param longSparseArray 具体的数据
     * @param entity
     * @param i
     */
    public void initData(LongSparseArray<Point> longSparseArray, RoleEntity entity, int i)  {
        // i selects the measure: 1 takes the weight range and the user's weight unit, 2 and 3 take
        // the fixed ranges with unit cm, and any other value sets 0..120 and leaves the curve
        // arrays unchanged. sex 1 picks the plain BabyModel arrays and any other value picks the
        // _nv set. A ParseException from setBabyBirthday is only printed, and drawing goes on with
        // the previous times.
        try {
            setBabyBirthday(Long.parseLong(entity.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int sex = entity.getSex();
        switch (i) {
            case 1:
                setWeightMaxAndMin(WEIGHT_MIN,WEIGHT_MAX);
                if (sex == 1) {
                    half_3 = BabyModel.half_3;
                    half_25 = BabyModel.half_25;
                    half = BabyModel.half;
                    half_75 = BabyModel.half_75;
                    half_97 = BabyModel.half_97;
                } else {
                    half_3 = BabyModel.half_3_nv;
                    half_25 = BabyModel.half_25_nv;
                    half = BabyModel.half_nv;
                    half_75 = BabyModel.half_75_nv;
                    half_97 = BabyModel.half_97_nv;
                }
                break;
            case 2:
                setMaxAndMin(HEIGHT_MIN,HEIGHT_MAX);
                if (sex == 1) {
                    half_3 = BabyModel.height_half_3;
                    half_25 = BabyModel.height_half_25;
                    half = BabyModel.height_half;
                    half_75 = BabyModel.height_half_75;
                    half_97 = BabyModel.height_half_97;
                } else {
                    half_3 = BabyModel.height_half_3_nv;
                    half_25 = BabyModel.height_half_25_nv;
                    half = BabyModel.height_half_nv;
                    half_75 = BabyModel.height_half_75_nv;
                    half_97 = BabyModel.height_half_97_nv;
                }
                setUnit("cm");
                break;
            case 3:
                setMaxAndMin(HEAD_MIN,HEAD_MAX);
                if (sex == 1) {
                    half_3 = BabyModel.head_half_3;
                    half_25 = BabyModel.head_half_25;
                    half = BabyModel.head_half;
                    half_75 = BabyModel.head_half_75;
                    half_97 = BabyModel.head_half_97;
                } else {
                    half_3 = BabyModel.head_half_3_nv;
                    half_25 = BabyModel.head_half_25_nv;
                    half = BabyModel.head_half_nv;
                    half_75 = BabyModel.head_half_75_nv;
                    half_97 = BabyModel.head_half_97_nv;
                }
                setUnit("cm");
                break;
            default:
                setMaxAndMin(0,120);
                break;
        }
        this.longSparseArray=longSparseArray;
        // These run after the range setter has filled maxStr and minStr, so the label x depends on
        // its measured width. With the axis at 105px, a 30px-wide label and px 9, the label starts
        // at x 66.
        maxMarginLeft = startLineMarginLeft - datePaint.measureText(maxStr) - px;
        minMarginLeft = startLineMarginLeft - datePaint.measureText(minStr) - px;
        // Takes the largest key (the newest point), finds its day index in times and scrolls the
        // chart so that day sits at screen centre, clamped to 0..maxX. With getX(j)=2000 and a
        // screen width of 1080, scrollX is 1460, or maxX if that is smaller.
        if(isNotNull(longSparseArray)) {
            long key = longSparseArray.keyAt(longSparseArray.size() - 1);
            for (int j = 0; j < times.length; j++) {
                if (times[j] == key) {
                    int scrollX = (int) getX(j) - screenWidth / 2;
                    if (scrollX > maxX) {
                        scrollX = maxX;
                    }
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                    getChildAt(0).scrollTo(scrollX, 0);
                }
            }
        }
        // The outer invalidate redraws the axes and labels; each child is invalidated too, because
        // its content depends on the new arrays and range.
        invalidate();//画数轴和线
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            getChildAt(j).invalidate();
        }
    }

    /**
     * 数据不能为空。不为空的时候才画点。否则只能显示空表哥
     * @param longSparseArray
     * @return
     */
    boolean isNotNull(LongSparseArray<Point> longSparseArray){
        // Returns false for null or empty data; the drawing code then draws only the grid and the
        // curves.
        if(longSparseArray==null||longSparseArray.size()<=0)
            return false;
        return true;
    }


    /**
     * Example: startMargin 150 and dayDurationX 6 put day 10 at x 210. The child repeats this
     * formula inline.
     */
    float getX(int day){
        return startMargin+day*dayDurationX;
    }
    private void init(Context context) {
        // A ViewGroup skips its own onDraw by default, and without this call the bottom strip
        // would never be painted.
        setWillNotDraw(false);
        bottomMargin = ModUtils.dip2px(context, 40);//基线默认的高度
        startLineMarginLeft = ModUtils.dip2px(context, 35);

        maxValue = 20;//默认的最大值
        minValue=0;
        startMargin = ModUtils.dip2px(context, 50);//默认离边界50
        screenWidth = ScreenUtils.getScreenSize(context)[0];//屏幕宽度
        // Integer division, so about 155 days fit in the first screen. A 1080px screen with a
        // 150px margin gives 930/155 = 6px per day.
        dayDurationX = (screenWidth - startMargin) / 155;

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#E7E8EA"));//基线颜色
        linePaint.setStrokeWidth(ModUtils.dip2px(context, 1));//基线宽度是1

        datePaint = new Paint();
        datePaint.setTextSize(ModUtils.dip2px(context, 10));//默认10dp
        datePaint.setTypeface(ModUtils.getTypeface(context, "Medium.otf"));
        datePaint.setColor(Color.parseColor("#A8ABB2"));//字体灰色
        datePaint.setAntiAlias(true);//抗锯齿

        // h is the height of the digit glyph. With bottomMargin 120 and h 20, the day baseline
        // sits 80px above the bottom and the year baseline 20px above it, which centres each line
        // in its 60px half.
        Rect rectText = new Rect();
        String w = "0";
        datePaint.getTextBounds(w, 0, 1, rectText);
        int h = rectText.height();
        dayMarginBottom = (bottomMargin / 2) + (bottomMargin / 2 - h) / 2;
        yearMarginBottom = (bottomMargin / 2 - h) / 2;
        px = ModUtils.dip2px(context, 3);
        maxY = ModUtils.dip2px(context, 22);
        minMarginBottom = bottomMargin + ModUtils.dip2px(context, 15);
        // Unit labels sit one text height plus px below the max label and above the min label.
        maxUnitY = maxY + px + h;//单位文字距离最大值的距离
        minUnitMarginBottom = minMarginBottom - h - px;
        // Measured once with the unit's initial value; setUnit does not recompute it.
        float unitL = datePaint.measureText(unit);
        unitMarginLeft = startLineMarginLeft - unitL - px;
        rect = new Rect();
        bottomPaint = new Paint();
        bottomPaint.setColor(Color.parseColor("#EDF0F3"));
        lineMarginRight = ModUtils.dip2px(context, 10);
        //最后一天的位置减去屏幕宽度，就是最大的滚动距离
        maxX = (int) (startMargin+dayDurationX*1096) - screenWidth + lineMarginRight;
        /**
         * 添加走势图
         */
        ChartView chartView=new ChartView(context);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(layoutParams);
        addView(chartView);
    }

    /**
     * 设置下数据
     * @param longSparseArray
     */
    public void setData(LongSparseArray longSparseArray){
        // Only assigns the data; nothing is invalidated or recentred here.
        this.longSparseArray=longSparseArray;
    }

    /**
     * 设置走势图的最大值最小值
     * @param min
     * @param max
     */
    public void setMaxAndMin(float min,float max){
        // Labels show the plain float text, so 40 becomes "40.0".
        this.maxValue = max;
        this.minValue=min;
        maxStr = String.valueOf(maxValue);
        minStr = String.valueOf(minValue);
        yDuration = maxValue-minValue;
    }

    /**
     * Plotting still uses the raw min and max. Only the label texts go through
     * NumUtils.changeWeightUnitFloat with the unit that NumUtils.getWeightUnit returns for the
     * current user and role, and that unit replaces the unit field.
     */
    public void setWeightMaxAndMin(float min, float max) {
        this.maxValue = max;
        this.minValue=min;
        long userId = AppUtil.getUserId(getContext());
        long roleId=AppUtil.getRoleId(getContext());
        unit = NumUtils.getWeightUnit(getContext(),userId,roleId);
        maxStr = String.valueOf(NumUtils.changeWeightUnitFloat(unit,max));
        minStr = String.valueOf(NumUtils.changeWeightUnitFloat(unit, min));
        yDuration = maxValue-minValue;
    }

    public void setUnit(String unit){
        this.unit = unit;
    }



    /**
     * Stores the birthday and rebuilds times from it; the ParseException is left for the caller
     * (initData) to handle.
     */
    public void setBabyBirthday(long babyBirthday) throws ParseException {
        birthday_time=babyBirthday;
        times= BabyModel.getTimesByBirthday(babyBirthday);
    }
    /**
     * Notified from ChartView.onDraw on every frame with the first and last visible day keys.
     */
    private OnDateChangedListener onDateChangedListener;

    /**
     *画背景
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the children draw, so the chart paints over this strip. If the canvas height
        // differs from the view height, the view height wins, so the strip is always the bottom
        // bottomMargin/2 pixels of the view.
        super.onDraw(canvas);
        rect.left=0;
        rect.right=canvas.getWidth();
        int height = canvas.getHeight();
        if(height!=getHeight()) {
            height = getHeight();
        }
        rect.bottom=height;
        rect.top=height-bottomMargin/2;
        canvas.drawRect(rect,bottomPaint);
    }

    /**
     * 画网格基线，X轴Y轴数字背景。
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the axes and labels lie on top of the curves. This layer is
        // not scrolled, so they stay fixed while the chart moves underneath. The caption in year
        // was set by the child during super.dispatchDraw in the same pass.
        super.dispatchDraw(canvas);
        int height = canvas.getHeight();
        if (height != getHeight()) {
            height = getHeight();
        }//强制获取新的高度绘制。避免出现残影
        int width = canvas.getWidth();
        int canvasHeight = height - bottomMargin;
        //数轴的绘制
        canvas.drawLine(startLineMarginLeft, 0, startLineMarginLeft, canvasHeight, linePaint);
        canvas.drawLine(0, canvasHeight, width, canvasHeight, linePaint);
        //数轴上数字的绘制
        canvas.drawText(year, startLineMarginLeft, height - yearMarginBottom, datePaint);
        canvas.drawText(maxStr, maxMarginLeft, maxY, datePaint);
        canvas.drawText(minStr, minMarginLeft, height - minMarginBottom, datePaint);
        canvas.drawText(unit, unitMarginLeft, maxUnitY, datePaint);
        canvas.drawText(unit, unitMarginLeft, height - minUnitMarginBottom, datePaint);
    }
    /**
     * Receives the first and last visible day keys (values from times) each time the chart
     * redraws.
     */
    public interface OnDateChangedListener {
        void onDateChanged(long start,long end);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Called by ChartView.onDraw; dispatchDraw picks the value up in the same frame.
     */
    void setCurrentYear(String year){
        this.year=year;
    }

    /**
     * 百分比文字的位置
     */
    private static class ShadowPath {
        public float x, y;
    }

    /**
     * 画走势图
     */
    class ChartView extends View implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Scrolled content view: it scrolls with scrollX in 0..maxX and draws everything in
         * content coordinates, limiting work to the visible day range. Its paints are created once
         * in init and reused each frame.
         */
        private Paint linePaint;//曲线画笔
        private Paint pointPaint;//日期文字画笔
        private float measureText;
        /**
         * Fraction used for the Bezier control points in calc; 0.5 places them at segment
         * midpoints.
         */
        private float multiplier;//贝塞尔曲线的细腻程度控制
        private Paint numPaint;//百分比文字画笔
        private Paint yellowNumPaint;
        private Paint yellowlinePaint;
        private Paint datalinePaint;
        private Paint shadowlinePaint;
        private Paint shadowlinePaintWhite;
        private Paint circlePaint;
        private Paint pointNumPaint;
        private int circleR;
        private Path path_3, path_25, path_50, path_75, path_97, path_75_shadow, path_25_shadow, dataPath;//曲线路径

        private float oldX, oldY, oldX2, oldY2;//缩放中第一个手指或则第二个手指的坐标
        /**
         * Day width at the start of the current pinch. applyZoom multiplies it by the detector's
         * factor, and onScaleEnd updates it.
         */
        private float DURTIONX;
        /**
         * Set to 2 once multi-touch is seen, so ACTION_MOVE stops dragging during a pinch; reset
         * on down and up.
         */
        private int pointerCount;//需要几个手指触控
        private Scroller scroller;
        /**
         * Zoom anchor captured in onScaleBegin and used by applyZoom; onDraw uses its own local of
         * the same name.
         */
        private int fisrtPonitOnScreenIndex;
        private ScaleGestureDetector scaleGestureDetector;
        private Paint verticalLine;//竖线
        private VelocityTracker tracker;
        private float mLastX;
        private Rect rect;

        /**
         * One label anchor per percentile curve, indexed by drawLine's position argument 0 to 4.
         */
        private ShadowPath[] shadowPaths;

        /**
         * Percent labels are placed this far left of the visible right edge.
         */
        private float percentWidth;//百分比所占占的宽度
        private int percentHeight;//百分比所占占的高度
        private StringBuilder stringBuilder;

        public ChartView(Context context) {
            super(context);
            init(context);
        }

        public ChartView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context){
            int textPointSize = ModUtils.dip2px(context, 10);
            Typeface typeface = ModUtils.getTypeface(context, "Medium.otf");
            pointPaint = new Paint();
            pointPaint.setColor(Color.parseColor("#A8ABB2"));//字体灰色
            pointPaint.setTextSize(textPointSize);//默认10dp
            pointPaint.setTypeface(typeface);
            measureText = pointPaint.measureText("0");
            pointPaint.setAntiAlias(true);

            multiplier=0.5f;//具体的值需要调试。才能出现比较好的 效果。有些情况出现比较大的重叠的现象，有些情况又出现空洞
            int linePaintWidth = ModUtils.dip2px(context, 0.5f);
            linePaint=new Paint();
            linePaint.setColor(Color.parseColor("#AAE8B6"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(linePaintWidth);
            linePaint.setAntiAlias(true);

            numPaint = new Paint();
            numPaint.setColor(Color.parseColor("#aa60d473"));
            numPaint.setTextSize(textPointSize);//默认10dp
            numPaint.setTypeface(typeface);
            numPaint.setAntiAlias(true);

            yellowlinePaint = new Paint();
            yellowlinePaint.setColor(Color.parseColor("#fba755"));
            yellowlinePaint.setStyle(Paint.Style.STROKE);
            yellowlinePaint.setStrokeWidth(linePaintWidth);
            yellowlinePaint.setAntiAlias(true);

            yellowNumPaint = new Paint();
            yellowNumPaint.setColor(Color.parseColor("#aafba755"));
            yellowNumPaint.setTextSize(textPointSize);//默认10dp
            yellowNumPaint.setTypeface(typeface);
            yellowNumPaint.setAntiAlias(true);


            datalinePaint = new Paint();
            datalinePaint.setColor(Color.parseColor("#79c9f8"));
            datalinePaint.setStyle(Paint.Style.STROKE);
            datalinePaint.setStrokeWidth(ModUtils.dip2px(context, 2.6f));
            datalinePaint.setAntiAlias(true);

            shadowlinePaint = new Paint();
            shadowlinePaint.setStyle(Paint.Style.FILL);
            shadowlinePaint.setColor(Color.parseColor("#0f60d473"));

            shadowlinePaintWhite = new Paint();
            shadowlinePaintWhite.setStyle(Paint.Style.FILL);
            shadowlinePaintWhite.setColor(context.getResources().getColor(R.color.baby_trend_bg));

            circlePaint = new Paint();
            circlePaint.setColor(Color.parseColor("#79c9f8"));
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(ModUtils.dip2px(context, 1.6f));

            pointNumPaint = new Paint();
            pointNumPaint.setColor(Color.parseColor("#79c9f8"));//字体蓝色
            pointNumPaint.setTextSize(ModUtils.dip2px(context, 10));
            pointNumPaint.setTypeface(ModUtils.getTypeface(context, "Medium.otf"));
            pointNumPaint.setAntiAlias(true);

            verticalLine = new Paint();
            verticalLine.setColor(Color.parseColor("#eeeeee"));
            verticalLine.setStrokeWidth(ModUtils.dip2px(context, 1));


            // Drives the fling started on ACTION_UP; computeScroll applies its positions.
            scroller = new Scroller(context);
            //提供多点触控上的缩放和监听的支持
            scaleGestureDetector = new ScaleGestureDetector(context, this);


            path_3 = new Path();
            path_25 = new Path();
            path_50 = new Path();
            path_75 = new Path();
            path_97 = new Path();
            path_75_shadow = new Path();
            path_25_shadow = new Path();
            dataPath = new Path();
            // Base width taken from the outer value at construction time.
            DURTIONX = dayDurationX;
            stringBuilder = new StringBuilder();
            // All five anchors are allocated up front, so onDraw can read them before drawLine
            // first writes them.
            shadowPaths = new ShadowPath[5];
            for (int i = 0; i < shadowPaths.length; i++) {
                shadowPaths[i] = new ShadowPath();
            }
            Rect rectPaint = new Rect();
            // Measures the five characters "97%  ", including the two trailing spaces, as the
            // width reserved for a label.
            pointPaint.getTextBounds("97%  ", 0, 5, rectPaint);
            percentWidth = rectPaint.width() + ModUtils.dip2px(context, 6);//"97%  "的宽度加6dp间距
            // onDraw adds this below the curve point for the 3% and 25% labels and half of it for
            // the 50% label.
            percentHeight = rectPaint.height() + ModUtils.dip2px(context, 12);

            circleR = ModUtils.dip2px(context, 4);

            rect = new Rect();
        }

        /**
         * 画百分位曲线、日期和数据曲线
         *
         * @param canvas
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // The visible day range is computed first. first = (scrollX - startMargin) /
            // dayDurationX, floored at 0; index = first + days per screen + 3, capped at
            // times.length. With scrollX 600, startMargin 150, dayDurationX 6 and a 1080px screen,
            // first is 75 and index is 258.
            super.onDraw(canvas);
            int height = canvas.getHeight();

            if (height != getHeight()) {
                height = getHeight();
            }//强制获取新的高度绘制。避免出现残影
            int canvasHeight = height - bottomMargin;
            int dayMarginBottom = height - NewTrendGroup.this.dayMarginBottom;

            int fisrtPonitOnScreenIndex = (int) ((getScrollX() - startMargin) / dayDurationX);
            if (fisrtPonitOnScreenIndex < 0) {
                fisrtPonitOnScreenIndex = 0;
            }
            int index = fisrtPonitOnScreenIndex + (int) (screenWidth / dayDurationX) + 3;
            if (index > times.length) {
                index = times.length;
            }

            // Paths are rebuilt on every frame; rewind clears them but keeps their storage.
            dataPath.rewind();
            path_3.rewind();
            path_25.rewind();
            path_50.rewind();
            path_75.rewind();
            path_97.rewind();
            path_25_shadow.rewind();
            path_75_shadow.rewind();//先重置路径
            // Only positions 0 and 4 build a shadow. Filling the area under the 97% curve with the
            // translucent colour, then covering the area under the 3% curve with the background
            // colour, leaves a tinted band between the two curves.
            drawLine(canvasHeight,half_3, path_3, path_25_shadow, 0, canvas);
            drawLine(canvasHeight,half_25, path_25, null, 1, canvas);
            drawLine(canvasHeight,half, path_50, null, 2, canvas);
            drawLine(canvasHeight,half_75, path_75, null, 3, canvas);
            drawLine(canvasHeight,half_97,path_97,path_75_shadow,4,canvas);
            canvas.drawPath(path_75_shadow, shadowlinePaint);
            canvas.drawPath(path_25_shadow, shadowlinePaintWhite);
            canvas.drawPath(path_3,yellowlinePaint);
            canvas.drawPath(path_25, linePaint);
            canvas.drawPath(path_50, linePaint);
            canvas.drawPath(path_75, linePaint);
            canvas.drawPath(path_97,yellowlinePaint);

            //画百分比
            canvas.drawText("3%", shadowPaths[0].x, shadowPaths[0].y + percentHeight, yellowNumPaint);
            canvas.drawText("25%", shadowPaths[1].x,shadowPaths[1].y+percentHeight,numPaint);
            canvas.drawText("50%", shadowPaths[2].x,shadowPaths[2].y+percentHeight/2,numPaint);
            canvas.drawText("75%",shadowPaths[3].x,shadowPaths[3].y,numPaint);
            canvas.drawText("97%",shadowPaths[4].x,shadowPaths[4].y,yellowNumPaint);

            // Reports the keys of the first visible day and the last day in the drawn range.
            if (onDateChangedListener != null)
                onDateChangedListener.onDateChanged(times[fisrtPonitOnScreenIndex], times[index - 1]);

            // Builds the age caption from the key 15 days into the view, compared with the first
            // key by year and month only. For example, a first key in month 11 and a centre key
            // one year later in month 2 give yearRes 1 and monthRes -9. The borrow turns that into
            // 0 years and 3 months, giving "宝宝3月".
            stringBuilder.delete(0,stringBuilder.length());
            long centerPointTime = times[fisrtPonitOnScreenIndex + 15];
            long yearRes = centerPointTime / 10000 - times[0] / 10000;
            long monthRes = centerPointTime / 100 % 100 - times[0] / 100 % 100;
            if (yearRes == 0 && monthRes == 0) {
                stringBuilder.append("宝宝刚出生");
            } else {
                stringBuilder.append(" 宝宝");
                if(monthRes<0){
                    monthRes+=12;//负的要补充
                    yearRes-=1;
                }

                if (yearRes != 0) {
                    stringBuilder.append(String.valueOf(yearRes));
                    stringBuilder.append("岁");
                }
                if(monthRes != 0){
                    stringBuilder.append(String.valueOf(monthRes));
                    stringBuilder.append("月");
                }
                stringBuilder.append("");
            }
            setCurrentYear(stringBuilder.toString());

            // Draws a vertical line and a centred month label for each visible day whose key ends
            // in day 1; January labels get the year in front.
            for (int i = fisrtPonitOnScreenIndex; i < index; i++) {
                float curX = startMargin + i * dayDurationX;
                long time=times[i];
                if (time % 100 == 1) {//一号画线
                    canvas.drawLine(curX,0,curX,height - bottomMargin,verticalLine);
                    String month=String.valueOf(time/100%100)+"月";
                    if (times[i] / 100 % 100 == 1) {
                        String year=String.valueOf((times[i] / 10000)+"年");
                        month=year+month;
                    }
                    canvas.drawText(month,curX-pointPaint.measureText(month)/2,dayMarginBottom,pointPaint);

                }
            }
            // The user's data is drawn last, over the curves.
            if (isNotNull(longSparseArray)) {
                drawDataPath(dataPath,fisrtPonitOnScreenIndex,index,canvasHeight,canvas);
                canvas.drawPath(dataPath,datalinePaint);//数据的曲线
            }

        }

        /**
         * 从左到右开始画点
         */
        private void drawDataPath(Path path,int start,int index,int canvasHeight,Canvas canvas){

            /**
             * 一个值。不画线。画一个点，在屏幕里。在屏幕外不画。
             */
            if(longSparseArray.size()==1) {
                // With exactly one stored point, a circle and its label are drawn only if that
                // point's day falls in the visible range, and no line is drawn.
                for (int i=start;i<index;i++){
                    Point point= longSparseArray.get(times[i]);
                    if(point!=null) {
                        float curX = startMargin + i * dayDurationX;

                        float curY=getValueY(point.value, canvasHeight);

                        curX-=circleR;

                        canvas.drawCircle(curX,curY+circleR,circleR,circlePaint);

                        String point_value = point.getValueStr();
                        pointNumPaint.getTextBounds(point_value, 0, point_value.length(), rect);
                        canvas.drawText(point_value, curX - rect.width() / 2, curY - rect.height() / 2, pointNumPaint);
                    }
                }
                return;
            }

            // Scans the visible range: firstPoint keeps the first day with data, and secondPoint
            // is overwritten until it holds the last one.
            int firstIndex=-1;
            Point firstPoint = null;
            int secondIndex=-1;
            Point secondPoint = null;
            for (int i = start; i < index; i++) {
                Point point = longSparseArray.get(times[i]);
                if (point != null && firstPoint == null) {
                    firstPoint = point;
                    firstIndex=i;
                } else if (point != null) {
                    secondPoint = point;
                    secondIndex=i;
                }
            }
            //如果第一个点有值。第二个点没有值，就使用第一个点来补齐。
            if (firstPoint != null && secondPoint == null){
                secondPoint=firstPoint;
                secondIndex=firstIndex;
            }

            // No point in view, but the line may still cross the screen between points on both
            // sides; drawEmpty handles that.
            if(firstPoint==null&&secondPoint==null){//如果没有值，直接调用空处理。画屏幕两侧数据之间的连线
                drawEmpty(path,start,index,canvasHeight,canvas);
                return;
            }

            // x of the left and right edges of the drawn range.
            float firstX=startMargin+start*dayDurationX;
            float secondX=startMargin+(index-1)*dayDurationX;
            boolean completed = false;//只想设置一次
            // indexOfKey returns the bitwise complement of the insertion point for a missing key.
            // If the first visible day has no data but an earlier key exists, the path starts at
            // the left edge, interpolated on the line from that earlier point to firstPoint. For
            // example leftX 100, leftY 200, middleX 300, middleY 100 and firstX 150 give resultY
            // 175. completed then makes the first visible point join with lineTo.
            long time = times[start];
            int desIndex = longSparseArray.indexOfKey(time);
            if ((desIndex<0)&&((desIndex=~desIndex)!=0)) {
                completed = true;
                long temp = longSparseArray.keyAt(desIndex - 1);
                Point tempPoint = longSparseArray.valueAt(desIndex - 1);

                float leftX = 0;
                for (int i=0;i<times.length;i++){
                    if(times[i]==temp){
                        leftX=startMargin+i*dayDurationX;
                        break;
                    }
                }
                float leftY=getValueY(tempPoint.value,canvasHeight);
                float middleX=startMargin+firstIndex*dayDurationX;//当前的点
                float middleY=getValueY(firstPoint.value,canvasHeight);
                float resultY=leftY+(middleY-leftY)*(firstX-leftX)/(middleX-leftX);
                path.moveTo(firstX,resultY);
            }

            // Joins each visible point in order and draws its label above it. A label that would
            // start at or before preX (the end of the previous label) moves to preX + 5, so dense
            // points do not overlap.
            float preX = 0;
            for (int i = start; i < index; i++) {
                float x = startMargin + i * dayDurationX;
                long timeDay=times[i];
                Point point = longSparseArray.get(timeDay);
                if (point != null) {
                    float y=getValueY(point.value, canvasHeight);
                    if(!completed){
                        path.moveTo(x,y);
                    }else
                        path.lineTo(x,y);
                    completed=true;
                    String point_value = point.getValueStr();
                    // A point with no label text stays on the path but gets no label.
                    if(point_value==null){
                        continue;
                    }

                    pointNumPaint.getTextBounds(point_value, 0, point_value.length(), rect);
                    float oldX = x - rect.width() / 2;
                    if (oldX <= preX) {
                        oldX = preX + 5;
                    }
                    canvas.drawText(point_value, oldX, y - rect.height() / 2, pointNumPaint);
                    preX = x + rect.width();
                }
            }

            // Mirror of the left edge: if a later key exists beyond the range, the path continues
            // to the right edge on the line from secondPoint towards that key. For example middle
            // (300,100), next (500,300) and secondX 400 give resultY 200.
            time = times[index-1];
            desIndex=longSparseArray.indexOfKey(time);
            if(desIndex<0&&((desIndex=~desIndex)<longSparseArray.size())){//还可以找到数据
                long temp = longSparseArray.keyAt(desIndex);
                Point tempPoint = longSparseArray.valueAt(desIndex);
                float leftX = 0;
                for (int i=times.length-1;i>0;i--){
                    if(times[i]==temp){
                        leftX=startMargin+i*dayDurationX;
                        break;
                    }
                }
                float leftY=getValueY(tempPoint.value,canvasHeight);
                float middleX=startMargin+secondIndex*dayDurationX;
                float middleY=getValueY(secondPoint.value,canvasHeight);
                float resultY=middleY+(leftY-middleY)*(secondX-middleX)/(leftX-middleX);
                path.lineTo(secondX,resultY);
            }

        }

        /**
         * Both neighbours start at -1, and the line is drawn only if a key exists both before and
         * after the range. The path is the straight line through those two points, cut at the
         * range edges. For example (100,200) and (500,100) give k -0.25 and b 225, so firstX 150
         * maps to 187.5.
         */
        private void drawEmpty(Path path, int start, int index, int canvasHeight, Canvas canvas) {
            float minX2 = -1, maxX2 = -1;
            float minY2 = -1, maxY2 = -1;
            float firstX=startMargin+start*dayDurationX;
            float secondX=startMargin+(index-1)*dayDurationX;

            long time = times[start];
            int desIndex = longSparseArray.indexOfKey(time);
            if ((desIndex<0)&&((desIndex=~desIndex)!=0)) {
                    long temp = longSparseArray.keyAt(desIndex - 1);
                    Point tempPoint = longSparseArray.valueAt(desIndex - 1);
                    for (int i=0;i<times.length;i++){
                        if(times[i]==temp){
                            minX2=startMargin+i*dayDurationX;
                            break;
                        }
                    }
                    minY2=getValueY(tempPoint.value,canvasHeight);
            }

            time = times[index-1];
            desIndex=longSparseArray.indexOfKey(time);
            if(desIndex<0&&((desIndex=~desIndex)<longSparseArray.size())){//还可以找到数据
                long temp = longSparseArray.keyAt(desIndex);
                Point tempPoint = longSparseArray.valueAt(desIndex);
                for (int i=times.length-1;i>0;i--){
                    if(times[i]==temp){
                        maxX2=startMargin+i*dayDurationX;
                        break;
                    }
                }
                maxY2=getValueY(tempPoint.value,canvasHeight);
            }

            if(minX2>0&&maxX2>0) {
                //以最小点的值为准。直接画直线： y=kx+b
                float k=(maxY2-minY2)/(maxX2-minX2);//斜率
                float b=minY2-k*minX2;//b
                float max_y2 = k * secondX + b;
                float min_y2 = k * firstX + b;
                path.moveTo(firstX, min_y2);
                path.lineTo(secondX, max_y2);
            }
        }

        /**
         * 画百分位曲线，并记录百分比文字的位置
         * @param canvasHeight
         * @param dataValue
         * @param path
         * @param shadowPath
         * @param canvas
         */
        private void drawLine(final int canvasHeight, float[] dataValue, Path path, Path shadowPath,int position,Canvas canvas) {
            // BabyModel.day gives the day index for each entry of dataValue. Segments lying wholly
            // left of the scroll are skipped, and the walk stops at the first entry past the right
            // screen edge, so only visible curve parts are built. Each curve records where its
            // percent label goes at the right edge.
            boolean started = false;
            int lastIndex = BabyModel.day.length - 2;
            int j;
            for (j = 0; j < lastIndex; j++) {
                int curIndex=BabyModel.day[j];
                float curX = startMargin+curIndex*dayDurationX;
                float curValue=dataValue[j];
                float curY = getValueY(curValue, canvasHeight);

                int nextIndex=BabyModel.day[j+1];
                float nextX = startMargin+nextIndex*dayDurationX;
                float nexValue=dataValue[j + 1];
                float nextY = getValueY(nexValue, canvasHeight);

                // First entry past the right edge: the shadow drops to the axis at this entry's x,
                // and the label takes the current entry's value as its y.
                if (curX > getScrollX() + screenWidth) {
                    int i = j - 1;
                    float x2=startMargin+BabyModel.day[i+2]*dayDurationX;
                    if (isDrawShadow(position)) {
                        shadowPath.lineTo(x2, canvasHeight);
                    }
                    float y2=getValueY(dataValue[i+1],canvasHeight);//百分比文字的位置
                    shadowPaths[position].x = getScrollX() + screenWidth - percentWidth;
                    shadowPaths[position].y = y2;
                    break;
                }
                // The segment ends before the visible area, so nothing is added.
                if(nextX<getScrollX()){
                    continue;
                }

                // previousX and previousY hold the entry two steps ahead (j+2), which calc uses
                // for its second control point.
                float previousX = startMargin+BabyModel.day[j + 2]*dayDurationX;
                float previousY = getValueY(dataValue[j + 2],canvasHeight);
                // The first drawn segment starts the path. The shadow starts on the axis and rises
                // to the curve, so it can later be filled as a closed area.
                if (!started) {
                    if(isDrawShadow(position)) {
                        shadowPath.moveTo(curX, canvasHeight);
                        shadowPath.lineTo(curX, curY);
                        path.moveTo(curX, curY);
                    }else {
                        path.moveTo(curX, curY);
                    }
                    started = true;
                }
                // 计算贝塞尔曲线
                calc(curX, curY, nextX, nextY, previousX, previousY, path,shadowPath,position);
            }
            // The walk reached the end without passing the screen edge: the last entry is joined
            // with a straight line, the shadow is closed down to the axis, and the label goes at
            // the last value.
            if (j == lastIndex) {
                float curX = startMargin+BabyModel.day[lastIndex+1]*dayDurationX;
                float curY = getValueY(dataValue[lastIndex + 1],canvasHeight);
                path.lineTo(curX, curY);
                if (isDrawShadow(position)) {
                    shadowPath.lineTo(curX, curY);
                    shadowPath.lineTo(curX, canvasHeight);
                }
                shadowPaths[position].x = getScrollX() + screenWidth - percentWidth;
                shadowPaths[position].y = curY;

            }

        }

        /**
         * Only the 3% (position 0) and 97% (position 4) curves carry a shadow path.
         */
        boolean isDrawShadow(int position) {
            return position == 0 || position == 4;
        }

        /**
         * The curve runs from the path's current point to (x1,y1), with (x0,y0) and the next point
         * as controls. With multiplier 0.5, current (0,0), next (10,10) and the one after (20,0)
         * give control (5,5), control (10,10) and end (15,5). The curve thus passes through
         * segment midpoints, and the data points act as controls.
         */
        private void calc(float currentX, float currentY, float nextX, float nextY, float previousX, float previousY,
                          Path dataPath,Path shadowPath,int position) {
            float x0 = currentX + (nextX - currentX) * (1 - multiplier); // control point 0
            float y0 = currentY + (nextY - currentY) * (1 - multiplier);
            float x1 = nextX + (previousX - nextX) * multiplier; // control point 1
            float y1 = nextY + (previousY - nextY) * multiplier;
            dataPath.cubicTo(x0, y0, nextX, nextY, x1, y1);
            if (isDrawShadow(position))
                shadowPath.cubicTo(x0, y0, nextX, nextY, x1, y1);

        }

        //        将数值转化成一个具体的值。(maxValue-value)/yDuration*SpaceY
        float getValueY(float value, int space) {
            // Maps maxValue to y 0 and minValue to y space. With max 20, min 2 (yDuration 18),
            // space 900 and value 11, y is 450.
            return (maxValue - value) / yDuration * space;
        }

        /**
         * The velocity tracker is created on first use and fed every event, and every event also
         * goes to the scale detector.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            if (tracker == null) {
                tracker = VelocityTracker.obtain();
            }
            tracker.addMovement(event);
            scaleGestureDetector.onTouchEvent(event);
            if (event.getPointerCount() >= 2) {
                pointerCount = 2;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointerCount = 0;
                    mLastX = event.getRawX();
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount == 2) {//多个点按下
                        return true;
                    }
                    // Dragging right (positive dx) lowers scrollX. If the move would pass 0, dx
                    // becomes scrollX, so the scroll lands on 0. If it would pass maxX, offset is
                    // scrollX - maxX, so scrollBy lands exactly on maxX. For example scrollX 50
                    // and dx 80 give a scroll to 0.
                    float curX = event.getRawX();
                    float dx = curX - mLastX;
                    int scrollX = getScrollX();
                    if (scrollX - dx < 0) {
                        dx = scrollX;
                    }
                    int offset = scrollX - dx > maxX ? scrollX - maxX : (int) dx;
                    scrollBy(-offset, 0);
                    mLastX = curX;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Velocity is in pixels per second. The fling runs opposite to the finger at
                    // twice that speed, limited to 0..maxX, and computeScroll then steps it.
                    tracker.computeCurrentVelocity(1000);
                    scroller.fling(getScrollX(), 0, -(int) tracker.getXVelocity() * 2, 0,
                            0, maxX, 0, 0);
                    invalidate();
                    tracker.clear();
                    pointerCount = 0;
                    break;
            }
            return true;
        }



        /**
         * Keeps the anchor day near its screen spot. Day n moves by n times the change in width,
         * and the scroll moves by the same amount. For example n 100 and a width change from 6 to
         * 7 scroll by 100px.
         */
        private void applyZoom(float factor) {
            float temp = dayDurationX;
            dayDurationX = DURTIONX * factor;
            if (temp < dayDurationX) {
                scrollBy((int) (fisrtPonitOnScreenIndex * (dayDurationX - temp)), 0);
            } else if (temp > dayDurationX) {
                scrollBy(-(int) (fisrtPonitOnScreenIndex * (temp - dayDurationX)), 0);
            }
            invalidate();
        }


        /**
         * Same first-visible-day formula as onDraw, floored at 0.
         */
        public int getFisrtPonitOnScreenIndex() {
            int index = (int) ((getScrollX() - startMargin) / dayDurationX);
            return index < 0 ? 0 : index;
        }

        @Override
        public void computeScroll() {
            // Applies each fling step and keeps redrawing until the scroller finishes.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                invalidate();
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            applyZoom(detector.getScaleFactor());
            // Returning false makes the detector keep measuring from the span where the pinch
            // began, so the factor is cumulative. That matches applyZoom multiplying the fixed
            // DURTIONX.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Anchor is the day after the first visible one.
            fisrtPonitOnScreenIndex = getFisrtPonitOnScreenIndex() + 1;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Fixes the zoomed width as the new base and recomputes maxX from the last day in
            // times.
            DURTIONX = dayDurationX;
            maxX = (int) (startMargin+dayDurationX*(times.length-1)) - screenWidth + lineMarginRight;
        }
    }

    /**
     *代表值的models
     */
    public static class Point{
        /**
         * One data entry: value places it vertically through getValueY, and valueStr is its drawn
         * label (a null label skips only the text). num, local_time and gvalue are only stored and
         * returned here.
         */
        int num=0;
        float value;
        long local_time;
        float gvalue;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public long getLocal_time() {
            return local_time;
        }

        public void setLocal_time(long local_time) {
            this.local_time = local_time;
        }

        public float getGvalue() {
            return gvalue;
        }

        public void setGvalue(float gvalue) {
            this.gvalue = gvalue;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * Label text drawn above the point in drawDataPath.
         */
        public String getValueStr() {
            return valueStr;
        }

        public void setValueStr(String valueStr) {
            this.valueStr = valueStr;
        }

        /**
         * Public, so it can be set directly as well as through setValueStr.
         */
        public String valueStr;
    }
}
