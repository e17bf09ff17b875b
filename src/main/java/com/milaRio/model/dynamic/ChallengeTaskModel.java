/*
 * Sends challenge requests as OkHttpUtilsElneria GET calls to the challenge add, select and update
 * endpoints, each tagged "5.1", and reports results to a ChallengeInterface. On failure each
 * method passes the server message when a response exists, otherwise the exception message.
 * Joining a challenge also sets the current user's VIP type to 6 in memory and in the user
 * database, then removes stored type-67 timeline entries and notifies DynamicDataChange. State and
 * share-count reports both go through requestEndTastShareWeixin, which leaves out either value
 * passed as -1.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.milaRio.callback.ChallengeInterface;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_User;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ElneriaParser;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class ChallengeTaskModel {
	
	/**
	 * Held for the object's lifetime and used for the network calls, the app object, the databases
	 * and the preferences.
	 */
	private Context mContext;
	
	public ChallengeTaskModel(Context ct) {
		super();
		this.mContext = ct;
	}

	public void addChallengeTask() {
		
		
		
	}
	/**
	 * 请求成为挑战者
	 * @param userId 用户ID
	 * @param ci  回调
	 */
	public void requestAddTask(Long userId , final ChallengeInterface ci){
		RequestEntity requnest =new  RequestEntity("challenge/add",
				"5.1");
		requnest.addParam("userId", userId);
		OkHttpUtilsElneria.OkGet(mContext, requnest, new ElneriaCallBack() {
					@Override
					public void onErrorMessage(Call call, Exception e, ResponseEntity resp, int happenTime) {
						// ci may be null, so callers can send the request without a callback.
						if(ci!=null){
							ci.Faild(resp!=null?resp.getMessage():e.getMessage());
						}
					}
					
					@Override
					public void onResponseSuccess(ResponseEntity resp, int happenTime) {
						ElneriaLog.i("elneriaTask", "msg="+resp.getResp().toString());
						try {
							// The user update runs before Sucess and before the timeline cleanup.
							// A missing pageUrl makes getString throw JSONException, which is
							// caught. In that case the VIP change stays, but neither the callback
							// nor the cleanup runs.
							if(AppUtil.getApp(mContext).getCurrentUser()!=null) {
								AppUtil.getApp(mContext).getCurrentUser().setVipType(6);
								OperationDB_User.updateUserDB(mContext,  AppUtil.getApp(mContext).getCurrentUser());
							}
							if(ci!=null){
								ci.Sucess(resp.getResp().getString("pageUrl").toString());
							}
							WaveEntity we = new WaveEntity();
							TimeLineEntity challengeTimeLineEntity = new TimeLineEntity();
							// 67: 挑战动态类型
							List<TimeLineEntity> tmp = null;
							tmp = OperationDB.queryTimeLineByType(mContext, AppUtil.getApp(mContext).getMainRoleId(), 
									67);
							// Deletion and the notification happen only when at least one type-67
							// entry exists. The WaveEntity carries a TimeLineEntity holding only
							// that type.
							if(tmp.size() > 0) {
								challengeTimeLineEntity.setType(67);
								we.setDeleteEntity(challengeTimeLineEntity);
								OperationDB.deleteTimeLineByRoleIdAndType(mContext, AppUtil.getApp(mContext).getMainRoleId(), 
										67);
								DynamicDataChange.getInstance().notifyDataChange(we);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});	
	}
	
	/**
	 * 重新进入取成绩页面
	 * @param userId
	 */
	private void requestUpdateTask(Long userId , final ChallengeInterface ci){
		// Sends only userId to challenge/update, whereas requestEndTastShareWeixin also sends
		// roleId and optional values.
		RequestEntity requnest =new  RequestEntity("challenge/update",
				"5.1");
		requnest.addParam("userId", userId);
		OkHttpUtilsElneria.OkGet(mContext, requnest, new ElneriaCallBack() {
					@Override
					public void onErrorMessage(Call call, Exception e, ResponseEntity resp, int happenTime) {
						if(ci!=null){
							ci.Faild(resp!=null?resp.getMessage():e.getMessage());
						}
					}
					
					@Override
					public void onResponseSuccess(ResponseEntity resp, int happenTime) {
						if(ci!=null){
							ci.Sucess(resp.getResp().toString());
						}
						
					}

		});	
	}
	
	/**
	 * 挑战互动返回
	 * @param userId
	 */
	public void requestSelectTask(Long userId,Long roleId , final ChallengeInterface ci){
		RequestEntity requnest =new  RequestEntity("challenge/select",
				"5.1");
		requnest.addParam("userId", userId);
		requnest.addParam("roleId", roleId);
		OkHttpUtilsElneria.OkGet(mContext, requnest, 
				new ElneriaCallBack() {
					@Override
					public void onErrorMessage(Call call, Exception e, ResponseEntity resp, int happenTime) {
						if (ci != null) {
							ci.Faild(resp!=null?resp.getMessage():e.getMessage());
						}
					}
					
					@Override
					public void onResponseSuccess(ResponseEntity resp, int happenTime) {
						// Status 3 hides the entry. Unless the per-user
						// create_challenge_faild_item flag in vip_member preferences is true, it
						// also requests tip 11. The callback then gets the parsed entity rather
						// than raw JSON.
						ChallengeToolEntity challengeToolEntity=ElneriaParser.parserChallengeSelect(resp.getResp());
						if(challengeToolEntity.getStatus()==3){
							challengeToolEntity.setShow(false);
							if(!(Boolean) SharedPreferenceUtils.getValue(mContext, "vip_member", "create_challenge_faild_item"+AppUtil.getUserId(mContext), Boolean.class)){
								DynTipUtils.getInstance().getTips(mContext, 11);
							}
						}
						if (ci != null) {
							ci.Sucess(challengeToolEntity);
						}						
					}	
		});	
	}
	
	/**
	 * 取成绩页面反馈
	 * @param userId
	 */
	private void requestChallengeEnd(Long userId,Long roleId,int state,final ChallengeInterface ci) {

		// Reports only the state. The -1 for weiXinCount keeps that parameter off the request.
		requestEndTastShareWeixin(userId, roleId, state,-1, ci);
		
	}
	
	/**
	 * 上报微信分享次数
	 * @param userId
	 */
	public void requestUpdateWeiXinCount(Long userId,Long roleId,int weiXinCount, final ChallengeInterface ci) {

		// Reports only the share count. The -1 for state keeps that parameter off the request.
		requestEndTastShareWeixin(userId, roleId,-1,weiXinCount, ci);
	}
  	
  	/**
  	 * 上报微信分享
  	 * @param userId
  	 */
  	public void requestEndTastShareWeixin(Long userId,Long roleId,int state ,int weiXinCount, 
  			final ChallengeInterface ci) {
		RequestEntity requnest =new  RequestEntity("challenge/update",
				"5.1");
		requnest.addParam("userId", userId);
		requnest.addParam("roleId",roleId);
		// state and weiXinCount are put on the request unless they are -1, which the callers above
		// pass for the value they do not report.
		if (state != -1) {
			requnest.addParam("state", state);
		}
		if (weiXinCount != -1) {
			requnest.addParam("weiXinCount", weiXinCount);
		}
		// On success the callback receives the raw response JSON as a string.
		OkHttpUtilsElneria.OkGet(mContext, requnest, new ElneriaCallBack() {
					@Override
					public void onErrorMessage(Call call, Exception e, ResponseEntity resp, int happenTime) {
						if(ci!=null){
							ci.Faild(resp!=null?resp.getMessage():e.getMessage());
						}
					}
					
					@Override
					public void onResponseSuccess(ResponseEntity resp, int happenTime) {
						if(ci!=null){
							ci.Sucess(resp.getResp().toString());
						}		
					}
		});	
	}
}
