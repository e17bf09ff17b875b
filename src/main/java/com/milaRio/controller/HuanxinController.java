/*
 * Keeps a local chat message store in step with the server in both directions, through one
 * instance shared by the whole process. uploadMessages sends the messages stored after the saved
 * TIME, and downloadMessages fetches the server's messages and inserts them locally. Both replies
 * pass through httpHandler, which updates TIME in shared preferences and posts a success code. A
 * screen attaches with setUiHandler and detaches with removeUiHandler. While no handler is
 * attached, every reply is dropped, including its TIME update.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hyphenate.chat.EMClient;
import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.huanxin.HuanxinDBHealper;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanxinController extends BaseController {

	private Context context;
	private Handler uiHandler;

	private static HuanxinController instance;

	/**
	 * Every branch first checks uiHandler, so with no attached handler a reply is discarded before
	 * any database or preference work.
	 */
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			ElneriaLog.i("http", "失败了:" + response);
			if (uiHandler != null) {
				ResponseEntity result = new ResponseEntity(response);
				Message msg = uiHandler.obtainMessage();
				msg.obj = result.getMessage();
				msg.what = REQUEST_FAILED;
				uiHandler.sendMessage(msg);
			}

		}

		@Override
		public void onFailure(Throwable e, String response) {
			if (uiHandler != null) {
				Message msg = uiHandler.obtainMessage();
				msg.obj = context.getResources().getString(R.string.request_failed);
				msg.what = REQUEST_ERROR;
				uiHandler.sendMessage(msg);
			}

		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			if (uiHandler != null) {
				ResponseEntity result = new ResponseEntity(response);
				ElneriaLog.i("http", "成功了:" + result.toString());
				String method = result.getMethod();
				if (method.equals("crm/downloadMessage")) {
					JSONObject jsonObject = result.getResp();
					try {
						String dbName = EMClient.getInstance().getCurrentUser();
						long time = (Long) SharedPreferenceUtils.getValue(context, HUANXIN_MESSAGE_INFO, "TIME", Long.class);
						boolean pending = HuanxinDBHealper.getInstance(context).getMessageAfterTime(dbName, time).length() > 0;
						HuanxinDBHealper.getInstance(context).insertMessageFromJsonObject(dbName, jsonObject.getJSONArray("array"));
						// The sync time is advanced only after a successful insert, and only when no
						// message written here since the last upload still waits for one. The UI is
						// still told the download succeeded even when parsing failed.
						if (!pending) {
							SharedPreferenceUtils.putValue(context, HUANXIN_MESSAGE_INFO, "TIME", System.currentTimeMillis());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (uiHandler != null) {
						Message msg = uiHandler.obtainMessage();
						msg.what = REQUEST_DOWNLOAD_HUANXIN_MSG_SUCCESS;
						uiHandler.sendMessage(msg);
					}
				} else if (method.equals("crm/uploadMessage")) {
					// Records the present moment as TIME, so the next uploadMessages only picks up
					// messages stored after this point.
					SharedPreferenceUtils.putValue(context, HUANXIN_MESSAGE_INFO, "TIME", System.currentTimeMillis());
					if (uiHandler != null) {
						Message msg = uiHandler.obtainMessage();
						msg.what = REQUEST_UPLOAD_HUANXIN_MSG_SUCCESS;
						uiHandler.sendMessage(msg);
					}
				}
			}
		}

	};

	public static final int REQUEST_FAILED = 4107;
	public static final int REQUEST_ERROR = 4108;
	public static final int REQUEST_DOWNLOAD_HUANXIN_MSG_SUCCESS = 4109;
	public static final int REQUEST_UPLOAD_HUANXIN_MSG_SUCCESS = 4110;
	public static final String HAD_SEND_MESSAGE_FROM_BORNFAT_CAMP = "had_send_message_from_bornfat_camp";
	/**
	 * Name of the shared-preferences group that holds the TIME key, the point after which local
	 * messages are selected for upload.
	 */
	public static final String HUANXIN_MESSAGE_INFO = "HUANXIN_MESSAGE_INFO";

	private HuanxinController(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their own
	 * context, so the first Context is kept for the instance's lifetime.
	 */
	public static HuanxinController getInstance(Context context){
		if (null == instance) {
			instance = new HuanxinController(context);
		}
		return instance;
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public void removeUiHandler(Handler uiHandler) {
		// Clears the field only when the caller's handler is the one attached, so a screen that
		// detaches late cannot remove a handler a newer screen has set.
		if (this.uiHandler == uiHandler) {
			this.uiHandler = null;
		}
	}

	public void uploadMessages(long userID) {
		long startTime = (Long) SharedPreferenceUtils.getValue(context, HUANXIN_MESSAGE_INFO, "TIME", Long.class);
		String dbName = EMClient.getInstance().getCurrentUser();
		JSONArray arrays = HuanxinDBHealper.getInstance(context).getMessageAfterTime(dbName, startTime);
		ElneriaLog.e("huanxin", "dbName " + dbName + "   startTime = " + startTime + "   arrays.length = " + arrays.length());
		// With no messages after the saved TIME, no request is made, so neither TIME nor the UI
		// changes.
		if (arrays.length() > 0) {
			RequestEntity entity = new RequestEntity("crm/uploadMessage", "1.0");
			entity.addParam("userId", userID);
			// The whole JSONArray travels as one parameter, sent by POST.
			entity.addParam("array", arrays);
			HttpUtils.getJavaJsonPost(context, entity, httpHandler);
		}
	}

	public void downloadMessages(long userID) {
		RequestEntity entity = new RequestEntity("crm/downloadMessage", "1.0");
		entity.addParam("userId", userID);
		HttpUtils.getJavaJson(context, entity, httpHandler);
	}

	public void clearMessage() {
		// Guarded because the instance may have no handler attached.
		if (uiHandler != null) {
			uiHandler.removeMessages(REQUEST_ERROR);
			uiHandler.removeMessages(REQUEST_FAILED);
			uiHandler.removeMessages(REQUEST_DOWNLOAD_HUANXIN_MSG_SUCCESS);
			uiHandler.removeMessages(REQUEST_UPLOAD_HUANXIN_MSG_SUCCESS);
		}
	}

}
