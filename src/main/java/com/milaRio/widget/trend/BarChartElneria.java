/*
 * Draws step counts as filled bars using the line chart's pass over the visible points.
 * LineChartElneria.draw asks the overridden getScreenY for each bar top and hands the points to
 * the overridden drawPath, which paints rectangles instead of a line. setTrendPedometerEntiy must
 * run before drawing, because getScreenY scales by maxStep and goalStep. setGoal and setDistance
 * store their value and ask the host view to redraw. After each pass the bar positions, start
 * index and series go to the TrendView ruler so its labels line up with the bars.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.milaRio.controller.WalkController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.BarEntity;
import com.milaRio.utils.AppUtil;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;
import java.util.Map;

/**
 * 计步柱状图。柱高与 TrendView 的平均线用同一比例: 最大步数到顶;目标高于最大值时,
 * 数据压到下方 max/goal(至少 0.8)的区域,把顶部留给目标。达标的柱用序列颜色,今天的柱稍淡,
 * 其余更淡;没有目标时都用序列颜色。每次绘制后把柱的坐标交给刻度尺 TrendView 画日期。
 */
public class BarChartElneria extends LineChartElneria {
	/**
	 * DEFAULT is the only value, and the constructor does not read its Type argument.
	 */
	public enum Type {
		DEFAULT
	}

	private Context mContext;
	private TrendView trendView;
	private GraphicalViewElneria hostView;
	private Map<Integer, BarEntity> goals;
	/**
	 * Visible x span per screen, which sets the bar width in drawPath; it stays 1 until
	 * setDistance is called.
	 */
	private double distance = 1;
	/**
	 * Maximum and goal after zipStep, in the same unit as the series y values; a goalStep of 0
	 * means no goal, so every bar is drawn opaque.
	 */
	private int maxStep;
	private int goalStep;
	private Paint barPaint = new Paint();

	public BarChartElneria(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type,
			Context context) {
		super(dataset, renderer);
		mContext = context;
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);
	}

	public void setView(TrendView trendView) {
		this.trendView = trendView;
		// 上一个图的点不配这个图的序列: 刻度尺等这个图第一次绘制后再画日期
		trendView.setPoints(null);
	}

	public void setHostView(GraphicalViewElneria hostView) {
		this.hostView = hostView;
	}

	/** 以 x 值为键: 是否达标,是否今天 */
	public void setGoal(Map<Integer, BarEntity> goals) {
		this.goals = goals;
		redraw();
	}

	/** 一屏显示的 x 跨度 */
	public void setDistance(double distance) {
		this.distance = distance;
		redraw();
	}

	/** 数据变了,让承载的视图重画 */
	private void redraw() {
		if (hostView != null) {
			hostView.invalidate();
		}
	}

	/** 取最大步数和目标(日: 角色目标,默认 8000;周、月没有目标),按图表的比例压缩 */
	public void setTrendPedometerEntiy(TrendPedometerEntiy entity, int wType) {
		if (wType == 6) {
			maxStep = entity.getDaysMax();
			RoleEntity role = AppUtil.getApp(mContext).getCurrentRole();
			// With no current role, or a role id of 0, goalStep keeps whatever value it already
			// had.
			if (role != null && role.getRole_id() != 0) {
				goalStep = OperationDB_Role.selectRoleGoalStep(mContext, role.getRole_id());
				if (goalStep == 0) {
					goalStep = 8000;
				}
			}
		} else {
			maxStep = (int) entity.getMax_step();
			goalStep = 0;
		}
		// Both values go through the same zipStep for wType, so getScreenY compares them in one
		// unit.
		maxStep = WalkController.zipStep(maxStep, wType);
		goalStep = WalkController.zipStep(goalStep, wType);
	}

	@Override
	protected float getScreenY(double value) {
		// With no maximum every bar top sits on the baseline, and the division by maxStep below is
		// never reached.
		if (maxStep <= 0) {
			return mBottom;
		}
		float space = mBottom - mTop;
		// Example with a plot height of 100 and mTop 0: for maxStep 6000 and goalStep 10000,
		// percent is max(0.6, 0.8) = 0.8, so a 6000 bar tops at y 20 and a 3000 bar at 60, leaving
		// the top 20 px to the goal. When the goal is not above the maximum, percent is 1 and a
		// 6000 bar reaches y 0.
		float percent = goalStep > maxStep ? Math.max((float) maxStep / goalStep, 0.8f) : 1;
		// Values above maxStep are clamped to full height.
		float share = (float) Math.min(value / maxStep, 1);
		return space * (1 - share) * percent + space * (1 - percent) + mTop;
	}

	@Override
	protected void drawPath(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
		XYSeries series = getDataset().getSeriesAt(0);
		// Half of one x unit's width, shrunk by the bar spacing. For example, a 700 px plot with
		// distance 7 and spacing 0.5 gives 700 / 7 / 2 / 1.5 ≈ 33.3, so each bar is about 66.7 px
		// wide and leaves about 33.3 px of gap.
		float halfWidth = (float) ((mRight - mLeft) / distance / 2 / (1 + getRenderer().getBarSpacing()));
		int color = paint.getColor();
		for (int i = 0; i < points.size(); i += 2) {
			// Pair i/2 in the list belongs to series item getStartIndex() + i/2; that item's x,
			// cast to int, is the key in the goal map.
			BarEntity entity = goals == null ? null : goals.get((int) series.getX(getStartIndex() + (i >> 1)));
			// 没有目标(周、月)时全部用序列颜色
			int alpha = goalStep == 0 || entity != null && entity.is_goal ? 255
					: entity != null && entity.is_today ? 170 : 100;
			// Keeps the series colour from the stroke paint set up by draw and replaces only its
			// alpha on the separate fill paint.
			barPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
			float x = points.get(i);
			// Each rectangle runs from the mapped value down to the plot bottom.
			canvas.drawRect(x - halfWidth, points.get(i + 1), x + halfWidth, mBottom, barPaint);
		}
		// The ruler gets the same list, start index and series this pass drew, so its date labels
		// sit under these bars.
		if (trendView != null) {
			trendView.setRender(getRenderer());
			trendView.setPoints(points);
			trendView.setStartIndex(getStartIndex());
			trendView.setXYSeries(series);
			trendView.invalidate();
		}
	}

	public void release() {
		mContext = null;
		trendView = null;
		hostView = null;
		goals = null;
		barPaint = null;
	}
}
