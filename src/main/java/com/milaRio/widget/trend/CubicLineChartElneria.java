/*
 * Draws the first series of an achartengine dataset as a smoothed cubic curve or as straight
 * clipped segments, with an optional gradient fill beneath it, and records the on-screen extreme
 * points and edge indices. drawPath is the entry point: it hands the points and series to
 * TrendView and TrendTextView, picks drawDirect or drawCubic from drawDirectLine (set by
 * setDirectLine), then invalidates both views so they redraw from the values just computed.
 * setView must run before drawPath because drawPath and both draw methods dereference trendGroup,
 * trendView and trendTextView. The gradient is built from colors on the first draw and then
 * cached, so setFillColors only takes effect if called before that.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.milaRio.R;
import com.milaRio.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Cubic line chart rendering.
 */
public class CubicLineChartElneria extends LineChartElneria {



	/**
	 * Chooses straight segments (true) or cubic curves (false) in drawPath; setDirectLine sets it
	 * from the series size and zoom scale.
	 */
	public boolean drawDirectLine;
	private List listPoints;
	private DecimalFormat df;
	/**
	 * Horizontal plot bounds taken from the screen width, e.g. width 1080 gives about 145.9 on the
	 * left and 934.1 on the right.
	 */
	private double xMinBounds;
	private double xMaxBounds;
	/**
	 * Screen width in pixels; it is also the right limit for the visible-range checks in
	 * setXLeftAndRight, setMinMaxDirect and setMinMaxCubic.
	 */
	int width;

	/**
	 * Decoded from resources in the constructor and recycled in release.
	 */
	private Bitmap btMax, btMin;

	/**
	 * radiusAround is always twice radius, which comes from a dimension resource in pixels.
	 */
	private int radius;
	private int radiusAround;
	private Paint paintMax;
	private Paint paintMin;

	private TrendGroup trendGroup;
	private TrendView trendView;
	private TrendTextView trendTextView;
	private float xMax;// 最大值点的x轴坐标
	private float yMax;// 最大值点的y轴坐标

	private float xMin;// 最小值点的x轴坐标
	private float yMin;// 最小值点的y轴坐标

	private float valueMax;// 最大值
	private float valueMin;// 最小值

	private float maxY;
	private float minY;
	private float minX;
	private float maxX;
	public static final String TYPE = "Cubic";

	// control point multiplier
	public static float firstMultiplier;
	/**
	 * Both fields are static, so each new instance overwrites the multipliers used by every other
	 * instance; secondMultiplier is always 1 minus firstMultiplier.
	 */
	public static float secondMultiplier;

	private Paint fillPaint;

	private LinearGradient mLinearGradient;
	private int[]colors;

	/**
	 * mult is the fraction of the way toward the next point where each cubic control point and
	 * segment end is placed.
	 */
	public CubicLineChartElneria(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float mult)
    {
        super(dataset,renderer);
		width = ScreenUtils.getScreenSize(context)[0];
		df = new DecimalFormat("0.0");

		xMinBounds = width/7.4f;
		xMaxBounds = width-xMinBounds;

		firstMultiplier = mult;
		secondMultiplier = 1.0f - firstMultiplier;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextSize(context.getResources().getDimension(R.dimen.linechart));

        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(Color.WHITE);
        paintCircle.setStyle(Paint.Style.FILL);

        paintAround = new Paint();
        paintAround.setAntiAlias(true);
        paintAround.setStyle(Paint.Style.FILL);


		radius = context.getResources().getDimensionPixelOffset(R.dimen.chart_circle_radius);
		radiusAround = radius * 2;

		paintMax = new Paint();
		paintMax.setAntiAlias(true);
		paintMax.setColor(Color.RED);

		paintMin = new Paint();
		paintMin.setAntiAlias(true);
		paintMin.setColor(Color.GREEN);

		btMax = BitmapFactory.decodeResource(context.getResources(), R.drawable.analyze_time_backgroud);
		btMin = BitmapFactory.decodeResource(context.getResources(), R.drawable.data_clam_up);
    }

