/*
 * Serializable one-day walking summary: steps, distance, calories against a step goal, weekday 1
 * to 7, server and local timestamps, and chart label text.
 */
package com.milaRio.model.dynamic;

import java.io.Serializable;

public class EveryDayWalkDetails implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public int total_step;
	public float total_mileage;
	public float total_calorie;
	public int goal_step;
	public boolean isStandard;
	
	/**
	 * 1-7，周一到周日
	 */
	public int day_of_week;
	public long server_date;
	public long local_date;
	//直角坐标系里面的提示文字
	public  String date = "";
	public  String day = "";

	public int ranzhiCount;
	
}
