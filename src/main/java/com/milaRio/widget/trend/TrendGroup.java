/*
 * Hosts a trend chart inside a RelativeLayout. setDate builds a line chart from a TrendEntity, and
 * setDateWalk builds a bar chart of pedometer data; each replaces the previous
 * GraphicalViewElneria child. After the first points are drawn, a background thread queries older
 * records, and for line charts newer ones as well, and hands them to a Handler. The Handler
 * prepends them at negative x or appends them after the initial points, and the x text labels
 * carry each point's date. A polling thread watches isMoving, which pan, zoom and data loads set,
 * and hides the floating max/min tips while the chart moves. It shows them again once the chart
 * settles.
 */
package com.milaRio.widget.trend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WalkController;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.BarEntity;
import com.milaRio.model.trend.TrendEntity;
import com.milaRio.model.trend.TrendMaxAndMin;
import com.milaRio.model.trend.TrendModelNew;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.StatisticsUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Call setType before setDate or setDateWalk, because layout, pan/zoom and history loading branch
 * on type while the chart is built. Call setMaxMinViews first as well, so the tips can be raised
 * above the new chart view.
 */
public class TrendGroup extends RelativeLayout {

	/**
	 * These are Message.arg1 codes for handlerLoadingData. AGO marks records before the first
	 * point, which are prepended at negative x. FUTURE marks records after the last initial point,
	 * which are appended from x = sizeDefault.
	 */
	private static final int AGO = 0;
	private static final int FUTURE = 1;
	public Fragment fragment;
	private boolean isLoading;
	/**
	 * Holds the number of points set by the latest setDate. The FUTURE branch appends at x =
	 * sizeDefault + i, and the label at x = sizeDefault - 1 is the last date shown initially.
	 */
	private int sizeDefault;
	private int sum;
	/** 将异步加载的数据添加到图表中 */
	private final Handler handlerLoadingData = new Handler() {
		public void handleMessage(Message msg) {

			try {
				if (series == null)
					return;
				if (df == null)
					return;
				if (renderer == null)
					return;

				if (mView == null) {
					return;
				}

				switch (msg.arg1) {
				case AGO:
					TrendEntity trendEntitySecond = (TrendEntity) msg.obj;
					int trendEtitySecondSize = trendEntitySecond.getTredData()
							.size();
					List<TrendValue> listSecond = trendEntitySecond
							.getTredData();
					// Iterating from the last record down and inserting each one at list index 0
					// keeps the series sorted by x. For three records, x = -1 goes in first, then
					// -2 before it, then -3, giving -3, -2, -1, 0, and so on. A null record leaves
					// its x position empty.
					for (int i = trendEtitySecondSize - 1; i > -1; i--) {
						if (listSecond.get(i) != null) {
							// When isNewData is set, every type except weight (1) reads
							// second_value. setDate and setMaxMinValues apply the same rule, so
							// all points share one scale.
							if (isNewData && 1 != trendType) {
								series.add(0, i - trendEtitySecondSize,Double.parseDouble(df.format(listSecond.get(i).getSecond_value())));
							} else {
								series.add(0, i - trendEtitySecondSize,Double.parseDouble(df.format(listSecond.get(i).getValue())));
							}
						}
						// A label is added only when the point itself is present, since building
						// it reads the point's time index.
						if (listSecond.get(i) != null) {
							renderer.addXTextLabel(i- trendEtitySecondSize, Long.toString(trendEntitySecond.getTredData().get(i).getLocal_time_index()));
						}
					}
					// Chains the forward query. The label at sizeDefault - 1 is the last date
					// loaded initially, and findDataSomeDay runs here on the handler's thread and
					// posts a FUTURE message back to this same handler.
					findDataSomeDay(renderer.getXTextLabel(Double.valueOf(""
							+ (sizeDefault - 1))));
					break;

				case FUTURE:
					TrendEntity trendEntityCurrentMonth = (TrendEntity) msg.obj;
					int trendEntityCurrentMonthSize = trendEntityCurrentMonth
							.getTredData().size();
					List<TrendValue> listCurrentMonth = trendEntityCurrentMonth
							.getTredData();
					// Appends records at x = sizeDefault, sizeDefault + 1, and so on, so the
					// FUTURE batch never collides with the x values 0..sizeDefault-1 that setDate
					// created.
					for (int i = 0; i < trendEntityCurrentMonthSize; i++) {
						if (listCurrentMonth.get(i) != null) {
							if (isNewData && 1 != trendType) {
								series.add(sizeDefault + i, Double.parseDouble(df.format(listCurrentMonth.get(i).getSecond_value())));
							} else {
								series.add(sizeDefault + i, Double.parseDouble(df.format(listCurrentMonth.get(i).getValue())));
							}
						}
						renderer.addXTextLabel(sizeDefault+i, Long.toString(trendEntityCurrentMonth.getTredData().get(i).getLocal_time_index()));
					}
					break;
				}
				// Redraws and then sets isMoving, so the polling thread hides the max/min tips and
				// later shows them again positioned for the enlarged series.
				mView.invalidate();
				isMoving = true;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.handleMessage(msg);
		}
	};
	public int getTrendType() {
		return trendType;
	}


	/**
	 * Receives the dates of the leftmost and rightmost visible points from
	 * slideOrZoomLeftRightIndexChange. It may stay null, in which case nothing is reported.
	 */
	private IUpdateDate callback;
	/**
	 * When true, types other than 1 read second_value instead of value. setTarget then switches
	 * fat and muscle from percent to weight units.
	 */
	public boolean isNewData;
	public boolean isNewData() {
		return isNewData;
	}


	public void setCallback(IUpdateDate callback) {
		this.callback = callback;
	}
	public IUpdateDate getCallback() {
		return callback;
	}


	public static final int ANALYSIS = 0x000000;

	public static boolean ISMOVING = false;
	/**
	 * Static flag shared by all instances. setDate sets it to true and goToToday clears it.
	 */
	public static boolean ISNOTCHANGEDATE;

	/**
	 * Chart mode. ANALYSIS (0) gives a fixed, non-pannable chart without history loading, and any
	 * other value gives the scrollable trend chart. The default is 1.
	 */
	private int type = 1;
	private Context mContext;
	private XYSeriesRenderer xyseriesr;
	public CubicLineChartElneria chart;
	private BarChartElneria chartBar;
	/** mView : 实例化mChart,将其显示到屏幕上 */
	private GraphicalViewElneria mView;
	private long startCurrent;
	private long endCurrent;
	public int indexMax;
	public int indexMin;
	private XYSeries series;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Visible x span, recomputed in setDate as vMax - vMin, which equals sum + 1.
	 */
	private double space = 7;
	private TrendTextView ttv;
	/**
	 * Current y bounds. setYMax only raises maxValue and setYMin only lowers minValue, so the
	 * widest range accumulates until setMaxMinValues assigns the fields directly.
	 */
	private double maxValue, minValue;
	private final float xOffset = 0.567f;
	/**
	 * Set by pan, zoom, data loads and goToToday. The polling thread in
	 * addShowMinAndMaxListenering reads it as "the chart moved since the last poll" and clears it.
	 */
	private boolean isMoving;
	private RoleEntity currentRole;
	private TrendView trendView;
	public int trendType;
	private double vMax;
	private double vMin;
	private int width;
	private int height;
	private DecimalFormat df ;
	private double scaleMax;
	private double scaleMin;
	private Thread threadShowMaxMin;
	/**
	 * Pedometer records and bar goal flags, keyed by bar x position. Keys are negative for history
	 * bars and run from 0 for the initial bars.
	 */
	private Map<Integer, PedometerDataEntity> listPDE;
	private Map<Integer, BarEntity> listGoal;
	/**
	 * Generation counter, incremented by every setDateWalk. The history message carries the value
	 * current at launch, and handlerLoadingPedometerData drops messages from older generations.
	 */
	private int mFlag = 0;
	public static final int CALENDAR = 10001;
	private LinearLayout llMax;
	private LinearLayout llMin;
	private TextView tvToToday;
	private int periodType;
	private TrendEntity trendEntity;
	/**
	 * Values at the max and min points last reported through setMaxMin. When the two are equal the
	 * line is flat and the tips stay hidden.
	 */
	private float valueMax;
	private float valueMin;
	private int indexLeft;/** 线图主区域左侧边的点索引 */
	private int indexRight;/** 右侧边点索引*/
	private float weekSpace;/** 周均值图的间隔*/
	private float daySpace;/** 日图的间隔 */
	private String weightUnit;/** 体重单位 */
	/**
	 * Pixel coordinates of the min and max points, taken from setMaxMin and used to place llMin
	 * and llMax.
	 */
	private int xMin;
	public int yMin;
	private int xMax;
	public int yMax;
	private int TOPMARGIN;/** 点图距离父容器上方的最大值,即点图不能超出这个区域 */
	/**
	 * Rightmost bar x shown at rest in the bar chart: 6 for wType 6 (seven bars) and 4 for wType 7
	 * and 8 (five bars).
	 */
	private int xMaxWalk;
	private Drawable drawable_max_bg;
	private Drawable drawable_min_bg;
	private String max_str;
	private String min_str;
	/**
	 * Used by formatLongDate to turn a yyyyMMdd label number into month/day text.
	 */
	private SimpleDateFormat format_yyyyMMdd;
	private SimpleDateFormat format_M_yue_d_ri;
	private TrendModelNew trendMode;
	private String trendTypeString;
    /**
     * Text colors for the max and min tips. setMaxMinViewShow swaps them according to the trend
     * type and the weight goal.
     */
    private int colorMax;
    private int colorMin;
    /**
     * Tip heights. directHeight is used for tips that show only a value, and cubicHeight when the
     * date line is shown as well.
     */
    private int directHeight;
    private int cubicHeight;

	/**
	 * Not final, because release nulls it. Each message carries the generation in arg1 and the
	 * period type in what, so only the latest setDateWalk's history is applied.
	 */
	private Handler handlerLoadingPedometerData = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != mFlag)
				return;
			TrendPedometerEntiy trendPedometerEntiy = (TrendPedometerEntiy) msg.obj;
			int type7 = msg.what;
			List<PedometerDataEntity> listSport = trendPedometerEntiy.getDataList();
			int today = DateUtils.getTodayDate();
			// / 1折算步数
			double[] valuesPedometer = new double[listSport.size()];
			PedometerDataEntity pde;
			for (int i = 0; i < listSport.size(); i++) {
				pde = listSport.get(i);
				valuesPedometer[i] = WalkController.zipStep(
						pde.getTotal_step(), type7);
			}
			
