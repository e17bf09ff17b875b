/*
 * Stores the current user's Weibo token state: 0 when no Weibo id is bound, 1 when there is no
 * token or it has expired, 3 when the token-info reply shows it still valid. The check runs on a
 * SinaPost thread whose messages arrive in myHandler, which retries once on failure.
 */
package com.milaRio.thirdPart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 新浪微博的工具类：没有绑定微博就把SharedPreference置为0；请求token信息后判断是否过期，
 * 没有过期就置为3，已经过期或没有token就置为1；请求失败就再请求一次，如果第二次请求失败，就认为TOKEN过期了。
 */
public class SinaUtils {
	private Context mContent;
	private ElneriaApplication app;

	/**
	 * Shared by every myHandler of this instance: 1 allows one retry, and -1 after the retry makes
	 * the next failure store state 1.
	 */
	private int count = 1;// 标记，标记重新请求的次数，不能超过1次，超过1次就认为失败了

	public SinaUtils(Context context) {
		this.mContent = context;
		app = AppUtil.getApp(mContent);
	}

	public void start() {
		if (app == null || app.getCurrentUser() == null) {
			return;
		}
		String uid = app.getCurrentUser().getWeibo_id();
		if(uid==null||uid.equals("") || uid.equals("null")){
			SharedPreferenceUtils.saveSinaTokenState(mContent, 0);
		}else{
			if(app.getCurrentUser().getWeibo_token()==null||app.getCurrentUser().getWeibo_token().equals("") || app.getCurrentUser().getWeibo_token().equals("null")){
				SharedPreferenceUtils.saveSinaTokenState(mContent, 1);
			}else{
				
				new SinaPost(mContent, new myHandler(), 1, 2,
						app.getCurrentUser().getWeibo_token()).start();
			}
			
		}
		
		
	}

	private class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 成功，使用工具类来判断是否过期
				// A null obj comes with a parse failure whose failure message is sent separately,
				// so nothing is stored here.
				if (msg.obj == null) {
					return;
				}
				if (ModUtils.isOutDate((Long) msg.obj)) {

					SharedPreferenceUtils.saveSinaTokenState(mContent, 1);
				} else {
					SharedPreferenceUtils.saveSinaTokenState(mContent, 3);
				}
				break;
			case 2:// 失败，再尝试请求一次
				if (count == 1) {

					if (app == null || app.getCurrentUser() == null) {
						return;
					}
					new SinaPost(mContent, new myHandler(),
							1, 2,app.getCurrentUser().getWeibo_token()).start();
					count = -1;

				} else {// 已经试了1次也失败了，那就认为他过期了吧
					SharedPreferenceUtils.saveSinaTokenState(mContent, 1);
				}

				break;
			}
		}

	}
}
