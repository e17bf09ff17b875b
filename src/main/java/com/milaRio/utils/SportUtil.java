/*
 * Opens two screens. One is a check-in activity given a saved image of the sport. The other is a
 * web view loaded with a signed retest URL built from an order id and sex.
 */
package com.milaRio.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milaRio.activity.common.RanZhiYingCheckInActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.callback.SetCardCallback;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class SportUtil {
	public static void sportUpload(Context context,Bitmap bitmap, String id, String title , final SetCardCallback callback){
		// Saves the bitmap as sport.jpg through ModUtils and passes its path to the check-in
		// screen, marked with sourceType 2.
		String mPath = ModUtils.saveFile(context, bitmap, "sport.jpg", false);

		Intent checkIntent = new Intent();
		checkIntent.setClass(context, RanZhiYingCheckInActivity.class);
		checkIntent.putExtra("sourceType", 2);
		// id must be a decimal integer, or parseInt throws NumberFormatException before anything
		// starts.
		checkIntent.putExtra("campId", Integer.parseInt(id));
		checkIntent.putExtra("path", mPath);
		context.startActivity(checkIntent);
	}


	public static void gotoReTest(Context context,String orderId,int sex,String url){
		Intent intent = new Intent(context, DiscoveryWebView.class);
		String discoveryWebViewUrl = "";
		ElneriaApplication app = AppUtil.getApp(context);
		// Picks the default page: the test host when appver is "h100", otherwise the release base.
		// A non-empty url argument then overrides both.
		if("h100".equals(RequestEntity.appver)){
			discoveryWebViewUrl = "http://test.example:9989/web/fatburn1.53/trainExplain.html";
		}else{
			discoveryWebViewUrl = OkHttpUtilsElneria.BASE_JAVA_CAMP_FOR_RELEASE+"web/fatburn/trainExplain.html";
		}
		Log.i("test","获取"+url);
		if(!TextUtils.isEmpty(url)){
			discoveryWebViewUrl = url;
		}
		// The timestamp is in seconds. It is passed to WebViewUtils.createUrl along with the
		// orderId and sex parameters.
		long sign_timestamp = System.currentTimeMillis()/1000;
		HashMap<String, String> parammap = new HashMap<>();
		parammap.put("orderId", orderId);
		parammap.put("sex", String.valueOf(sex));
		String url1 = WebViewUtils.createUrl(app, discoveryWebViewUrl, sign_timestamp, 1, parammap);
		intent.putExtra("url", url1);
		context.startActivity(intent);
	}
}
