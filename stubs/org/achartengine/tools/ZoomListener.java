// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.tools;

/** Told after the chart has been zoomed. */
public interface ZoomListener {
    void zoomApplied(ZoomEvent e);
}