	public TrendGroup getTrendGroup() {
		return trendGroup;
	}

	public void setTrendGroup(TrendGroup trendGroup) {
		this.trendGroup = trendGroup;
	}

	public float getxMax() {
		return xMax;
	}

	public void setxMax(float xMax) {
		this.xMax = xMax;
	}

	public float getyMax() {
		return yMax;
	}

	public void setyMax(float yMax) {
		this.yMax = yMax;
	}

	public float getxMin() {
		return xMin;
	}

	public void setxMin(float xMin) {
		this.xMin = xMin;
	}

	public float getyMin() {
		return yMin;
	}

	public void setyMin(float yMin) {
		this.yMin = yMin;
	}

	public List getPoints() {
		return listPoints;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Shares this pass's point list and series with both views, resets the edge trackers, draws,
	 * and then asks the views to redraw from the updated state.
	 */
	@Override
	protected void drawPath(Canvas canvas, List<Float> points, Paint paint, boolean circular)
    {
		listPoints = points;
		trendView.setPoints(points);
		trendView.setStartIndex(getStartIndex());
		trendView.setXYSeries(getDataset().getSeriesAt(0));
		trendView.setDrawDirectLine(drawDirectLine);

		trendTextView.setPoints(points);
		trendTextView.setStartIndex(getStartIndex());
		trendTextView.setXYSeries(getDataset().getSeriesAt(0));
		trendTextView.setPaint(paint);
		trendTextView.setCubicLineChartElneria(this);
		trendTextView.setDrawDirectLine(drawDirectLine);
		// Left limit for edge detection, 0.6 of the left bound, e.g. width 1080 gives about 87.6;
		// xLeft starts at width and xRight at 0 so the first qualifying point replaces each.
		xOffset = (width/7.4f)*0.6f;//0.6为xLeft的偏移量系数*0.6
		xLeft = width;
		xRight = 0;


		if (drawDirectLine) {
			drawDirect(canvas, points, paint, circular);
		} else {
			drawCubic(canvas, points, paint, circular);
		}

		// Invalidation comes after drawing so the views read the extremes and edge indices
		// computed during this pass.
		trendView.invalidate();
		trendTextView.invalidate();
		trendGroup.setTodayViewShow();
    }

	/**
	 * points is a flat list x0,y0,x1,y1,...; each step draws a cubic whose first control point
	 * lies secondMultiplier of the way toward the next point, whose second control point is the
	 * next point itself, and which ends firstMultiplier of the way from the next point toward the
	 * one after.
	 */
	private void drawCubic(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
		Path path = new Path();
		Path path1 = new Path();
		// Extremes here are tracked by screen y, where smaller y is higher, so yMax starts at
		// Float.MAX_VALUE and yMin at 0.
		valueMax = 0;
		yMax = Float.MAX_VALUE;
		yMin = 0;
		valueMin = Float.MAX_VALUE;
		int height = canvas.getHeight();

		float startX = points.get(0);
		float startY = points.get(1);
		path.moveTo(startX, startY);
		path1.moveTo(startX, startY);

		int length = points.size();
		// A circular list carries a closing pair at the end, so the last two points (four floats)
		// are left out of the curve.
		if (circular) {
			length -= 4;
		}
		XYSeries xySeries = getDataset().getSeriesAt(0);
		int xYSerieLength = xySeries.getItemCount();
		setMinMaxCubic(startX, startY, getStartIndex());

		float value = (float) xySeries.getY(getStartIndex());
		valueMax = valueMax > value ? valueMax : value;
		valueMin = valueMin < value ? valueMin : value;

		// i>>1 turns a float offset into a point index (i = 6 is point 3); the loop also stops
		// once that index would run past the series' item count.
		for (int i = 0; i < length && getStartIndex()+(i>>1) < xYSerieLength; i += 2) {
			// Near the end the indices are clamped to the current one, so the final segment's
			// control points collapse onto the last point.
			int nextIndex = i + 2 < length ? i + 2 : i;
			int nextNextIndex = i + 4 < length ? i + 4 : nextIndex;
			calc(points, p1, i, nextIndex, secondMultiplier);
			p2.setX(points.get(nextIndex));
			p2.setY(points.get(nextIndex + 1));
			calc(points, p3, nextIndex, nextNextIndex, firstMultiplier);

			path.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(),
					p3.getY());
			path1.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(),
					p3.getY());
			// While TrendGroup.ISMOVING is set, extremes are not recomputed; only the start point
			// seeded above counts.
			if (!TrendGroup.ISMOVING) {
				value = (float) xySeries.getY(getStartIndex()+( i >> 1));
				valueMax = valueMax > value ? valueMax : value;
				valueMin = valueMin < value ? valueMin : value;

				setMinMaxCubic(p2.getX(), p2.getY(), getStartIndex()+(nextIndex>>1));
			}
		}

