// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn. */
public class XYSeriesRenderer {
    private int mColor = Color.BLUE;
    private float mLineWidth = 1;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** Only POINT (no marks) is drawn. */
    public void setPointStyle(PointStyle style) {
    }
}
