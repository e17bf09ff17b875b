// Stand-in for the AChartEngine charting library (org.achartengine): a small working replacement
// with only what the app's chart widgets call.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A series of (x, y) values, kept in the order they were added or inserted. */
public class XYSeries {
    private final List<double[]> mValues = new ArrayList<double[]>();

    /** The title is not drawn. */
    public XYSeries(String title) {
    }

    public synchronized void add(double x, double y) {
        mValues.add(new double[] { x, y });
    }

    /** Inserts the value at the given position. */
    public synchronized void add(int index, double x, double y) {
        mValues.add(index, new double[] { x, y });
    }

    public synchronized void clear() {
        mValues.clear();
    }

    public synchronized int getItemCount() {
        return mValues.size();
    }

    public synchronized double getX(int index) {
        return mValues.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mValues.get(index)[1];
    }

    /** The values as {x, y} pairs. */
    public List<double[]> getList() {
        return mValues;
    }

    public synchronized double getMinX() {
        double min = Double.MAX_VALUE;
        for (double[] v : mValues) {
            min = Math.min(min, v[0]);
        }
        return min;
    }

    public synchronized double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] v : mValues) {
            max = Math.max(max, v[0]);
        }
        return max;
    }
}
