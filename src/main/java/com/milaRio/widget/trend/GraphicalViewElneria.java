/*
 * Shows one LineChartElneria. onDraw hands the whole view to the chart, and touch handling
 * rewrites the renderer's x-axis minimum and maximum, then invalidates so the next draw uses the
 * new range. A one-finger drag is turned into x units using the plot width from the chart's last
 * draw. Two fingers scale the span around its centre by the ratio of the finger distances.
 * setXRange clamps every new range before writing it and clears TrendGroup.ISNOTCHANGEDATE. Pan
 * listeners run after each applied pan and zoom listeners after each applied zoom.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个图表的视图: 单指拖动平移 x 范围,双指缩放 x 范围(renderer 允许时),
 * 并通知平移、缩放监听。拖动期间 TrendGroup.ISMOVING 为 true。
 */
public class GraphicalViewElneria extends View {
	private final LineChartElneria mChart;
	private final Paint mPaint = new Paint();
	private final List<PanListener> mPanListeners = new ArrayList<PanListener>();
	private final List<ZoomListener> mZoomListeners = new ArrayList<ZoomListener>();
	/** 没设过类型(如计步柱图)时按 renderer 的平移、缩放开关响应触摸 */
	private int type = -1;
	/**
	 * lastX is the x of the tracked finger at the last event; lastDistance is the horizontal gap
	 * between the first two pointers.
	 */
	private float lastX;
	private float lastDistance;

	public GraphicalViewElneria(Context context, LineChartElneria chart) {
		super(context);
		mChart = chart;
	}

	/** TrendGroup.ANALYSIS 的图不响应触摸 */
	public void setType(int type) {
		this.type = type;
	}

	public void addPanListener(PanListener listener) {
		mPanListeners.add(listener);
	}

	/**
	 * onButtons is ignored; a listener is only kept when onPinch is true.
	 */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		if (onPinch) {
			mZoomListeners.add(listener);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The chart records its plot rectangle during this call, and pan uses that rectangle to
		// convert pixels to x units.
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XYMultipleSeriesRenderer renderer = mChart.getRenderer();
		// An analysis chart, a missing renderer, or a renderer with both pan and zoom off falls
		// back to default View touch handling.
		if (type == TrendGroup.ANALYSIS || renderer == null
				|| !(renderer.isPanXEnabled() || renderer.isZoomXEnabled())) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			// Once the gesture is taken, the parent may not intercept its later events.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = fingerDistance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指接着平移
			lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Set on every move and cleared on up or cancel.
			TrendGroup.ISMOVING = true;
			// While two fingers are down there is no panning, and lastX is only refreshed when one
			// finger lifts.
			if (event.getPointerCount() > 1) {
				if (renderer.isZoomXEnabled()) {
					zoom(renderer, event);
				}
			} else if (renderer.isPanXEnabled()) {
				pan(renderer, event.getX() - lastX);
				lastX = event.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			TrendGroup.ISMOVING = false;
			// Redraws once more after the gesture ends, now that ISMOVING is false.
			invalidate();
			break;
		}
		return true;
	}

	private float fingerDistance(MotionEvent event) {
		// Only the horizontal gap counts, because only the x range is zoomed.
		return Math.abs(event.getX(0) - event.getX(1));
	}

	private void pan(XYMultipleSeriesRenderer renderer, float dx) {
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();
		float plotWidth = mChart.mRight - mChart.mLeft;
		// A NaN minimum means no draw has set the range yet, and a plot width of 0 means no usable
		// draw has happened.
		if (dx == 0 || plotWidth <= 0 || Double.isNaN(min)) {
			return;
		}
		// Example: range 0..7 on a 700 px plot, with the finger dragged 100 px right, gives a
		// shift of -100 × 7 / 700 = -1; the new range is -1..6 and the data follows the finger.
		double shift = -dx * (max - min) / plotWidth;
		setXRange(renderer, min + shift, max + shift);
		for (PanListener listener : mPanListeners) {
			listener.panApplied();
		}
	}

	private void zoom(XYMultipleSeriesRenderer renderer, MotionEvent event) {
		float distance = fingerDistance(event);
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();
		// Fingers closer than 10 px give an unstable ratio, so only the distance is recorded.
		if (lastDistance < 10 || distance < 10 || Double.isNaN(min)) {
			lastDistance = distance;
			return;
		}
		// Example: fingers moving from 100 to 200 px apart give a rate of 2, so a span of 7
		// becomes 3.5.
		float rate = distance / lastDistance;
		lastDistance = distance;
		XYSeries series = mChart.getDataset().getSeriesAt(0);
		// 最少显示 2 个单位,最多比全部数据宽两个单位
		double span = Math.max(2, Math.min((max - min) / rate, series.getMaxX() - series.getMinX() + 2));
		// Zoom keeps the current centre of the range rather than the point between the fingers.
		double center = (min + max) / 2;
		setXRange(renderer, center - span / 2, center + span / 2);
		ZoomEvent zoomEvent = new ZoomEvent();
		for (ZoomListener listener : mZoomListeners) {
			listener.zoomApplied(zoomEvent);
		}
	}

	/**
	 * 设 x 范围,但不让数据完全移出屏幕: 柱图的屏幕中间(选中的柱)只在第一根和最后一根柱之间,
	 * 折线图留一个单位加七分之一屏
	 */
	private void setXRange(XYMultipleSeriesRenderer renderer, double min, double max) {
		XYSeries series = mChart.getDataset().getSeriesAt(0);
		// Example for bars: data 0..29 and a requested range 25..35 give a middle of 30, which is
		// clamped to 29, so the whole range shifts by -1 to 24..34.
		if (series.getItemCount() > 0 && mChart instanceof BarChartElneria) {
			double middle = (min + max) / 2;
			double shift = Math.max(series.getMinX(), Math.min(series.getMaxX(), middle)) - middle;
			min += shift;
			max += shift;
		} else if (series.getItemCount() > 0) {
			// Example: a span of 7.4 gives a pad of 2, so max may not pass the last x + 2 and min
			// may not pass the first x − 2; each correction moves both ends, keeping the span.
			double pad = 1 + (max - min) / 7.4;
			if (max > series.getMaxX() + pad) {
				min -= max - (series.getMaxX() + pad);
				max = series.getMaxX() + pad;
			}
			if (min < series.getMinX() - pad) {
				max += series.getMinX() - pad - min;
				min = series.getMinX() - pad;
			}
		}
		renderer.setXAxisMin(min);
		renderer.setXAxisMax(max);
		// Marks that the user has moved the range away from the one it was given.
		TrendGroup.ISNOTCHANGEDATE = false;
		invalidate();
	}
}
