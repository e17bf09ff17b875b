/*
 * Base chart drawing. draw turns the renderer margins into the plot rectangle kept in
 * mLeft..mBottom, picks for each series the index window around the visible x range, maps the
 * points in it to pixels, and hands the flat list to drawPath. getScreenY and drawPath are the
 * hooks BarChartElneria overrides, and GraphicalViewElneria reads the stored rectangle when
 * panning. The caller's paint is reset for each series from its XYSeriesRenderer.
 */
package com.milaRio.widget.trend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: 把每条序列在可见范围(renderer 的 x/y 范围)内的点换算成屏幕坐标,交给 drawPath 画出。
 * 点列表是 x,y 交替的坐标,第一对对应序列的 getStartIndex() 项;可见范围两侧各多取一个点,
 * 线条才能画到边缘。
 */
public class LineChartElneria {
	public static final String TYPE = "Line";

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	/**
	 * Rewritten for every drawn series, so after a draw it holds the start of the last non-empty
	 * series.
	 */
	private int mStartIndex;
	/** 上次绘制时的绘图区 */
	protected float mLeft, mTop, mRight, mBottom;

	public LineChartElneria(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	/** 点列表第一对坐标在序列中的索引 */
	public int getStartIndex() {
		return mStartIndex;
	}

	public String getChartType() {
		return TYPE;
	}

	/**
	 * 在 (x, y, width, height) 的区域内画出所有序列;没设过的范围取序列自身的范围并记回 renderer
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		// Margins are read as top [0], left [1], bottom [2] and right [3].
		int[] margins = mRenderer.getMargins();
		mLeft = x + margins[1];
		mTop = y + margins[0];
		mRight = x + width - margins[3];
		mBottom = y + height - margins[2];
		// With an empty plot area nothing is drawn, although the rectangle fields are still
		// updated.
		if (mRight <= mLeft || mBottom <= mTop) {
			return;
		}
		// Series beyond the renderer's series-renderer count are skipped.
		for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			int count = series.getItemCount();
			if (count == 0) {
				continue;
			}
			// The first non-empty series fills an unset range; later series use that range.
			if (Double.isNaN(mRenderer.getXAxisMin())) {
				mRenderer.setXAxisMin(series.getMinX());
				mRenderer.setXAxisMax(series.getMaxX());
			}
			double minX = mRenderer.getXAxisMin();
			double maxX = mRenderer.getXAxisMax();
			// A single x value, where min equals max, is widened to ±1 so xPixels stays finite.
			if (maxX <= minX) {
				minX -= 1;
				maxX += 1;
			}
			double xPixels = (mRight - mLeft) / (maxX - minX);
			// 左边只留可见范围外的最后一个点,右边留可见范围外的第一个点
			int start = 0;
			while (start + 1 < count && series.getX(start + 1) < minX) {
				start++;
			}
			// Example: x values 0..9 and a range 2.5..5.5 give start 2 (x=2) and end 6 (x=6), so
			// five points are mapped.
			int end = start;
			while (end + 1 < count && series.getX(end) <= maxX) {
				end++;
			}
			List<Float> points = new ArrayList<Float>();
			for (int i = start; i <= end; i++) {
				points.add((float) (mLeft + (series.getX(i) - minX) * xPixels));
				// The y mapping goes through the overridable getScreenY.
				points.add(getScreenY(series.getY(i)));
			}
			mStartIndex = start;
			XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(s);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			drawPath(canvas, points, paint, false);
		}
	}

	/**
	 * 值换算成屏幕 y: y 范围的最大值在绘图区顶部,最小值在底部;没有 y 范围时画在中间
	 */
	protected float getScreenY(double value) {
		double minY = mRenderer.getYAxisMin();
		double maxY = mRenderer.getYAxisMax();
		// Example: with y range 0..100 on a plot from y 0 to y 200, a value of 25 maps to 200 − 25
		// × 2 = 150.
		if (Double.isNaN(minY) || Double.isNaN(maxY) || maxY <= minY) {
			return (mTop + mBottom) / 2;
		}
		return (float) (mBottom - (value - minY) * (mBottom - mTop) / (maxY - minY));
	}

	/**
	 * 按顺序连接各点;circular 时回到第一个点
	 */
	protected void drawPath(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
		Path path = new Path();
		// draw always passes at least one pair, because end never comes before start.
		path.moveTo(points.get(0), points.get(1));
		for (int i = 2; i < points.size(); i += 2) {
			path.lineTo(points.get(i), points.get(i + 1));
		}
		if (circular) {
			path.close();
		}
		canvas.drawPath(path, paint);
	}
}
