/*
 * Uploads the current role's stored pedometer step records and then fetches the last motion result
 * from the server. start runs a background thread that reads the records; with records it builds
 * the step payload and passes it through mHandler2 to the thread that built this object, which
 * sends the upload, and with none it goes straight to the download. httpHandler routes each
 * response by its method name: an upload reply triggers the download and marks the local records
 * up to startTime, and a result reply is stored through MotionResultForCommonModel.
 */
package com.milaRio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.PedometerDetailEntity;
import com.milaRio.model.pedometer.MotionResultEntity;
import com.milaRio.model.pedometer.MotionResultForCommonModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMinuteAndDownloadResult {
	private final ElneriaApplication app;
	private final Context mContext;

	/**
	 * Start time of the last record in the uploaded list, set on the worker thread and read when
	 * the upload reply arrives; 0 means nothing was uploaded and skips the local update.
	 */
	private long startTime;

	public UploadMinuteAndDownloadResult(Context context) {
		this.mContext = context;
		this.app = AppUtil.getApp(mContext);
	}

	public void start() {
		startUploadStep();
	}

	private void downloadMotionData() {
		// The request is only sent when MotionResultForCommonModel allows it for the main role;
		// otherwise nothing is downloaded.
		boolean is = MotionResultForCommonModel.isUploadMotionResult(mContext, app.getMainRole().getRole_id());
		if (is) {
			RequestEntity entity = new RequestEntity(HttpUtils.PWEATHERGETRESULT, null);
			entity.addParam("userId", app.getUser_id());// 账号
			entity.addParam("roleId", app.getMainRole().getRole_id());// 角色
			HttpUtils.getJavaJson(mContext, entity, httpHandler);
		}
	}

	/**
	 * Created without a Looper, so it is bound to the Looper of the thread running the
	 * constructor, which must have one.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				RequestEntity entity = new RequestEntity(HttpUtils.PUPLOADPEDOMETERSTEP, "5.1");
				entity.setMethodJava(HttpUtils.PUPLOADPEDOMETERSTEPJava);
				entity.addParam("user_id", map.get("user_id"));// 账号
				entity.addParam("role_id", map.get("role_id"));// 角色
				entity.addParam("step_data", map.get("step_data"));
				HttpUtils.getJson(mContext, entity, httpHandler);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 上传步数
	 */
	private void startUploadStep() {

		Runnable runnable5 = new Runnable() {

			public void run() {
				// A user id of 0 skips both the upload and the download.
				if (app.getUser_id() != 0l) {

					List<PedometerDetailEntity> list = OperationDB_PedometerDetail.selectPedometerDetails(mContext, app
							.getRole_id());
					JSONArray step_array = new JSONArray();
					if (list.size() > 0) {
						startTime = list.get(list.size() - 1).getStart_time();
						for (PedometerDetailEntity entity : list) {
							JSONArray array = new JSONArray();
							// Each record becomes a pair [start_time / 1000, step], e.g. a
							// start_time of 5000 ms with 12 steps becomes [5, 12].
							array.put(entity.getStart_time() / 1000);
							array.put(entity.getStep());
							step_array.put(array);
						}

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("user_id", app.getUser_id() + "");
						map.put("role_id", app.getRole_id() + "");
						map.put("step_data", step_array);

						Message message = new Message();
						message.what = 1;
						message.obj = map;
						mHandler2.sendMessage(message);

					} else {
						downloadMotionData();
					}

				}

			}
		};

		Thread thread5 = new Thread(runnable5);
		thread5.setPriority(Thread.NORM_PRIORITY - 1);
		thread5.start();

	}


	private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			ElneriaLog.i("javahttp", "成功了:" + response.toString());
			String method = "";
			ResponseEntity entity = null;
			// Replies carrying "result" are wrapped in a ResponseEntity; other replies only yield
			// a method name, so entity stays null and no result is stored for them.
			if (response.has("result")) {
				entity = new ResponseEntity(response);
				method = entity.getMethod();
			} else {
				try {
					method = response.getString("method");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (method.equals(HttpUtils.PWEATHERGETRESULT)) {// 最后一次运动结果
				if (entity != null) {
					MotionResultEntity mResultEntity = new MotionResultEntity(entity.getResp());
					MotionResultForCommonModel.storeDataToFileFromServer(mResultEntity, app.getMainRole().getRole_id());
				}

			} else if (method.equals(HttpUtils.PUPLOADPEDOMETERSTEP)) {
				downloadMotionData();

				try {
					// The role id is taken from the reply rather than from app, and the local
					// records are marked only if startTime was set by this upload.
					long role_id = entity.getResp().getInt("role_id");
					if (mContext != null && startTime != 0) {
						OperationDB_PedometerDetail.updatePedometerDetail(mContext, role_id, startTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public void onFailure(Throwable error, String content) {
		}

		public void onFailure(Throwable error, JSONObject response) {

		}


	};

}
