/*
 * Sends download, delete, upload and update requests for body-measurement records and reports each
 * outcome to the caller's Handler as one of the codes 4097 to 4105. All four requests share one
 * JsonHttpResponseHandler. On success, it routes by the method name carried in the server
 * response. On failure, it routes by the controller's method field, which each request method
 * overwrites before sending. If a second request starts before the first fails, that failure is
 * reported under the second request's code. A successful download also writes the received records
 * to the local database and stores the server's leftCount.
 */
package com.milaRio.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyMeasureController  extends BaseController{
	private Context mContext;
	private ElneriaApplication app;
	private Handler mHander;
	/**
	 * Holds the name of the most recently sent request; only the failure callbacks read it to
	 * choose a message code.
	 */
	private String method;
	/**
	 * Dismissed on any failure callback; success callbacks leave it to the receiver of the Handler
	 * message.
	 */
	private Dialog loadingDialog;

	public BodyMeasureController(Context context, Handler hander, Dialog loadingDialog) {
	
		this.mContext = context;
		app = AppUtil.getApp(context);
		
		this.mHander = hander;
		this.loadingDialog = loadingDialog;
		
	}
	public static final int DOWNLOAD_BODYMEASURE= 4097;
	public static final int DELETE_BODYMEASURE_FAIL =4098;
	public static final int DELETE_BODYMEASURE_SUCCESS= 4099;
	
	public static final int UPLOAD_BODYMEASURE_FAIL =4100;
	public static final int UPLOAD_BODYMEASURE_SUCCESS =4101;
	public static final int UPDATE_BODYMEASURE_FAIL = 4102;
	public static final int UPDATE_BODYMEASURE_SUCCESS = 4103;
	public static final int DOWNLOAD_BODYMEASURE_FAIL = 4104;
	public static final int DOWNLOAD_BODYMEASURE_NODATA = 4105;
 	
	/**
	 * The context argument is used only for the HTTP call, while the database query uses the
	 * constructor's mContext.
	 */
	public void downloadBodyMeasure(Context context) {
		method = HttpUtils.DOWNLOADBODYMEASURE;
		RequestEntity entity = new RequestEntity(HttpUtils.DOWNLOADBODYMEASURE,null);
		entity.addParam("userId", app.getUser_id());
		entity.addParam("roleId", app.getCurrentRole().getRole_id());
		// The local time from the database is in milliseconds and is divided by 1000, so 1500000
		// is sent as 1500; the server returns at most 200 records per call.
		entity.addParam("time", OperationDB_BodyMeasure.queryFirstBodyMeasureLocalTime(this.mContext,app.getCurrentRole().getRole_id())/1000);
		entity.addParam("count", 200);
		HttpUtils.getJavaJson(context, entity, this.httpHandler);
	}
	
	/**
	 * Sent through getJson with a legacy method name and a Java path; the success branch matches
	 * the legacy name "delete_role_body_measure".
	 */
	public void deleteBodyMeasure(Context context, BodyMeasureEntity entity) {
		method= "delete_role_body_measure";
		RequestEntity requestEntity = new RequestEntity("delete_role_body_measure", "5.1");
		requestEntity.setMethodJava("bodyMeasure/delete");
		requestEntity.addParam("user_id", app.getUser_id());
		requestEntity.addParam("role_id", app.getCurrentRole().getRole_id());
		requestEntity.addParam("role_body_measure_id", entity.getServer_id());
		HttpUtils.getJson(context, requestEntity, this.httpHandler);
		
	}
	
	
	
	/**
	 * Wraps the single entity in a one-element array, with its time in seconds and local_id fixed
	 * to 0.
	 */
	public void uploadBodyMeasure(Context context,BodyMeasureEntity entity) {
		method = "upload_role_body_measure";
		RequestEntity requestEntity = new RequestEntity("upload_role_body_measure", "5.1");
		requestEntity.setMethodJava("bodyMeasure/upload");
		requestEntity.addParam("user_id", app.getUser_id());
		requestEntity.addParam("role_id", app.getCurrentRole().getRole_id());
		JSONArray jsonArray = new JSONArray();
		JSONObject jobjItem = new JSONObject();
		try {
			jobjItem.put("role_id", app.getCurrentRole().getRole_id());
			jobjItem.put("waist_measure", entity.getWaist_measure());
			jobjItem.put("rump_measure", entity.getRump_measure());
			jobjItem.put("chest_measure", entity.getChest_measure());
			jobjItem.put("thigh_measure", entity.getThigh_measure());
			jobjItem.put("leg_measure", entity.getLeg_measure());
			jobjItem.put("arm_measure", entity.getArm_measure());
			jobjItem.put("local_time", entity.getTime()/1000);
			jobjItem.put("local_id", 0);   
			jsonArray.put(jobjItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.addParam("body_measure_datas", jsonArray);
		HttpUtils.getJson(context, requestEntity, this.httpHandler);
	}
	
	/**
	 * Unlike upload and delete, this request uses getJavaJson with camelCase keys and identifies
	 * the record by its server id.
	 */
	public void updateBodyMeasure(Context context, BodyMeasureEntity bodyMeasureEntity) {
		method = "bodyMeasure/update";
		RequestEntity entity = new RequestEntity("bodyMeasure/update",null);
		entity.addParam("userId", app.getUser_id());
		entity.addParam("roleId", app.getCurrentRole().getRole_id());
		entity.addParam("bodyMeasureId", bodyMeasureEntity.getServer_id());
		entity.addParam("chestMeasure", bodyMeasureEntity.getChest_measure());
		entity.addParam("waistMeasure", bodyMeasureEntity.getWaist_measure());
		entity.addParam("thighMeasure", bodyMeasureEntity.getThigh_measure());
		entity.addParam("rumpMeasure", bodyMeasureEntity.getRump_measure());
		entity.addParam("legMeasure", bodyMeasureEntity.getLeg_measure());
		entity.addParam("armMeasure", bodyMeasureEntity.getArm_measure());
		HttpUtils.getJavaJson(context, entity, this.httpHandler);
	}
	
	/**
	 * Drops pending messages for seven of the codes, so a screen being closed does not receive
	 * results queued before the call.
	 */
	public void clearMessage(){
		mHander.removeMessages(DOWNLOAD_BODYMEASURE);
		mHander.removeMessages(DELETE_BODYMEASURE_FAIL);
		mHander.removeMessages(DELETE_BODYMEASURE_SUCCESS);
		mHander.removeMessages(UPLOAD_BODYMEASURE_FAIL);
		mHander.removeMessages(UPLOAD_BODYMEASURE_SUCCESS);
		mHander.removeMessages(UPDATE_BODYMEASURE_FAIL);
		mHander.removeMessages(UPDATE_BODYMEASURE_SUCCESS);
		
	}
	
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject content) {
			ResponseEntity response = new ResponseEntity(content);
			ElneriaLog.i("http", "成功了:" + response.toString());
			String method = response.getMethod();
			// The download branch stores leftCount per role, so role 7 is saved under
			// "is_download_bodymeasure_complete7".
			if (method.equals(HttpUtils.DOWNLOADBODYMEASURE)) {
				ElneriaLog.i("test",content.toString());
				JSONObject resp = response.getResp();
				JSONArray jsonArray = null;
				int leftCount=0;
				long role_id=0;
				try {
					jsonArray = resp.getJSONArray("bodyMeasureList");
					leftCount = resp.getInt("leftCount");
					 role_id =resp.getLong("roleId");
					SharedPreferenceUtils.putValue(BodyMeasureController.this.mContext, "is_download_complete", 
							"is_download_bodymeasure_complete"+role_id, leftCount);
					// Records are bulk-inserted before DOWNLOAD_BODYMEASURE is sent, so the
					// receiver can read them from the database; an empty list sends
					// DOWNLOAD_BODYMEASURE_NODATA.
					if (jsonArray.length()>0) {
						 OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(BodyMeasureController.this.mContext, jsonArray);
						
						Message msg = mHander.obtainMessage();
						msg.what = DOWNLOAD_BODYMEASURE;
						mHander.sendMessage(msg);
							
					}else {
						Message msg = mHander.obtainMessage();
						msg.what = DOWNLOAD_BODYMEASURE_NODATA;
						mHander.sendMessage(msg);
					}
							
				} catch (JSONException e) {
					// A parse failure only prints the trace, and no message reaches the Handler
					// for this download.
					e.printStackTrace();
				}
				
			} else if (method.equals("delete_role_body_measure")) {
				Message msg = mHander.obtainMessage();
				msg.what = DELETE_BODYMEASURE_SUCCESS;
				// Success messages carry the whole ResponseEntity, while failure messages carry
				// only a message string.
				msg.obj = response;
				mHander.sendMessage(msg);
			} else if(method.equals("upload_role_body_measure")){
				Message msg = mHander.obtainMessage();
				msg.what = UPLOAD_BODYMEASURE_SUCCESS;
				msg.obj = response;
				mHander.sendMessage(msg);
				
			} else if(method.equals("bodyMeasure/update")){
				Message msg = mHander.obtainMessage();
				msg.what = UPDATE_BODYMEASURE_SUCCESS;
				msg.obj = response;
				mHander.sendMessage(msg);				
			}

		}

		@Override
		public void onFailure(Throwable error, JSONObject content) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ResponseEntity response = new ResponseEntity(content);
			// No local variable named method exists in this callback, so here and in the branches
			// below the name refers to the controller's field.
			if (BodyMeasureController.this.method.equals("delete_role_body_measure")) {
				// A failed delete is reported only for result codes "9592" or "9593"; any other
				// code sends no message.
				if ("9592".equals(response.getResultCode())||("9593".equals(response.getResultCode()))) {
					Message msg = mHander.obtainMessage();
					msg.what = DELETE_BODYMEASURE_FAIL;
					msg.obj = response;
					mHander.sendMessage(msg);
				}
			}else if(BodyMeasureController.this.method.equals("upload_role_body_measure")){
				Message msg = mHander.obtainMessage();
				msg.what = UPLOAD_BODYMEASURE_FAIL;
				msg.obj = response.getMessage();
				mHander.sendMessage(msg);
			} else if (method.equals("bodyMeasure/update")) {
				Message msg = mHander.obtainMessage();
				msg.what = UPDATE_BODYMEASURE_FAIL;
				msg.obj = response.getMessage();
				mHander.sendMessage(msg);
			}else if (method.equals(HttpUtils.DOWNLOADBODYMEASURE)) {
				Message msg = mHander.obtainMessage();
				msg.what = DOWNLOAD_BODYMEASURE_FAIL;
				msg.obj = response.getMessage();
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			 if (method.equals("upload_role_body_measure")) {
				Message msg = mHander.obtainMessage();
				msg.what = UPLOAD_BODYMEASURE_FAIL;
				msg.obj = content;
				mHander.sendMessage(msg);
			} else if (method.equals("bodyMeasure/update")) {
				Message msg = mHander.obtainMessage();
				msg.what = UPDATE_BODYMEASURE_FAIL;
				msg.obj = content;
				mHander.sendMessage(msg);
			}else if (method.equals(HttpUtils.DOWNLOADBODYMEASURE)) {
				Message msg = mHander.obtainMessage();
				msg.what = DOWNLOAD_BODYMEASURE_FAIL;
				msg.obj = content;
				mHander.sendMessage(msg);
			}
		}

	};

}
