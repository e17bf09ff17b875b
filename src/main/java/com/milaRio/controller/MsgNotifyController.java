/*
 * Downloads a user's reply comments and notifications from the server page by page, saves each
 * page to the local database, and posts the combined result to a UI Handler. It can also read
 * records already stored, on a background thread pool. All four network requests share one
 * callback, which holds the controller weakly and picks a handler by comparing the response's
 * method string. While a response's isContinue is nonzero, the matching handler requests the next
 * page using the last id it received. It adds each page to localCommentList or sparseArray and
 * sends a single message only once isContinue is 0. The isSend flag decides whether any message
 * reaches the UI at all.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Msg_Notity;
import com.milaRio.model.msgnotify.AppNotify;
import com.milaRio.model.msgnotify.NotifyDetail;
import com.milaRio.model.msgnotify.ReplyComment;
import com.milaRio.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgNotifyController extends BaseController{
	private Context mContext;
	private Handler uiHandler;
	/**
	 * Collects comment pages across the chained requests and is emptied only by clearData, so a
	 * second download without clearData appends to the first one's results.
	 */
	private List<ReplyComment> localCommentList;
	private List<AppNotify> localNotifyList;
	/**
	 * Keyed by notification type; each entry's detail list grows as pages arrive, with earlier
	 * pages' items first.
	 */
	private SparseArray<AppNotify> sparseArray;
	private MsgNotityCallback callback;
	/**
	 * Set by the two download methods and copied into every parsed record; the follow-up page
	 * requests reuse it.
	 */
	private long userId;
	/**
	 * When false, results are still computed and stored but no message is sent to uiHandler.
	 */
	private boolean isSend = true;
	
	/**
	 * Values placed in Message.what so the receiving handler can tell the kinds of result apart.
	 */
	public static final int CODE_REPLY_COMMENT_LIST = 16;
	public static final int CODE_NOTIFY_LIST = 17;
	public static final int CODE_NOTIFY_DETAILS= 18;
	public static final int CODE_REQUEST_FAILED = 19;
	public static final int CODE_LOCAL_REPLY_COMMENT_LIST = 20;
	public static final int CODE_LOCAL_NOTITY_LIST = 21;

	public MsgNotifyController(Context context,Handler uiHandler){
		mContext = context;
		this.uiHandler = uiHandler;
		// The callback keeps only a weak reference to this controller, so a pending request does
		// not keep it alive.
		callback = new MsgNotityCallback(this);
		localCommentList = new ArrayList<ReplyComment>();
		localNotifyList = new ArrayList<AppNotify>();
		sparseArray = new SparseArray<AppNotify>();
	}

	/**
	 * 删除消息队列里面挂起所有的消息，UI回调也会停止
	 */
	public void clearMessage(){
		// A null token makes the Handler drop every pending message and callback, including
		// results already posted by this controller.
		uiHandler.removeCallbacksAndMessages(null);
	}
	public void setIsSend(boolean isSend){
		this.isSend = isSend;
	}

	/**
	 * 查询本地回复评论列表
	 * @param userId
	 */
	public void queryLocalMsgRecord(final long userId){
		final Context context = mContext;
		// Runs the database read off the calling thread; the list travels as a Serializable under
		// the key "data".
		PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
			
			@Override
			public void doSth() {
				List<ReplyComment> datas = OperationDB_Msg_Notity.queryMsgsByUserId(context, userId);
				Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putSerializable("data", (ArrayList<ReplyComment>)datas);
				message.setData(data);
				message.what = CODE_LOCAL_REPLY_COMMENT_LIST;
				// The message is built before this check, so a false isSend simply drops the
				// finished result.
				if(!isSend){
					return;
				}
				uiHandler.sendMessage(message);
			}
		});	
	}

	/**
	 * 查询本地的通知数据
	 * @param userId
	 */
	public void queryLocalNotifyRecord(final long userId){
		final Context context = mContext;
		PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
			
			@Override
			public void doSth() {
				List<AppNotify> datas = OperationDB_Msg_Notity.queryAppNotifyByUserId(context,userId);
				Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putSerializable("data", (ArrayList<AppNotify>)datas);
				message.setData(data);
				message.what = CODE_LOCAL_NOTITY_LIST;
				if(!isSend){
					return;
				}
				uiHandler.sendMessage(message);
			}
		});		
	}

	/**
	 * 请求回复评论列表
	 * @param userId
	 * @param lastMessageId
	 */
	public void getReplyCommentList(long userId,long lastMessageId){
		this.userId = userId;
		// The method string given here comes back in the response and is how onResponseSuccess
		// routes it.
		RequestEntity entity = new RequestEntity("message/downloadMessage", "5.2");
		entity.addParam("userId", userId);
		entity.addParam("lastMessageId", lastMessageId);
		// The result arrives asynchronously in MsgNotityCallback; a network error or bad JSON ends
		// in handlerRequestFailed.
		OkHttpUtilsElneria.OkGet(mContext, entity, callback);
	}

	/**
	 * 请求通知列表
	 * @param userId
	 * @param lastNoticeId
	 */
	public void getNotifyList(long userId,long lastNoticeId){
		this.userId = userId;
		RequestEntity entity = new RequestEntity("message/downloadNotice", "5.2");
		entity.addParam("userId", userId);
		entity.addParam("lastNoticeId", lastNoticeId);
		OkHttpUtilsElneria.OkGet(mContext, entity, callback);
	}
	
	/**
	 * A successful response to this method matches neither branch in onResponseSuccess and is
	 * ignored, while an error still sends CODE_REQUEST_FAILED.
	 */
	public void updateMessageStatus(long userId,long lastMessageTime){
		RequestEntity entity = new RequestEntity("message/updateMessageReadStatus", "5.2");
		entity.addParam("userId", userId);
		OkHttpUtilsElneria.OkGet(mContext, entity, callback);
	}
	
	public void updateNotifyStatus(long userId,int type){
		RequestEntity entity = new RequestEntity("message/updateSingleReadStatus", "5.2");
		entity.addParam("userId", userId);
		entity.addParam("type", type);
		OkHttpUtilsElneria.OkGet(mContext, entity, callback);
	}
	
	/**
	 * 请求失败时通知UI
	 */
	private void handlerRequestFailed(){
		Message message = uiHandler.obtainMessage();
		// The failure text is a localized string resource carried in message.obj, not in a Bundle.
		message.obj = mContext.getResources().getString(R.string.request_failed);
		message.what = CODE_REQUEST_FAILED;
		if (uiHandler == null) {
			return;
		}
		if(!isSend){
			return;
		}
		uiHandler.sendMessage(message);
	}
	/**
	 * Example: page one returns isContinue 1 and lastMessageId 40, so its items are stored and
	 * appended and the page after 40 is requested; page two returns isContinue 0, so the whole
	 * accumulated list is reversed and sent.
	 */
	private void handlerRequestMessageList(JSONObject resp) throws JSONException{
		int isContinue = resp.getInt("isContinue");
		long lastMessageId = resp.getLong("lastMessageId");
		if(!resp.isNull("messages")){
			JSONArray array = resp.getJSONArray("messages");
			List<ReplyComment> datas = parseMessageResponse(array);
			if(datas != null){
				// Only the items of the current page are inserted, so earlier pages are not
				// written twice.
				OperationDB_Msg_Notity.insertMsgs(mContext,datas);
				localCommentList.addAll(datas);//回复评论会将该用户所有评论都加载进来
			}
		}
		
		if(isContinue == 0){
			Message message = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			// The reversal changes the shared list itself, and it stays in that order until
			// clearData.
			Collections.reverse(localCommentList);
			// Here the comments go out as Parcelables, while queryLocalMsgRecord sends them as a
			// Serializable.
			data.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) localCommentList);
			message.setData(data);
			message.what = CODE_REPLY_COMMENT_LIST;
			if(!isSend){
				return;
			}
			uiHandler.sendMessage(message);
		}else{
			// The chain continues through the network and the callback, not through a loop, so
			// each page is a separate request.
			getReplyCommentList(userId, lastMessageId);
		}
	}
	
	/**
	 * 解析回复评论数据
	 * @param array
	 * @throws JSONException 
	 */
	private List<ReplyComment> parseMessageResponse(JSONArray array) throws JSONException{
		// Any missing key makes a getter throw JSONException, which drops the whole page. A null
		// or empty array gives an empty list rather than null.
		List<ReplyComment> list = new ArrayList<ReplyComment>();
		if(array != null){
			int length = array.length();
			for(int i=0;i<length;i++){
				JSONObject object = array.getJSONObject(i);
				ReplyComment comment = new ReplyComment();
				comment.type = object.getInt("type");
				comment.tabName = object.getString("tabName");
				comment.status = object.getInt("isRead");
				comment.replyLink = object.getString("skipurl");
				comment.replyHeader = object.getString("roleHead");
				comment.sex = object.getInt("sex");
				comment.replyNickName = object.getString("roleName");
				comment.replyContent = object.getString("comment");
				comment.replyCome = object.getString("article");
				comment.replyTime = object.getLong("timeStamp");
				comment.msgId = object.getLong("messageId");
				comment.userId = userId;
				list.add(comment);
			}
		}
		return list;
	}

	/**
	 * 处理通知列表数据
	 * @param resp
	 * @throws JSONException
	 */
	private void handlerRequestNotifyList(JSONObject resp) throws JSONException{
		int isContinue = resp.getInt("isContinue");
		long lastNoticeId = resp.getLong("lastNoticeId");
		// The id is saved before the notices are parsed, so it is stored even if parsing later
		// throws.
		SharedPreferenceUtils.putValue(mContext, "user-Info", "last_notice_id", Long.valueOf(lastNoticeId));
		if(!resp.isNull("notices")){
			JSONArray array = resp.getJSONArray("notices");
			// Only the new page's items are inserted below, before they are merged with the items
			// already held.
			SparseArray<AppNotify> sparys = parseNotifyResponse2(array);
			ElneriaLog.i(MsgNotifyController.class.getSimpleName(), "下载通知一次结束");
			if(sparys != null){
				int length = sparys.size();
				for(int i=0;i<length;i++){
					int key = sparys.keyAt(i);
					AppNotify value = sparys.get(key);
					OperationDB_Msg_Notity.insertNotifies(mContext, value.list);
					// Example: type 3 already holds items [a, b] and the new page brings [c]; the
					// list becomes [a, b, c] and the new AppNotify, with its fresh name, count and
					// time, replaces the old one.
					if(sparseArray.get(key) == null){//如果集合中还没有该类型的通知，装进集合中
						sparseArray.put(key, value);
					}else{
						AppNotify old = sparseArray.get(key);
						List<NotifyDetail> new_children = value.list;
						List<NotifyDetail> old_children = old.list;
						new_children.addAll(0,old_children);
						AppNotify newNotify = value;
						sparseArray.put(key, newNotify);
					}
				}
			}
		}
		if(isContinue == 0){
			Message message = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putSparseParcelableArray("data", sparseArray);
			message.setData(data);
			message.what = CODE_NOTIFY_LIST;
			if(!isSend){
				return;
			}
			uiHandler.sendMessage(message);
		}else{
			getNotifyList(userId, lastNoticeId);
		}
	}

	/**
	 * 解析通知的数据
	 * @param array
	 * @throws JSONException 
	 */
	private SparseArray<AppNotify> parseNotifyResponse2(JSONArray array) throws JSONException{
		// Builds one AppNotify per type; if two elements in the same page share a type, the later
		// one overwrites the earlier.
		SparseArray<AppNotify> sparys = new SparseArray<AppNotify>();
		if(array != null){
			int length = array.length();
			for(int i=0;i<length;i++){
				List<NotifyDetail> list = new ArrayList<NotifyDetail>();//详细的内容列表
				JSONObject object = array.getJSONObject(i);
				//基本的汇集信息
				AppNotify notify = new AppNotify();
				int type = object.getInt("type");//通知类型
				String typeTitle = object.getString("name");//分组的名称
				String icon = object.getString("icon");//通知分类的图标url
				int num = object.getInt("num");//总共多少条
				ElneriaLog.i(MsgNotifyController.class.getSimpleName(), "数据解析 type = " + type + ", name = " + typeTitle + ", num = " + num);
				notify.type = type;
				notify.name = typeTitle;
				notify.icon = icon;
				notify.count = num;
				notify.content = object.getString("content");//详细的内容   
				notify.time = object.getLong("lastTimeStampOfThisType");//分组的最新时间
				
				//解析详细内容
				JSONArray temps = object.getJSONArray("items");//详细的内容列表
				if(temps != null){
					int len = temps.length();
					for(int j=0;j<len;j++){
						JSONObject item = temps.getJSONObject(j);
						NotifyDetail detail = new NotifyDetail();
						detail.title = item.getString("title");
						detail.imageUrl = item.getString("image");
						detail.content = item.getString("content");
						detail.link = item.getString("skipurl");
						detail.time = item.getLong("timeStamp");
						detail.layoutModel = item.getInt("layoutModel");
						// The group-level fields are copied into each detail so that every stored
						// row carries its type, title, icon and count.
						detail.num = num;
						detail.icon = icon;
						detail.type = type;
						detail.typeTitle = typeTitle;
						detail.userId = userId;
						list.add(detail);
					}
					notify.list = list;
				}
				sparys.put(type, notify);
			}
		}
		return sparys;
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Needed before a fresh download, because the handlers only ever add to these collections.
		localNotifyList.clear();
		localCommentList.clear();
		sparseArray.clear();
	}
	
	
	/**
	 * Being static, the callback holds no implicit reference to the controller; the WeakReference
	 * lets the controller be collected while a request is pending.
	 */
	static class MsgNotityCallback extends ElneriaCallBack{
		WeakReference<MsgNotifyController> reference;
		
		MsgNotityCallback(MsgNotifyController controller){
			this.reference = new WeakReference<MsgNotifyController>(controller);
		}
		
		@Override
		public void onBeforem(Request request, int id) {
			
		}

		@Override
		public void onErrorMessage(Call call, Exception e,
				ResponseEntity entry, int id) {
			ElneriaLog.i("elneria","error=" + e.getMessage());
			// If the controller is already gone, the error is only logged.
			if(reference == null || reference.get() == null){
				return;
			}
			reference.get().handlerRequestFailed();
		}

		@Override
		public void onResponseSuccess(ResponseEntity entry, int id) {
			if(reference == null || reference.get() == null){
				return;
			}
			// Responses for the two update-status methods match neither method string, so nothing
			// happens for them.
			String method = entry.getMethod();
			if(TextUtils.equals("message/downloadNotice", method)){//通知
				try {
					JSONObject resp = entry.getResp();
					reference.get().handlerRequestNotifyList(resp);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response is reported to the UI the same way as a network
					// failure.
					reference.get().handlerRequestFailed();
				}
			}else if(TextUtils.equals("message/downloadMessage", method)){//回复评论
				try {
					JSONObject resp = entry.getResp();
					reference.get().handlerRequestMessageList(resp);
				} catch (JSONException e) {
					e.printStackTrace();
					reference.get().handlerRequestFailed();
				}
			}			
		}

		@Override
		public void onAfterm(int id) {
			
		}		
	}
}
