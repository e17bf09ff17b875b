/*
 * An ExpandableListView whose only constructor, the one used for layout inflation, passes null to
 * setGroupIndicator so group rows draw no indicator.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 日历列表: 每组是一个月(标题为年月),组内每行一周。月份全部展开,不显示展开箭头。
 */
public class CalendarListView extends ExpandableListView {

	public CalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGroupIndicator(null);
	}
}
