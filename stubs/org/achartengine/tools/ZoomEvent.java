// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.tools;

/** One zoom step; the app's listeners read nothing of it. */
public class ZoomEvent {
}
