/*
 * Draws the overlay around a trend chart: axes, target and average lines, x-axis date labels, a
 * bottom date strip and, for step data, the goal and average lines with label bubbles. The chart
 * itself is drawn elsewhere, by a CubicLineChartElneria and its renderer. This view reads that
 * chart's screen points (a flat x,y list), its series and its text labels through setters, and
 * works out where to place labels. The constructor builds paints and date formatters and registers
 * a one-shot layout listener that captures the real size. onDraw takes one of three paths by type:
 * 4 for step bars, 0 for the analysis layout, and any other value for the plain trend chart. Label
 * drawing also records the visible date in currentDate and the leftmost and rightmost labelled
 * indexes, which it passes to the TrendGroup, so chart, renderer, series, points and TrendGroup
 * must all be set before a draw.
 */
package com.milaRio.widget.trend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.model.Point;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Being an OnGlobalLayoutListener lets the view read its real width and height after layout; until
 * then width holds the screen width and height is 0.
 */
@SuppressLint("ResourceAsColor")
public class TrendView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;

    private String unit = "";// 单位
    private String tagString;// 目标值
    private float tagY;// 目标y坐标
    private Bitmap bitmapTag;
    /**
     * Any value other than 0 and 4 takes the generic trend path, which draws the bottom strip,
     * both axes and date labels.
     */
    private int type = 1;// 图表类型，0和4有各自的绘制方式
    /**
     * Set to twice the axis text size in initAxesParameter; setType(0) and the analysis branch of
     * onDrawAxes reset it to 0.
     */
    private float yStart; //  y坐标的起始坐标 ，上方留出空余，方便显示最大值
    /**
     * Plot height below yStart: view height minus two bottom strips minus yStart, set in
     * onGlobalLayout; getYValue maps max to yStart and min to yStart + heightXAxes.
     */
    private float heightXAxes;
    private int height;
    private int width;
    private CubicLineChartElneria chart; // 图表
    /**
     * setXSpace sets this to 0.6 of one seventh-point-four share of the width; setxOffset can
     * override it.
     */
    private float xOffset; // 轴向y轴方向的起始坐标
    private float xOffsetAnalysis; // 数据分析界面的轴
    private final int TWO = 3;
    /**
     * Computed as ceil((xMax - xMin) / 7), so a 30-unit range gives 5 and the cubic path labels
     * every fifth series index.
     */
    private int multiple; // 刻度标签的间隔
    private XYMultipleSeriesRenderer renderer; // 图表参数
    /**
     * Point pair i/2 in points corresponds to series index startIndex + i/2.
     */
    private int startIndex; // 屏幕可视范围的左侧索引
    private String currentDate; // 点击屏幕 获取当前坐标的日期（底部日期）
    private int currentDateInt; // 点击屏幕 获取当前坐标的日期（int类型）
    private boolean drawDirectLine; // 是否绘制轴向直线
    private double xMin, xMax; // 从图表中多出来的的x坐标
    private Paint paintLine;  // 固定位置的直线画笔
    private XYSeries xyseries; // 数据源
    /**
     * Shared y coordinate: onDrawBottom sets it to the top of the bottom strip, and onDrawAxes
     * then moves it to the x-axis line, which drawXSpace uses as the label baseline.
     */
    private int yTemp; // X轴
    private Paint paintB;// 分割底部背景
    private Paint paintBT; // 底部的时间画笔
    /**
     * Holds {x1, y1, x2, y2} from calculateDrawPoints for the segment being labelled.
     */
    private float[] drawPoints;// 处理过的两个点坐标
    /**
     * Flat list of screen coordinates, x at even indexes and y at the following odd index.
     */
    private List<Float> points; // 点列表
    private Paint paintAxes;  // 坐标轴画笔
    private Paint paintAxesText;// 坐标轴文字
    private Paint paintAnalyze; // 数据分析
    private Paint paintScaleLine; // 刻度线画笔
    private Paint paintXText; // 底部年月日画笔
    /**
     * drawXSpace resets these to width and 0 before each sweep so that setXLeftAndRight can take a
     * running min and max.
     */
    private float xLeft, xRight; // >=xOffset屏幕最左侧的点（先设置为最左侧）,<=width屏幕最右侧的点
    private int indexLeft, indexRight; //  索引
    private int heightBottom; // 底部高度
    /**
     * p2 is scratch in drawCubicText and still holds the last pair after its loop, which the final
     * label step reuses.
     */
    private Point p1 = new Point(), p2 = new Point(), p3 = new Point();

    private ImageView imageView;

    private int walkDateType;
    private SimpleDateFormat formatter, formatter_d, formatter_D_RI,formatter_D_YUE,formatter_yyyyMMdd, formatter_M_YUE_D_RI;
    private Date date;
    private static final String D = "d";
    private static final String D_RI = "d日";
    private static final String M_YUE = "M月";
    private String yeardate;
    private String monthdate;
    private static final String YYYYMMDD = "yyyyMMdd";
    private static final String M_YUE_D_RI = "M月d日";
    private String trend_walk_current_week,trend_walk_current_month,trend_walk_today;
    private RelativeLayout layout;
    private TextView tvK,tvB,tvM;
    private int trendType; // 选中是体重还是体脂率（不同体重-体脂率获取的数值不同） 1是体重   2是体脂率

    private int padding_left, padding_top,margin_left;
    /**
     * Compressed by zipStep after loading; the matching *_str fields keep the uncompressed counts
     * for display.
     */
    private int avg_step, max_step, goal_step;
    private String avg_step_str, max_step_str, goal_step_str;
    private Bitmap bitmap_walk_down, bitmap_walk_up;
    private Paint paint_line, paint_avg;
    private String w_avg, w_goal, w_avg_month, w_avg_week;
    /**
     * Keyed by the integer form of a series x value, as looked up in showSelected.
     */
    private Map<Integer, PedometerDataEntity> listPDE ;
    private Path path;
    /**
     * Today as a yyyyMMdd number, taken once at construction; the default branch of getDate
     * compares labels against it.
     */
    private Long current_YYYYMMDD;// 当前的日期
    private int walkT;
    private int top;
    private Paint paintDashLine;// 目标线画笔
    private int marginT;// 作为轨迹的纵向两侧间隔
    private int marginB;// 作为轨迹的纵向的底部间隔
    private int typeColor;// 区分图表颜色的类型
    private final float OFFSET = ((float) ScreenUtils.getScreenSize(getContext())[0])/7.4f;
    /**
     * The analysis layout uses this margin and OFFSETRIGHT to inset the dashed target line and its
     * bounds lines.
     */
    private final int OFFSETLEFT =(int)getResources().getDimension(R.dimen.analyze_trendview_left_margin);
    private final int OFFSETRIGHT =(int)getResources().getDimension(R.dimen.analyze_trendview_right_margin);
    private float offsetY = (int) getResources().getDimension(R.dimen.offsety);
    private TrendGroup trendGroup;
    /**
     * Half the width of one bar slot, set by setwalkType; showSelected treats a bar as centred
     * when its x is within this distance of the view centre.
     */
    float widthHalfBar;

    //=========walk======
    private TrendPedometerEntiy entiy;


    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Provisional width; onGlobalLayout replaces it with the view's own width.
        width = ScreenUtils.getScreenSize(context)[0];

        paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#FF9037"));
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(2f);
        initTimeFormat();
        current_YYYYMMDD = Long.parseLong(changeTimeStampToFormatTime(System.currentTimeMillis(), YYYYMMDD));
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // initBottomParameter runs before initAxesParameter because the bottom margin there is
        // derived from heightBottom.
        initData();
        initBottomParameter();
        initAxesParameter();
        initPaint();

    }

    public int getTrendType() {
        return trendType;
    }

    public void setTrendType(int trendType) {
        this.trendType = trendType;
    }

    public float getxOffset() {
        return xOffset;
    }

    public int getType() {
        return type;
    }

    // 选中柱落在屏幕中间时，回调显示顶部弹窗
    protected void showSelected(float screenPoint, int counter) {
        // The view centre, where onDrawAxesWALK draws the orange marker line; e.g. width 1080
        // gives 540, and with a half bar of 60 any bar centred between 480 and 600 is selected.
        float offset = width >> 1;
        if (offset >= screenPoint - widthHalfBar && offset <= screenPoint + widthHalfBar) {
            // The series x value, truncated to int, is the key into listPDE.
            int key = (int) xyseries.getX(counter);
            IUpdateDate iUpdateDate = trendGroup.getCallback();
            // Any selected bar with no entry in the map sends null, so the callback can clear its
            // popup.
            if (listPDE != null && !listPDE.isEmpty() && listPDE.containsKey(key)) {
                PedometerDataEntity pde = listPDE.get(key);
                if (null != iUpdateDate) iUpdateDate.handlerWalkTopPopup(pde);
            } else {
                if (null != iUpdateDate) iUpdateDate.handlerWalkTopPopup(null);
            }
        }
    }

    private void initData() {
        path = new Path();
        // Top margin of the bar area, which drawGoalAndAvgLine adds to every y it computes.
        top = context.getResources().getDimensionPixelOffset(R.dimen.w_bar_margintop);
    }

    private void initAxesParameter() {

        // 目标线
        paintDashLine = new Paint();
        paintDashLine.setAntiAlias(true);
        paintDashLine.setStyle(Paint.Style.STROKE);
        paintDashLine.setStrokeWidth(1);
        // Dash pattern of 6 px drawn and 2 px skipped, with phase 1.
        DashPathEffect dashPf = new DashPathEffect(new float[]{6, 2, 6, 2}, 1);
        paintDashLine.setPathEffect(dashPf);
        // 坐标轴画笔
        paintAxes = new Paint();
        paintAxes.setAntiAlias(true);
        paintAxes.setStrokeWidth(1);
        paintAxes.setColor(Color.parseColor("#AEB4BF"));
        paintAxes.setTextSize(this.getResources().getDimension(R.dimen.paintY));

        // 坐标轴标记文字画笔
        paintAxesText = new Paint();
        paintAxesText.setAntiAlias(true);
        paintAxesText.setColor(Color.parseColor("#AEB4BF"));
        paintAxesText.setTextSize(this.getResources().getDimension(R.dimen.paintY));
        paintAxesText.setTypeface(TextUtils.getTypeFaceBlod(context, 2));

        // Uses heightBottom, so initBottomParameter must have run first.
        setMarginBottom(2 * heightBottom);
        setMarginTop((int) this.paintAxes.getTextSize() << 1);

        // 刻度线画笔
        paintScaleLine = new Paint();
        paintScaleLine.setAntiAlias(true);
        paintScaleLine.setColor(Color.parseColor("#7DD9D9D9"));
        // The text size is truncated to int before doubling, so 25.5 px gives 50.
        yStart = (int) this.paintAxes.getTextSize() << 1;

        // 底部年月日画笔
        paintXText = new Paint();
        paintXText.setAntiAlias(true);

        paintXText.setTextSize(this.getResources().getDimension(R.dimen.x_text_size));
        paintXText.setColor(Color.parseColor("#AEB4BF"));
        paintXText.setTypeface(TextUtils.getTypeFaceBlod(context, 2));

        // 数据分析界面左右的padding画笔
        paintAnalyze = new Paint();
        paintAnalyze.setAntiAlias(true);

        paintAnalyze.setColor(Color.parseColor("#3153575a"));

    }


    private void initBottomParameter() {
        paintB = new Paint();
        paintB.setColor(Color.parseColor("#EEEFF3"));
        paintBT = new Paint();
        paintBT.setAntiAlias(true);
        paintBT.setColor(Color.parseColor("#996D747E"));
        paintBT.setTextSize(this.getResources().getDimension(R.dimen.x_text_size_small));
        paintBT.setTypeface(TextUtils.getTypeFaceBlod(context, 2));
        // Height of the bottom date strip; the x axis sits two strips above the bottom edge.
        heightBottom = (int) getResources().getDimension(R.dimen.heightbottom);
    }


    private void releaseResources() {
        paintB = null;
        paintBT = null;
        paintAxes = null;
        paintScaleLine = null;
        paintAxesText = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Step charts draw labels first so that showSelected runs before the goal and average
        // lines are drawn.
        if (4 == this.type) {
            drawXSpaceWalk(canvas);
            onDrawBottomData(canvas);
            onDrawAxesWALK(canvas);
            drawGoalAndAvgLine(canvas);
        } else {
            if (0 == this.type) {
                drawAnalyzeBoundsLine(canvas);
            }
            onDrawBottom(canvas);
            onDrawAxes(canvas);
            drawXSpace(canvas);
            onDrawBottomText(canvas);
        }
        // The ImageView's own drawable is drawn after, and so on top of, all the overlays above.
        super.onDraw(canvas);
    }

    private void initPaint() {
        // drawBg stretches one of these two bitmaps behind a label, depending on whether the label
        // sits above or below its line.
        bitmap_walk_down = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk_down);
        bitmap_walk_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk_up);
        margin_left = ModUtils.dip2px(context, 10);
        padding_left = ModUtils.dip2px(context, 10);
        padding_top = ModUtils.dip2px(context, 5);
        paint_avg = new Paint();
        paint_avg.setColor(Color.parseColor("#ce997b"));
        paint_avg.setTextSize(ModUtils.sp2px(context, 9f));
        paint_avg.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Medium.otf"));
        paint_line = new Paint();
        paint_line.setColor(Color.parseColor("#F1E0D7"));
        paint_line.setStyle(Paint.Style.STROKE);
        int padding = ModUtils.dip2px(context, 2);
        // Dashes and gaps of 2 dp each for the goal and average lines.
        DashPathEffect effects = new DashPathEffect(new float[]{padding, padding, padding, padding}, 1);
        paint_line.setPathEffect(effects);
        paint_line.setStrokeWidth(1.5f);
        w_avg = context.getString(R.string.w_avg);
        w_goal = context.getString(R.string.w_goal);
        w_avg_month = context.getString(R.string.w_avg_month);
        w_avg_week = context.getString(R.string.w_avg_week);
    }


    private void drawGoalAndAvgLine(Canvas canvas) {
        float goalLine = 0;
        boolean isOver=true;
        // Vertical span of the bar area: the view height above the two bottom strips, minus the
        // top margin, so a fraction f of max maps to top + top_space * (1 - f).
        int top_space = height - 2 * heightBottom - top;
        Rect rect = new Rect();

        String v_string = null;
        switch (walkDateType) {
            case 6:
                v_string = w_avg;

                // 坐标上画平均线
                if (max_step != 0 && avg_step != 0) {
                    float avg_Y, avg_Y_percent;
                    // When the goal is above the maximum, the average is scaled by max/goal with a
                    // floor of 0.8; e.g. max 6000, goal 8000 gives 0.75, raised to 0.8.
                    if (goal_step > max_step) {
                        avg_Y_percent = (float) max_step/goal_step>0.8f?(float) max_step/goal_step:0.8f;
                    } else {
                        avg_Y_percent = 1;
                    }
                    float avg_percent = ((float) avg_step/(float) max_step);
                    // Example: top_space 400, top 20, avg 3000, max 6000, scale 0.8 gives
                    // 400*0.5*0.8 + 400*0.2 + 20 = 260; with a scale of 1 it would be 220.
                    avg_Y = top_space * (1 - avg_percent) * avg_Y_percent + top_space * (1 - avg_Y_percent) + top;
                    canvas.drawPath(getPath(0, avg_Y, width, avg_Y), paint_line);

                    v_string = v_string + avg_step_str;

                    // isOver decides the sides for both labels: when the average is at or under
                    // the goal, the average label goes below its line and the goal label above,
                    // and the reverse otherwise.
                    if (goal_step < avg_step) {
                        isOver = false;
                    }else{
                        isOver = true;
                    }
                    paint_avg.getTextBounds(v_string, 0, v_string.length(), rect);
                    int height_rect = rect.height();
                    int width_rect = rect.width();
                    // By default the label baseline sits 5 px plus one text height above the line,
                    // so the text clears it.
                    float v_Float_Y = avg_Y - height_rect - 5;

                    boolean isUp = true;

                    if (isOver) {
                        // Below the line, the baseline moves down by two text heights so the
                        // text's top clears the line.
                        v_Float_Y = avg_Y + height_rect * 2;
                        isUp = false;
                    }

                    // The bubble is right-aligned, margin_left from the right edge, and wraps the
                    // measured text box.
                    drawBg(canvas, width - width_rect - margin_left, (int) v_Float_Y - height_rect, width - width_rect - margin_left + width_rect, (int) v_Float_Y, isUp);

                    canvas.drawText(v_string, width - width_rect - margin_left, v_Float_Y, paint_avg);
                }


                // 坐标上画目标线
                if (goal_step != 0) {
                    float goal_Percent;
                    // A goal at or above the maximum is pinned to the top of the bar area; this
                    // also covers max_step 0, so there is no division by zero here.
                    if (goal_step >= max_step) {
                        goal_Percent = 1;
                    } else {
                        goal_Percent = ((float) goal_step / (float) max_step);
                    }


                    // Example: goal 4000, max 8000, top_space 400, top 20 gives 400*0.5 + 20 =
                    // 220.
                    goalLine = top_space * (1 - goal_Percent) + top;

                    canvas.drawPath(getPath(0, goalLine, width, goalLine), paint_line);


                }
                // 坐标上画目标线字体
                if (goal_step != 0) {
                    String goal_text = w_goal + goal_step_str;
                    paint_avg.getTextBounds(goal_text, 0, goal_text.length(), rect);
                    int heightrect_goal = rect.height();
                    int widthrect_goal = rect.width();
                    float goal_Float_Y = goalLine - heightrect_goal - 5;
                    boolean isUp = true;
                    if (!isOver) {
                        goal_Float_Y = goalLine + heightrect_goal * 2;
                        isUp = false;
                    }
                    drawBg(canvas, width - widthrect_goal - margin_left, (int) goal_Float_Y - heightrect_goal, width - widthrect_goal - margin_left + widthrect_goal, (int) goal_Float_Y, isUp);
                    canvas.drawText(goal_text, width - widthrect_goal - margin_left, goal_Float_Y, paint_avg);
                }



                break;
            case 7:
            case 8:

                // Types 7 and 8 differ only in the label prefix; they have no goal line, since
                // setTrendPedometerEntiy sets goal_step to 0 for them.
                if (walkDateType == 8) {
                    v_string = w_avg_month;
                } else {
                    v_string = w_avg_week;
                }
                if (max_step != 0 && avg_step != 0) {

                    float avg_Y;

                    // Without goal scaling the formula reduces to top_space * (1 - avg/max) + top.
                    float avg_Y_percent = 1;
                    int avg_step_line = avg_step;

                    float avg_percent = ((float) avg_step_line / (float) max_step);
                    avg_Y = top_space * (1 - avg_percent) * avg_Y_percent + top_space * (1 - avg_Y_percent) + top;

                    canvas.drawPath(getPath(0, avg_Y, width, avg_Y), paint_line);

                    v_string += avg_step_str;


                    paint_avg.getTextBounds(v_string, 0, v_string.length(), rect);
                    int avgheigth = rect.height();
                    int avgwidth = rect.width();
                    float v_Float_Y = avg_Y - avgheigth - 5;

                    boolean isUp = true;
                    // The label flips below the line when its baseline would fall within 10 px of
                    // the view top, where it would be cut off.
                    if (v_Float_Y < 10) {
                        v_Float_Y = avg_Y + avgheigth * 2 + 5;
                        isUp = false;
                    }

                    drawBg(canvas, width - avgwidth - margin_left, (int) v_Float_Y - avgheigth, width - avgwidth - margin_left + avgwidth, (int) v_Float_Y, isUp);
                    canvas.drawText(v_string, width - avgwidth - margin_left, v_Float_Y, paint_avg);

                }

                break;

        }


    }

    private Path getPath(float x1, float y1, float x2, float y2) {
        // A new Path is made for each line rather than reusing the path field.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);

        return path;
    }

    /**
     * Grows the text box by padding_left on each side, padding_top + 5 above and twice padding_top
     * below, then stretches the whole up or down bitmap into it.
     */
    public void drawBg(Canvas canvas, int x1, int y1, int x2, int y2, boolean isUp) {
        Rect oldRect = new Rect();
        oldRect.left = x1 - padding_left;
        oldRect.right = x2 + padding_left;
        oldRect.top = y1 - padding_top-5;
        oldRect.bottom = y2 + padding_top * 2;
        if (isUp) {
            canvas.drawBitmap(bitmap_walk_up, null, oldRect, null);
        } else {
            canvas.drawBitmap(bitmap_walk_down, null, oldRect, null);
        }
    }


    /**
     * 获取中间两数区间的一半
     */
    protected float getHalfDiffX(List<Float> points, int length, int n) {
        // A positive bar width configured on the renderer wins; the point spacing is used only
        // when no bar width is set.
        float barWidth = renderer.getBarWidth();
        if (barWidth > 0) {
            return barWidth / 2;
        }

        // points must hold at least two values, since index length - 2 is read; with x,y pairs
        // this averages over the pair gaps, e.g. x values 0, 100, 200, 300 in 8 entries give 300 /
        // 6 = 50, half a gap.
        int divisor = length > 2 ? length - 2 : length;
        float value = (points.get(length - 2) - points
                .get(0)) / divisor;
        // A zero span, such as a single point, falls back to 10 px so the bar keeps a width.
        if (value == 0) {
            value = 10;
        }
        double halfDiffX = value / n;
        // Divided again by the number of series n and by 1 + bar spacing, so spacing 0.5 shrinks
        // the half width to two thirds.
        return (float) (halfDiffX / (1 + renderer.getBarSpacing()));
    }

    // 计步界面底部日期
    private void drawXSpaceWalk(Canvas canvas) {
        // Baseline reference for step labels: the x-axis line two strips above the bottom edge.
        int xAxisY = height - (heightBottom << 1);
        if (0 == type) {
            return;
        }
        if (points == null || points.isEmpty()) {
            return;
        }
        if (renderer == null) {
            return;
        }
        int length = points.size();
        // Fewer than four values means a single point, so one label is drawn and no segment
        // clipping is needed.
        if (points.size() < 4) {
            String date = getDate(xyseries.getX(startIndex));
            if (!"".equals(date)) {
                // The label is centred on the point's x by subtracting half its measured width.
                canvas.drawText(date, points.get(0) - ((int) paintXText.measureText(date) >> 1), xAxisY
                                + paintXText.getTextSize(),
                        paintXText);
            }
            if (renderer.getXTextLabel(xyseries.getX(startIndex)) != null) {
                setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex)));
            }
        } else {
            String date = getDate(xyseries.getX(startIndex));
            if (!"".equals(date)) {
                canvas.drawText(date, points.get(0) - ((int) paintXText.measureText(date) >> 1), xAxisY
                                + paintXText.getTextSize(),
                        paintXText);
                // Each labelled bar is tested against the view centre so that the popup follows
                // whichever bar is centred.
                showSelected(points.get(0), startIndex);
            }
            date = getDate(xyseries.getX(startIndex + 1));
            if (!"".equals(date)) {
                canvas.drawText(date, points.get(2) - ((int) paintXText.measureText(date) >> 1), xAxisY
                                + paintXText.getTextSize(),
                        paintXText);
                showSelected(points.get(2), startIndex + 1);
            }
            if (renderer.getXTextLabel(xyseries.getX(startIndex + 1)) != null) {
                setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex + 1)));
            }
            int itemCount = xyseries.getItemCount();
            // From the third pair on, each step covers the segment between pair i/2 - 1 and pair
            // i/2; segments lying wholly above or wholly below the canvas are skipped.
            for (int i = 4; i < length; i = i + 2) {
                if (points.get(i - 1) < 0 && points.get(i + 1) < 0 || points.get(i - 1) > height
                        && points.get(i + 1) > height) {
                    continue;
                }
                // Only the clipped right end, drawPoints[2], is used to place this label.
                drawPoints = calculateDrawPoints(points.get(i - 2), points.get(i - 1), points.get(i), points.get(i + 1),
                        height, width);
                // Stops once the series index runs past the data, e.g. startIndex 10 and i = 6
                // read index 13.
                if (startIndex + (i >> 1) >= itemCount) {
                    return;
                }
                date = getDate(xyseries.getX(startIndex + (i >> 1)));
                if (!"".equals(date)) {
                    canvas.drawText(date, drawPoints[2] - ((int) paintXText.measureText(date) >> 1), xAxisY
                                    + paintXText.getTextSize(),
                            paintXText);
                    showSelected(drawPoints[2], startIndex + (i >> 1));
                }
            }
        }
    }


    public boolean isNullValue(double checkedValue) {
        // NaN, infinite values and Double.MAX_VALUE all count as having no value.
        boolean f = Double.isNaN(checkedValue) || Double.isInfinite(checkedValue) || checkedValue == Double.MAX_VALUE;
        return f;
    }

    private void onDrawAxesWALK(Canvas canvas) {

        // Draws the x axis at the top of the two bottom strips.
        yTemp = height - heightBottom * 2;
        canvas.drawLine(0, yTemp, width, yTemp, paintAxes);
        int centerLineOffset=(width >> 1);
        // Vertical marker at the view centre, the same x that showSelected tests bars against.
        canvas.drawLine(centerLineOffset, 0, centerLineOffset, yTemp, paintLine);
    }

    private void onDrawBottom(Canvas canvas) {
        if (0 == type) {
            return;
        }
        // Fills only the lowest strip, heightBottom tall, behind the date text.
        yTemp = height - heightBottom;
        canvas.drawRect(0, yTemp, width, height, paintB);
    }

    private float xTextOffset;

    private void onDrawBottomText(Canvas canvas) {
        if (0 == type) {
            return;
        }
        if (drawDirectLine) {
            // The baseline is the strip's middle plus a quarter of the text height; e.g.
            // heightBottom 60, ascent -30, descent 8 gives height - 30 + 9.
            canvas.drawText(getCurrentDate(), xTextOffset, height - (heightBottom >> 1)
                            + ((int) (paintBT.descent() - paintBT.ascent()) >> 2),
                    paintBT);
        } else {
            canvas.drawText(getCurrentDate(), xTextOffset, height - (heightBottom >> 1)
                            + ((int) (paintBT.descent() - paintBT.ascent()) >> 2),
                    paintBT);
        }
    }

    /**
     * Step-chart form of onDrawBottom plus onDrawBottomText: fills the strip and prints
     * currentDate in it.
     */
    private void onDrawBottomData(Canvas canvas) {// 步数底部
        if (0 == type) {
            return;
        }
        yTemp = height - heightBottom;
        canvas.drawRect(0, yTemp, width, height, paintB);
        if (drawDirectLine) {
            canvas.drawText(getCurrentDate(), xTextOffset, height - (heightBottom >> 1)
                            + ((int) (paintBT.descent() - paintBT.ascent()) >> 2),
                    paintBT);
        } else {
            canvas.drawText(getCurrentDate(), xTextOffset, height - (heightBottom >> 1)
                            + ((int) (paintBT.descent() - paintBT.ascent()) >> 2),
                    paintBT);
        }
    }

    private String getCurrentDate() {
        // Returns an empty string while no label has set a date yet, so the draw and measure calls
        // always get a string.
        return null == currentDate ? "" : currentDate;
    }

    private void onDrawAxes(Canvas canvas) {
        // The axis lines, max/min values and units are drawn for every type except 0, which has
        // its own framing.
        if (0 != type) {
            // x轴
            yTemp = height - heightBottom * 2;
            canvas.drawLine(0, yTemp, width, yTemp, paintAxes);

            // y轴
            canvas.drawLine(xOffset, 0, xOffset, yTemp, paintAxes);
            // Max and min are passed through getWeightValue, so they appear in the unit chosen for
            // this trend.
            String valueMax = String.valueOf(getWeightValue(max));
            // Right-aligned 10 px left of the y axis, with the max at the top and its unit one
            // text line below.
            canvas.drawText(valueMax, xOffset - paintAxesText.measureText(valueMax) - 10, paintAxesText.getTextSize(),
                    paintAxesText);
            canvas.drawText(getUnit(), xOffset - paintAxesText.measureText(getUnit()) - 10,
                    (int) paintAxesText.getTextSize() << 1, paintAxesText);

            String valueMin = String.valueOf(getWeightValue(min));
            // The min and its unit sit just above heightXAxes.
            canvas.drawText(valueMin, xOffset - paintAxesText.measureText(valueMin) - 10,
                    heightXAxes - (int) paintAxesText.getTextSize(), paintAxesText);
            canvas.drawText(getUnit(), xOffset - paintAxesText.measureText(getUnit()) - 10, heightXAxes,
                    paintAxesText);
        }

        float yTarget = 0;
        float yMax = 0;
        // Only drawn when a non-zero target was given to setTarget.
        if (0 != getTargetY()) {
            yTarget = getYValue(getTargetY());
            // The top of the target icon and its text; the average label is kept above this or
            // below the target line.
            yMax = yTarget - bitmapTag.getHeight() - paintAxes.getTextSize() - 10;
            if (0 == type) {
                // The analysis layout always uses the full height, so the axis offsets are cleared
                // on each draw.
                yStart = 0;
                heightXAxes = height;
                Path path = new Path();
                // Dashed target line between the analysis margins rather than across the whole
                // width.
                path.moveTo(xOffset + OFFSETLEFT, yTarget);
                path.lineTo(width  - OFFSETRIGHT, yTarget);
                canvas.drawPath(path, paintDashLine);
                // TAG
                if (1 == trendType) {
                    paintAxes.setColor(Color.parseColor("#0499F4"));
                } else {
                    paintAxes.setColor(Color.parseColor("#ff8b24"));
                }

                // Centres the target text within the analysis left margin; e.g. a 120 px margin
                // and 40 px text start at 40.
                int tmpV = (int) (xOffsetAnalysis - paintAxes.measureText(getTaget())) >> 1;
                canvas.drawText(getTaget(), tmpV , yTarget, paintAxes);
            } else {
                // The target is drawn only when it is at least three text heights below the top
                // and clear of the min label area, so it never overlaps the max or min text.
                if (yTarget >= 3 * paintAxesText.getTextSize()
                        && yTarget < (heightXAxes - (int) paintAxesText.getTextSize() * 2)) {
                    // 153 of 255 is about 60% opacity; full opacity is restored at once because
                    // the same paint draws the axes.
                    paintAxes.setAlpha(153);
                    canvas.drawLine(xOffset, yTarget, width, yTarget, paintAxes);
                    paintAxes.setAlpha(255);
                    canvas.drawText(getTaget(), xOffset - paintAxes.measureText(getTaget()) - 10, yTarget, paintAxes);
                }
            }
        }

        if (type != 0) {
            // 平均值
            float y = getYValue(avg);
            // The average label is skipped when it would overlap the target text between yMax and
            // one text height below the target.
            if (y < yMax || y > yTarget + paintAxesText.getTextSize()) {
                canvas.drawText(String.valueOf(getWeightValue(avg)),
                        xOffset - paintAxesText.measureText(avg + "") - 10, y, paintAxesText);
            }
        }
    }

    // 设置坐标轴下面的多出来的高度值
    private void setMarginBottom(int marginB) {
        this.marginB = marginB;
    }

    // 返回坐标轴下面的多出来的高度值
    public int getMarginBottom() {
        return marginB;
    }

    // 设置坐标轴上面的多出来的高度值
    private void setMarginTop(int marginT) {
        this.marginT = marginT;
    }

    // 返回坐标上面多出来的高度
    public int getMarginTop() {
        return marginT;
    }

    private float avg;

    private float getYValue(float value) {
        // Linear map with max at yStart and min at yStart + heightXAxes; e.g. max 80, min 40,
        // yStart 50, heightXAxes 400 and value 60 give 50 + 400 * (-20 / -40) = 250. When min
        // equals max the division is by zero and the float result is NaN or infinite.
        float yValue = yStart + heightXAxes * (value - getMaxV()) / (getMinV() - getMaxV());
        return yValue;
    }

    private int max; // Y轴最大值

    private int min;

    private float getMinV() {
        return min;

    }

    private float getMaxV() {
        return max;
    }

    private String getTaget() {
        return tagString;
    }

    private float getTargetY() {
        return tagY;

    }

    /**
     * 设置类型，用来设置目标值的参数
     */
    public void setTarget(int type, String unit, float tag) {

        // Formats with at most one decimal digit, e.g. 62.45 becomes 62.4 or 62.5 depending on
        // DecimalFormat rounding.
        DecimalFormat df = new DecimalFormat("#.#");
        this.trendType = type;
        this.unit = unit;
        this.tagString = df.format(getWeightValue(tag));

        // A zero target keeps the earlier tagY, and onDrawAxes draws no target while tagY is 0.
        if (0 != tag) {
            this.tagY = tag;
        }
        switch (type) {
            case 1:
               bitmapTag = BitmapFactory.decodeResource(getResources(), R.drawable.goal_weight);
                break;
            case 2:
                bitmapTag = BitmapFactory.decodeResource(getResources(), R.drawable.goal_fat);
                break;
            default:
                break;
        }
         // Whichever icon bitmapTag holds is rescaled to 18 by 23 px.
         bitmapTag = Bitmap.createScaledBitmap(bitmapTag, 18, 23, true);
    }

    float getWeightValue(float index) {
        // Needs trendGroup set, because it also passes whether the group holds new data.
        return NumUtils.getTrendWeightUnit(unit, trendType, index, trendGroup.isNewData());
    }

    private void drawXSpace(Canvas canvas) {
        if (0 == type) {
            return;
        }

        if (chart == null) {
            return;
        }
        if(null == chart.getDataset()){
            return;
        }
        if(null == chart.getDataset().getSeriesAt(0)){
            return;
        }

        if (points == null || points.isEmpty()) {
            return;
        }
        if (renderer == null) {
            return;
        }

        if (xyseries == null) {
            return;
        }
        // 初始化左右坐标值
        xLeft = width;
        xRight = 0;
        int length = points.size();
        // Scale line at the first point, drawn only when it is right of the y axis.
        if (points.get(0) > xOffset) {
            canvas.drawLine(points.get(0), yTemp, points.get(0), 0, paintScaleLine);
        }


        // A single point has nothing to interpolate, so its label is drawn directly.
        if (points.size() < 4) {//两点 直接画
            String date = getDate(xyseries.getX(startIndex));
            if (!"".equals(date)) {
                canvas.drawText(date, points.get(0) - ((int) paintXText.measureText(date) >> 1), yTemp
                                + paintXText.getTextSize(),
                        paintXText);
            }

            if (points.get(0) > xOffset) {
                if (renderer.getXTextLabel(xyseries.getX(startIndex)) != null) {
                    setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex)));
                }
            }
        } else {
            // Straight-line charts label every point, while cubic charts label every multiple-th
            // index.
            if (drawDirectLine) {
                drawDirectText(canvas, length, "", false, false);
            } else {
                drawCubicText(canvas, length, "", false, false);
            }

        }
    }

    private void drawCubicText(Canvas canvas, int length, String currentYM, boolean drawOne, boolean currentDateSet) {

        // 第一个点
        boolean isCanSet = currentDateSet;

        // When the first point is visible, the bottom date comes from the second series entry, and
        // later labels will not overwrite it.
        if(!isCanSet && points.get(0) > xOffset && renderer.getXTextLabel(xyseries.getX(startIndex +1 )) != null){
            setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex +1)));
            isCanSet = true;
        }

        // Index of the last series entry, used to keep regular labels away from the final one.
        int size1 = xyseries.getList().size() - 1;

        for (int i = 0; i < length; i = i + 2) {

            p2.setX(points.get(i));
            p2.setY(points.get(i + 1));

            int drawx = startIndex + (i >> 1);

            // Example: multiple 5 and size1 29 label indexes 0, 5, 10, 15 and 20, since 25 + 5 is
            // not below 29; the end label after the loop covers the tail.
            if ((drawx ) % multiple == 0 && drawx  + multiple < size1) {

                // Points right of the view are skipped, but the loop goes on to the end so that p2
                // ends on the last pair.
                if (p2.getX() > width) {
                    continue;
                }

                if (p2.getX() > xOffset) {
                    canvas.drawLine(p2.getX(), yTemp, p2.getX(), 0, paintScaleLine);
                    String date = getDate(xyseries.getX(startIndex + (i >> 1)));
                    if (!"".equals(date)) {
                        if (!isCanSet){
                            setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex + (i >> 1))));
                            isCanSet = true;
                        }

                        canvas.drawText(date, p2.getX() - ((int) paintXText.measureText(date) >> 1), yTemp
                                        + paintXText.getTextSize(),
                                paintXText);
                        setXLeftAndRight(p2.getX(), startIndex + (i >> 1));
                    }
                }
            }
        }

        // Labels the last point when it lies on screen, using p2, which still holds that pair's x
        // after the loop.
        if (points.get(length - 2) > xOffset && points.get(length - 2) <= width) {
            String date = getDate(xyseries.getX((startIndex + (points.size() >> 1)) - 1));
            canvas.drawText(date, p2.getX() - ((int) paintXText.measureText(date) >> 1), yTemp
                            + paintXText.getTextSize(),
                    paintXText);
            canvas.drawLine(points.get(points.size() - 2), yTemp, points.get(points.size() - 2), 0,
                    paintScaleLine);
            setXLeftAndRight(p2.getX(), (startIndex + (points.size() >> 1)) - 1);
        }

        // 每次滑动记录
        if (!TrendGroup.ISNOTCHANGEDATE) {
            trendGroup.slideOrZoomLeftRightIndexChange();
        }

    }

    private void drawDirectText(Canvas canvas, int length, String currentYM, boolean drawOne, boolean currentDateSet) {
        String date = null;

        // 上一次标注月份所用的日期
        int c_p_year_date_one = 0;

        date = getDate(xyseries.getX(startIndex + 0));

        if (!"".equals(date) && points.get(0) > xOffset) {
            canvas.drawText(date, points.get(0) - ((int) paintXText.measureText(date) >> 1), yTemp
                            + paintXText.getTextSize(),
                    paintXText);
            if (!currentDateSet) {
                setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex)));
                currentDateSet = true;
            }
            // Labels are yyyyMMdd integers, so dividing by 100 gives yyyyMM; a later month than
            // the current date's gets a marker in the bottom strip.
            c_p_year_date_one = Integer.parseInt(renderer.getXTextLabel(xyseries.getX(startIndex )));
            int c_c_year_date = currentDateInt / 100;
            int c_p_year_month = c_p_year_date_one / 100;
            if (c_c_year_date < c_p_year_month) {
                // The marker is the month number, yyyyMM % 100, followed by a resource suffix.
                String c_date = c_p_year_month % 100 + getResources().getString(R.string.notice21);
                canvas.drawText(c_date, points.get(0) - ((int) paintBT.measureText(c_date) >> 1),
                        height - (heightBottom >> 1) + ((int) (paintBT.descent() - paintBT.ascent()) >> 2), paintBT);
            } else {
                // With no month change, the current date becomes the reference for the points that
                // follow.
                c_p_year_date_one = currentDateInt;
            }
        }

        date = getDate(xyseries.getX(startIndex + 1 ));
        if (!"".equals(date) && points.get(2) > xOffset) {
            canvas.drawText(date, points.get(2) - ((int) paintXText.measureText(date) >> 1), yTemp
                            + paintXText.getTextSize(),
                    paintXText);
            if (!currentDateSet) {
                setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex + 1)));
                currentDateSet = true;
            }
            int c_p_year_date_two = Integer.parseInt(renderer.getXTextLabel(xyseries.getX(startIndex + 1)));
            // If the first point was not visible, comparisons start from the current bottom-strip
            // date.
            if (c_p_year_date_one == 0) {
                c_p_year_date_one = currentDateInt;
            }
            int c_c_year_date = c_p_year_date_one / 100;
            int c_p_year_month = c_p_year_date_two / 100;
            if (c_c_year_date < c_p_year_month) {
                String c_date = c_p_year_month % 100 + getResources().getString(R.string.notice21);
                canvas.drawText(c_date, points.get(2) - ((int) paintBT.measureText(c_date) >> 1),
                        height - (heightBottom >> 1) + ((int) (paintBT.descent() - paintBT.ascent()) >> 2), paintBT);
                c_p_year_date_one = c_p_year_date_two;
            }

        }

        // Remaining points are handled as segments, as in drawXSpaceWalk, with both ends clipped
        // to the canvas before use.
        for (int i = 4; i < length; i = i + 2) {
            if (points.get(i - 1) < 0 && points.get(i + 1) < 0 || points.get(i - 1) > height
                    && points.get(i + 1) > height) {
                continue;
            }
            drawPoints = calculateDrawPoints(points.get(i - 2), points.get(i - 1), points.get(i), points.get(i + 1),
                    height, width);

            // The scale line goes at the clipped left end of the segment, and the label at the
            // right end.
            if (drawPoints[0] > xOffset) {
                canvas.drawLine(drawPoints[0], yTemp, drawPoints[0], 0, paintScaleLine);
            }

            date = getDate(xyseries.getX(startIndex + (i >> 1)));
            if (!"".equals(date)) {
                if (!currentDateSet && drawPoints[2] > xOffset) {
                    setCurrentDate(renderer.getXTextLabel(xyseries.getX(startIndex + (i >> 1))));
                    currentDateSet = true;
                }

                canvas.drawText(date, drawPoints[2] - ((int) paintXText.measureText(date) >> 1), yTemp
                                + paintXText.getTextSize(),
                        paintXText);

                int c_p_year_date = Integer.parseInt(renderer.getXTextLabel(xyseries.getX(startIndex + (i >> 1))));

                if (c_p_year_date_one == 0) {
                    c_p_year_date_one = currentDateInt;
                }
                int c_c_year_date = c_p_year_date_one / 100;
                int c_p_year_month = c_p_year_date / 100;
                if (c_c_year_date < c_p_year_month) {

                    String c_date = c_p_year_month % 100 + getResources().getString(R.string.notice21);
                    // The month marker is drawn only if it clears the current-date text at
                    // xTextOffset; the reference moves on only when a marker was drawn.
                    if (drawPoints[2] > xTextOffset + paintXText.measureText(getCurrentDate()) + ((int) paintBT.measureText(c_date)>>1)) {
                        canvas.drawText(c_date, drawPoints[2] - ((int) paintBT.measureText(c_date) >> 1), height
                                        - (heightBottom >> 1) + ((int) (paintBT.descent() - paintBT.ascent()) >> 2),
                                paintBT);
                        c_p_year_date_one = c_p_year_date;
                    }
                }
            }
        }

        // Closes the grid with a scale line at the last point.
        if (points.get(points.size() - 2) > xOffset) {
            canvas.drawLine(points.get(points.size() - 2), yTemp, points.get(points.size() - 2), 0, paintScaleLine);
        }
    }

    public float getXLeft() {
        return xLeft;
    }

    public float getXRight() {
        return xRight;
    }

    public int getIndexLeft() {
        return indexLeft;
    }

    public int getIndexRight() {
        return indexRight;
    }

    private void setXLeftAndRight(float xPoint, int index) {
        // 滑动记录索引
        if (xPoint >= xOffset) {
            xLeft = Math.min(xLeft, xPoint);
            if (xLeft == xPoint) {
                indexLeft = index;
            }
        }
        if (xPoint <= width) {
            xRight = Math.max(xRight, xPoint);
            if (xRight == xPoint) {
                indexRight = index;
            }
        }

        // Both indexes are pushed to the TrendGroup after each update, so it always sees the
        // latest range.
        trendGroup.setIndexLeft(indexLeft);
        trendGroup.setIndexRight(indexRight);
    }

    private void drawAnalyzeBoundsLine(Canvas canvas) {
        // The trendType 2 layout also closes the frame with a bottom edge at the view height.
        if (trendType == 2) {
            canvas.drawLine(xOffsetAnalysis, height, width - OFFSETRIGHT, height, paintAnalyze);
            canvas.drawLine(xOffsetAnalysis, 0, xOffsetAnalysis, height, paintAnalyze);
            canvas.drawLine(width - OFFSETRIGHT, 0, width - OFFSETRIGHT, height, paintAnalyze);
        } else {
            canvas.drawLine(xOffsetAnalysis, 0, xOffsetAnalysis, height, paintAnalyze);
            canvas.drawLine(width - OFFSETRIGHT, 0, width - OFFSETRIGHT, height, paintAnalyze);
        }
    }

    private void setCurrentDate(String x) {
        // Expects a yyyyMMdd number: division by 10000 gives the year and (x / 100) % 100 the
        // month. A non-numeric label makes parseInt throw.
        currentDateInt = Integer.parseInt(x);
        // typeColor 8 shows the year only; 6 and 7 show year and month; other types show year and
        // month only for straight-line charts.
        if (getTypeColor() == 8) {
            currentDate = (int) Math.floor(currentDateInt/10000) + getResources().getString(R.string.notice20);
        } else if(getTypeColor() == 6 || getTypeColor() == 7){
            currentDate = (int) Math.floor(currentDateInt/10000) + getResources().getString(R.string.notice20) +(int) Math.floor(currentDateInt/100)%100+ getResources().getString(R.string.notice21);
        } else if (drawDirectLine) {
            currentDate = (int) Math.floor(currentDateInt/10000) + getResources().getString(R.string.notice20) +(int) Math.floor(currentDateInt/100)%100+ getResources().getString(R.string.notice21);
        } else{
            currentDate = (int) Math.floor(currentDateInt/10000) + getResources().getString(R.string.notice20);
        }
    }

    private void initTimeFormat() {
        trend_walk_current_week =  getResources().getString(R.string.trend_walk_current_week);
        trend_walk_current_month =   getResources().getString(R.string.trend_walk_current_month);
        trend_walk_today =  getResources().getString(R.string.trend_walk_today);

        // One Date instance is shared by every changeTimeStampToFormatTime call, which overwrites
        // its time.
        date = new Date();
        // All patterns use Locale.CHINESE, so month and day text come out in that locale.
        formatter_d = new SimpleDateFormat(D,   Locale.CHINESE);
        formatter_D_RI = new SimpleDateFormat(D_RI, Locale.CHINESE);
        formatter_D_YUE = new SimpleDateFormat(M_YUE, Locale.CHINESE);
        formatter_yyyyMMdd = new SimpleDateFormat(YYYYMMDD, Locale.CHINESE);
        formatter_M_YUE_D_RI = new SimpleDateFormat(M_YUE_D_RI, Locale.CHINESE);
    }

    private String changeTimeStampToFormatTime(long timeStamp, String parm) {
        // Overwrites the shared Date, then formats it; an unknown pattern name falls back to
        // yyyyMMdd.
        date.setTime(timeStamp);
        switch (parm) {
            case D:
                return formatter_d.format(date);
            case D_RI:
                return  formatter_D_RI.format(date);
            case M_YUE:
                return  formatter_D_YUE.format(date);
            case YYYYMMDD:
                return formatter_yyyyMMdd.format(date);
            case M_YUE_D_RI:
                return   formatter_M_YUE_D_RI.format(date);
            default:
                return  formatter_yyyyMMdd.format(date);
        }
    }

    private String getDate(double x) {

        // A missing renderer label gives an empty string, which every caller checks before
        // drawing.
        String xdata = renderer.getXTextLabel(x);
        if (xdata == null) {
            return "";
        }
        String sx = null;
        // walkT picks the label form: 6 compares with today, 7 shows the week's day range, 8 shows
        // the month, and others compare with the stored date.
        switch (walkT) {
            case 6:
                if (xdata.equals(changeTimeStampToFormatTime(System.currentTimeMillis(), YYYYMMDD))) {
                    sx = trend_walk_today;
                } else {
                    if (drawDirectLine) {
                        // Straight-line charts show the day of month, taken as the yyyyMMdd value
                        // modulo 100, so a label ending in 15 shows 15.
                        sx = Long.parseLong(xdata) % 100 + "";
                    } else {
                        sx = formatLongDate(xdata, D);
                    }
                }
                break;
            case 7:
                long timestamp = changeStringToTimestamp(xdata);
                int flag = DateUtils.getWeekFlagByTimestamp(timestamp);
                if (flag == 0) {
                    sx = trend_walk_current_week;
                } else {
                    // For other weeks the label joins the week's start day and end day, the end
                    // day with its suffix pattern.
                    long[] time = DateUtils.getWeekStartTimeAndEndTimeByTimeStamp(timestamp);
                    sx = changeTimeStampToFormatTime(time[0], D) + "-"
                            + changeTimeStampToFormatTime(time[1], D_RI);
                }
                break;
            case 8:
                long monthtimestamp = changeStringToTimestamp(xdata);
                int flagMonth = DateUtils.getMonthFlagByTimeStamp(monthtimestamp);
                if (flagMonth == 0) {
                    sx = trend_walk_current_month;
                } else {
                    sx = changeTimeStampToFormatTime(monthtimestamp, M_YUE);
                }
                break;
            default:
                int xdataint = Integer.parseInt(xdata);
                // current_YYYYMMDD was fixed at construction, whereas the walkT 6 case reads the
                // clock on each call.
                if (xdataint == current_YYYYMMDD) {

                    sx = trend_walk_today;

                } else {
                    if (drawDirectLine) {
                        sx = xdataint % 100 + "";
                    } else {
                        sx = DateUtils.formatLongDateNew(xdataint, 2);
                    }
                }
                break;
        }
        return sx;
    }


    public String formatLongDate(String time, String parm) {
        try {
            // The input is parsed as yyyyMMdd; any pattern other than D gives month-and-day text.
            Date date = formatter_yyyyMMdd.parse(time);
            switch (parm) {
                case D:
                    return formatter_d.format(date);
                case M_YUE_D_RI:
                    return formatter_M_YUE_D_RI.format(date);
                default:
                    break;
            }
            return   formatter_M_YUE_D_RI.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private long changeStringToTimestamp(String time) {
        try {
            Date date = formatter_yyyyMMdd.parse(time);
            // Milliseconds for the parsed day in the formatter's time zone.
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the result is 0, the epoch, which the DateUtils lookups then receive.
        return 0;
    }

    /**
     * Clips each end of segment (left, right) to the canvas top and bottom by moving it along y =
     * ka*x + kb to where the line crosses y = 0 or y = canvasHeight, clamping x to [0,
     * canvasWidth]. Example: left (0, 1200), right (100, 800) and height 1000 give ka = -4, kb =
     * 1200 and a new left end (50, 1000). A new array is returned each call.
     */
    private static float[] calculateDrawPoints(float leftXCoordinate, float leftYCoordinate, float rightXCoordinate,
                                               float rightYCoordinate, int canvasHeight, int canvasWidth) {
        float x1;
        float y1;
        float x2;
        float y2;
        // The left end is handled first; the right end repeats the same steps independently.
        if (leftYCoordinate > canvasHeight) {// 下边出界
            // 求得k1
            float ka;
            float kb;
            ka = (rightYCoordinate - leftYCoordinate) / (rightXCoordinate - leftXCoordinate);
            kb = leftYCoordinate - ka * leftXCoordinate;
            // 求得此线与y=canvasHeight的交点
            x1 = (canvasHeight - kb) / ka;
            y1 = canvasHeight;
            // When the crossing lies off the sides, x is pinned to that side; at x = 0 the y works
            // out to kb.
            if (x1 < 0) {// 与左边界相交
                x1 = 0;
                y1 = -ka * x1 + kb;
            } else if (x1 > canvasWidth) {// 与右边界相交
                x1 = canvasWidth;
                y1 = ka * x1 + kb;
            }
        } else if (leftYCoordinate < 0) {// 上边出界

            float ka;
            float kb;
            ka = (rightYCoordinate - leftYCoordinate) / (rightXCoordinate - leftXCoordinate);
            kb = leftYCoordinate - ka * leftXCoordinate;
            // 求得此线与y=0的交点
            x1 = -kb / ka;
            y1 = 0;

            if (x1 < 0) {// 与左边界相交
                x1 = 0;
                y1 = -ka * x1 + kb;
            } else if (x1 > canvasWidth) {// 与右边界相交
                x1 = canvasWidth;
                y1 = ka * x1 + kb;
            }

        } else {// 不越界
            x1 = leftXCoordinate;
            y1 = leftYCoordinate;
        }

        // Same clipping for the right end, using the same slope and intercept.
        if (rightYCoordinate > canvasHeight) {// 下边出界

            float ka;
            float kb;
            ka = (rightYCoordinate - leftYCoordinate) / (rightXCoordinate - leftXCoordinate);
            kb = leftYCoordinate - ka * leftXCoordinate;
            // 求得此线与y=canvasHeight的交点
            x2 = (canvasHeight - kb) / ka;
            y2 = canvasHeight;
            if (x2 < 0) {// 与左边界相交
                x2 = 0;
                y2 = -ka * x2 + kb;
            } else if (x2 > canvasWidth) {// 与右边界相交
                x2 = canvasWidth;
                y2 = ka * x2 + kb;
            }
        } else if (rightYCoordinate < 0) {// 上边出界

            float ka;
            float kb;
            ka = (rightYCoordinate - leftYCoordinate) / (rightXCoordinate - leftXCoordinate);
            kb = leftYCoordinate - ka * leftXCoordinate;
            // 求得此线与y=0的交点
            x2 = -kb / ka;
            y2 = 0;

            if (x2 < 0) {// 与左边界相交
                x2 = 0;
                y2 = -ka * x2 + kb;
            } else if (x2 > canvasWidth) {// 与右边界相交
                x2 = canvasWidth;
                y2 = ka * x2 + kb;
            }

        } else {// 不越界
            x2 = rightXCoordinate;
            y2 = rightYCoordinate;
        }
        float[] tempArray = {x1, y1, x2, y2};
        return tempArray;

    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    private String getUnit() {
        return unit;
    }

    public void setMin(int min) {

        this.min = min;
        // The midpoint is rounded to one decimal; US symbols keep '.' as the separator so
        // parseFloat can read it back; e.g. min 40, max 75 gives 57.5.
        avg = (this.min + this.max)/2.0f;
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        avg = Float.parseFloat(df.format(avg));
    }

    public void setMax(int max) {
        this.max = max;

        avg = (this.min + this.max)/2.0f;
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        avg = Float.parseFloat(df.format(avg));
    }

    @Override
    public void onGlobalLayout() {
        height = getHeight();
        width = getWidth();
        // Zero height means layout has not finished, so the listener stays registered until a real
        // size arrives.
        if (height > 0) {
            setXSpace();
            // Needs yStart from initAxesParameter, which the constructor has already run.
            heightXAxes = height - 2 * heightBottom - yStart;
            // Removing the listener means later size changes do not update these values.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            invalidate();
        }
    }

    private void setXSpace() {
        // Example: width 1080 gives 1080 / 7.4 * 0.6 ≈ 87.6 px for both the y axis and the bottom
        // date text.
        xOffset = width / 7.4f * 0.6f;
        xTextOffset = width / 7.4f * 0.6f;
        xOffsetAnalysis = xOffset + OFFSETLEFT;
    }

    // 设置X区间
    public void setSpace(double xMin, double xMax) {
        // xRange is the render span scaled by the chart's left edge over its drawing width.
        double xRange = Math.abs((chart.getRenderXMax() - chart.getRenderXMin()) * chart.getLeft() / (chart.getRight() - chart.getLeft()));
        // The label interval is recomputed only when the axis range does not cover the render
        // range padded by xRange on both sides.
        if (!(renderer.getXAxisMin() <= chart.getRenderXMin() - xRange)
                || !(renderer.getXAxisMax() >= chart.getRenderXMax() + xRange)) {
            multiple = (int) Math.ceil((xMax - xMin) / 7);
        }
        setXBounds(xMin, xMax);
    }

    public void setXBounds(double xMin, double xMax) {
        this.xMin = xMin;
        this.xMax = xMax;
    }

    public void setRender(XYMultipleSeriesRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAxesColor(int axesColor) {
        if (paintDashLine != null) {
            paintDashLine.setColor(axesColor);
        }
    }

    public void setChart(CubicLineChartElneria chart) {
        this.chart = chart;
        // 利用setRender初始化坐标
        setRender(chart.getRenderer());
        xMin = renderer.getXAxisMin();
        xMax = renderer.getXAxisMax();
        multiple = (int) Math.ceil((xMax - xMin) / 7);
        setSpace(xMin, xMax);
    }

    public void setType(int type) {
        this.type = type;
        // Type 0 uses the full view height; before layout, height is still 0 here, and onDrawAxes
        // resets both values again when drawing a target.
        if (type == 0) {
            yStart = 0;
            heightXAxes = height;
        }
    }

    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
    }

    public int getTypeColor() {
        return typeColor;
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setPoints(List<Float> points) {
        this.points = points;
    }

    public void setDrawDirectLine(boolean drawDirectLine) {
        this.drawDirectLine = drawDirectLine;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setXYSeries(XYSeries xySeries) {
        xyseries = xySeries;
    }

    public void setViews(TextView tvK, TextView tvB, TextView tvM) {
        this.tvK = tvK;
        this.tvB = tvB;
        this.tvM = tvM;
    }

    public void setwalkType(int walkT) {
        this.walkT = walkT;

        switch (walkT) {
            case 6:
                // Truncated, then halved: width 1080 gives 120 → 60 for walkT 6, 192 → 96 for 7,
                // and 207 → 103 otherwise.
                widthHalfBar = (int) (width / 9.0f) >> 1;
                break;
            case 7:
                widthHalfBar = (int) (width / 5.6f) >> 1;
                break;
            default:
                widthHalfBar = (int) (width / 5.2f) >> 1;
                break;
        }
    }

    public void setList(Map<Integer, PedometerDataEntity> map) {
        listPDE = map;
    }

    public void setTrendGroup(TrendGroup trendGroup) {
        this.trendGroup = trendGroup;
    }

    public void release() {
        // setPoints and setList keep the caller's objects, so clearing them here also empties the
        // caller's list and map.
        if (points != null)
            points.clear();
        points = null;
        xyseries = null;
        trendGroup = null;
        if (listPDE != null)
            listPDE.clear();
        listPDE = null;
        p1 = null;
        p2 = null;
        p3 = null;
        paintB = null;
        paintBT = null;
        paintAxes = null;
        paintAxesText = null;
        paintAnalyze = null;
        paintScaleLine = null;
        paintXText = null;
        paintDashLine = null;
        path = null;
        // The view should not be drawn after this, since the paints, series and renderer are all
        // nulled.
        if (bitmapTag != null) {
            bitmapTag.recycle();
        }
        bitmapTag = null;
        renderer = null;
        chart = null;
        paintLine = null;
        tvK = null;
        tvB = null;
        tvM = null;
    }

    public void setTrendPedometerEntiy(TrendPedometerEntiy entiy, int walkDateType) {
        this.entiy = entiy;
        this.walkDateType = walkDateType;
        switch (walkDateType) {
            case 6:
                avg_step = entiy.getDaysAvg();
                max_step = entiy.getDaysMax();
                RoleEntity rentity = AppUtil.getApp(context).getCurrentRole();
                // The daily goal comes from the current role's stored goal, with 8000 used when it
                // is 0; with no role, goal_step keeps its previous value.
                if (rentity != null && rentity.getRole_id() != 0) {
                    goal_step = OperationDB_Role.selectRoleGoalStep(context, rentity.getRole_id());
                    if (goal_step == 0) {
                        goal_step = 8000;
                    }
                }
                break;
            case 7:
            case 8:
                avg_step = (int) entiy.getAvg_step();
                max_step = (int) entiy.getMax_step();
                // Weekly and monthly views have no goal, so drawGoalAndAvgLine draws only the
                // average for them.
                goal_step = 0;
                break;
            default:
                break;
        }

        // Strings are taken before compression so the labels show real counts while the line
        // positions use compressed ones.
        avg_step_str = avg_step + "";
        max_step_str = max_step + "";
        goal_step_str = goal_step + "";
        avg_step = zipStep(avg_step, walkDateType);
        max_step = zipStep(max_step, walkDateType);
        goal_step = zipStep(goal_step, walkDateType);
    }

    /**
     * 压缩步数，当步数大于阈值的时候，前面用实际数字，后面阈值以上的数值按照 3：1 的比例显示
     */
    private int zipStep(int n, int walkT) {
        // Threshold of 30000 steps for daily data, scaled by 7 for type 7 and by 30 for type 8.
        int step = 30000;
        switch (walkT) {
            case 7:
                step = 30000 * 7;
                break;
            case 8:
                step = 30000 * 30;
                break;
            default:
                break;
        }
        if (n > step) {
            // Steps above the threshold count one third, using integer division; e.g. 45000 daily
            // gives 30000 + 15000 / 3 = 35000.
            return step + ((n - step) / 3);
        }
        return n;
    }

}
