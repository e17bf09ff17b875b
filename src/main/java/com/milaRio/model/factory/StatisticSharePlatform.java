/*
 * Public-field record of one share event; count starts at 1, not 0.
 */
package com.milaRio.model.factory;

public class StatisticSharePlatform {
    public String shareType;
    public String sharePlatform;
    public String shareParentType;
    public String date;
    public int shareSuccess;
    public int count = 1;
    public long roleId;
}
