/*
 * A three-page swipeable explanation screen with a row of dots that marks the current page. Three
 * inflated layouts are kept in views and served by MyPagerAdapter. MyPageChangeListener forwards
 * each selected page to setCurDot, which enables that page's dot and disables the previous one.
 * The back button and the button on the last page both close the screen.
 */
package com.milaRio.activity.device;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;

public class DeviceUseExplainAct extends ElneriaActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	private TextView mBackImageView, mTitleTextView;
	private ImageView[] dots;
	private View[] views;
	private int curIndex;
	private LinearLayout container;
	private Button mKnowBtn;

	private MyPagerAdapter adapter;
	private MyPageChangeListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_device_use_explain);

		listener = new MyPageChangeListener();
		adapter = new MyPagerAdapter();

		setTitle();
		// Must come before initEvents, because mKnowBtn is looked up inside initWarnViews and is
		// null until then.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Must run before initDots, which sizes the dot array from views.length.
		initWarnViews();
		initDots();
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void initController() {
	}

	@Override
	protected void initData() {
	}

	private void initWarnViews() {
		View view1 = getLayoutInflater().inflate(
				R.layout.view_page_use_explain_first, null);
		View view2 = getLayoutInflater().inflate(
				R.layout.view_page_use_explain_second, null);
		View view3 = getLayoutInflater().inflate(
				R.layout.view_page_use_explain_last, null);
		// The button sits on the last page, so it is found in that page's inflated view, not in
		// the activity layout.
		mKnowBtn = (Button) view3.findViewById(R.id.know_btn);
		views = new View[3];
		views[0] = view1;
		views[1] = view2;
		views[2] = view3;
	}

	/**
	 * Adds one square dot per page to container, with a right margin after each dot except the
	 * last. Only the dot at curIndex, which starts at 0, is left enabled.
	 */
	private void initDots() {
		dots = new ImageView[views.length];
		// 圆点的宽度
		int size = getResources().getDimensionPixelSize(R.dimen.point_width);

		for (int i = 0; i < views.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.drawable.dot_shape);
			int margin = getResources().getDimensionPixelSize(
					R.dimen.point_margin);
			dots[i].setEnabled(false);
			dots[i].setTag(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			if (i == views.length - 1) {
				params.rightMargin = 0;
			} else {
				params.rightMargin = margin;
			}
			container.addView(dots[i], params);
		}
		curIndex = 0;
		dots[curIndex].setEnabled(true);
	}

	@Override
	protected void setTitle() {
		mBackImageView = ((TextView) findViewById(R.id.title_left));
		mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
		mTitleTextView = ((TextView) findViewById(R.id.title_middle));
		mTitleTextView.setText(R.string.device_use_explain_title);
	}

	@Override
	protected void initEvents() {
		mBackImageView.setOnClickListener(this);
		mKnowBtn.setOnClickListener(this);
		viewPager.addOnPageChangeListener(listener);
	}

	/**
	 * Positions outside 0..views.length-1 are ignored. Going from page 0 to page 2 enables
	 * dots[2], disables dots[0] and sets curIndex to 2.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > views.length - 1) {
			return;
		}
		dots[positon].setEnabled(true);
		dots[curIndex].setEnabled(false);
		curIndex = positon;
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.know_btn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		mBackImageView = null;
		mTitleTextView = null;
		// Detached before the fields are cleared so the pager no longer calls a listener that is
		// about to be dropped.
		viewPager.removeOnPageChangeListener(listener);
		viewPager = null;
		adapter = null;
		listener = null;
		container = null;
		mKnowBtn = null;
		dots = null;
		views = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After releaseVariable has cleared views, no page is created.
			if (views == null) {
				return null;
			}
			((ViewPager) container).addView(views[position]);
			return views[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			// Uses the PagerAdapter default, which reports every page as unchanged, so pages are
			// not rebuilt on notifyDataSetChanged.
			return super.getItemPosition(object);
		}
	}
}
