/*
 * Holds one trend-chart sample: a float reading, a long time index and an optional second reading.
 * Instances order only by the primary reading, so sorting a list puts the smallest reading first.
 */
package com.milaRio.model.trend;

public class TrendValue implements Comparable<TrendValue>{
    private float value;
    private long local_time_index;
    /**
     * Set only through its setter; the two-argument constructor leaves it at 0.
     */
    private float second_value;


    public TrendValue() {
    }

    public TrendValue(float value, long local_time_index) {
        this.value = value;
        this.local_time_index = local_time_index;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getSecond_value() {
        return second_value;
    }

    public void setSecond_value(float second_value) {
        this.second_value = second_value;
    }

    public long getLocal_time_index() {
        return local_time_index;
    }

    public void setLocal_time_index(long local_time_index) {
        this.local_time_index = local_time_index;
    }

    @Override
    public int compareTo(TrendValue o) {
        // Equal values compare as 0, keeping the ordering consistent in both directions.
        return Float.compare(this.value, o.getValue());
    }
}
