/*
 * Works like BodyTypeNewItem but inflates the bodyble_item_new_old layout. It still reads its
 * starting label from the BodyTypeNewItem styleable, so both views accept the same XML attribute.
 * Selection within an array of this type is shown only through the root view's background
 * drawable.
 */
package com.milaRio.widget.dynamic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;

public class BodyTypeNewOldItem extends RelativeLayout {
	private TextView tv_bodyitem_type;
	private ImageView iv_bodyitem;
	private ImageView iv_bodyitem_here;
	View view;
	public BodyTypeNewOldItem(Context context) {
		this(context, null);
	}
	public BodyTypeNewOldItem(Context context, AttributeSet attr) {
		this(context, attr, -1);
	}
	public BodyTypeNewOldItem(Context context, AttributeSet attr,
			int defstyle) {
		super(context, attr, defstyle);
		view=LayoutInflater.from(context).inflate(R.layout.bodyble_item_new_old, this);
		// Reuses the other item's styleable. Index 0 is its first attribute, and when no XML
		// attributes are given, the label comes back null and the text stays empty.
		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.BodyTypeNewItem, defstyle, 0);
		String str_type = a.getString(0);
		tv_bodyitem_type=(TextView) view.findViewById(R.id.tv_bodyitem_type);
		tv_bodyitem_type.setText(str_type);
		iv_bodyitem=(ImageView) view.findViewById(R.id.iv_bodyitem);
		iv_bodyitem_here=(ImageView) view.findViewById(R.id.iv_bodyitem_here);
		a.recycle();
	}
	
	public void setImgAndText(int resId, String text){
		iv_bodyitem.setImageResource(resId);
		tv_bodyitem_type.setText(text);
	}
	
	public void setText(String text){
		tv_bodyitem_type.setText(text);
	}
	public void setHereImg(boolean here){
		if(here){
			view.setBackgroundResource(R.drawable.body_type_select_bg);
		}else{
			view.setBackgroundResource(R.drawable.body_type_default_bg);
		}
	}
	public void setYouHere(BodyTypeNewOldItem[] others){
		for(BodyTypeNewOldItem item:others){
			// Reference comparison: only this exact object gets the selected background, and if
			// this item is missing from others, all of them get the default.
			if(this.equals(item)){
				item.setHereImg(true);
			}else{
				item.setHereImg(false);
			}
		}
	}
}
