/*
 * Public-field record of an activity event; counts starts at 1.
 */
package com.milaRio.model.factory;

public class StatisticsEvent {
    public int counts = 1;
    public String activityType;
    public String activityParentType;
    public String date;
    public long roleId;

}
