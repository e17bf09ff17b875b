/*
 * A plain holder of public view references with no behaviour of its own; callers assign and read
 * the fields directly, and each stays null until set.
 */
package com.milaRio.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.WeightHengTiao;

public class ViewHolder {

	public TextView tvTitle;
	public RelativeLayout hengtiaoRelative;
	public HorzhiLine horzhiLine;
	public LinearLayout expandable;
	public RelativeLayout item;
	public WeightHengTiao hengTiao;
	public ImageView liftImage;
	public ImageView translateImage;
	public ImageView jingshiImage;
	public TextView shuzhi;
	public TextView unit;
	public TextView textState;
	public TextView tvLetter;
	public TextView verlline;
	public TextView viewline;
	/**
	 * This field shares its type's name, so the simple name LinearLayout inside an expression
	 * refers to the field.
	 */
	public LinearLayout LinearLayout;
	public RelativeLayout linear;
	public LinearLayout bai_kuang;
	public LinearLayout linearitem;
	public ImageView liftImageOne;
	public View tagLine;
}
