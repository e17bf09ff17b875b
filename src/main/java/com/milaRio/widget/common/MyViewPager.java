package com.milaRio.widget.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off: while not scrollable it ignores touches, and pages
 * change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {

	private boolean scrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch to the pages, so taps on them still work while swiping
		// is off.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same switch for touches that reach the pager itself; false means the pager does not
		// consume them.
		return scrollable && super.onTouchEvent(ev);
	}
}
