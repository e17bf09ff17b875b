/*
 * Shows a small popup just above a text view that copies the view's text to the clipboard.
 * showCopyPop inflates the layout and measures it before display, so its size is known. It then
 * wires the copy button and places the window from the anchor's screen coordinates. The shown
 * window is kept in a field so the click handler can dismiss it.
 */
package com.milaRio.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milaRio.R;

@SuppressLint("NewApi")
public class PopUtil extends PopupWindow {

	private Context context;
	private PopupWindow mPopupWindow;
	private SelectListener listener;

	public PopUtil(Context context,SelectListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public PopUtil(Context context) {
		this.context = context;
	}
	
	public interface SelectListener{
		void onWeightClick(View v);
		void onBodyRoundClick(View v);
	}

	public void showCopyPop(final View anchor) {
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_copy, null);
		// The popup is a new window built on each call; it is this inner PopupWindow that gets
		// shown and dismissed, not this object itself.
		mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A non-null background is set so that, with the outside-touchable and focusable flags,
		// touches outside the popup and the back key can close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		// Measuring with unspecified specs (0, 0) gives the content's natural size. The popup has
		// no size before it is shown, and the position below needs that size.
		popView.measure(0, 0);
		int popupWidth = popView.getMeasuredWidth();
		int popupHeight = popView.getMeasuredHeight();


		popView.findViewById(R.id.copy_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
				// The anchor is cast here, so it must be a TextView or the click throws
				// ClassCastException.
				cmb.setText(((TextView) anchor).getText());
				mPopupWindow.dismiss();
			}
		});


		int[] location = new int[2];
		//获取在整个屏幕内的绝对坐标
		anchor.getLocationOnScreen(location);
		// Centers the popup horizontally over the anchor: for an anchor at x 100 and 200 wide with
		// a popup 80 wide, x = 100 + 100 - 40 = 160. The y value puts the popup's bottom on the
		// anchor's top edge.
		int x = location[0] + anchor.getWidth()/2 - popupWidth / 2 ;
		int y = location[1] - popupHeight;
		mPopupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY,x, y);
	}

}