			// Walks from the newest record down and inserts each one at series index 0 with x = i
			// - n. A batch of n history bars therefore lands at -n..-1 in ascending order, ahead
			// of the initial bars at 0 and up.
			for (int i=valuesPedometer.length-1; i> -1; i--) {
				if (valuesPedometer[i] < 0) {
					valuesPedometer[i] = 0;
				}
				// Returns when release has nulled the series before this message ran.
				if (series==null) {
					return;
				}
				series.add(0, i-valuesPedometer.length, valuesPedometer[i]);
				pde = listSport.get(i);
				listPDE.put(i-valuesPedometer.length, pde);
				int local_date = pde.getLocal_date();
				renderer.addXTextLabel(i-valuesPedometer.length, Long.toString(local_date));
				BarEntity barEntity = new BarEntity();
				// A bar counts as reaching its goal only when a positive goal exists and total
				// steps are at least that goal. A goal of 0 or less always counts as not reached.
				if (pde.getGoal_step() <= 0) {
					barEntity.is_goal = false;
				} else {
					barEntity.is_goal = pde.getGoal_step() <= pde.getTotal_step() ? true
							: false;
				}
				// 判断是否是今日
				if (today == local_date) {
					barEntity.is_today = true;
				} else {
					barEntity.is_today = false;
				}
				listGoal.put(i-valuesPedometer.length, barEntity);
			}

