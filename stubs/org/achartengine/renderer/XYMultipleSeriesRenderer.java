// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of a chart: its series renderers, the visible range, margins, pan and zoom, bar
 * spacing and the x text labels. Axes, grid, labels, legend and titles are kept as set; the app
 * turns them all off and draws its own.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new HashMap<Double, String>();
    /** xMin, xMax, yMin, yMax; NaN until set. */
    private final double[] mRange = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
    /** top, left, bottom, right */
    private int[] mMargins = { 20, 30, 10, 20 };
    private int mMarginsColor;
    private boolean mPanX = true, mPanY = true, mZoomX = true, mZoomY = true;
    private double mBarSpacing;
    private float mBarWidth;
    private boolean mZoomButtonsVisible, mShowAxes = true, mShowGridX, mShowGrid, mShowCustomTextGridX,
            mShowLabels = true, mShowLegend = true;
    private int mXLabels = 5, mYLabels = 5, mGridColor;
    private float mAxisTitleTextSize, mChartTitleTextSize, mLabelsTextSize, mPointSize;
    private String mChartTitle = "", mXTitle = "", mYTitle = "";

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public synchronized void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public synchronized String getXTextLabel(Double x) {
        return mXTextLabels.get(x);
    }

    /** {xMin, xMax, yMin, yMax} */
    public void setRange(double[] range) {
        System.arraycopy(range, 0, mRange, 0, 4);
    }

    public double getXAxisMin() {
        return mRange[0];
    }

    public double getXAxisMax() {
        return mRange[1];
    }

    public double getYAxisMin() {
        return mRange[2];
    }

    public double getYAxisMax() {
        return mRange[3];
    }

    public void setXAxisMin(double min) {
        mRange[0] = min;
    }

    public void setXAxisMax(double max) {
        mRange[1] = max;
    }

    public void setYAxisMin(double min) {
        mRange[2] = min;
    }

    public void setYAxisMax(double max) {
        mRange[3] = max;
    }

    public int[] getMargins() {
        return mMargins;
    }

    /** {top, left, bottom, right} in pixels */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public void setPanEnabled(boolean x, boolean y) {
        mPanX = x;
        mPanY = y;
    }

    public boolean isPanXEnabled() {
        return mPanX;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        mZoomX = x;
        mZoomY = y;
    }

    public boolean isZoomXEnabled() {
        return mZoomX;
    }

    /** The gap between bars as a share of a bar's width. */
    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    /** A fixed bar width in pixels; 0 lets the chart work it out from the spacing. */
    public float getBarWidth() {
        return mBarWidth;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setShowAxes(boolean show) {
        mShowAxes = show;
    }

    public void setShowGridX(boolean show) {
        mShowGridX = show;
    }

    public void setShowGrid(boolean show) {
        mShowGrid = show;
    }

    public void setShowCustomTextGridX(boolean show) {
        mShowCustomTextGridX = show;
    }

    public void setShowLabels(boolean show) {
        mShowLabels = show;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public void setXLabels(int count) {
        mXLabels = count;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }
}
