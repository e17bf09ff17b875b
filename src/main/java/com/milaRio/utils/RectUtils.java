/*
 * Adjusts rectangles against the screen size from ScreenUtils. Methods wrap coordinates that run
 * past the screen, shift a rect up by the status bar height, or grow it on every side with
 * clamping. Each method changes the Rect it is given and returns that same object.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class RectUtils {
	/**
	 * 解决rect超出屏幕
	 * @param rect
	 * @return
	 */
	public final static Rect clipScreenRect(Context context,Rect rect) {


		int width_pixels = ScreenUtils.getScreenSize(context)[0];
		// Each edge past the screen is reduced by one screen size, and only once. On a 1080-wide
		// screen, left 1200 becomes 120, but 2500 becomes 1420 and stays off screen.
		if (rect.left > width_pixels) {
			rect.left = rect.left - width_pixels;
		}
		if (rect.right > width_pixels) {
			rect.right = rect.right - width_pixels;
		}
		int height_pixels = ScreenUtils.getScreenSize(context)[1];
		if (rect.top > height_pixels) {
			rect.top = rect.top - height_pixels;
		}
		if (rect.bottom > height_pixels) {
			rect.bottom = rect.bottom - height_pixels;
		}
		return rect;
	}

	/**
	 * 去除通知栏高度
	 * @param context
	 * @param rect
	 * @return
	 */
	public final static Rect clipStatusBar(Context context, Rect rect) {
		// The context must be an Activity, or this cast throws ClassCastException.
		int notifyHeight = ScreenUtils.getNotifyLanHeight((Activity) context);
		rect.top = rect.top - notifyHeight;
		rect.bottom = rect.bottom - notifyHeight;
		return rect;
	}
	
	/**
	 * 放大rect一个倍数
	 * @param context
	 * @param rect
	 * @param ratio
	 * @return
	 */
	public static Rect scaleRect(Context context , Rect rect,float ratio)
	{
		// Only an exact 1.0 returns the rect unchanged; any other ratio grows it.
		if (ratio == 1.0) {
			return rect;
		}
		
		
		// Each side grows by half of ratio times the size, so the new width is (1 + ratio) times
		// the old. For example, width 100 with ratio 2 adds 100 per side, giving 300.
		int increaseW = (int) (rect.width() * ratio) / 2;
		int increaseH = (int) (rect.height() * ratio) / 2;
		rect.left -= increaseW;
		// Only left and top are clamped at 0 and right at the screen width; bottom is left as
		// computed.
		if (rect.left < 0) {
			rect.left = 0;
		}
		rect.top -= increaseH;
		if (rect.top < 0) {
			rect.top = 0;
		}
		rect.right += increaseW ;
		rect.bottom += increaseH ;
		
		int width_pixels = ScreenUtils.getScreenSize(context)[0];
		if (rect.right > width_pixels) {
			rect.right = width_pixels;
		}
		int height_pixels = ScreenUtils.getScreenSize(context)[1];
		
		return rect;
	}
	
	/**
	 * 
	 * @param context
	 * @param rect
	 * @param increaseW 左右两侧各拓宽的像素
	 * @param increaseH 上下两侧各拓宽的像素
	 * @return
	 */
	public static Rect scaleRect(Context context ,Rect rect , int increaseW ,int increaseH)
	{	
		// Works like the ratio overload, but with fixed pixel margins added to each side.
		rect.left -= increaseW;
		if (rect.left < 0) {
			rect.left = 0;
		}
		rect.top -= increaseH;
		if (rect.top < 0) {
			rect.top = 0;
		}
		rect.right += increaseW ;
		rect.bottom += increaseH ;
		
		int width_pixels = ScreenUtils.getScreenSize(context)[0];
		if (rect.right > width_pixels) {
			rect.right = width_pixels;
		}
		int height_pixels = ScreenUtils.getScreenSize(context)[1];
		
		return rect;
	}
}
