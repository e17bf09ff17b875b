/*
 * Background thread that posts an access token to the Weibo token-info endpoint and replies
 * through a Handler. Success sends a message with the success code carrying create_at as a Long;
 * any exception sends one with the failure code. parserSinaAuth turns the reply into a Bundle of
 * create_at and expire_in.
 */
package com.milaRio.thirdPart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milaRio.utils.ModUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求新浪微博的token信息，把create_at通过Handler传回
 */
public class SinaPost extends Thread {

	String url_senMessage = "//https://api.weibo.com/2/statuses/update.json";
	String url_getAuth = "https://api.weibo.com/oauth2/get_token_info";
	String url_Auth = "https://api.weibo.com/oauth2/authorize";
	int whatSussce;
	int whatFied;
	Handler mHandler;
	Context context;
	String token = "YOUR_WEIBO_ACCESS_TOKEN";
	String session;
	String domain;

	public SinaPost(Context context, Handler mHandler, int whatSussce,
			int whatField, String token) {
		this.mHandler = mHandler;
		this.context = context;
		this.whatFied = whatField;
		this.whatSussce = whatSussce;
		this.token = token;
	}

	@Override
	public void run() {
		// 打开HttpClient
		HttpClient client = new DefaultHttpClient();
		// Only url_getAuth is requested; connection and read timeouts are both 12 seconds.
		HttpPost httpPost = new HttpPost(url_getAuth);
		// 设置请求超时
		HttpParams httpParams = httpPost.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 12 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 12 * 1000);
		// 在httpPost里面设置httpParams
		httpPost.setParams(httpParams);
		Log.i("ibokan", "县城启动了");
		try {

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("access_token", token));
			httpPost.setEntity(new UrlEncodedFormEntity(list));

			HttpResponse response = client.execute(httpPost);
			InputStream inputStream = response.getEntity().getContent();
			String result = ModUtils
					.inputstream2String(inputStream);
			Log.i("qianmo2", "result=" + result.toString());
			Bundle bundle =  parserSinaAuth(result);
			Log.i("ibokan1","list = "+bundle);
			Message message = new Message();
			message.what = whatSussce;//授权成功的数值
			// If parserSinaAuth hit a JSONException, it has already sent the failure message and
			// the Bundle is empty, so this success message carries a null obj.
			message.obj = bundle.get("create_at");
			mHandler.sendMessage(message);
		} catch (Exception e) {
			// 将错误的情况传递到主线程
			Message message = new Message();
			message.what = whatFied;
			mHandler.sendMessage(message);
			e.printStackTrace();
		}
	}
	
	/**
	 * A non-numeric create_at or expire_in throws NumberFormatException, which is not caught here
	 * and reaches the catch in run instead.
	 */
	public Bundle parserSinaAuth(String str){
		Bundle bundle = new Bundle();
		try {
			JSONObject obj = new JSONObject(str);
			bundle.putLong("create_at", Long.parseLong(obj.getString("create_at")));
			bundle.putLong("expire_in", Long.parseLong(obj.getString("expire_in")));
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = whatFied;
			mHandler.sendMessage(message);
		}
		
		
		return bundle;
	}

}
