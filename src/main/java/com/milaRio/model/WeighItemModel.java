/*
 * Plain holder for one weigh item: a key string, a value string and an int icon.
 */
package com.milaRio.model;

public class WeighItemModel {
    public String weighItemKey;
    public String weighItemValue;
    public int weighItemIcon;
}