		trendGroup.setMaxMin(xMax, yMax, xMin, yMin, valueMax, valueMin, indexMax, indexMin);

		// The fill path drops from the last x to the canvas bottom, runs back to the first x and
		// closes, giving the area under the curve.
		float x = points.get(points.size() - 2);
		float y = height;
		path1.lineTo(x, y);
		path1.lineTo(points.get(0), y);
		// The gradient is created once and only if colors were set; afterwards the cached shader
		// is reused.
		if(mLinearGradient==null){
			if(colors!=null){
				mLinearGradient = new LinearGradient(0, 0, 0, y, colors, null,
						Shader.TileMode.MIRROR);
			}
		}
		path1.close();
		fillPaint.setShader(mLinearGradient);
		// Type 0 draws only the line, with no fill.
		if (trendGroup.getType() != 0) {

			canvas.drawPath(path1, fillPaint);
		}
		canvas.drawPath(path, paint);
	}

	public float getValueMax() {
		return valueMax;
	}

	public float getValueMin() {
		return valueMin;
	}

	public double getRenderXMin() {
		XYSeries series = getDataset().getSeriesAt(0);
		return series.getMinX();
	}

	public double getRenderXMax() {
		XYSeries series = getDataset().getSeriesAt(0);
		return series.getMaxX();
	}

	public double getLeft() {
		return xMinBounds;
	}

	public double getRight() {
		return xMaxBounds;
	}

	/**
	 * Rolling window of at most 10 x,y pairs maintained by addPoints; textPoints holds the series
	 * index for each pair in the same order.
	 */
	private List<Float> drawPoints = new ArrayList<>(1);

	public List getDrawPoints() {
		return drawPoints;
	}
	
	public List<Integer> textPoints = new ArrayList<>(1);//记录重复日显示你在第几个索引
	/**
	 * 根据索引得到x轴文本
	 * @param i
	 * @return
	 */
	public String getXText(int i) {
		// i indexes the window in textPoints, not the series, so the label belongs to the i-th
		// recorded point.
		XYSeries series = getDataset().getSeriesAt(0);
		Double value = series.getX(textPoints.get(i));


		return getRenderer().getXTextLabel(value);
	}

	/**
	 * draws line chart path
	 * @param canvas
	 * @param points
	 * @param paint
	 * @param circular
	 */
	private void drawDirect(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
		valueMax = 0;
		valueMin = Float.MAX_VALUE;
		XYSeries xySeries = getDataset().getSeriesAt(0);

		paintAround.setColor(paint.getColor());
		paintText.setColor(paint.getColor());

		Path path = new Path();
		Path path1 = new Path();
		int hei = canvas.getHeight();
		int wid = canvas.getWidth();

        // With a single point (two floats) it is only recorded in the window and nothing is drawn.
        if (points.size() < 4) {
			addPoints(points.get(0), points.get(1), getStartIndex());
            return;
        }

        float[] f = calculateDrawPoints(points.get(0), points.get(1),
				points.get(2), points.get(3), hei, wid);
        path.moveTo(f[0], f[1]);
        path.lineTo(f[2], f[3]);
        // Edge tracking for the first segment uses the raw x values, not the clipped ones.
        setXLeftAndRight(points.get(0), getStartIndex());
		path1.moveTo(f[0], f[1]);
		path1.lineTo(f[2], f[3]);
		setXLeftAndRight(points.get(2), getStartIndex()+1);


        setMinMaxDirect(points.get(0), points.get(1), (float) xySeries.getY(getStartIndex()+0), getStartIndex());
		setMinMaxDirect(points.get(2), points.get(3), (float) xySeries.getY(getStartIndex()+1), getStartIndex()+1);
		addPoints(f[0], f[1], getStartIndex()+0);
		addPoints(f[2], f[3], getStartIndex()+1);
		// get next pair of points
		int length = points.size();
		// From the second segment on, a segment is skipped when both its endpoints lie above the
		// top (y < 0) or both below the bottom (y > hei).
		for (int i = 4; i < length; i += 2) {
			if (points.get(i - 1) < 0 && points.get(i + 1) < 0) {
				continue;
			}
			if (points.get(i - 1) > hei && points.get(i + 1) > hei) {
				continue;
			}
			f = calculateDrawPoints(points.get(i - 2), points.get(i - 1),
					points.get(i), points.get(i + 1), hei, wid);
			// When not circular, every segment starts a new subpath at its clipped start; circular
			// paths stay continuous.
			if (!circular) {
				path.moveTo(f[0], f[1]);
			}
			if (!TrendGroup.ISMOVING) {
				setMinMaxDirect(f[2], f[3], (float) xySeries.getY(getStartIndex()+(i>>1)), getStartIndex()+(i>>1));
			}
			path.lineTo(f[2], f[3]);


			path1.lineTo(f[0], f[1]);
			path1.lineTo(f[2], f[3]);
			addPoints(f[2], f[3], getStartIndex()+(i>>1));

			setXLeftAndRight(f[2], getStartIndex()+(i>>1));
		}
		// Notifies the group that the visible left and right indices may have moved, unless
		// TrendGroup.ISNOTCHANGEDATE is set.
		if (!TrendGroup.ISNOTCHANGEDATE) {
			trendGroup.slideOrZoomLeftRightIndexChange();//屏幕左右边界改变
		}
		if (circular) {
			path.lineTo(points.get(0), points.get(1));
			path1.lineTo(points.get(0), points.get(1));
		}
		float x = points.get(points.size() - 2);
		float y = hei;
		path1.lineTo(x, y);
		path1.lineTo(points.get(0), y);
		// Unlike drawCubic, this builds the gradient without checking colors.
		if (mLinearGradient == null) {
			mLinearGradient = new LinearGradient(0, 0, 0, y, colors, null,
					Shader.TileMode.MIRROR);
		}
		path1.close();
		fillPaint.setShader(mLinearGradient);
		if (trendGroup.getType() != 0) {

			canvas.drawPath(path1, fillPaint);
		}
		canvas.drawPath(path, paint);
		trendGroup.setMaxMin(xMax, yMax, xMin, yMin, valueMax, valueMin, indexMax,
				indexMin);
	}

	/**
	 * Appends one point and its series index; past 20 floats the two oldest floats and their index
	 * are dropped, e.g. the 11th point brings the list to 22 and back to 20.
	 */
	private void addPoints(Float x, Float y, int startIndex) {
		drawPoints.add(x);
		drawPoints.add(y);
		textPoints.add(startIndex);
		if (drawPoints.size() > 20) {
			drawPoints.remove(0);
			drawPoints.remove(0);
			textPoints.remove(0);
		}
	}
	private float xOffset;
	private float xLeft;
	private float xRight;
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

	private int indexLeft;
	private int indexRight;
	/**
	 * 获取屏幕左右边界的索引及其坐标
	 * @param tempx
	 * @param index
	 */
	private void setXLeftAndRight(float tempx, int index) {
		// xLeft keeps the smallest x at or beyond xOffset and xRight the largest x within width;
		// an equal x replaces the stored index, so the later point wins ties, and both indices go
		// to the group on every call.
		if (tempx >= xOffset) {
			xLeft = Math.min(xLeft, tempx);
			if (xLeft == tempx) {
				indexLeft = index;
			}
		}
		if (tempx <= width) {
			xRight = Math.max(xRight, tempx);
			if (xRight == tempx) {
				indexRight = index;
			}
		}
		trendGroup.setIndexLeft(indexLeft);
		trendGroup.setIndexRight(indexRight);


	}

	private int indexMax;
	private int indexMin;

	/**
	 * 获取屏幕内的最大值及其坐标
	 * @param tempx
	 * @param tempy
	 * @param value
	 * @param index
	 */
	private void setMinMaxDirect(float tempx, float tempy, float value, int index) {
		// For nonzero types, points left of the view's offset or beyond width are ignored; the <=
		// and >= comparisons let a later equal value take over the extreme.
		if (trendGroup.getType() != 0) {

			if (tempx < trendView.getxOffset() || tempx > width) {
				return;
			}
		}
		if (value <= valueMin) {
			valueMin = value;
			yMin = tempy;
			xMin = tempx;
			indexMin = index;
			trendGroup.setMinIndex(indexMin);
		}
		if (value >= valueMax) {
			valueMax = value;
			yMax = tempy;
			xMax = tempx;
			indexMax = index;
			trendGroup.setMaxIndex(indexMax);
		}
	}

	/**
	 * 获取屏幕内的最大值及其坐标
	 * @param tempx
	 * @param tempy
	 * @param index
	 */
	private void setMinMaxCubic(float tempx, float tempy, int index) {
		// Compares screen y instead of values: a larger y is lower on screen, so it becomes the
		// minimum, and a smaller y the maximum; ties go to the later point.
		if (trendGroup.getType() != 0) {

			if (tempx < trendView.getxOffset() || tempx > width) {
				return;
			}
		}

		if (tempy>= yMin) {
			yMin = tempy;
			xMin = tempx;
			trendGroup.setMinIndex(index);
		}
		if (tempy<= yMax) {
			yMax = tempy;
			xMax = tempx;
			trendGroup.setMaxIndex(index);
		}
	}

	/**
	 * calculate points for point index
	 */
	private static float[] calculateDrawPoints(float x0, float y0, float x1,
			float y1, int xWindowMin, int xWindowMax) {
		// Clips the segment's endpoints to the vertical range 0 to xWindowMin (drawDirect passes
		// the canvas height), moving each outside endpoint along the line y = kx + b and clamping
		// x to 0..xWindowMax; e.g. (0,-50) to (100,50) gives k = 1, b = -50, and the start moves
		// to (50,0).
		float xNew = x0;
		float yNew = y0;
		float xNew1 = x1;
		float yNew1 = y1;

		float k = (y1 - y0) / (x1 - x0);
		float b = y0 - k * x0;
		if (y0 > xWindowMin) {
			xNew = (xWindowMin - b) / k;
			if (xNew < 0) {
				xNew = 0;
				yNew = k * xNew + b;
			} else if (xNew > xWindowMax) {
				xNew = xWindowMax;
				yNew = k * xNew + b;
			} else {
				yNew = xWindowMin;
			}
		} else if (y0 < 0) {
			xNew = (0 - b) / k;
			if (xNew < 0) {
				xNew = 0;
				yNew = k * xNew + b;
			} else if (xNew > xWindowMax) {
				xNew = xWindowMax;
				yNew = k * xNew + b;
			} else {
				yNew = 0;
			}
		}
		// The end point is clipped independently with the same rules, using the line fitted
		// through both original points.
		if (y1 > xWindowMin) {
			xNew1 = (xWindowMin - b) / k;
			if (xNew1 < 0) {
				xNew1 = 0;
				yNew1 = k * xNew1 + b;
			} else if (xNew1 > xWindowMax) {
				xNew1 = xWindowMax;
				yNew1 = k * xNew1 + b;
			} else {
				yNew1 = xWindowMin;
			}
		} else if (y1 < 0) {
			xNew1 = (0 - b) / k;
			if (xNew1 < 0) {
				xNew1 = 0;
				yNew1 = k * xNew1 + b;
			} else if (xNew1 > xWindowMax) {
				xNew1 = xWindowMax;
				yNew1 = k * xNew1 + b;
			} else {
				yNew1 = 0;
			}
		}
		return new float[] { xNew, yNew, xNew1, yNew1 };
	}

	/**
	 * Calcs the point which is between p1 and p2.
	 * 
	 * @param data
	 *            the data points
	 */
	private void calc(List<Float> data, Point p, int i1, int i2, float mult) {
		// Linear interpolation between the points at float offsets i1 and i2: mult 0 gives the
		// first point and 1 the second, e.g. (0,0) to (10,20) with 0.3 gives (3,6).
		float x1 = data.get(i1);
		float y1 = data.get(i1 + 1);
		float x2 = data.get(i2);
		float y2 = data.get(i2 + 1);
		float x = x1 + (x2 - x1) * mult;
		float y = y1 + (y2 - y1) * mult;
		p.setX(x);
		p.setY(y);
	}

	/**
	 * Fewer than 8 items always gives straight lines; otherwise cubic curves only when scale is
	 * above 8, e.g. 30 items at scale 10 draw cubic and at scale 8 draw straight.
	 */
	public void setDirectLine(double scale) {
		XYSeries series = getDataset().getSeriesAt(0);
		if (series.getList().size() < 8) {
			drawDirectLine = true;
		} else if (scale > 8) {
			drawDirectLine = false;
		} else {
			drawDirectLine = true;
		}
	}

	/**
	 * Each type sets a two-stop vertical gradient of one RGB color, from alpha 0x4D at the top to
	 * fully transparent; types other than 1, 2 and 3 use the default.
	 */
	public void setFillColors(int type){
		switch (type){
			case 1:
				colors = new int[] { Color.parseColor("#4D1daffa"), Color.parseColor("#001daffa") };
				break;
			case 2:
				colors = new int[] { Color.parseColor("#4Dfa9a45"), Color.parseColor("#00fa9a45") };
				break;
			case 3:
				colors = new int[] { Color.parseColor("#4D7c99ee"), Color.parseColor("#007c99ee") };
				break;
			default:
				colors = new int[] { Color.parseColor("#4D2bcccf"), Color.parseColor("#002bcccf") };
				break;
		}
	}

	public void setTodayViewShow() {
		trendGroup.setTodayViewShow();
	}

	public static final int SEVEN = 8;

	/**
	 * Must be called before drawPath, which uses all three views.
	 */
	public void setView(TrendGroup trendGroup, TrendView trendView, TrendTextView trendTextView) {
		this.trendView = trendView;
		this.trendTextView = trendTextView;
		this.trendGroup = trendGroup;
	}

	/**
	 * Recycles both bitmaps and nulls paints, points and views; drawPath must not be called
	 * afterwards because it dereferences these fields.
	 */
	public void release() {

		p1 = null;
		p2 = null;
		p3 = null;
		mLinearGradient = null;
		fillPaint = null;
		paintText = null;
		paintCircle = null;
		paintAround = null;
		paintMax = null;
		paintMin = null;
		if (btMax != null)
			btMax.recycle();
		btMax = null;
		if (btMin != null)
			btMin.recycle();
		btMin = null;

		trendView = null;
		trendGroup = null;
		trendTextView = null;
	}

	/**
	 * return Cubic
	 */
	@Override
	public String getChartType() {
		return TYPE;
	}

	private Paint paintText;
	private Paint paintCircle;
	private Paint paintAround;

	/**
	 * Scratch points overwritten by calc and drawCubic on every segment, so no new point is
	 * allocated per segment.
	 */
	private Point p1 = new Point();
	private Point p2 = new Point();
	private Point p3 = new Point();

}
