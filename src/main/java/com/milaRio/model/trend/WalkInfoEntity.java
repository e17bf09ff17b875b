/*
 * Public-field holder for one walking summary row, whose type is one of the four TYPE constants.
 */
package com.milaRio.model.trend;

import com.milaRio.model.dynamic.PedometerDataEntity;

public class WalkInfoEntity {
    public static final int TYPE_STEP=0,TYPE_BURNTIME=1,TYPE_CAL=2,TYPE_MILE=3;
    public String title,unit,time,step;
    public int icon,type;
    public boolean nodata;
    public PedometerDataEntity entity;
}
