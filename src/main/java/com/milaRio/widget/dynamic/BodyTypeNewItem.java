/*
 * A compound view that inflates its own item layout into itself, takes its starting label from the
 * BodyTypeNewItem styleable, and lets callers swap the icon and label. Selection is shown through
 * the root background: setYouHere gives the selected drawable to this item and the default to
 * every other item in the array.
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

public class BodyTypeNewItem extends RelativeLayout {
	private TextView tv_bodyitem_type;
	private ImageView iv_bodyitem;
	private ImageView iv_bodyitem_here;
	View view;
	public BodyTypeNewItem(Context context) {
		this(context, null);
	}
	public BodyTypeNewItem(Context context, AttributeSet attr) {
		this(context, attr, -1);
	}
	public BodyTypeNewItem(Context context, AttributeSet attr,
			int defstyle) {
		super(context, attr, defstyle);
		// Passing this as root attaches the layout and returns this, so view is this object.
		view=LayoutInflater.from(context).inflate(R.layout.bodyble_item_new, this);
		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.BodyTypeNewItem, defstyle, 0);
		// Index 0 is the styleable's first attribute. Without XML attributes, getString returns
		// null and the label starts empty.
		String str_type = a.getString(0);
		tv_bodyitem_type=(TextView) view.findViewById(R.id.tv_bodyitem_type);
		tv_bodyitem_type.setText(str_type);
		iv_bodyitem=(ImageView) view.findViewById(R.id.iv_bodyitem);
		iv_bodyitem_here=(ImageView) view.findViewById(R.id.iv_bodyitem_here);
		a.recycle();
	}
	
	public void setImgAndText(int resId,String text){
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
	public void setYouHere(BodyTypeNewItem[] othrs){
		for(BodyTypeNewItem item:othrs){
			// Compares by reference, since View keeps Object.equals; if this item is not in the
			// array, every item gets the default background.
			if(this.equals(item)){
				item.setHereImg(true);
			}else{
				item.setHereImg(false);
			}
		}
	}
}
