/*
 * Sends user feedback to the server and fetches the feedback history, posting the results to a UI
 * Handler. uploadFeedBack goes through upLoadHandler, which reports the server_time of the commit.
 * getAllFeedbackMessage goes through syncServerHandler, which passes the feedback array on as JSON
 * text under the bundle key "json". The sync request is built from the last sync time stored in
 * OperationDB, brought to ten digits or fewer. clearMessage removes every code this class defines
 * from the handler queue.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.settings.FeedBackItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackController extends BaseController {

	private Context context;
	private Handler uiHandler;

	/**
	 * Both failure overloads post the same code and generic text, so the UI cannot tell a JSON
	 * error body from a text failure.
	 */
	private JsonHttpResponseHandler upLoadHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject response) {
			ElneriaLog.i("http", "失败了:" + response);
			Message msg = uiHandler.obtainMessage();
			msg.obj = context.getResources().getString(R.string.request_failed);
			msg.what = REQUEST_UPLOAD_FEEDBACK_FAILED;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable e, String response) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = context.getResources().getString(R.string.request_failed);
			msg.what = REQUEST_UPLOAD_FEEDBACK_FAILED;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity result = new ResponseEntity(response);
			ElneriaLog.i("http", "成功了:" + result.toString());
			String method = result.getMethod();
			if (method.equals("commit_feedback")) {
				// Stays 0 when resp has no readable server_time; the exception is swallowed so
				// that the success message is still sent.
				long server_time = 0;
				try {
					server_time = result.getResp().getLong("server_time");
				} catch (Exception e) {
				}
				Message msg = uiHandler.obtainMessage();
				msg.obj = context.getResources().getString(R.string.request_failed);
				msg.what = REQUEST_UPLOAD_FEEDBACK_SUCCEED;
				Bundle bundle = new Bundle();
				bundle.putLong("server_time", server_time);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}
		}
	};

	private JsonHttpResponseHandler syncServerHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject response) {
		}

		@Override
		public void onFailure(Throwable e, String response) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = context.getResources().getString(R.string.request_failed);
			msg.what = REQUEST_ERROR;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity result = new ResponseEntity(response);
			ElneriaLog.i("http", "成功了:" + result.toString());
			String method = result.getMethod();
			// Only get_feedback replies are forwarded; if the feedback array is missing, the
			// exception is printed and no message reaches the UI at all.
			if (method.equals("get_feedback")) {
				try {
					JSONArray jsonArray = result.getResp().getJSONArray("feedback");
					Message msg = uiHandler.obtainMessage();
					msg.obj = context.getResources().getString(R.string.request_failed);
					Bundle bundle = new Bundle();
					// The array travels as its JSON text because a Bundle cannot hold a JSONArray.
					bundle.putString("json", jsonArray.toString());
					msg.setData(bundle);
					msg.what = REQUEST_GET_FEEDBACK_SUCCEED;
					uiHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * Values posted as msg.what; each is distinct within this class so the UI handler can switch
	 * on it.
	 */
	public static final int REQUEST_FAILED = 4107;
	public static final int REQUEST_ERROR = 4108;
	public static final int REQUEST_GET_FEEDBACK_SUCCEED = 4109;
	public static final int REQUEST_UPLOAD_FEEDBACK_SUCCEED = 4110;
	public static final int REQUEST_UPLOAD_FEEDBACK_FAILED = 4111;
	public FeedbackController(Context context, Handler uiHandler) {
		super();
		this.context = context;
		this.uiHandler = uiHandler;
	}

	public void getAllFeedbackMessage(long userID) {

		RequestEntity queryEntity = new RequestEntity("get_feedback", "5.2");
		queryEntity.setMethodJava("feedback/getFeedback");
		queryEntity.addParam("user_id", userID);
		long time = OperationDB.getLastFeedBackSyncTime(context, userID);
		String strTime = time + "";
		// A value of at least 1000 with no more than ten digits is sent unchanged, e.g. 1234567890
		// stays 1234567890.
		if (time >= 1000 && strTime.length() <= 10) {
			queryEntity.addParam("server_time", time);
		} else {
			// stored time is in milliseconds; send it in seconds
			time = time >= 1000 ? time : 1000;
			time = time / 1000;
			queryEntity.addParam("server_time", time);
		}
		HttpUtils.getJson(context, queryEntity, syncServerHandler);
	}
	

	public void uploadFeedBack(FeedBackItem item) {
		RequestEntity entity = new RequestEntity("commit_feedback", "5.1");
		entity.setMethodJava("feedback/commitFeedback");
		entity.addParam("user_id", item.userID);
		entity.addParam("message", item.mes);
		entity.addParam("local_id", item.id);
		// Integer division by 1000 drops the last three digits, e.g. 1234567890999 is sent as
		// 1234567890.
		entity.addParam("time", item.time / 1000);
		HttpUtils.getJson(context, entity, upLoadHandler);
	}

	public void clearMessage() {
		uiHandler.removeMessages(REQUEST_ERROR);
		uiHandler.removeMessages(REQUEST_FAILED);
		uiHandler.removeMessages(REQUEST_GET_FEEDBACK_SUCCEED);
		uiHandler.removeMessages(REQUEST_UPLOAD_FEEDBACK_SUCCEED);
		uiHandler.removeMessages(REQUEST_UPLOAD_FEEDBACK_FAILED);
	}

}
