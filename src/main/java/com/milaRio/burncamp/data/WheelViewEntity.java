/*
 * Three plain ints: a wheel's lower bound, upper bound and current value.
 */
package com.milaRio.burncamp.data;

public class WheelViewEntity {
    public int itemMax;
    public int itemMin;
    public int itemValue;
}
