// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of a chart: its series renderers, the visible range, margins, pan and zoom, bar
 * spacing and the x text labels. Axes, grid, labels, legend, titles and the margins' colour are not
 * drawn (the app turns them off and draws its own), so their setters keep nothing.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new HashMap<Double, String>();
    /** xMin, xMax, yMin, yMax; NaN until set. */
    private final double[] mRange = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
    /** top, left, bottom, right */
    private int[] mMargins = { 20, 30, 10, 20 };
    private boolean mPanX = true, mZoomX = true;
    private double mBarSpacing;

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

    public int[] getMargins() {
        return mMargins;
    }

    /** {top, left, bottom, right} in pixels */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public void setMarginsColor(int color) {
    }

    public void setPanEnabled(boolean x, boolean y) {
        mPanX = x;
    }

    public boolean isPanXEnabled() {
        return mPanX;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        mZoomX = x;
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

    /** No fixed bar width: the chart works it out from the spacing. */
    public float getBarWidth() {
        return 0;
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setShowGridX(boolean show) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowCustomTextGridX(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setGridColor(int color) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setPointSize(float size) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }
}
