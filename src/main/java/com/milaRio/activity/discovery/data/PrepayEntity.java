package com.milaRio.activity.discovery.data;

import java.io.Serializable;

/**
 * It is Serializable so it can travel as an Intent extra into PayActivity.
 */
public class PrepayEntity implements Serializable{
	public String mUrl;
	public String mOrderId;
	public double mPrice;
	public String mFunction;
	public boolean mIsRefresh;
}
