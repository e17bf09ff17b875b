/*
 * Pages through body-measurement help screens in a ViewPager, one page per entry of the images
 * array. The constructor inflates and fills every page up front and keeps them in viewList.
 * instantiateItem and destroyItem then only attach and detach those stored views, so no page is
 * rebuilt while paging. The page index picks the texts: indexes 0 to 4 each get their own pair of
 * strings, and index 5 and above share the leg strings.
 */
package com.milaRio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;

import java.util.ArrayList;
import java.util.List;

public class BodyMeasureHelpAdapter extends PagerAdapter 
{
	private LruCache<Integer, Bitmap> mMemoryCache;
	private Resources mRes;
	int[] images;
	List<String> list;
	/**
	 * Built page by page in the constructor; index i holds the page for images[i].
	 */
	private List<View> viewList ; //存放所有的View
	
	public BodyMeasureHelpAdapter(Context context, int[] images)
	{
		
		this.mRes = context.getResources();
		this.images = images;
		viewList = new ArrayList<View>();
		// The cast means the constructor needs an Activity context, or it throws; the inflater is
		// then replaced by one from LayoutInflater.from.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		inflater = LayoutInflater.from(context);
		for(int i = 0; i < this.images.length;i++)
		{
			// Inflated with no parent; the view is attached only when instantiateItem adds it to
			// the pager.
			View view = inflater.inflate(R.layout.body_measure_help_item, null);
			ImageView imageView = ((ImageView)view.findViewById(R.id.body_measure_img));
			imageView.setBackgroundResource(this.images[i]);
			TextView titleText = (TextView)view.findViewById(R.id.body_help_info);
			titleText.setText(context.getString(R.string.body_help_title));
			titleText = (TextView)view.findViewById(R.id.body_help_info1);
			// titleText is reused for each TextView in turn, so each branch writes to whichever
			// view was last looked up.
			if(i == 0){
				titleText.setText(context.getString(R.string.body_help_yao));
			}else if(i == 1){
				titleText.setText(context.getString(R.string.body_help_tun));
			}else if(i == 2){
				titleText.setText(context.getString(R.string.body_help_xiong));
			}else if(i == 3){
				titleText.setText(context.getString(R.string.body_help_arm));
			}else if(i == 4){
				titleText.setText(context.getString(R.string.body_help_tui));
			}else{
				titleText.setText(context.getString(R.string.body_help_leg));
			}
			titleText = (TextView)view.findViewById(R.id.body_help_info2);
			titleText.setText(context.getString(R.string.body_help_title1));
			titleText = (TextView)view.findViewById(R.id.body_help_info3);
			if(i == 0){
				titleText.setText(context.getString(R.string.body_help_yao1));
			}else if(i == 1){
				titleText.setText(context.getString(R.string.body_help_tun1));
			}else if(i == 2){
				titleText.setText(context.getString(R.string.body_help_xiong1));
			}else if(i == 3){
				titleText.setText(context.getString(R.string.body_help_arm1));
			}else if(i == 4){
				titleText.setText(context.getString(R.string.body_help_tui1));
			}else{
				titleText.setText(context.getString(R.string.body_help_leg1));
			}
			titleText = (TextView)view.findViewById(R.id.body_help_info4);
			// Only the first page gets body_help_info1 for its last line; every other page gets
			// body_help_info.
			if(i == 0){
				titleText.setText(context.getString(R.string.body_help_info1));
			}else{
				titleText.setText(context.getString(R.string.body_help_info));
			}
			viewList.add(view);
		}
		
		
	}

	@Override
	public int getCount() 
	{
		// Matches viewList's size, since the constructor builds one view per image.
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) 
	{
		// Each page's key object is its own View, returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the stored view at this position, which is the same object instantiateItem
		// returned for it.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View v = viewList.get(position);
		container.addView(v);
		return v;
	}
}
