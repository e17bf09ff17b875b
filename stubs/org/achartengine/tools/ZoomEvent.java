// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.tools;

/** One zoom step: in or out, and by which rate. */
public class ZoomEvent {
    private final boolean mZoomIn;
    private final float mZoomRate;

    public ZoomEvent(boolean zoomIn, float zoomRate) {
        mZoomIn = zoomIn;
        mZoomRate = zoomRate;
    }

    public boolean isZoomIn() {
        return mZoomIn;
    }

    public float getZoomRate() {
        return mZoomRate;
    }
}
