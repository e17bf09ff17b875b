/*
 * Uploads an image file for a user and reports the outcome to a UI Handler. uploadOperationImg
 * hands the file to HttpUtils along with httpHandler. The callbacks turn each response into a
 * Message carrying one of this class's three codes: the server's message, a localized generic
 * error, or the returned file URL under the bundle key "head_url". clearMessage drops any of those
 * messages still queued.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryController extends BaseController {

	private Context context;
	private Handler uiHandler;

	/**
	 * Receives the response of uploadOperationImg and posts it through the context and uiHandler
	 * given to the constructor, so both must be set before any upload starts.
	 */
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject response) {
			ElneriaLog.i("http", "失败了:" + response);
			// The JSON error body is wrapped so that the server's own message text reaches the UI
			// as msg.obj.
			ResponseEntity result = new ResponseEntity(response);
			Message msg = uiHandler.obtainMessage();
			msg.what = REQUEST_FAILED;
			msg.obj = result.getMessage();
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable e, String response) {
			Message msg = uiHandler.obtainMessage();
			msg.what = REQUEST_ERROR;
			msg.obj = context.getResources().getString(R.string.request_failed);
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity result = new ResponseEntity(response);
			ElneriaLog.i("http", "成功了:" + result.toString());
			// Only an upload_file response produces a message; a success reply for any other
			// method is logged and otherwise ignored.
			if (TextUtils.equals("upload_file", result.getMethod())) {
				try {
					Message msg = uiHandler.obtainMessage();
					msg.what = REQUEST_UPLOAD_OPERATION_SUCCEED;
					Bundle bundle = new Bundle();
					bundle.putString("head_url", result.getResp().getString("file_url"));
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without resp.file_url is reported as REQUEST_ERROR with the generic
					// text, the same as a failure that carries only text.
					Message msg = uiHandler.obtainMessage();
					msg.what = REQUEST_ERROR;
					msg.obj = context.getResources().getString(R.string.request_failed);
					uiHandler.sendMessage(msg);
				}
			}
		}
	};

	public static final int REQUEST_FAILED = 4107;
	public static final int REQUEST_ERROR = 4113;

	public static final int REQUEST_UPLOAD_OPERATION_SUCCEED = 4108;

	public DiscoveryController(Context context, Handler uiHandler) {
		super();
		this.context = context;
		this.uiHandler = uiHandler;
	}

	public void uploadOperationImg(long userID,File file){

		HttpUtils.uploadFile(context, userID, file, httpHandler);
	}
	

	/**
	 * Removes queued messages of all three codes this class posts, so results that have not been
	 * handled yet are not delivered later.
	 */
	public void clearMessage() {
		uiHandler.removeMessages(REQUEST_FAILED);
		uiHandler.removeMessages(REQUEST_UPLOAD_OPERATION_SUCCEED);
		uiHandler.removeMessages(REQUEST_ERROR);
	}
}
