/*
 * Reads display metrics: screen size, the height taken by system bars, the status bar height, and
 * a capture resolution chosen from the screen width. The Activity overload of getScreenSize and
 * getNotifyLanHeight keep their results in static fields. After the first nonzero read, later
 * calls get those first values back.
 */
package com.milaRio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.milaRio.commonlibrary.log.ElneriaLog;

import java.lang.reflect.Field;

public class ScreenUtils
{
	private static int width;
	private static int height;
	private static int notifyHeight;

	public static int[] getScreenSize(Activity activity)
	{
		// A width of 0 means nothing is cached yet. Once it is set, width and height come from the
		// static fields for the rest of the process.
		if (width == 0)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return new int[] {width, height};
	}

	/**
	 * Nothing is cached here, so each call reflects the current resource metrics.
	 */
	public static int[] getScreenSize(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width_pixels = dm.widthPixels;
		int height_pixels = dm.heightPixels;
		return new int[] {width_pixels, height_pixels};
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int hasSoftKeys(WindowManager windowManager){
		Display d = windowManager.getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);
		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);
		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;
		return (realHeight - displayHeight);
	}

	/**
	 * 获得通知栏高度 注意: 只有手机和Activity的关系已经建立后回得到真实高度 所以如果在onCreate中调用为0 必须在onResume中调用
	 * 
	 * @param activity
	 * @return
	 */
	public static int getNotifyLanHeight(Activity activity)
	{
		// First reads the visible frame's top, which the Javadoc says is 0 before the window is
		// set up. If that is still 0, it falls back to the system dimension. A result of 0 is not
		// kept, so the next call tries again.
		if (notifyHeight == 0)
		{
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			ElneriaLog.d("d", frame.toString());
			notifyHeight = frame.top;
		}
		if (notifyHeight == 0)
		{
			notifyHeight = getStatusBarHeight(activity);
		}
		return notifyHeight;
	}

	private static int getStatusBarHeight(Context context)
	{
		int statusBarHeight = 0;
		try
		{
			// Uses reflection on the platform's internal dimension class to get the resource id of
			// status_bar_height. Any exception leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int validHeight(Activity activity)
	{
		// Built from the two cached values, so it also keeps its first result.
		return getScreenSize(activity)[1] - getNotifyLanHeight(activity);
	}
	
	/**
	 * Maps screen width bands to fixed capture sizes. Note that the returned array holds height
	 * first, then width.
	 */
	public static int[] getScreenSizeByPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int sizeWidth = 854;//默认拍照大小
		int sizeHeight = 480;
		// Widths below 480 share 320x480. Widths 480 to 539 depend on height: 854 keeps 854x480,
		// and any other height gives 800x480. A width of 0 or less falls to the last branch, which
		// gives 0x0.
		if(width>0 && width<320){
			sizeWidth = 480;
			sizeHeight = 320;
		}else if(width>=320 && width<480){
			sizeWidth = 480;
			sizeHeight = 320;
		}else if(width>=480 && width<540){
			if (height == 800) {
				//800*480的分辨率写入固定值
				sizeWidth = 800;
				sizeHeight = 480;
			} else if (height == 854){
				//854*480保持默认拍摄大小
			    sizeWidth = 854;
			    sizeHeight = 480;
			} else {
				sizeWidth = 800;
				sizeHeight = 480;
			}
		}else if(width>=540 && width<720){
			sizeWidth = 960;
			sizeHeight = 540;
		}else if(width>=720 && width<1080){
			sizeWidth = 1280;
			sizeHeight = 720;			
		}else if(width>=1080){
			sizeWidth = 1920;
			sizeHeight = 1080;
		}else{
			sizeWidth = 0;
			sizeHeight = 0;
		}
		// For example, a width of 720 returns {720, 1280}.
		int[] w_h = {sizeHeight,sizeWidth};
		return w_h;
	}
}
