/*
 * Serializable snapshot of camp progress; CacheUtil.getCache returns only this type from its cache
 * file.
 */
package com.milaRio.burncamp.data;

import java.io.Serializable;

public class CacheEntity implements Serializable{
    public long roleId;
    public String campId;
    public int videoType;
    public int weekIndex;
    public int currentDay;
    public String data;
    public int time;
}
