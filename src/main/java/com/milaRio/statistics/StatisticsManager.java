/*
 * Static entry points for recording an event by type, id, current page and result string. Every
 * method body is empty, so calling any overload has no effect and returns immediately.
 */
package com.milaRio.statistics;

import android.content.Context;

import com.milaRio.app.ElneriaApplication;

public class StatisticsManager {

	//统计数据
	public static void statistics(Context context,long uid, long id, int eventType, int eventId, int currentPage, String eventResult){}
	
	public static void statistics(ElneriaApplication context, int eventType, int eventId, int currentPage, String eventResult) {}

	public static void statisticsforSpecial(Context context, int eventType, int eventId, int currentPage, String eventResult) {}
}
