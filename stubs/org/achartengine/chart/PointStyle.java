// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.chart;

/** How the values of a series are marked; POINT draws no mark. */
public enum PointStyle {
    POINT
}
