package com.milaRio.ListViewRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose pull at the top (refresh) and at the bottom (load more) can be switched off.
 * While either is on, the list can be pulled past its ends; with both off it stops at them.
 */
public class ModXListView extends ListView {

	/**
	 * Both pulls start on, but the overscroll mode keeps the view's default until one of the
	 * setters runs.
	 */
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;

	public ModXListView(Context context) {
		super(context);
	}

	public ModXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		updateOverScroll();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateOverScroll();
	}

	private void updateOverScroll() {
		// Overscroll stays on while either pull is on, so the list can still be pulled at the end
		// whose pull is off.
		setOverScrollMode(pullRefreshEnable || pullLoadEnable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}
}
