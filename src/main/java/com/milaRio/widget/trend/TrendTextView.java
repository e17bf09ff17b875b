/*
 * Draws value labels and round point markers over a trend line chart, underneath the TextView's
 * own text. The owner supplies a flat list of screen coordinates (x0, y0, x1, y1, ...), the
 * XYSeries that holds the values, a start index into that series, a paint whose colour it copies,
 * and a mode. In direct-line mode, onDraw walks the segments with drawDirect, clipping each one to
 * the canvas height through calculateDrawPoints. For type 0 without direct lines, it labels only
 * the maximum and minimum through the attached CubicLineChartElneria. Each label is a series value
 * converted by the TrendGroup's weight unit and then formatted by ModUtils.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;

import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.XYSeries;

public class TrendTextView extends TextView {

	private Context mContext;
	/**
	 * radius is the white inner dot, radiusAround the coloured disc drawn beneath it, and
	 * radiusShinning starts equal to radiusAround.
	 */
	private int radius, radiusAround,  radiusShinning;
	/**
	 * Flat screen coordinates, with x at even indices and y at the odd index after it, so point k
	 * sits at 2k and 2k+1.
	 */
	private List<Float> points;
	private XYSeries xyseries;
	private Paint paintText, paintCircle, paintAround, paintShinning;
	/**
	 * Series index of the first point in points; drawDirect labels point k with
	 * xyseries.getY(startIndex + k).
	 */
	private int startIndex;
	private Point p1, p2, p3;
	private int alphaShinning = 255;
	private Paint paint;
	private int type = -1;
	private int typeColor;
	private float offsetShinning;
	private boolean drawDirectLine;
	private CubicLineChartElneria cubicLineChartElneria;
	/**
	 * Only consulted in drawDirect when type is not 0 and trendGroup.trendType is not 5; it then
	 * skips labels whose series index equals trendGroup.indexMax or indexMin.
	 */
	public boolean isHideText;//是否需要隐藏数值
	long currentRoleId;
	/**
	 * Horizontal shift subtracted from every x that drawDirect draws; setType(0) sets it to 0.
	 */
	private float xOffset;
	private int width;
	private int drawTimes;
	private TrendGroup trendGroup;


	public TrendTextView(Context context, TrendGroup trendGroup) {
		super(context);

		p1 = new Point();
		p2 = new Point();
		p3 = new Point();
		this.mContext = context;
		this.trendGroup = trendGroup;

		// Uses the first element of the screen size as the width, which drawDirect passes on as
		// the horizontal clipping bound.
		width = ScreenUtils.getScreenSize(mContext)[0];
		paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setTextSize(context.getResources().getDimension(R.dimen.analyze_linechart));
		paintText.setTypeface(TextUtils.getTypeFaceBlod(context, 1));

		paintCircle = new Paint();
		paintCircle.setAntiAlias(true);
		paintCircle.setColor(Color.WHITE);
		paintCircle.setStyle(Style.FILL);

		paintAround = new Paint();
		paintAround.setAntiAlias(true);
		paintAround.setStyle(Style.FILL);

		radius = context.getResources().getDimensionPixelOffset(R.dimen.chart_circle_radius);
		// Example: a radius of 8 gives floor(12.0) = 12, so the coloured disc shows as a 4 px ring
		// around the white dot.
		radiusAround = (int) Math.floor(radius * 1.5);
		// Example: a width of 1080 gives 1080 / 7.4 * 0.6 ≈ 87.6 px.
		xOffset = width / 7.4f * 0.6f;
		currentRoleId = AppUtil.getApp(context).getCurrentRole().getRole_id();


		paintShinning = new Paint();
		paintShinning.setAntiAlias(true);
		paintShinning.setStyle(Style.STROKE);
		paintShinning.setStrokeWidth(radius * 0.5f);
		radiusShinning = radiusAround;
		offsetShinning = context.getResources().getDimension(R.dimen.offsetshinning);

	}

	// 设置lable_value字体大小
	public void setValueTextSize(float textSize) {
		paintText.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawing helpers run before super.onDraw, so the TextView's own text is painted over
		// the markers and labels.
		if (drawDirectLine) {
			drawDirect(canvas);
		} else {
			if (type == 0)
				drawCubic(canvas);
		}

		super.onDraw(canvas);
	}


	/**
	 * 在最高值、最低值所在的点上绘制数值
	 * @param canvas
	 */
	private void drawCubic(Canvas canvas) {
		// points and xyseries must already be set; the loop reads i + 1, so the list must hold an
		// even number of entries.
		int nSize = points.size();
		float x, y;
		float valueTemp;
		for (int i = 0; i < nSize; i += 2) {
			x =points.get(i);
			y=points.get(i + 1);
			p2.setX(x);
			p2.setY(y);
			// Uses i >> 1 without startIndex, so here point k maps directly to series index k.
			valueTemp = (float) xyseries.getY(i >> 1);
			// A value equal to the maximum never reaches the minimum branch, so when max equals
			// min only the max label is drawn. Each duplicate of the max or min redraws the same
			// text at the same spot.
			if (valueTemp == (cubicLineChartElneria.getValueMax())) {
				String strVal = ModUtils.caclutSaveOnePoint(getWeightValue(valueTemp)) + "";
				// Positions the label at the chart's recorded max coordinates rather than at p2,
				// centring it horizontally and raising it one text size above the point.
				canvas.drawText(
						strVal,
						cubicLineChartElneria.getxMax()
								- ((int) paintText.measureText(strVal) >> 1),
						cubicLineChartElneria.getyMax()
								- paintText.getTextSize(), paintText);
			} else if (valueTemp == (cubicLineChartElneria.getValueMin())) {
				String strVal = ModUtils.caclutSaveOnePoint(getWeightValue(valueTemp)) + "";
				canvas.drawText(
						strVal,
						cubicLineChartElneria.getxMin()
								- ((int) paintText.measureText(strVal) >> 1),
						cubicLineChartElneria.getyMin()
								- paintText.getTextSize(), paintText);
			}
		}
	}

	private void calc(List<Float> points, Point p, int i, int next, float t) {
		float x = points.get(i);
		float y = points.get(i + 1);
		float nx = points.get(next);
		float ny = points.get(next + 1);
		// Linear interpolation: t = 0 gives point i, t = 1 gives point next, and t = 0.5 gives
		// their midpoint.
		p.setX(x + (nx - x) * t);
		p.setY(y + (ny - y) * t);
	}

	/**
	 * 计算线段两个端点的绘制位置<br/>
	 * 1、端点的y大于Height时，沿直线重新计算x，y为Height<br/>
	 * 2、端点的y小于0时，沿直线重新计算x，y为0<br/>
	 * 3、重新计算的x超出0到width时，x取边界值并重新计算y
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param Height
	 * @param width
	 * @return
	 */
	private static float[] calculateDrawPoints(float x1, float y1, float x2, float y2, int Height, int width){
		// Returns {x1, y1, x2, y2}, with each endpoint that lies above or below the 0..Height band
		// moved along the segment's own line onto that band, or onto x = 0 or x = width if the
		// crossing falls outside those bounds.
		float[] pointsDraw = new float[4];

		if(y1 > Height){
			// Example: (0, -50) to (100, 50) gives gradient 1 and minusX 0; in the y1 < 0 branch,
			// newX1 = 50 / 1 = 50, so the start becomes (50, 0) while the end stays (100, 50).
			float gradient = (y2 - y1) / (x2 - x1);
			float minusX = (gradient * x1);
			float newX1 = (Height - y1 + minusX) / gradient;
			float newY1 = 0;
			// When the crossing lies left of x = 0, y is taken at x = 0 (y1 - gradient * x1);
			// right of width, it is taken at x = width instead.
			if(newX1 < 0){
				newY1 = (y1 - minusX);
				newX1 = 0;
			}else if(newX1 > width){
				newY1 = (gradient * width + y1 - minusX);
				newX1 = width;
			}else {
				newY1 = Height;
			}
			pointsDraw[0] = newX1;
			pointsDraw[1] = newY1;
		}else if(y1 < 0){
			float gradient = (y2 - y1) / (x2 - x1);
			float minusX = (gradient * x1);
			float newX1 = (- y1 + minusX) / gradient;
			float newY1 = 0;
			if(newX1 < 0){
				newY1 = (y1 - minusX);
				newX1 = 0;
			}else if(newX1 > width){
				newY1 = (gradient * width + y1 - minusX);
				newX1 = width;
			}
			pointsDraw[0] = newX1;
			pointsDraw[1] = newY1;
		}else {
			pointsDraw[0] = x1;
			pointsDraw[1] = y1;
		}

		if(y2 > Height){
			float gradient = (y2 - y1) / (x2 - x1);
			float minusX = (gradient * x1);
			// Both endpoints are solved on the line through (x1, y1), so the second end uses the
			// same formulas as the first.
			float newX2 = (Height - y1 + minusX) / gradient;
			float newY2 = 0;
			if(newX2 < 0){
				newY2 = (y1 - minusX);
				newX2 = 0;
			}else if(newX2 > width){
				newY2 = (gradient * width + y1 - minusX);
				newX2 = width;
			}else
				newY2 = Height;
			pointsDraw[2] = newX2;
			pointsDraw[3] = newY2;
		}else if(y2 < 0){
			float gradient = (y2 - y1) / (x2 - x1);
			float minusX = (gradient * x1);
			float newX2 = (- y1 + minusX) / gradient;
			float newY2 = 0;
			if(newX2 < 0){
				newY2 = (y1 - minusX);
				newX2 = 0;
			}else if(newX2 > width){
				newY2 = (gradient * width + y1 - minusX);
				newX2 = width;
			}else
				newY2 = 0;
			pointsDraw[2] = newX2;
			pointsDraw[3] = newY2;
		}else {
			pointsDraw[2] = x2;
			pointsDraw[3] = y2;
		}

		return pointsDraw;
	}

	/**
	 * 1、绘制两个点，分别判断
	 * 2、该线段是否需要绘制<br/>
	 * 3、若需要绘制，则判断<br/>
	 * 3.1 当y2大于Height，x2需要重新计算，y为Height<br/>
	 * 3.2 当y2小于0，x需要重新计算，y为0。<br/>
	 * 4、绘制文字<br/>
	 * 5、绘制圆环<br/>
	 * @param canvas
	 */
	private void drawDirect(Canvas canvas) {
		// The vertical clip bound is the canvas height, while the horizontal bound is the screen
		// width set in the constructor.
		int Height = canvas.getHeight();
		// With a single point there is no segment, so it draws the marker and one label at
		// startIndex and returns; the list must hold at least one point.
		if(points.size() < 4){//只有一个点
			canvas.drawCircle(points.get(0) - xOffset, points.get(1),
					radiusAround, paintAround);
			canvas.drawCircle(points.get(0) - xOffset, points.get(1),
					radius, paintCircle);
			int type = this.type;
			canvas.drawText(ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
							.getY(startIndex))) + "",
					points.get(0) - xOffset
							- ((int) paintText.measureText(ModUtils
									.caclutSaveOnePoint(getWeightValue(xyseries
											.getY(startIndex))) + "") >> 1),
					points.get(1) - paintText.getTextSize(),
					paintText);
			return;
		}
		//1、绘制两个点的
		float[] pointsDraw = calculateDrawPoints(points.get(0),
				points.get(1),
				points.get(2),
				points.get(3), Height, width);
		//3、绘制文字
		if (type == 0 || trendGroup.trendType == 5) {
			//两个点的文字都绘制出来
			canvas.drawText(ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
							.getY(startIndex + 0)))
							 + "",
					pointsDraw[0] - xOffset
							- ((int) paintText.measureText(xyseries
									.getY(startIndex + 0) + "") >> 1),
					pointsDraw[1] - paintText.getTextSize(),
					paintText);
			// The horizontal centring subtracts half the width of the raw series value text, not
			// half the width of the formatted string that is drawn.
			canvas.drawText(ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
							.getY(startIndex + 1))) + "",
					pointsDraw[2] - xOffset
							- ((int) paintText.measureText(xyseries
									.getY(startIndex + 1) + "") >> 1),
					pointsDraw[3] - paintText.getTextSize(),
					paintText);
		} else {
			//首次点
			if (isHideText
					&& (startIndex == trendGroup.indexMax || startIndex == trendGroup.indexMin)) {

			} else {
				// When isHideText is set and the first point is the group's max or min, this label
				// is skipped while its marker is still drawn.
				canvas.drawText(ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
								.getY(startIndex + 0)))
								 + "",
						pointsDraw[0]- xOffset
								- ((int) paintText.measureText(xyseries
										.getY(startIndex + 0) + "") >> 1),
						pointsDraw[1] - paintText.getTextSize(),
						paintText);
			}
			// 末次点
			if (isHideText
					&& (startIndex + 1 == trendGroup.indexMax || startIndex + 1 == trendGroup.indexMin)) {

			} else {
				canvas.drawText(ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
								.getY(startIndex + 1)))
								 + "",
						pointsDraw[2] - xOffset
								- ((int) paintText.measureText(xyseries
										.getY(startIndex + 1) + "") >> 1),
						pointsDraw[3] - paintText.getTextSize(),
						paintText);
			}


		}
		//3.2、绘制圆圈
		canvas.drawCircle(pointsDraw[0] - xOffset, pointsDraw[1],
				radiusAround, paintAround);
		canvas.drawCircle(pointsDraw[0] - xOffset, pointsDraw[1],
				radius, paintCircle);
		int type = this.type;
		int trendType = this.type;
				int pointsSize = points.size();
		// Each step takes the segment from point i/2 - 1 to point i/2. It labels the end point and
		// draws the marker for the start point, so each point gets one label and one marker: point
		// 0 before the loop and the last point after it.
		for (int i = 4; i < pointsSize; i += 2) {

			/**
			 * 线段两端都在画布上下范围之外则跳过
			 */
			if (points.get(i - 1) < 0 && points.get(i + 1) < 0)
				continue;
			else if (points.get(i - 1) > Height
					&& points.get(i + 1) > Height)
				continue;


			// Segments entirely above or below the canvas have already been skipped, so at most
			// one crossing needs solving here. A skipped segment also drops its start point's
			// marker.
			pointsDraw = calculateDrawPoints(points.get(i - 2),
					points.get(i - 1),
					points.get(i),
					points.get(i + 1), Height, width);

			// Point i/2 maps to series index startIndex + i/2; for example, i = 4 with startIndex
			// 10 labels series index 12.
			String strVal = ModUtils.caclutSaveOnePoint(getWeightValue(xyseries
							.getY(startIndex + (i >> 1)))) + "";

			if (type == 0 || trendGroup.trendType == 5) {
				canvas.drawText(strVal,
						pointsDraw[2] - xOffset
								- ((int) paintText.measureText(strVal) >> 1),
						pointsDraw[3] - paintText.getTextSize(),
						paintText);
			} else
				//判断是否需要隐藏最大点和最小点的数值
				if (isHideText
						&& (startIndex + (i >> 1) == trendGroup.indexMax || startIndex
								+ (i >> 1) == trendGroup.indexMin)) {

				} else {
					canvas.drawText(strVal,
							pointsDraw[2] - xOffset
									- ((int) paintText.measureText(strVal) >> 1),
							pointsDraw[3] - paintText.getTextSize(),
							paintText);
				}

			//4、绘制圆圈
			canvas.drawCircle(pointsDraw[0] - xOffset, pointsDraw[1],
					radiusAround, paintAround);
			// The white dot is drawn second so that it sits inside the coloured disc.
			canvas.drawCircle(pointsDraw[0] - xOffset, pointsDraw[1],
					radius, paintCircle);
			int type2 = this.type;
		}

		//5、绘制圆圈
		canvas.drawCircle(
				points.get(points.size() - 2) - xOffset,
				points.get(points.size() - 1),
				radiusAround, paintAround);
		// The last point is drawn at its unclipped coordinates, since no later segment draws its
		// marker.
		canvas.drawCircle(
				points.get(points.size() - 2) - xOffset,
				points.get(points.size() - 1),
				radius,paintCircle);
		int type2 = this.type;

	}

	/**
	 * Converts a raw series value with the TrendGroup's weight unit, trend type and isNewData
	 * flag, so trendGroup must be set before drawing.
	 */
	double getWeightValue(double value) {
		return NumUtils.getTrendWeightUnit(trendGroup.getWeightUnit(),
				trendGroup.getTrendType(), value, trendGroup.isNewData());
	}

	public CubicLineChartElneria getCubicLineChartElneria() {
		return cubicLineChartElneria;
	}

	public void setCubicLineChartElneria(
			CubicLineChartElneria cubicLineChartElneria) {
		this.cubicLineChartElneria = cubicLineChartElneria;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up on the next draw.
	 */
	public void setPoints(List<Float> points) {
		this.points = points;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setDrawDirectLine(boolean drawDirectLine) {
		this.drawDirectLine = drawDirectLine;
	}

	public void setXYSeries(XYSeries xyseries) {
		this.xyseries = xyseries;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		paintText.setColor(paint.getColor());
		paintAround.setColor(paint.getColor());
		if(paintShinning != null){
			paintShinning.setColor(paint.getColor());
			// The alpha is set after setColor because setColor also replaces the alpha with that
			// of the colour.
			paintShinning.setAlpha(alphaShinning);
		}
	}

	public void setType(int type) {
		this.type = type;
		// Type 0 also makes onDraw pick drawCubic when direct lines are off, and makes drawDirect
		// label every point.
		if(type == 0)
			xOffset = 0;
	}

	public void setTypeColor(int typeColor) {
		this.typeColor = typeColor;
	}

	public int getTypeColor() {
		return typeColor;
	}

	/**
	 * After this call the paints and trendGroup are null, and onDraw dereferences them, so the
	 * view must not be drawn again.
	 */
	public void release() {
		this.paintCircle = null;
		this.paintAround = null;
		this.paintShinning = null;
		this.paintText = null;
		this.trendGroup = null;
	}

}