			if (null != mView) {
				mView.invalidate();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * arg1 codes for handlerShowMinAndMax. The polling thread sends them so that the view changes
	 * happen on the handler's looper thread instead of the polling thread.
	 */
	private final int HIDE = 0;
	private final int SHOW = 1;
	/**
	 * Keeps the polling loop in addShowMinAndMaxListenering running. release sets it to false to
	 * end the thread.
	 */
	private boolean isShowManAndMinTips = false;
	private final Handler handlerShowMinAndMax = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case HIDE:
				setMaxMinViewHide();
				break;
			case SHOW:
				setMaxMinViewShow();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Series indices of the max and min points, -1 until setMaxIndex and setMinIndex supply them.
	 * While an index is -1, setMaxMinViewShow falls back to valueMax and valueMin and omits dates.
	 */
	private int maxIndex = -1;
	private int minIndex = -1;

	public LinearLayout getLlMax() {
		return llMax;
	}

	public void setLlMax(LinearLayout llMax) {
		this.llMax = llMax;
	}

	public LinearLayout getLlMin() {
		return llMin;
	}

	public void setLlMin(LinearLayout llMin) {
		this.llMin = llMin;
	}

	/**
	 * Reads the screen size once; width and height later convert pixel margins into x and y units.
	 * TOPMARGIN is twice the paintY dimension. df uses US symbols, so its output always has '.' as
	 * the decimal separator for Double.parseDouble.
	 */
	public TrendGroup(Context context, AttributeSet attrs) {
		super(context, attrs);// 继承系统已经有的功能
		mContext = context;
		df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

		int[] screenSize = ScreenUtils.getScreenSize(mContext);
		width = screenSize[0];
		height = screenSize[1];
		daySpace = 0.5254237f;
		weekSpace = 0.47727272f;
		TOPMARGIN = (int) getResources().getDimension(R.dimen.paintY) << 1;
		drawable_max_bg = mContext
				.getResources().getDrawable(R.drawable.max_bg);
		drawable_min_bg = mContext
				.getResources().getDrawable(R.drawable.min_bg);
		max_str = mContext.getResources().getString(
				R.string.notice22);
		min_str = mContext.getResources().getString(
				R.string.notice23);
		format_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		format_M_yue_d_ri = new SimpleDateFormat("M月d日");
        colorMax = Color.parseColor("#FA5161");
        colorMin = Color.parseColor("#32B16C");
        directHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.direct_popup_height);
        cubicHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.cubic_popup_height);
	}

	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	public void setMovingFlag(boolean isMoving) {
		this.isMoving = isMoving;
	}

	public TrendEntity getTrendEntity() {
		return trendEntity;
	}

	public void setTrendType(int trendType) {
		this.trendType = trendType;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	/**
	 * Builds a new renderer, series and chart view and replaces any earlier GraphicalViewElneria
	 * and TrendTextView. The single dummy point (0,0) is replaced by setDate right after this.
	 */
	private void addChartViewLine(final Context context, TrendView trendView,
			int type) {
		double[] x = new double[1];
		double[] y = new double[1];
		for (int i = 0; i < 1; i++) {
			x[i] = i;
		}
		for (int i = 0; i < 1; i++) {
			y[i] = i;
		}

		PointStyle style = PointStyle.POINT;

		renderer = new XYMultipleSeriesRenderer();
		setChartCoreSettings(renderer);

		xyseriesr = new XYSeriesRenderer();
		renderer.addSeriesRenderer(xyseriesr);
		setRendererLine(renderer, Color.RED, style);

		series = new XYSeries("");
		dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);
		addXYSeries(x, y);
		// Throws unless dataset and renderer hold the same number of series; here each holds
		// exactly one.
		checkParameters(dataset, renderer);

		chart = new CubicLineChartElneria(context, dataset, renderer, 0.2f);

		ttv = new TrendTextView(mContext, this);
		// Only ANALYSIS mode changes the value text size. ttv receives both the chart mode and the
		// trend type.
		if (this.type == ANALYSIS) {
			ttv.setValueTextSize(context.getResources().getDimension(R.dimen.analyze_linechart));
		}
		ttv.setType(this.type);
		ttv.setTypeColor(type);

		trendView.setTrendGroup(this);
		chart.setView(this, trendView, ttv);

		mView = new GraphicalViewElneria(context, chart);
		mView.setType(this.type);

		// Keeps the scale ruler in step with the visible x range and flags movement, so the tips
		// are hidden while panning.
		mView.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				// 同步刻度尺显示
				TrendGroup.this.trendView.setXBounds(renderer.getXAxisMin(),
						renderer.getXAxisMax());
				isMoving = true;
			}
		});
		mView.addZoomListener(new ZoomListener() {

			// After a zoom, the direct line follows the new visible span and the go-to-today view
			// is re-evaluated. The ruler spacing is updated and a zoom event is recorded for
			// statistics.
			public void zoomApplied(ZoomEvent e) {
				// 同步刻度尺显示
				chart.setDirectLine(renderer.getXAxisMax()
						- renderer.getXAxisMin());
				setTodayViewShow();
				TrendGroup.this.trendView.setSpace(renderer.getXAxisMin(),
						renderer.getXAxisMax());
				isMoving = true;
				StatisticsUtils.putValue(
						mContext,
						AppUtil.getRoleId(mContext),
						"chartView_zoom", "trend");
			}

			public void zoomReset() {
			}
		}, true, true);

		// Removes earlier chart views before adding the new one, so repeated setDate calls do not
		// stack charts.
		removeGraphView();
		
		addView(mView);
		
		
		float analyze_trendview_left_margin = getResources().getDimension(R.dimen.analyze_trendview_left_margin);
		float cv_width;
		// cv_width is 0.6 of width / 7.4 plus a fixed margin; on a 1080 px screen, 1080 / 7.4 *
		// 0.6 ≈ 87.6 px before the margin. In ANALYSIS mode the chart is inset by this amount on
		// the left and by half of it on the right.
		cv_width = width / 7.4f * 0.6f + analyze_trendview_left_margin;
		LayoutParams lp_mView = (LayoutParams)mView.getLayoutParams();
		// Outside ANALYSIS mode the chart fills the parent (-1), inset by TOPMARGIN at the top and
		// twice the heightbottom dimension at the bottom. ttv gets the same vertical insets so the
		// text lines up with the chart.
		if (this.type != ANALYSIS) {
			lp_mView = new LayoutParams(-1, -1);
			lp_mView.topMargin = TOPMARGIN;
			lp_mView.bottomMargin = (int) getResources().getDimension(R.dimen.heightbottom) << 1;
			mView.setLayoutParams(lp_mView);
		} else {
			lp_mView = new LayoutParams(-1, -1);
			lp_mView.leftMargin = (int) (cv_width);
			lp_mView.rightMargin = lp_mView.leftMargin>>1;
			mView.setLayoutParams(lp_mView);
		}
		
		View childAt;
		// Drops any TrendTextView from an earlier build before adding the new ttv, so only one
		// text overlay remains.
		for (int i = 0; i < getChildCount(); i++) {
			childAt = getChildAt(i);
			if (childAt instanceof TrendTextView) {
				removeView(childAt);
			}
		}
		
		LayoutParams ttv_layoutParams = (LayoutParams)ttv.getLayoutParams();
		ttv_layoutParams = new LayoutParams(-1, -1);
		if (this.type != ANALYSIS) {
			// The text overlay is shifted right by the same width * 0.6 / 7.4 ratio, without the
			// analysis margin.
			ttv_layoutParams.leftMargin = (int) ((width * 0.6) / 7.4);
			ttv_layoutParams.topMargin = TOPMARGIN;
			ttv_layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.heightbottom) << 1;
		} else {
			ttv_layoutParams = new LayoutParams(-1, -1);
			ttv_layoutParams.leftMargin = (int) (cv_width);
		}
		ttv.setLayoutParams(ttv_layoutParams);
		addView(ttv);
		// llMax and llMin are set by setMaxMinViews, so before that call there is nothing to
		// raise. bringToFront keeps the tips above the chart and text views that were just added.
		if (llMax == null) {
			return;
		}
		llMax.bringToFront();
		llMin.bringToFront();
	}
	/**
	 * 缩放或者拖动的时候,左右x轴移动之后回调x轴左侧,右侧的索引改变
	 */
    public void slideOrZoomLeftRightIndexChange() {
		try {
			int indexLeft = getIndexLeft();
			if (series.getList().size()>indexLeft && series.getList().size()>getIndexRight()) {
				String xTextLabelLeft = renderer.getXTextLabel(series.getX(indexLeft));
				String xTextLabelRight = renderer.getXTextLabel(series.getX(getIndexRight()));
				long l = Long.parseLong(xTextLabelLeft);
				long r = Long.parseLong(xTextLabelRight);
				if (callback!=null) {
					callback.changeTimeByChartView(l,r,indexLeft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}     
	/**
	 * Shows the go-to-today view only while the right edge of the visible range is left of the
	 * last point. For example, xAxisMax 5 with maxX 9 shows it, while xAxisMax 9.5 hides it.
	 */
	protected void setTodayViewShow() {
		if (tvToToday==null) {
			return;
		}
		if (renderer==null) {
			return;
		}
		if (series==null) {
			return;
		}
		double xAxisMax = renderer.getXAxisMax();
		double maxX = series.getMaxX();
		
		if (xAxisMax < maxX) {
			tvToToday.setVisibility(View.VISIBLE);
		}else {
			tvToToday.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Turns off axes, grids, labels, legend and margins, so the renderer draws only the series
	 * itself.
	 */
	private void setChartCoreSettings(XYMultipleSeriesRenderer renderer) {
		int[] margins = { 0, 0, 0, 0 };
		renderer.setMargins(margins);
		renderer.setMarginsColor(Color.TRANSPARENT);
		renderer.setZoomButtonsVisible(false);
		renderer.setShowAxes(false);
		renderer.setShowGridX(false);
		renderer.setShowGrid(false);
		renderer.setShowCustomTextGridX(false);
		renderer.setShowLabels(false);
		renderer.setShowLegend(false);

		renderer.setXLabels(0);
		renderer.setYLabels(0);
	}

	/**
	 * Check that the dataset and the renderer arguments are not null and have
	 * the same number of series.
	 * 
	 * @param dataset
	 *            the dataset
	 * @param renderer
	 *            the renderer
	 */
	private static void checkParameters(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		}
	}

	/**
	 * Replaces the series content with the given points; y needs at least as many entries as x.
	 */
	public void addXYSeries(double[] x, double[] y) {
		int length = x.length;
		series.clear();
		for (int k = 0; k < length; k++) {
			series.add(x[k], y[k]);
		};
	}

	/**
	 * Applies the shared renderer styling and the series color. setDate calls this twice: first
	 * with red while building, then with the trend-type color, which wins.
	 */
	protected void setRendererLine(XYMultipleSeriesRenderer renderer,
			int color, PointStyle style) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(getResources().getDimension(R.dimen.lablesize));
		renderer.setGridColor(color);
		renderer.setPointSize(5f);
		// ANALYSIS charts are static. Other charts pan and zoom horizontally only.
		if (this.type == ANALYSIS) {
			renderer.setPanEnabled(false, false);
			renderer.setZoomEnabled(false, false);
		} else {
			renderer.setPanEnabled(true, false);
			renderer.setZoomEnabled(true, false);
		}

		xyseriesr.setColor(color);
		xyseriesr.setLineWidth(3f);
		xyseriesr.setPointStyle(style);

	}

	protected void setChartSettings() {
		renderer.setChartTitle("");
		renderer.setXTitle("");
		renderer.setYTitle("");
	}

	/**
	 * Builds the line chart for one trend type, and the order of steps matters. addChartViewLine
	 * creates the renderer and series that later steps fill, and the y bounds are widened before
	 * correctMinAndMax rounds them. History loading starts only after the x labels exist, because
	 * it reads the label at x = 0.
	 */
	public void setDate(RoleEntity currentRole, TrendEntity trendEntity,
			final int trendType, final int periodType, TrendView trendView) {
		int color;
		try {
			weightUnit = NumUtils.getWeightUnit(getContext());
			this.currentRole = currentRole;// 当前角色
			this.trendType = trendType;// 体重体脂或肌肉率
			this.periodType = periodType;
			this.trendView = trendView;// 刻度尺
			this.trendEntity = trendEntity;
			showView();// 实际显示图形
			if (this.type == ANALYSIS) {
				// ANALYSIS charts use half the analyze_chartview_height dimension instead of the
				// screen height for the y padding in checkMinMaxRange.
				height = mContext.getResources().getDimensionPixelOffset(R.dimen.analyze_chartview_height)>>1;
			}
			ISNOTCHANGEDATE = true;
			
			addChartViewLine(mContext, trendView, trendType);
			PointStyle style = PointStyle.POINT;

			// sum is the number of initial points, each placed at x = k for k in 0..sum-1.
			sum = trendEntity.getTredData().size();
			sizeDefault=sum;
			double[] x = new double[sum];
			double[] y = new double[sum];
			for (int k = 0; k < sum; k++) {
				x[k] = k;
			}
			// 保留一位浮点数
			for (int k = 0; k < sum; k++) {
				// Values are rounded to one decimal through the "0.0" formatter, which always
				// emits a decimal point so the text can be parsed back.
				if (isNewData && 1 != trendType) {
					y[k] = Double.parseDouble(df.format(trendEntity.getTredData().get(k).getSecond_value()));
				} else {
					y[k] = Double.parseDouble(df.format(trendEntity.getTredData().get(k).getValue()));
				}
			}

			addXYSeries(x, y);// 添加数据到series里面

			setChartSettings();

			// For weight and fat, a positive goal is passed through setYMin and setYMax. The goal
			// value then lies inside the y range even when every measurement is above or below it.
			switch (trendType) {
			case 1:
				color = Color.parseColor("#1daffa");
				if (currentRole.getGoal_weight() > 0) {
					setYMin(Double.parseDouble(df.format((currentRole
							.getGoal_weight()))));
					setYMax(Double.parseDouble(df.format((currentRole
							.getGoal_weight()))));
				}
				trendView.setTypeColor(0x000001);
				break;
			case 2:
				color = Color.parseColor("#ff8b24");
				if (currentRole.getGoal_fat() > 0) {
					setYMin(Double.parseDouble(df.format((currentRole
							.getGoal_fat()))));
					setYMax(Double.parseDouble(df.format((currentRole
							.getGoal_fat()))));
				}
				trendView.setTypeColor(0x000002);
				break;
			case 3:
				color = Color.parseColor("#6486ea");
				trendView.setTypeColor(0x000003);
				break;
			default:
				color = Color.parseColor("#02c2c5");
				trendView.setTypeColor(0x000005);
				break;
			}

			setRendererLine(renderer, color, style);

			// Fat and muscle are padded by a fraction of their values. With space 2.5, max 30 and
			// min 20 become 30 + 10 / 2.5 = 34 and 20 - 4 = 16. With a spread under 5, such as max
			// 20 and min 18, the padding is max / space = 8, giving 28 and 10.
			if (trendType == 3
					|| trendType == 2) {
				float space = (float) (this.type == ANALYSIS ? 2.0 : 2.5);
				if (sum == 1 || getMaxValue() - getMinValue() < 5) {
					setYMax(Double.parseDouble(df.format((getMaxValue() + getMaxValue() / space))));
					setYMin(Double.parseDouble(df.format((getMinValue() - (getMaxValue() / space)))));
				} else {
					setYMax(Double.parseDouble(df.format((getMaxValue() + (getMaxValue() - getMinValue()) / space))));
					setYMin(Double.parseDouble(df.format((getMinValue() - (getMaxValue() - getMinValue()) / space))));
				}
			} else {
				checkMinMaxRange();
			}

			correctMinAndMax();// 纠正最大值,最小值
			setTarget(trendType);// 设置目标
			// Each x text label holds the point's local_time_index as a number string. Later code
			// parses these labels as yyyyMMdd dates in getTheDay and formatLongDate, and as longs
			// for the callback.
			for (int i = 0; i < x.length; i++) {
				renderer.addXTextLabel(i, Long.toString(trendEntity.getTredData().get(i).getLocal_time_index()));
			}

			// The x range runs from -1 to sum, leaving one unit of slack on the left; both
			// branches set vMin to -1.
			vMax = sum;
			if (sum >= 8) {
				vMin = -1;
				this.space = vMax - vMin;
			} else {
				vMin = -1;
				this.space = vMax - vMin;
			}

			
			// In ANALYSIS mode, the analyze_line_margin pixel dimension is converted to x units as
			// margin * (sum + 1) / width and added on both sides.
			if (this.type == ANALYSIS) {
				
				double dimension = getResources().getDimension(R.dimen.analyze_line_margin);
				float xRangeRounded = (float) (dimension * (vMax - vMin) / width);
				renderer.setRange(new double[] { vMin - xRangeRounded, vMax+xRangeRounded, getMinValue(), getMaxValue() });
				
			} else {
				// With 8 or more points, the padding on each side is (vMax - vMin) / 7.4, since
				// width cancels out. For example, sum 10 gives 11 / 7.4 ≈ 1.49, for a range of
				// about -2.49..11.49. Fewer points show exactly -1..sum.
				if (sum < 8) {
					renderer.setRange(new double[] { vMin, vMax, getMinValue(),
							getMaxValue() });
				} else {
					float xRangeRounded = (float) (width/7.4f*(vMax-vMin)/width);
					renderer.setRange(new double[] { vMin - xRangeRounded, vMax+xRangeRounded, getMinValue(),
							getMaxValue() });
				}
			}
			chart.setDirectLine(renderer.getXAxisMax()
					- renderer.getXAxisMin());

			chart.setFillColors(trendType);// 设置填充颜色
			trendView.setAxesColor(color);
			trendView.setChart(chart);
			// History loading runs off the UI thread and reports back through handlerLoadingData.
			// It reads the type field when it runs, and ANALYSIS charts skip it.
			new Thread(new Runnable() {
				public void run() {
					if (type != ANALYSIS) {
					addDataLongLongTimeAgo2Series(renderer,trendType,periodType);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds the bounds outward to whole numbers, so 72.3 and 57.8 become 73 and 57. setYMax and
	 * setYMin can only widen, so this step never narrows the range.
	 */
	private void correctMinAndMax() {
		setYMax((int) Math.ceil(getMaxValue()));
		setYMin(((int) Math.floor(getMinValue())));
		if (trendView != null) {
			trendView.setMax(getMaxValue());
			trendView.setMin(getMinValue());
		}
	}

	/**
	 * 计算最大值最小值
	 */
	private void checkMinMaxRange() {
		int cvH = height;
		float tipsH = mContext.getResources().getDimensionPixelOffset(
				R.dimen.cubic_popup_height);
		if (this.type == ANALYSIS) {
			tipsH = mContext.getResources().getDimensionPixelOffset(
					R.dimen.analyze_edge);
		} else {
			// Outside ANALYSIS mode, the top inset and the doubled bottom inset are not drawable,
			// so they are subtracted from the height.
			cvH = cvH - TOPMARGIN
					- ((int) getResources().getDimension(R.dimen.heightbottom) << 1);
		}
		int edge = cvH - ((int) tipsH << 1);
		float distance = (tipsH * (getMaxValue() - getMinValue())) / edge;

		// A single value or a flat line has no spread to scale, so the range is widened by a third
		// of the max on each side. For example, 60 gives 80 and 40.
		if (sum == 1 || getMaxValue() == getMinValue()) {
			// 只有一个点,值最大值和最小值都放大,缩小三分之一
			setYMax(Double.parseDouble(df.format((getMaxValue() + getMaxValue()/3f))));
			setYMin(Double.parseDouble(df.format((getMinValue() - getMaxValue()/3f))));
		} else {
			setYMax(getMaxValue() + distance);
			setYMin((getMinValue() - distance));
		}

	}

	private void removeGraphView() {
		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof GraphicalViewElneria) {
				removeView(childAt);
			}
		}
	}

	/**
	 * The "#.#" pattern drops a trailing zero, so 60.0 is passed as 60 and 12.34 as 12.3. For fat
	 * with isNewData, the target is converted from percent to weight: goal_fat 20 with goal_weight
	 * 60 gives 12. Types other than 1–3 only set the unit to cm.
	 */
	private void setTarget(int type) {
		DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		switch (type) {
		case 1:
			// 目标体重
			trendView.setTarget(type, getWeigtUnit(),
					Float.parseFloat(format.format(currentRole.getGoal_weight())));
			break;
		case 2:
			if (isNewData) {
				trendView.setTarget(type,
						getWeigtUnit(),
						Float.parseFloat(format
								.format((currentRole.getGoal_fat() * currentRole
										.getGoal_weight()) / 100)));
			} else {
				trendView.setTarget(type, "%",
						Float.parseFloat(format.format(currentRole.getGoal_fat())));
			}
			break;
		case 3:
			if (isNewData) {
				trendView.setUnit(getWeigtUnit());
			} else {
				trendView.setUnit("%");
			}
			trendView.setTrendType(type);
			break;
		default:
			trendView.setUnit("cm");
			break;
		}
	}

	/**
	 * Integer ceiling of the current max, so 60.2 gives 61; getMinValue floors, so 57.8 gives 57.
	 * The padding calculations in setDate use these rounded values.
	 */
	public int getMaxValue() {
		return (int) Math.ceil(maxValue);
	}

	public int getMinValue() {
		return (int) Math.floor(minValue);
	}

	/**
	 * Only ever raises maxValue, so setYMax(50) after 60 keeps 60. For types 2 and 3 the bound is
	 * capped at 100. The ruler receives the ceiling.
	 */
	public void setYMax(double maxValue) {
		this.maxValue = (this.maxValue > maxValue ? this.maxValue : maxValue);
		if ((trendType == 2 || trendType == 3)
				&& this.maxValue >= 100) {
			this.maxValue = 100.0;
		}
		if (trendView != null) {
			trendView.setMax(getMaxValue());
		}
	}

	/**
	 * Only ever lowers minValue and never goes below 0, so setYMin(-3) leaves 0.
	 */
	public void setYMin(double minValue) {
		this.minValue = (this.minValue < minValue ? this.minValue : minValue);
		this.minValue = this.minValue <= 0 ? 0.0 : this.minValue;
		if (trendView != null) {
			trendView.setMin(getMinValue());
		}
	}

	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return this.type;
	}

	String getWeigtUnit() {
		return NumUtils.getWeightUnit(getContext());
	}

	/**
	 * Queries records from the day after someDay up to today for the current trend type and posts
	 * them as a FUTURE message. A trend type without a case leaves trendEntity null, and nothing
	 * is posted. The method runs on whichever thread calls it: the history thread when no older
	 * data exists, otherwise the handler thread.
	 */
	protected void findDataSomeDay(final String someDay) {
		TrendModelNew trendModel = new TrendModelNew(mContext,currentRole.getRole_id(),
				"weight");
		long startSomeDay = getTheDay(Long.parseLong(someDay),1);// 当前
		// 获取现在时间
		long nowDay=DateUtils.getFormatDateL(System.currentTimeMillis());
		TrendEntity trendEntity = null;
		switch (trendType) {
		case 1:
			trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
						currentRole.getRole_id(), startSomeDay,nowDay,
						"weight", periodType,"asc");
			break;
		case 2:
			trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
						currentRole.getRole_id(), startSomeDay,
						nowDay,"body_fat", periodType,"asc");
			break;
		case 3:
			trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
						currentRole.getRole_id(), startSomeDay,
						nowDay,"muscle_race", periodType,"asc");
			break;
		case 9:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"chest_measure", "asc");
			break;
		case 10:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"waist_measure", "asc");
			break;
		case 11:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"rump_measure", "asc");
			break;
		case 12:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"thigh_measure", "asc");
			break;
		case 16:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"arm_measure", "asc");
			break;
		case 17:
			trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(),
					startSomeDay,nowDay,
					"leg_measure", "asc");
			break;
		}
		if (trendEntity == null) {
			return;
		}
		Message msg = new Message();
		msg.obj = trendEntity;
		msg.arg1 = FUTURE;
		handlerLoadingData.sendMessage(msg);
		
	}
	/**
	 * Shifts a yyyyMMdd number by i days through Calendar, so month and year boundaries roll over.
	 * The result is formatted back through DateUtils.getFormatDateL.
	 */
	private long getTheDay(long theDay, int i) {
		long dateMillis = DateUtils.getDateStringToLong("yyyyMMdd", "" + theDay);
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTimeInMillis(dateMillis);
		aCalendar.add(Calendar.DATE, i);
		return DateUtils.getFormatDateL(aCalendar.getTimeInMillis());
	}
	/** 加载图表第一个点之前的历史数据 */
	private void addDataLongLongTimeAgo2Series(final XYMultipleSeriesRenderer renderer,int trendType,final int periodType) {
		try {
			if (currentRole==null) {
				return;
			}
			TrendModelNew trendModel = new TrendModelNew(mContext,currentRole.getRole_id(),
					"weight");
			long start = Long.parseLong(renderer.getXTextLabel(0.0));
			TrendEntity trendEntity = null;
			
			long startOrigin=20130310;
			start=getTheDay(start,-1);
			switch (trendType) {
			case 1:
				trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
							currentRole.getRole_id(), startOrigin,
							start,"weight", periodType,"asc");
				break;
			case 2:
				trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
							currentRole.getRole_id(), startOrigin,
							start,"body_fat",periodType,"asc");
				break;
			case 3:
				trendEntity = trendModel.getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(
							currentRole.getRole_id(), startOrigin,
							start,"muscle_race",periodType,"asc");
				break;
			case 9:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"chest_measure", "asc");
				break;
			case 10:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"waist_measure", "asc");
				break;
			case 11:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"rump_measure", "asc");
				break;
			case 12:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"thigh_measure", "asc");
				break;
			case 16:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"arm_measure", "asc");
				break;
			case 17:
				trendEntity = trendModel.getMeasurDataByType(currentRole.getRole_id(), startOrigin,
						start,"leg_measure", "asc");
				break;
			}
			if (trendEntity == null ) {
				findDataSomeDay(renderer.getXTextLabel(Double.valueOf(""+(sizeDefault-1))));
				return;
			} else {
				Message msg = new Message();
				msg.obj = trendEntity;
				msg.arg1 = AGO;
				handlerLoadingData.sendMessage(msg);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	double getWeightByUnit(double w) {
		return NumUtils.getTrendWeightUnit(weightUnit,trendType,w,isNewData);
	}
	
	/** 判断max,min, */
	@SuppressLint("NewApi")
	protected void setMaxMinViewShow() {
		if (chart==null) {
			return;
		}
		if (renderer==null) {
			return;
		}
		if (valueMax==valueMin) {
			llMax.setAlpha(0f);
			llMin.setAlpha(0f);
			return;
		}
		if (chart.getDataset().getSeriesAt(0).getList().size()<4) {
			llMax.setAlpha(0f);
			llMin.setAlpha(0f);
			return;
		}
		if (renderer.getXAxisMax()-renderer.getXAxisMin()<=4) {
			llMax.setAlpha(0f);
			llMin.setAlpha(0f);
			return;
		}
		if (isShown(llMin)) {
			return;
		}
		try {
			TextView max = (TextView) llMax.findViewById(R.id.maxvalue);
			TextView min = (TextView) llMin.findViewById(R.id.minvalue);
			TextView max_date = (TextView) llMax.findViewById(R.id.max_date);
			TextView min_date = (TextView) llMin.findViewById(R.id.min_date);
			
			// When the indices are unknown, or beyond the series, the values from setMaxMin are
			// shown. Otherwise the y values are read back from the series at maxIndex and
			// minIndex.
			if (maxIndex==-1 || minIndex==-1) {
				max.setText(max_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMax)));
				min.setText(min_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMin)));
			}else {
				if (maxIndex> series.getItemCount() || minIndex> series.getItemCount()) {
					max.setText(max_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMax)));
					min.setText(min_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMin)));
				}else {
					double valueMax2 = series.getY(maxIndex);
					double valueMin2 = series.getY(minIndex);
					max.setText(max_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMax2)));
					min.setText(min_str+ModUtils.caclutSaveOnePoint(getWeightByUnit(valueMin2)));
				}
			}
			int heightDate = directHeight;
			// Dates are added only when the visible span exceeds 8 units and both indices are
			// known. The taller cubicHeight then makes room for the date line.
			if (renderer.getXAxisMax()-renderer.getXAxisMin()>8){
				if (maxIndex==-1 || minIndex==-1) {
					if (max_date.getVisibility()!=View.GONE) {
						max_date.setVisibility(View.GONE);
						min_date.setVisibility(View.GONE);
					}
				}else {
					heightDate = cubicHeight;
					String maxX = renderer.getXTextLabel(series.getX(maxIndex));
					String minX = renderer.getXTextLabel(series.getX(minIndex));
					long maxTime = Long.valueOf(maxX);
					long minTime = Long.valueOf(minX);
					
					if (max_date.getVisibility()!=View.VISIBLE) {
						max_date.setVisibility(View.VISIBLE);
						min_date.setVisibility(View.VISIBLE);
					}
					max_date.setText(formatLongDate(maxTime,"M月d日"));
					min_date.setText(formatLongDate(minTime,"M月d日"));
				}
			}else {
				if (max_date.getVisibility()!=View.GONE) {
					max_date.setVisibility(View.GONE);
					min_date.setVisibility(View.GONE);
				}
			}
			//展示颜色
			switch (trendType) {
				case 2:
					setShowColor(max,min,colorMax,colorMin);
					break;
	
				case 3:
					setShowColor(max,min,colorMin,colorMax);
					break;
					
				default:
					// For weight, a positive weight change target swaps which color marks the max
					// and which marks the min.
					if (currentRole.getWeight_change_target() > 0) {
						setShowColor(max,min,colorMin,colorMax);
					} else {
						setShowColor(max,min,colorMax,colorMin);
					}
					break;
			}
			
			llMax.setAlpha(1.0f);
			llMin.setAlpha(1.0f);
			LayoutParams llMinLp;
			floatParameters: {
				llMinLp = (LayoutParams) llMin.getLayoutParams();
				if (llMinLp == null) {
					llMinLp = new LayoutParams(-2, -2);
				}
				
				llMinLp.height =  heightDate;
				llMinLp.leftMargin =  0;
				llMinLp.rightMargin =  0;
				// Centers the tip on xMin. When the tip's right half stays inside this view,
				// leftMargin = xMin - width / 2; for example, xMin 300 and tip width 120 give 240.
				// Otherwise the tip is anchored to the right edge.
				if (this.getWidth() - (xMin + (llMin.getLayoutParams().width>>1)) >= 0) {
					llMinLp.leftMargin = xMin-(llMin.getLayoutParams().width>>1);
					llMinLp.rightMargin = 0;
					llMinLp.addRule(
							RelativeLayout.ALIGN_PARENT_RIGHT,0);
					llMinLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}else {
					llMinLp.leftMargin = 0;
					llMinLp.rightMargin = this.getWidth()-(xMin+(llMin.getLayoutParams().width>>1));
					llMinLp.addRule(
							RelativeLayout.ALIGN_PARENT_LEFT,0);
					llMinLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// The min tip sits below its point. If it would run past the bottom edge, it moves
				// above the point by its height plus 10 px and takes the max tip's background.
				llMinLp.topMargin = yMin+TOPMARGIN;
				if (llMinLp.topMargin >= this.getHeight()-llMinLp.height) {
					llMinLp.topMargin = llMinLp.topMargin-llMinLp.height-10;
					if (llMin.getBackground()!=drawable_max_bg) {
						llMin.setBackgroundDrawable(drawable_max_bg);
					}
				}else {
					if (llMin.getBackground()!=drawable_min_bg) {
						llMin.setBackgroundDrawable(drawable_min_bg);
					}
				}
				llMin.setLayoutParams(llMinLp);
			}
			LayoutParams llMaxLp = (LayoutParams) llMax.getLayoutParams();
			{
				if (llMaxLp == null) {
					llMaxLp = new LayoutParams(-2, -2);
				}
				llMaxLp.height =  heightDate;
				llMaxLp.leftMargin =  0;
				llMaxLp.rightMargin =  0;
				if (this.getWidth() - (xMax + (llMax.getLayoutParams().width>>1)) >= 0) {
					llMaxLp.leftMargin = xMax-(llMax.getLayoutParams().width>>1);
					llMaxLp.rightMargin =  0;
					llMaxLp.addRule(
							RelativeLayout.ALIGN_PARENT_RIGHT,0);
					llMaxLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}else {
					llMaxLp.leftMargin = 0;
					llMaxLp.rightMargin  = this.getWidth()-(xMax+(llMax.getLayoutParams().width>>1));
					llMaxLp.addRule(
							RelativeLayout.ALIGN_PARENT_LEFT,0);
					llMaxLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// The max tip sits above its point, with its bottom edge at the point. If it would
				// reach the top edge, it is pinned 10 px down.
				llMaxLp.topMargin = yMax+TOPMARGIN-llMax.getLayoutParams().height;
				
				if (llMaxLp.topMargin <= 0) {
					llMaxLp.topMargin =  10;
				}
				llMax.setLayoutParams(llMaxLp);
			}
			// ttv.isHideText toggles along with the tips: it is set here when they appear and
			// cleared in setMaxMinViewHide.
			if (ttv!=null) {
				ttv.isHideText=true;
				ttv.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the number as yyyyMMdd and reformats it with format_M_yue_d_ri. A parse failure is
	 * logged and returns an empty string.
	 */
	public String formatLongDate(long time, String pattern) {
		String format = "";
		String timeStr = String.valueOf(time);
		try {
			Date parse = format_yyyyMMdd.parse(timeStr);
			format = format_M_yue_d_ri.format(parse);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format;
	}
	private void setShowColor(TextView max, TextView min,int color_max, int color_min) {
		max.setTextColor(color_max);
		min.setTextColor(color_min);
	}

	/**
	 * Treats a view as shown only at full alpha 1.0; a null view counts as hidden.
	 */
	private boolean isShown(View min) {
		if (min==null) {
			return false;
		}
		return min.getAlpha()==1.0f;
	}

	/**
	 * Does nothing unless the tips are currently shown, so repeated HIDE messages while panning do
	 * no work.
	 */
	protected void setMaxMinViewHide() {
		
		if (llMin==null) {
			return;
		}
		if (llMax==null) {
			return;
		}
		if (!isShown(llMin)) {
			return;
		}
		llMin.setAlpha(0f);
		llMax.setAlpha(0f);
		if (ttv!=null) {
			ttv.isHideText = false;
		}
	}
	/**
	 * Scrolls so the right edge lands at the chart's getRenderXMax plus its left offset converted
	 * to x units, keeping the current span. Example: visible range 0..7, left 50 px, width 700 px
	 * gives an offset of 7 * 50 / 700 = 0.5. With getRenderXMax 20, the new range is 13.5..20.5.
	 */
	public void goToToday() {
		// 如果为空,则不移动
		if (chart==null) {
			return;
		}
		if (renderer==null) {
			return;
		}
		if (chart instanceof CubicLineChartElneria) {
			CubicLineChartElneria line = chart;
			
			int left = (int) line.getLeft();
			int width = (int) line.getWidth();
			double min = renderer.getXAxisMin();
			double max = renderer.getXAxisMax();
			double scanX = (min-max)*left;
			double scanLength = scanX/width;
			double value = (-scanLength+line.getRenderXMax()) ;
			
			line.getRenderer().setRange(new double[] { value - (renderer.getXAxisMax()-renderer.getXAxisMin()), value, renderer.getYAxisMin(), renderer.getYAxisMax() });
			ISNOTCHANGEDATE=false;
			mView.invalidate();
			trendView.invalidate();
			isMoving = true;
		}
	}

	public void setToToday(TextView tvToToday) {
		this.tvToToday = tvToToday;
	}
	
	/**
	 * Creates at most one polling thread while threadShowMaxMin is set; later calls only raise the
	 * flag. Every 500 ms the loop checks isMoving. If it is set, the loop clears it, restarts the
	 * quiet timer and sends HIDE. Once more than 500 ms pass without a new flag and llMin is not
	 * at full alpha, it sends SHOW.
	 */
	public void addShowMinAndMaxListenering() {
		isShowManAndMinTips = true;
		if (threadShowMaxMin==null) {
			threadShowMaxMin = new Thread(new Runnable() {
				@Override
				public void run() {
					long currentTimeMillis = 0;
					try {
						currentTimeMillis = System.currentTimeMillis();
						while (isShowManAndMinTips) {
						
							if (isMoving) {
								isMoving = false;
								currentTimeMillis = System.currentTimeMillis();
								Message obtainMessage = handlerShowMinAndMax.obtainMessage();
								obtainMessage.arg1 = HIDE;
								handlerShowMinAndMax.sendMessage(obtainMessage);
							}
							if ((System.currentTimeMillis()-currentTimeMillis)>500){
								if (llMin!=null && !isShown(llMin)){
									Message obtainMessage = handlerShowMinAndMax.obtainMessage();
									obtainMessage.arg1 = SHOW;
									handlerShowMinAndMax.sendMessage(obtainMessage);
								}
							}
							Thread.sleep(500);
						}
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			threadShowMaxMin.start();
		}
	}
	
	/**
	 * Ignores the call unless both layouts are given. Each layout must contain the
	 * maxvalue/max_date or minvalue/min_date text views, which get the Medium.otf typeface.
	 */
	public void setMaxMinViews(LinearLayout max, LinearLayout min) {
		if (max==null || min==null) {
			return;
		}
		this.llMax=max;
		this.llMin=min;
		llMax.bringToFront();
		llMin.bringToFront();
		TextView maxtv = (TextView) llMax.findViewById(R.id.maxvalue);;
		TextView mintv = (TextView) llMin.findViewById(R.id.minvalue);
		TextView max_date = (TextView) llMax.findViewById(R.id.max_date);
		TextView min_date = (TextView) llMin.findViewById(R.id.min_date);

		ModUtils.setTypeface(mContext, maxtv, "Medium.otf");
		ModUtils.setTypeface(mContext, mintv, "Medium.otf");
		ModUtils.setTypeface(mContext, max_date, "Medium.otf");
		ModUtils.setTypeface(mContext, min_date, "Medium.otf");
	}
	/**
	 * 记录最大值、最小值点的位置、值和索引
	 * xMax,yMax 最大值点的坐标,
	 * xMin,yMin 最小值点的坐标,
	 * valueMax 最大值的值,
	 * valueMin 最小值的值,
	 * maxIndex 最大值点的索引,
	 * minIndex 最小值点的索引
	 */
    public void setMaxMin(float xMax, float yMax, float xMin, float yMin,float valueMax,float valueMin, int maxIndex, int minIndex) {
    	this.xMax = (int) xMax;
		this.yMax = (int) yMax;
		this.xMin = (int) xMin;
		this.yMin = (int) yMin;
		
		this.valueMax = valueMax;
		this.valueMin = valueMin;
		
		this.indexMax = maxIndex;
		this.indexMin = minIndex;
	}

	/**
	 * 从数据库中查询出来最大和最小值
	 * @param trendModel
	 * @param trendTypeString
	 */
	public void setMaxMinValues(TrendModelNew trendModel, String trendTypeString,int periodType) {
		trendMode = trendModel;
		this.trendTypeString = trendTypeString;
		TrendMaxAndMin max_minTrend = trendModel.getMaxAndMinValueByTypeName(trendTypeString,periodType);
		if (isNewData && 1 != trendType) {
			minValue = max_minTrend.getMinValue_second();
			maxValue = max_minTrend.getMaxValue_second();
		}else {
			minValue = max_minTrend.getMinValue();
			maxValue = max_minTrend.getMaxValue();
		}
		setYMax(maxValue);
		setYMin(minValue);
	}
	/**
	 * 从trendEntity中获取最大和最小值
	 * @param trendEntity
	 */
	public void setMaxMinValues(TrendEntity trendEntity) {
		minValue = trendEntity.getMinTrend().getValue();
		maxValue = trendEntity.getMaxTrend().getValue();
		setYMax(maxValue);
		setYMin(minValue);
	}

	/** 计步数据 */
	public void setDateWalk(RoleEntity currentRole, TrendPedometerEntiy trendPedometerEntiy, int wType, TrendView trendView) {
		try {
			this.currentRole = currentRole;
			this.trendView = trendView;
			listPDE = new HashMap<Integer, PedometerDataEntity>();
			listGoal = new HashMap<Integer, BarEntity>();
			showView();
			int color = Color.parseColor("#ffc946");
			trendView.setAxesColor(color);
			addChartViewBar(mContext, trendView);// 创建视图
			chartBar.setTrendPedometerEntiy(trendPedometerEntiy, wType);//刻度尺的数据
			List<PedometerDataEntity> listSport = trendPedometerEntiy.getEntity().getDataList();
			// 1折算步数
			double[] valuesPedometer = new double[listSport.size()];
			int today = DateUtils.getTodayDate();
			for (int i = 0; i < listSport.size(); i++) {
				PedometerDataEntity pde = listSport.get(i);
				valuesPedometer[i] = WalkController.zipStep( pde.getTotal_step(), wType);
				if (valuesPedometer[i] < 0) {
					valuesPedometer[i] = 0;
				}
				int local_date = pde.getLocal_date();
				renderer.addXTextLabel(i, Long.toString(local_date ));
				listPDE.put(i, pde);
				BarEntity barEntity = new BarEntity();
				if (pde.getGoal_step() <= 0) {
					// 没有目标
					barEntity.is_goal = false;
				} else {
					barEntity.is_goal = pde.getGoal_step() <= pde.getTotal_step() ? true: false;
				}
				// 判断是否是今日
				if (today == local_date) {
					barEntity.is_today = true;
				} else {
					barEntity.is_today = false;
				}
				listGoal.put(i, barEntity);
			}
			chartBar.setGoal(listGoal);
			trendView.setList(listPDE);
			trendView.setTrendPedometerEntiy(trendPedometerEntiy, wType);
			buildBarDataset(valuesPedometer);
			setChartCoreSettings(renderer);
			// Only the top margin is set, which leaves room above the bars.
			int margins = mContext.getResources().getDimensionPixelOffset(R.dimen.w_bar_margintop);
			renderer.setMargins(new int[] { margins, 0, 0, 0});
			xyseriesr.setColor(color);
			switch (wType) {
			case 6:
				renderer.setBarSpacing(0.53);
				trendView.setTypeColor(0x0000006);
				xMaxWalk = 6;
				break;
			case 7:
				renderer.setBarSpacing(0.41);
				xMaxWalk = 4;
				trendView.setTypeColor(0x0000007);
				break;
			case 8:
				renderer.setBarSpacing(0.4);
				xMaxWalk = 4;
				trendView.setTypeColor(0x0000008);
				break;
			}
			// The visible range covers xMaxWalk + 1 bars with half a bar of slack on each side;
			// wType 6, for example, gives -0.5..6.5 and seven bars. The y axis runs from 0 to the
			// rounded max.
			renderer.setRange(new double[] { -0.5, xMaxWalk + 0.5, 0,getMaxValue() });
			chartBar.setDistance((((xMaxWalk + 0.5) - (-0.5))));
			// 增加图形移动
			renderer.setPanEnabled(true, false);
			renderer.setZoomEnabled(false, false);
			
			trendView.setType(4);
			trendView.setwalkType(wType);
			trendView.setTrendGroup(this);
			LayoutParams lp_mView = (LayoutParams)mView.getLayoutParams();
			lp_mView = new LayoutParams(-1, -1);
			lp_mView.bottomMargin = (int) getResources().getDimension(R.dimen.heightbottom) << 1;
			mView.setLayoutParams(lp_mView);
			
			mFlag = mFlag + 1;
			final int flag = mFlag;
			new Thread(new Runnable() {
				@Override
				public void run() {
					addPedometerData(trendPedometerEntiy,wType,flag);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Queries sport data from the first recorded day up to one period before the first bar shown.
	 * The period is one day (86,400,000 ms) for wType 6, one week (604,800,000 ms) converted to
	 * week numbers for 7, and one calendar month for 8. With no sport data at all, nothing is
	 * posted.
	 */
	private void addPedometerData(final TrendPedometerEntiy trendPedometer,
			final int type, final int flag) {
		try {
			if (currentRole==null) {
				return;
			}
			TrendModelNew trendModel = new TrendModelNew(mContext, currentRole.getRole_id(), "weight");
			TrendPedometerEntiy sportData = new TrendPedometerEntiy();
			PedometerDataEntity pedometerDataFirst = trendModel.getFirstSportDataTime();
			if (pedometerDataFirst==null) {
				return;
			}
			switch (type) {
			case 6:
				long startTimeWeek = DateUtils.getDateStringToLong("yyyyMMdd",""+pedometerDataFirst.getLocal_date());
				long endTimeWeek = DateUtils.getDateStringToLong("yyyyMMdd",""+trendPedometer.getEntity().getDataList().get(0).getLocal_date())-86400000L;
				sportData = trendModel.getSportDataDays(startTimeWeek, endTimeWeek);
				break;
			case 7:
				int day_first = pedometerDataFirst.getLocal_date();
				long day_fire_week = DateUtils.getDateStringToLong("yyyyMMdd",""+day_first);
				long day_last_week = DateUtils.getDateStringToLong("yyyyMMdd",""+trendPedometer.getEntity().getDataList().get(0).getLocal_date())-604800000L;
				int weekFirst = (int) DateUtils.getWeeksNumByTime(day_fire_week);
				int weekLast = (int) DateUtils.getWeeksNumByTime(day_last_week);
				
				sportData = trendModel.getSportDataWeek(weekFirst, weekLast);
				break;
			case 8:
				long startTimeMonth = DateUtils.getDateStringToLong("yyyyMMdd",""+pedometerDataFirst.getLocal_date());
				long endTimeMonth = getEndMonth(DateUtils.getDateStringToLong("yyyyMMdd",""+trendPedometer.getEntity().getDataList().get(0).getLocal_date()));
				sportData = trendModel.getSportDataMonth(startTimeMonth, endTimeMonth);
				break;
			}
			Message msg = new Message();
			msg.obj = sportData;
			msg.what = type;
			msg.arg1 = flag;
			handlerLoadingPedometerData.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike addChartViewLine, this leaves any existing TrendTextView in place and raises
	 * TrendView children above the new chart view. The pan listener is empty, so bar panning never
	 * sets isMoving.
	 */
	private void addChartViewBar(final Context context, TrendView cv) {
		renderer = new XYMultipleSeriesRenderer();
		xyseriesr = new XYSeriesRenderer();
		renderer.addSeriesRenderer(xyseriesr);
		dataset = new XYMultipleSeriesDataset();
		series = new XYSeries("");
		series.add(0, 0);
		dataset.addSeries(series);
		chartBar = new BarChartElneria(dataset, renderer,
				BarChartElneria.Type.DEFAULT, context);
		chartBar.setView(cv);
		mView = new GraphicalViewElneria(context, chartBar);
		chartBar.setHostView(mView);
		removeGraphView();
		addView(mView);
		mView.addPanListener(new PanListener() {
			public void panApplied() {

			}
		});
		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof TrendView) {
				TrendView trendView = (TrendView) childAt;
				trendView.bringToFront();
			}
		}
	}

	/**
	 * Clamps panning. Once the right edge reaches xMaxWalk the range snaps to 0..xMaxWalk, and
	 * once the left edge reaches minX - maxX the range starts there. For example, bars at -10..6
	 * give a left limit of -16.
	 */
	protected void setMovingBoundsWalk(double min, double max) {
		if (max >= xMaxWalk) {
			renderer.setRange(new double[] { 0, xMaxWalk, 0, getMaxValue() });
		}
		if (min <= (series.getMinX() - series.getMaxX())) {
			renderer.setRange(new double[] { (series.getMinX() - series.getMaxX()),(series.getMinX() - series.getMaxX()) + xMaxWalk, 0,getMaxValue() });
		}
	}

	protected void buildBarDataset(double[] values) {
		int length = values.length;
		series.clear();
		for (int i = 0; i < length; i++) {
			series.add(i, values[i]);
		}
	}
	public void setViews(TextView tvTypeStepCount, TextView tvTypeGoal, TextView tvTypeHint) {
		trendView.setViews(tvTypeStepCount,tvTypeGoal,tvTypeHint);
	}

	public void setwalkType(int type) {
		trendView.setwalkType(type);
	}

	/**
	 * Subtracts one calendar month from a time in milliseconds. Calendar clamps the day, so day 31
	 * moves to the last day of a shorter month.
	 */
	private long getEndMonth(long nextTimeMonth) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nextTimeMonth);
		cal.add(Calendar.MONTH, -1);
		return cal.getTimeInMillis();
	}


	public void setMaxIndex(int maxIndex) {
		this.maxIndex = maxIndex;
	}
	public void setMinIndex(int minIndex) {
		this.minIndex = minIndex;
	}
	public void setIndexLeft(int indexLeft) {
		this.indexLeft = indexLeft;
	}
	public void setIndexRight(int indexRight) {
		this.indexRight = indexRight;
	}
	private int getIndexRight() {
		return indexRight ;
	}

	private int getIndexLeft() {
		return indexLeft;
	}
	/**
	 * Call this when the view is discarded. The polling loop exits at its next check and pending
	 * pedometer messages are removed, while late handlerLoadingData messages return early on the
	 * nulled fields. The chart, ruler and text view are released.
	 */
	public void release() {
		isShowManAndMinTips = false;
		
		if (handlerLoadingPedometerData!=null) {
			handlerLoadingPedometerData.removeCallbacksAndMessages(null);
		}
		handlerLoadingPedometerData = null;
		if (threadShowMaxMin!=null && threadShowMaxMin.isAlive()) {
			Thread.yield();
		}
		threadShowMaxMin = null;
		
		mContext = null;
		
		series = null;
		mView = null;
		dataset = null;
		renderer = null;
		if (chart!=null) {
			chart.release();
		}
		chart = null;
		if(chartBar!=null){
			chartBar.release();
		}
		chartBar = null;
		
		xyseriesr = null;
		currentRole = null;
		if (trendView!=null) {
			trendView.release();
		}
		trendView = null;
		df = null;
		
		if (listPDE!=null) {
			listPDE.clear();
		}
		listPDE=null;
		if (listGoal!=null) {
			listGoal.clear();
		}
		listGoal = null;
		if (llMax!=null) {
			llMax.removeAllViews();
		}
		llMax = null;
		if (llMin!=null) {
			llMin.removeAllViews();
		}
		llMin = null;

		fragment = null;
		if (ttv!=null) {
			ttv.release();
		}
		ttv = null;
	}

	public void setFragment(Fragment fragment) {
		this.fragment=fragment;
	}


	/**
	 * Hides the chart and text views and drops series and renderer. showView makes the views
	 * visible again on the next setDate or setDateWalk.
	 */
	public void clearData() {
		series = null;renderer = null;
		
		View childAt;
		for (int i = 0; i < getChildCount(); i++) {
			childAt = getChildAt(i);
			if (childAt instanceof GraphicalViewElneria) {
				childAt.setVisibility(View.GONE);
			}
			if (childAt instanceof TrendTextView) {
				childAt.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Hides texticon and nodata for weight, fat and muscle outside ANALYSIS mode, and for the
	 * measurement types 9–12, 16 and 17 in any mode. It then makes every chart and text view
	 * visible again.
	 */
	private void showView() {
		if (this.type != ANALYSIS 
				&& (trendType==2 || trendType ==3 ||trendType ==1)) {
			findViewById(R.id.texticon).setVisibility(View.GONE);
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}else if (trendType==12 
				|| trendType ==11 
				|| trendType==9 
				|| trendType==10 
				|| trendType==16 
				|| trendType==17) {
			findViewById(R.id.texticon).setVisibility(View.GONE);
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}
		View childAt;
		for (int i = 0; i < getChildCount(); i++) {
			childAt = getChildAt(i);
			if (childAt instanceof GraphicalViewElneria) {
				childAt.setVisibility(View.VISIBLE);
			}
			if (childAt instanceof TrendTextView) {
				childAt.setVisibility(View.VISIBLE);
			}
		}
	}
}
