/*
 * Sends the timeline screen's server requests and turns each reply into local database changes,
 * preference writes and Handler messages for the UI. These requests cover deleting weight records,
 * health reports, tips and baby data, downloading step, sport and body-measure data, fetching
 * weight and baby tags, pedometer summaries, and claiming or deleting matched weight data. Each
 * public method builds a RequestEntity and sends it through HttpUtils or OkHttpUtilsElneria with a
 * fixed handler. That handler posts a Message whose numeric what code tells the UI what happened.
 * Several requests first save their context (position, dynType, ids, the claim entity) in instance
 * fields that the callback reads later, so a second call of the same kind before the reply
 * overwrites that context. Claim results go through disposeAsyncTask, which does the database work
 * off the main thread and posts the result afterwards.
 */
package com.milaRio.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BabyBigTagModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DataClaimState;
import com.milaRio.model.dynamic.MilestoneEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.factory.BigTagFactory;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;

import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicController extends BaseController {
	/**
	 * Type codes for disposeAsyncTask. Together with 0, 1 and DELETE_MATCH_TIP (2), they choose
	 * which local clean-up runs and whether the timeline entry is rebuilt.
	 */
	public static final int TO_OTHER_ROLE = 3;
	public static final int TO_CONFIRM = 4;
	/**
	 * Type code for disposeAsyncTask that removes the claim's timeline row and its weight-claim
	 * record, then posts what 32.
	 */
	private static final int DELETE_MATCH_TIP = 2;

	/**
	 * mContext serves database calls, preferences and string lookups. mHander receives every
	 * result message of this controller.
	 */
	private Context mContext;
	private Dialog loadingDialog;
	/**
	 * Most handlers check this for null before sending. Some paths, such as the failure handler of
	 * deleteBodyIndex and HealthReportCallBack, call it directly and need it non-null.
	 */
	private Handler mHander;
	/**
	 * Only read when reporting a body-index delete to SuperPropertiesUtils, on success and on
	 * failure alike.
	 */
	private String location;

	/**
	 * Marks a local body-index id for a later server delete. checkDeleteData only sends the
	 * request when the stored value is 1. The table is static, so the marks are shared by every
	 * controller instance, and a repeated id replaces its earlier value.
	 */
	public static void addDeleteData(long local_id, int viewId) {
		if (hashTab == null)
			hashTab = new Hashtable<Long, Integer>();
		hashTab.put(local_id, viewId);
	}

	/**
	 * Null until the first addDeleteData call, which is why checkDeleteData tests for null before
	 * looking an id up.
	 */
	private static Hashtable<Long, Integer> hashTab;

	/**
	 * @param context 上下文
	 * @param handler 更新UI时使用的handler
	 * @param loadingDialog 加载等待框
	 */
	public DynamicController(Context context, Handler handler, Dialog loadingDialog) {
		this.mContext = context;
		// The callbacks test app for null and return without posting anything when it is missing.
		app = AppUtil.getApp(context);
		this.mHander = handler;
		this.loadingDialog = loadingDialog;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Context of the latest deleteBodyIndex call, kept for DeleteBodyInext and goBackWeight, which
	 * run when the reply arrives.
	 */
	private long local_id;
	private int dynType;
	private int position;
	private long timeline_id;
	private boolean isFromTrend;
	private long bodyIndxServerID;
	/**
	 * Result of DateUtils.calculateTime on the record's stored time. It is worked out before the
	 * request and only sent to the delete statistics.
	 */
	private long interval;

	/**
	 * 删除体重信息
	 * 
	 * @param local_id
	 * @param dynType
	 * @param position
	 */
	public void deleteBodyIndex(long local_id, int dynType, int position, long serverID, long timeLineId, boolean isFromTrend) {
		// These fields must be set before the request goes out, because the shared DeleteBodyInext
		// handler reads them once the server answers.
		this.local_id = local_id;
		this.dynType = dynType;
		this.position = position;
		this.timeline_id = timeLineId;
		this.isFromTrend = isFromTrend;
		this.bodyIndxServerID = serverID;
		// Reads the record's time from the local table while the row still exists. goBackWeight
		// deletes it later.
		interval = DateUtils.calculateTime(OperationDB_BodyIndex.queryBodyIndexTime(mContext, app.getRole_id(), local_id));

		// The legacy method name plus a version, with a Java path added. On success,
		// DeleteBodyInext only acts when the reply's method equals "delete_body_index".
		RequestEntity re = new RequestEntity("delete_body_index", "5.1");
		re.setMethodJava("bodyIndex/deleteBodyIndex");
		re.addParam("user_id", app.getUser_id());
		re.addParam("role_id", app.getRole_id());
		re.addParam("body_index_id", serverID);
		HttpUtils.getJson(mContext, re, DeleteBodyInext);
	}

	/**
	 * 删除健康报告
	 * @param dynType
	 * @param position
	 * @param timeLineId
	 * @param reportId
	 */
	public void deleteHealthReport(int dynType, int position, long timeLineId, long reportId) {
		// reportId is sent but not kept. Only position, dynType and the timeline id are needed to
		// remove the row once the server confirms.
		this.dynType = dynType;
		this.position = position;
		// HealthReportCallBack deletes this timeline row on success. deleteRecommendTips writes
		// the same field, so the later of the two calls wins.
		this.healthReportTimeLineId = timeLineId;
		RequestEntity re = new RequestEntity("periodReport/delete", "5.1");
		re.addParam("userId", app.getUser_id());
		re.addParam("roleId", app.getRole_id());
		re.addParam("reportId", reportId);
		OkHttpUtilsElneria.OkGet(mContext, re, new HealthReportCallBack());
	}

	/**
	 * 删除健康建议
	 * @param dynType
	 * @param position
	 * @param timeLineId
	 * @param pushId
	 */
	public void deleteRecommendTips(int dynType, int position, long timeLineId, long pushId) {
		// Shares HealthReportCallBack and its what codes 51 and 52 with deleteHealthReport, so the
		// UI cannot tell the two replies apart.
		this.dynType = dynType;
		this.position = position;
		this.healthReportTimeLineId = timeLineId;
		RequestEntity re = new RequestEntity("tip/deletePush");
		re.addParam("userId", app.getUser_id());
		re.addParam("roleId", app.getRole_id());
		re.addParam("pushId", pushId);
		OkHttpUtilsElneria.OkGet(mContext, re, new HealthReportCallBack());
	}

	/**
	 * 回滚体重
	 */
	private void goBackWeight() {

		// Checked before the local delete, because the cached today entry is compared by local id
		// and cleared only at the end of the method.
		boolean fromTodayBody = false;
		if (app.getTodayBody().getId() == local_id) {// 如果是今天的体重，就再删除app对象里面的今日体重
			fromTodayBody = true;
		}
		// The local row and its timeline entry are removed only after the server accepted the
		// delete, or returned 9605 or 9604.
		OperationDB_BodyIndex.deleteBodyIndeBy_ID(mContext, local_id);
		OperationDB.deleteTimeLineIndexDataByLocalId(mContext, timeline_id);

		// what 22 carries dynType, position and the local id, so the UI can drop the list item it
		// showed.
		Message msg = new Message();
		msg.what = 22;
		msg.arg1 = dynType;
		msg.arg2 = position;
		msg.obj = local_id;
		mHander.sendMessage(msg);

		// -1 tells trend listeners that the delete they started succeeded. The failure paths send
		// -2.
		if (isFromTrend) {
			DynamicDataChange.getInstance().notifyDataChange(new Integer(-1));
		}
		// Records when a body index was last deleted.
		SharedPreferenceUtils.putValue(mContext, "user-Info", "bodyindex_already_delete", System.currentTimeMillis());
		if (fromTodayBody) {// 这里移到后面设置app变化的消息，是为了保证存储的今日体重被删掉了
			app.setTodyBody(null);// 如果之前缓存了今日的体重，那么就清空
			// 17 is sent only after the cached today entry is set to null, so listeners reading it
			// see the cleared state.
			DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(17));
		}
	}

	/**
	 * 从服务器拉取计步和运动数据
	 */
	public void downloadStepSport(Context context) {
		// The dialog is shown here without a null check and is dismissed by httpHandler's failure
		// callbacks.
		loadingDialog.show();
		String method = HttpUtils.STEPSPORT;
		RequestEntity re = new RequestEntity(method, null);
		re.addParam("userId", app.getUser_id());
		// Steps and sport are always fetched for the main role, whatever role is currently
		// selected.
		re.addParam("roleId", app.getMainRole().getRole_id());
		// stepTime is sent exactly as the local query returns it. sportTime is divided by 1000, so
		// a stored 5000 ms becomes 5.
		re.addParam("stepTime", OperationDB_Sport.getFirstPedometerDataTimeByRid(mContext, app.getMainRole().getRole_id()));
		long resultTime = OperationDB_Sport.getLastSprotDataTimeByEndTime(mContext, app.getMainRole().getRole_id());
		re.addParam("sportTime", resultTime / 1000);
		// Both counts are set to 100000. The reply's totalLeftCount still decides whether more
		// remains.
		re.addParam("stepCount", 100000);
		re.addParam("sportCount", 100000);
		HttpUtils.getJavaJson(context, re, httpHandler);
	}

	/**
	 * 拉取身围数据
	 */
	public void downloadBodyMeasure() {
		// Returns quietly, with no message, when app or mContext is missing.
		if (app == null || mContext == null) {
			return;
		}
		String method = HttpUtils.DOWNLOADBODYMEASURE;
		RequestEntity re = new RequestEntity(method, null);
		re.addParam("userId", app.getUser_id());
		re.addParam("roleId", app.getCurrentRole().getRole_id());
		long resultTime;
		// The earliest local measure time, in milliseconds, is converted to seconds. Only one
		// batch is requested, and the handler stores how many records are left.
		resultTime = OperationDB_BodyMeasure.queryFirstBodyMeasureLocalTime(mContext, app.getCurrentRole().getRole_id());
		re.addParam("time", resultTime / 1000);
		re.addParam("count", 1);
		HttpUtils.getJavaJson(mContext, re, MeasurehttpHandler);
	}

	/**
	 * Fetches the guide text for adding body measures. The answer comes back as what 34, with an
	 * empty string on failure.
	 */
	public void downloadBodyMeasureMessage() {
		if (app == null || mContext == null) {
			return;
		}
		String method = HttpUtils.BODYMEASUREADDGUIDE;
		RequestEntity re = new RequestEntity(method, null);
		re.addParam("userId", app.getUser_id());
		re.addParam("roleId", app.getCurrentRole().getRole_id());
		HttpUtils.getJavaJson(mContext, re, MeasureGuideHttpHandler);
	}

	/**
	 * Timeline row to drop after a health report or tip delete succeeds.
	 */
	private long healthReportTimeLineId;

	/**
	 * 查看宝宝详细数据
	 * @param minDate
	 */
	public void getBabyAnalyze(long minDate) {
		// The reply goes to BabyDetailsCallBack: what 64 with the raw response on success, 63 with
		// a message on error.
		RequestEntity re = new RequestEntity("analyze/babyIndexAnalyze");
		re.addParam("userId", app.getUser_id());
		re.addParam("roleId", app.getRole_id());
		re.addParam("dataTime", minDate);
		OkHttpUtilsElneria.OkGet(mContext, re, new BabyDetailsCallBack());
	}

	/**
	 * 删除宝宝数据
	 * @param serverId
	 */
	public void deleteBabyData(long serverId) {
		// Only the server id is sent. BabyDeleteCallBack posts 66 on success or 65 on error.
		RequestEntity re = new RequestEntity("baby/delete");
		re.addParam("serverId", serverId);
		OkHttpUtilsElneria.OkGet(mContext, re, new BabyDeleteCallBack());
	}

	/**
	 * 若该本地数据被标记为待删除，则向服务器发送删除请求
	 */
	protected void checkDeleteData(Context context, long serverId, long localId) {
		// Uses the application of the given context, not the field app, so the request carries
		// that application's user and role ids.
		ElneriaApplication application = (ElneriaApplication) context.getApplicationContext();
		// Only a mark of 1 triggers a request. Other values stay in the table untouched.
		if (hashTab != null && hashTab.containsKey(localId) && hashTab.get(localId).intValue() == 1) {
			// The mark is removed before sending, so repeated calls send at most one request for
			// each mark.
			hashTab.remove(localId);
			RequestEntity re = new RequestEntity("delete_body_index", "5.1");
			re.setMethodJava("bodyIndex/deleteBodyIndex");
			re.addParam("user_id", application.getUser_id());
			re.addParam("role_id", application.getRole_id());
			re.addParam("body_index_id", serverId);
			// httpHandlerDeleteData overrides no callback, so nothing in this class reacts to the
			// reply.
			HttpUtils.getJson(context, re, httpHandlerDeleteData);
		}
	}

	/**
	 * Handles the reply to both deleteHealthReport and deleteRecommendTips.
	 */
	private class HealthReportCallBack extends ElneriaCallBack{

		@Override
		public void onErrorMessage(Call call, Exception e, ResponseEntity re, int id) {
			// what 51 carries the server message, or the generic request_failed text when no
			// response entity was parsed.
			Message msg = new Message();
			msg.what = 51;
			msg.obj = re == null ? mContext.getString(R.string.request_failed) : re.getMessage();
			mHander.sendMessage(msg);
		}

		@Override
		public void onResponseSuccess(ResponseEntity re, int id) {
			// With no application object, nothing is deleted and no message is posted.
			if (app == null)
				return;

			// The returned row count is only logged. what 52 is posted even when no row matched.
			int count = OperationDB.deleteTimeLineIndexDataByLocalId(mContext, healthReportTimeLineId);
			ElneriaLog.d("DynamicController", "Delete health report count: " + count + "  healthReportTimeLineId: " + healthReportTimeLineId);
			Message msg = new Message();
			// dynType and position come from the latest delete call, not from this particular
			// reply.
			msg.what = 52;
			msg.arg1 = dynType;
			msg.arg2 = position;
			mHander.sendMessage(msg);
		}

		@Override
		public void onAfterm(int id) {

		}

		@Override
		public void onBeforem(Request request, int id) {

		}

	}

	/** 身围插值请求返回 **/
	private JsonHttpResponseHandler MeasurehttpHandler = new JsonHttpResponseHandler() {

		// Reply to downloadBodyMeasure. Only a reply whose method is DOWNLOADBODYMEASURE is
		// processed.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			if (method.equals(HttpUtils.DOWNLOADBODYMEASURE)) {
				JSONObject jsonObject = re.getResp();
				try {
					JSONArray bodyMeasureListArray = jsonObject.getJSONArray("bodyMeasureList");
					int leftCount = jsonObject.getInt("leftCount");
					long roleID = jsonObject.getLong("roleId");
					// The remaining count is stored per role, with the role id appended to the
					// key. For role 12 the key ends in "complete12".
					SharedPreferenceUtils.putValue(mContext, "is_download_complete", "is_download_bodymeasure_complete" + roleID, Integer.valueOf(leftCount));
					// An empty list skips the insert, but what 23 is still posted so the UI can
					// stop waiting.
					if (bodyMeasureListArray.length() > 0) {
						OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(mContext, bodyMeasureListArray);
					}
					Message msg6 = new Message();
					msg6.what = 23;
					if (mHander != null) {
						mHander.sendMessage(msg6);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing field (bodyMeasureList, leftCount or roleId) lands here and posts
					// what 24 with the generic error text.
					Message msg = new Message();
					msg.what = 24;
					if (mContext != null) {
						msg.obj = mContext.getString(R.string.errorMsg);
					} else {
						msg.obj = "";
					}
					if (mHander != null) {
						mHander.sendMessage(msg);
					}
				}
			}

		}

		// Each failure overload ends by posting what 24 with the failure text as obj.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			ElneriaLog.i("http", "失败了:" + timelineEntity.toString());
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 24;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 24;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			Message msg = new Message();
			msg.what = 24;
			msg.obj = timelineEntity;
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}
	};
	/** 身围message 请求返回 **/
	private JsonHttpResponseHandler MeasureGuideHttpHandler = new JsonHttpResponseHandler() {

		// Reply to downloadBodyMeasureMessage. Only guideWord is read.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			if (method.equals(HttpUtils.BODYMEASUREADDGUIDE)) {
				JSONObject jsonObject = re.getResp();
				try {
					// If guideWord is missing, the JSONException is only printed and no message is
					// posted.
					String message = jsonObject.getString("guideWord");
					Message msg6 = new Message();
					msg6.what = 34;
					msg6.obj = message;
					if (mHander != null) {
						mHander.sendMessage(msg6);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// Failures post the same what 34 as success, with an empty string, so the UI shows no
		// guide text.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			ElneriaLog.i("http", "失败了:" + timelineEntity.toString());
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 34;
			msg.obj = "";
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 34;
			msg.obj = "";
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			Message msg = new Message();
			msg.what = 34;
			msg.obj = "";
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}
	};
	/** 拉取计步计时信息返回 **/
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

		// Shared by downloadStepSport and updateBodyIndexAbnormal, so the branch is chosen by the
		// method name in the reply.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			// UPLOADBODYINDEX replies are ignored here.
			if (!method.equals(HttpUtils.UPLOADBODYINDEX)) {
				if (method.equals(HttpUtils.STEPSPORT)) {
					JSONObject jsonObject = re.getResp();

					try {
						JSONArray stepListArray = jsonObject.getJSONArray("stepList");
						JSONArray sportListArray = jsonObject.getJSONArray("sportList");
						// The value is discarded, but getLong throws when roleId is missing, which
						// stops the handler before anything is inserted.
						jsonObject.getLong("roleId");
						if (stepListArray.length() > 0) {
							OperationDB_Sport.bulkInsertDataToPedometerData(mContext, stepListArray);
						}
						if (sportListArray.length() > 0) {
							OperationDB_Sport.bulkInsertSportData(mContext, sportListArray);
						}

						// A positive totalLeftCount stores false under the role id, meaning the
						// download is not complete. A count of 0 stores true.
						if (jsonObject.getInt("totalLeftCount") > 0) {
							SharedPreferenceUtils.putValue(mContext, "is_download_step", String.valueOf(jsonObject.getLong("roleId")), false);
						} else {
							SharedPreferenceUtils.putValue(mContext, "is_download_step", String.valueOf(jsonObject.getLong("roleId")), true);
						}
						// DOWNLOAD_STEP is posted once both lists are stored, whether or not they
						// were empty.
						Message msg2 = mHander.obtainMessage();
						msg2.what = DOWNLOAD_STEP;
						mHander.sendMessage(msg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (method.equals("update_body_index_fluctuate")) {
					Message msg3 = mHander.obtainMessage();
					msg3.what = UPDATE_BODYINDEX_SUCCESS;
					mHander.sendMessage(msg3);

				}
			}

		}

		// Decided by the controller's method field, not the reply, because the error body may not
		// carry the method name.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ResponseEntity re = new ResponseEntity(timelineEntity);

			// Only updateBodyIndexAbnormal sets method, and it is never reset, so later JSON
			// failures on this handler also match.
			if ("update_body_index_fluctuate".equals(DynamicController.this.method)) {
				Message msg5 = mHander.obtainMessage();
				msg5.what = UPDATE_BODYINDEX_FAIL;
				msg5.obj = re;
				mHander.sendMessage(msg5);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	/** 大标签请求返回 **/
	private JsonHttpResponseHandler BigTaghttpHandler = new JsonHttpResponseHandler() {

		// Handles replies for both getBigTag and getBabyBigTag, chosen by the reply's method name.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			final ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			if (method.equals(HttpUtils.PGETBIGTAG)) {

				if (mContext == null) {
					return;
				}
				// The database lookup, file cache and preference writes run as a priority-1 task
				// on PicThreadPoolExecutor. Results reach the UI only through mHander.
				PriorityRunnable priorityRunnable = new PriorityRunnable(1) {
					@Override
					public void doSth() {
						try {
							// Stays null when bigTagList is empty or the factory returns null, and
							// what 1 is then posted with a null obj.
							BigTagModel bt = null;
							JSONArray list_bigTag = re.getResp().getJSONArray("bigTagList");
							if (list_bigTag.length() > 0) {
								bt = BigTagFactory.getBitTagModle(list_bigTag, "success");
								if (bt != null) {
									bt.setWeightNow(true);
									// Links the tag to the latest local body index before now for
									// the tag's role, copying that row's local id and abnormal
									// flag.
									BodyIndexEntity bie = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(mContext, bt.getRoleID(), System.currentTimeMillis());
									if (bie != null) {
										bt.setLoaclID(bie.getId());
										bt.setAbnormalFlag(bie.getAbnormalFlag());
									}

									// 缓存最后一次体重的大标签
									ModUtils.writeBufferObjectStoredInFiel(mContext, AppUtil.getApp(mContext).getCurrentRole().getRole_id() + "last_bodyinex_bigtags.text", bt);

									// The milestone is saved under the server id of the matched
									// body index, and only when such a row was found.
									if (re.getResp().has("landmarkView")) {
										JSONArray l = re.getResp().getJSONArray("landmarkView");
										ElneriaLog.i("mile", "有里程碑分享" + l.toString());
										MilestoneEntity me = new MilestoneEntity(l);
										if (bie != null)
											me.saveToSp(mContext, bie.getId_in_server());
										if (bt != null) {
											bt.setMilestoneEntity(me);
										}
									} else {
										ElneriaLog.i("mile", "没有里程碑分享");
									}
								}
							}

							// 生成目标评价信息
							if (re.getResp().has("bodyGoal")) {
								// Goal advice is stored only when showSetGoal is exactly "T". The
								// text, the store time and the advised weight are all keyed by the
								// current role id.
								if (re.getResp().getJSONObject("bodyGoal").has("showSetGoal")) {
									if (re.getResp().getJSONObject("bodyGoal").getString("showSetGoal").equals("T")) {
										String advise = re.getResp().getJSONObject("bodyGoal").getString("bodyGoalAdvise");
										if (advise != null) {
											SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_huashu" + AppUtil.getApp(mContext).getCurrentRole().getRole_id(), advise);
											SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_time" + AppUtil.getApp(mContext).getCurrentRole().getRole_id(), System.currentTimeMillis());
										}
										// getDouble throws when adviseWeight is missing. The catch
										// then posts what 2, even though the tag was already
										// cached.
										float adviseWeight = (float) re.getResp().getJSONObject("bodyGoal").getDouble("adviseWeight");
										SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_huashu_value" + AppUtil.getApp(mContext).getCurrentRole().getRole_id(), adviseWeight);
									}
								}
							}
							// what 1 is posted for every parsed reply, including ones with no tag,
							// and carries bt or null.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = bt;
							if (mHander != null) {
								mHander.sendMessage(msg);
							}
						} catch (JSONException e) {
							// Any missing field in the reply ends here as what 2 with the generic
							// error text.
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 2;
							if (mContext != null) {
								msg.obj = mContext.getString(R.string.errorMsg);
							} else {
								msg.obj = "";
							}
							mHander.sendMessage(msg);
						}
					}
				};

				PicThreadPoolExecutor.getThreadPooll().sumitTask(priorityRunnable);

			} else {
				// Baby tags are parsed directly on the callback thread. Their three string fields
				// are all required, and a missing one posts what 2.
				if (TextUtils.equals(method, "bodyIndex/getBabyBigTag")) {
					try {
						JSONObject jsonObject = re.getResp();
						BabyBigTagModel bt = new BabyBigTagModel();
						bt.setSDoctorUrl(jsonObject.getString("character"));
						bt.setBackgroundUrl(jsonObject.getString("background"));
						bt.setContent(jsonObject.getString("doctorSMessage"));
						Message msg = new Message();
						msg.what = 67;
						msg.obj = bt;
						if (mHander != null) {
							mHander.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 2;
						if (mContext != null) {
							msg.obj = mContext.getString(R.string.errorMsg);
						} else {
							msg.obj = "";
						}
						mHander.sendMessage(msg);
					}
				}
			}

		}

		// Every failure of either tag request posts what 2 with the failure text.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			super.onFailure(arg0, timelineEntity);

			ElneriaLog.i("http", "失败了:" + timelineEntity.toString());
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 2;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 2;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}

		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = timelineEntity;
			if (mHander != null) {
				mHander.sendMessage(msg);
			}

		}
	};

	/**
	 * Returns without a message when mContext is null.
	 */
	public void getBigTag(long user_id, long role_id, long mBodyIndex_server_id, boolean flag, long dayDiff) {
		if (mContext == null) {
			return;
		}
		RequestEntity re = new RequestEntity(HttpUtils.PGETBIGTAG, "1.0");
		re.addParam("userId", user_id);
		re.addParam("roleId", role_id);
		re.addParam("bodyIndexId", mBodyIndex_server_id);
		// The boolean flag is sent under the name "device".
		re.addParam("device", flag);
		re.addParam("dayDiff", dayDiff);
		HttpUtils.getJavaJson(mContext, re, BigTaghttpHandler);
	}

	/**
	 * Shares BigTaghttpHandler. The reply method "bodyIndex/getBabyBigTag" routes it to the baby
	 * branch and what 67.
	 */
	public void getBabyBigTag(long userId, long roleId, String dateInt) {
		if (mContext == null) {
			return;
		}
		RequestEntity re = new RequestEntity("bodyIndex/getBabyBigTag");
		re.addParam("userId", userId);
		re.addParam("roleId", roleId);
		re.addParam("dateInt", dateInt);
		HttpUtils.getJavaJson(mContext, re, BigTaghttpHandler);
	}

	private JsonHttpResponseHandler pedometerHttpHandler = new JsonHttpResponseHandler() {

		// Only GETTOOLPEDOMETER replies are handled. The whole response object is passed on as
		// what 29.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			if (method.equals(HttpUtils.GETTOOLPEDOMETER)) {
				try {
					Message msg = new Message();
					msg.what = 29;
					// Only the failure paths post what 28.
					msg.obj = re.getResp();
					if (mHander != null) {
						mHander.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 28;
					if (mContext != null) {
						msg.obj = mContext.getString(R.string.errorMsg);
					} else {
						msg.obj = "";
					}
					mHander.sendMessage(msg);
				}
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			super.onFailure(arg0, timelineEntity);

			ElneriaLog.i("http", "失败了:" + timelineEntity.toString());
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 28;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			onFailure(arg0, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 28;
			msg.obj = timelineEntity.toString();
			if (mHander != null) {
				mHander.sendMessage(msg);
			}

		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			Message msg = new Message();
			msg.what = 28;
			msg.obj = timelineEntity;
			if (mHander != null) {
				mHander.sendMessage(msg);
			}

		}
	};

	/**
	 * Returns without a message when mContext or the pedometer data is null.
	 */
	public void getToolPedometerData(long user_id, long role_id, PedometerDataEntity pedometerData) {
		if (mContext == null || pedometerData == null) {
			return;
		}
		RequestEntity re = new RequestEntity(HttpUtils.GETTOOLPEDOMETER, "1.0");
		re.addParam("userId", user_id);
		re.addParam("roleId", role_id);
		re.addParam("totalStep", pedometerData.getTotal_step());
		re.addParam("goalStep", pedometerData.getGoal_step());
		re.addParam("totalSportTime", pedometerData.getTotal_sport_time());
		re.addParam("totalMileage", pedometerData.getTotal_mileage());
		// hasModifyGoal is only sent when DateUtils.getWeekendByTimestamp returns 7 for the
		// current time.
		if (DateUtils.getWeekendByTimestamp(System.currentTimeMillis()) == 7) {
			re.addParam("hasModifyGoal", hasModifyStepGoal());
		}
		// standard is 1 once the goal is reached. With a goal of 8000, a total of 8000 gives 1 and
		// 7999 gives 0.
		if (pedometerData.getTotal_step() >= pedometerData.getGoal_step()) {
			re.addParam("standard", 1);
		} else {
			re.addParam("standard", 0);
		}
		// Calories are rounded to an int by NumUtils before sending.
		re.addParam("totalCalorie", NumUtils.roundFloatToInt(pedometerData.getTotal_calorie()));
		HttpUtils.getJavaJson(mContext, re, pedometerHttpHandler);
	}

	/**
	 * Returns "T" only when the stored goal-change time, kept per main role, is positive and on
	 * the same day as now. Any other case returns "F".
	 */
	private String hasModifyStepGoal() {
		Long time = 0L;
		time = (Long) SharedPreferenceUtils.getValue(mContext, "has_modify_step_goal", "stepGoalKey_" + app.getMainRole().getRole_id(), Long.class);
		// A stored 0 means the goal was never changed, which skips the same-day check.
		if (time > 0) {
			if (DateUtils.isSameDay(time, System.currentTimeMillis())) {
				return "T";
			}
		}
		return "F";
	}

	/**
	 * Reply to deleteBodyIndex. It reads the context fields that deleteBodyIndex stored.
	 */
	private JsonHttpResponseHandler DeleteBodyInext = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();

			// Only replies named "delete_body_index" reach the local rollback.
			if (method.equals("delete_body_index")) {
				// Stores the reply's server_time, read as an Integer, under keySynicDeleteId.
				SharedPreferenceUtils.putValue(mContext, "user-Info", "keySynicDeleteId", re.getRespByName("server_time", Integer.class));
				// Reports the delete with false as the first argument. The failure path passes
				// true, code 0 and an empty message.
				SuperPropertiesUtils.statiscDeleteBodyIndex(false, re.getResultCodeInt(), re.getMessage(), bodyIndxServerID, interval, location);
				goBackWeight();
			}
		}

		// A JSON error body is parsed again as a ResponseEntity, so the method and result code can
		// be checked.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			ElneriaLog.i("http", "失败了:" + timelineEntity.toString());

			ResponseEntity re = new ResponseEntity(timelineEntity);

			// Every JSON failure is reported to the statistics before the code check, including
			// 9605 and 9604, which then count as success.
			SuperPropertiesUtils.statiscDeleteBodyIndex(true, 0, "", bodyIndxServerID, interval, location);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (re.getMethod().equals("delete_body_index") && (re.getResultCode().equals("9605") || re.getResultCode().equals("9604"))) {
				// 这两种错误码按删除成功处理
				goBackWeight();
			} else {
				// -2 tells trend listeners that their delete failed.
				if (isFromTrend) {
					DynamicDataChange.getInstance().notifyDataChange(new Integer(-2));
				}
				// The server message is shown as a toast only when the raw body text is empty and
				// the parsed message is not.
				if (TextUtils.isEmpty(timelineEntity.toString()) && !TextUtils.isEmpty(re.getMessage()))
					ElneriaToast.showBlackToast(mContext, re.getMessage());
				Message msg = new Message();
				// what 21 carries the raw failure text. All three failure overloads post it.
				msg.what = 21;
				msg.obj = timelineEntity.toString();
				mHander.sendMessage(msg);
			}

		}

		// Array failures always show the array text as a toast, then post what 21.
		@Override
		public void onFailure(Throwable arg0, JSONArray timelineEntity) {
			super.onFailure(arg0, timelineEntity);
			if (isFromTrend) {
				DynamicDataChange.getInstance().notifyDataChange(new Integer(-2));
			}
			ElneriaToast.showBlackToast(mContext, timelineEntity.toString());
			Message msg = new Message();
			msg.what = 21;
			msg.obj = timelineEntity.toString();
			mHander.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			if (isFromTrend) {
				DynamicDataChange.getInstance().notifyDataChange(new Integer(-2));
			}
			Message msg = new Message();
			msg.what = 21;
			msg.obj = timelineEntity;
			mHander.sendMessage(msg);
		}
	};
	/**
	 * checkDeleteData 的删除请求返回
	 */
	private JsonHttpResponseHandler httpHandlerDeleteData = new JsonHttpResponseHandler() {};

	/** 数据认领请求返回 **/
	private JsonHttpResponseHandler dataClaimHttpHandler = new JsonHttpResponseHandler() {

		// Reply to updateDataClaim and deleteDataClaim. Both share dataClaimEntitiy, which the
		// callers set before sending.
		@Override
		public void onSuccess(int statuCode, JSONObject responseEntity) {
			ResponseEntity re = new ResponseEntity(responseEntity);
			ElneriaLog.i("http", "成功了:" + re.toString());
			String method = re.getMethod();
			// Success moves on to the local step, which posts its own message after the background
			// work.
			if (method.equals("update_match_role")) {
				if (dataClaimEntitiy != null) {
					DynamicController.this.updateDataClaim();
				}
			} else if (method.equals("delete_match_role")) {
				DynamicController.this.deleteDataClaim();
			}
		}

		// Only codes 8393 and 8392 for the two claim methods get special handling. Any other JSON
		// failure shows the server message and closes the dialog.
		@Override
		public void onFailure(Throwable arg0, JSONObject timelineEntity) {
			ElneriaLog.i("http", "失败了:" + timelineEntity);
			ResponseEntity re = new ResponseEntity(timelineEntity);
			// Both codes set state 1 and keep the claim's position, time and role. 8393 sets
			// refresh 0, and 8392 sets refresh 1 and first clears local data.
			if (re.getMethod().equals("update_match_role") && (re.getResultCode().equals("8393") || re.getResultCode().equals("8392"))) {
				DataClaimState claimState = new DataClaimState();
				// what 31 is held until the background clean-up finishes, then sent from
				// onPostExecute with the rebuilt timeline attached.
				if (re.getResultCode().equals("8393")) {
					claimState.setMethod("update_match_role");
					claimState.setState(1);
					claimState.setPosition(dataClaimEntitiy.getPosition());
					claimState.setRefreshState(0);
					claimState.setWeightTime(dataClaimEntitiy.getTime());
					claimState.setRoleId(dataClaimEntitiy.getRole_id());
					Message msg = new Message();
					msg.what = 31;
					msg.obj = claimState;
					if (dataClaimEntitiy.isToOtherRole()) {
						disposeAsyncTask(TO_OTHER_ROLE, msg);
					} else {
						disposeAsyncTask(0, msg);
					}
				} else if (re.getResultCode().equals("8392")) {
					// Type 1 clean-up has no message, so onPostExecute posts nothing for it.
					disposeAsyncTask(1, null);
					claimState.setMethod("update_match_role");
					claimState.setState(1);
					claimState.setPosition(dataClaimEntitiy.getPosition());
					claimState.setRefreshState(1);
					claimState.setWeightTime(dataClaimEntitiy.getTime());
					claimState.setRoleId(dataClaimEntitiy.getRole_id());
					Message msg = new Message();
					msg.what = 31;
					msg.obj = claimState;
					// Posted right away, so the UI may receive 31 before the background deletion
					// started just above has finished.
					mHander.sendMessage(msg);
				} else if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} else if (re.getMethod().equals("delete_match_role") && (re.getResultCode().equals("8393") || re.getResultCode().equals("8392"))) {
				DataClaimState claimState = new DataClaimState();
				if (re.getResultCode().equals("8393")) {
					claimState.setMethod("delete_match_role");
					claimState.setState(1);
					claimState.setPosition(dataClaimEntitiy.getPosition());
					claimState.setRefreshState(0);
					claimState.setWeightTime(dataClaimEntitiy.getTime());
					claimState.setRoleId(dataClaimEntitiy.getRole_id());
					Message msg = new Message();
					msg.what = 33;
					msg.obj = claimState;
					disposeAsyncTask(0, msg);
				} else if (re.getResultCode().equals("8392")) {
					disposeAsyncTask(1, null);
					claimState.setMethod("delete_match_role");
					claimState.setState(1);
					claimState.setPosition(dataClaimEntitiy.getPosition());
					claimState.setRefreshState(1);
					claimState.setWeightTime(dataClaimEntitiy.getTime());
					claimState.setRoleId(dataClaimEntitiy.getRole_id());
					Message msg = new Message();
					msg.what = 33;
					msg.obj = claimState;
					mHander.sendMessage(msg);
					DynamicDataChange.getInstance().notifyDataChange(new Integer(44));
				} else if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} else {
				// Covers every other JSON failure, including those of other methods.
				ElneriaToast.showBlackToast(mContext, re.getMessage());
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		}

		// String failures only close the dialog and show the text. No claim message is posted.
		@Override
		public void onFailure(Throwable arg0, String timelineEntity) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ElneriaToast.showBlackToast(mContext, timelineEntity);
		}
	};

	/**
	 * The claim being processed. It is set by the public update and delete methods and read later
	 * by the handler and by disposeAsyncTask, so it must not change while a request is in flight.
	 */
	private DataClaimEntitiy dataClaimEntitiy;
	private ElneriaApplication app;

	/**
	 * Passed to AppUtil.calculationS3Data when the timeline entry is rebuilt.
	 */
	private boolean isFromAddUser;

	/**
	 * Writes position, timeline id and dynType into the entity first, because the later state
	 * objects and deletions read them from it.
	 */
	public void updateDataClaim(DataClaimEntitiy datas, int position, long timeline_id, int dynType, boolean isFromAddUser) {
		datas.setPosition(position);
		datas.setTimeLineId(timeline_id);
		datas.setDynType(dynType);
		updateDataClaim(app.getUser_id(), datas, isFromAddUser);
	}

	/**
	 * 体重数据认领，更新或创建
	 * 
	 * @param user_id
	 * @param datas
	 */
	public void updateDataClaim(long user_id, DataClaimEntitiy datas, boolean isFromAddUser) {
		dataClaimEntitiy = datas;
		this.isFromAddUser = isFromAddUser;
		// Local matches that never reached the server skip the request and go straight to the
		// local update.
		if (isUploadFailForLocalMatch(datas)) {
			updateDataClaim();
		} else {
			RequestEntity re = new RequestEntity("update_match_role", "3.0");
			re.setMethodJava("role/updateMatchRole");
			re.addParam("user_id", user_id);
			re.addParam("role_id", datas.getRole_id());
			// The claim id must be numeric here. Empty or "0" ids are caught above only for
			// dynTypes 43 to 49.
			re.addParam("claim_id", Integer.parseInt(datas.getClaim_id()));
			re.addParam("claim_type", datas.getState());
			// remote_uid is looked up from the local role table for this role and user.
			re.addParam("remote_uid", OperationDB_Role.selectRemote_user_id(mContext, datas.getRole_id(), user_id));
			HttpUtils.getJson(mContext, re, dataClaimHttpHandler);
		}
	}

	/**
	 * 删除认领数据
	 * 
	 * @param datas
	 */
	public void deleteDataClaim(long user_id, DataClaimEntitiy datas) {
		// The entity is stored even on the local path, since deleteDataClaim() reads it.
		dataClaimEntitiy = datas;
		// 本地匹配上传失败的数据没有有效的claim_id，直接删除本地数据
		if (isUploadFailForLocalMatch(datas)) {
			deleteDataClaim();
		} else {
			RequestEntity re = new RequestEntity("delete_match_role", "3.0");
			re.setMethodJava("match/deleteMatchRole");
			re.addParam("user_id", user_id);
			re.addParam("role_id", datas.getRole_id());
			re.addParam("claim_id", Integer.parseInt(datas.getClaim_id()));
			// remote_uid is 0 when the current role is the main role. Otherwise it comes from the
			// claim's role, and it is left out when that role is missing or its id is not
			// positive.
			if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
				re.addParam("remote_uid", 0);
			} else {
				if (datas.getRole() != null) {
					if (datas.getRole().getRemote_user_id() > 0) {
						re.addParam("remote_uid", datas.getRole().getRemote_user_id());
					}
				}
			}
			HttpUtils.getJson(mContext, re, dataClaimHttpHandler);
		}
	}

	private boolean isUploadFailForLocalMatch(DataClaimEntitiy claimData) {
		// dynType must be between 43 and 49, both included, and the claim id empty or "0". So 45
		// with "0" gives true, 44 with "17" gives false, and 50 gives false.
		return claimData.getDynType() >= 43 && claimData.getDynType() <= 49 && (TextUtils.isEmpty(claimData.getClaim_id()) || "0".equals(claimData.getClaim_id()));
	}

	/**
	 * Local part of a claim delete: state 0 and refresh 1, posted as what 32 after
	 * DELETE_MATCH_TIP clean-up.
	 */
	private void deleteDataClaim() {
		DataClaimState claimState = new DataClaimState();
		claimState.setMethod("delete_match_role");
		claimState.setPosition(dataClaimEntitiy.getPosition());
		claimState.setState(0);
		claimState.setRefreshState(1);
		claimState.setWeightTime(dataClaimEntitiy.getTime());
		claimState.setRoleId(dataClaimEntitiy.getRole_id());
		// The message is only sent by onPostExecute, after the rows are deleted.
		Message msg = new Message();
		msg.what = 32;
		msg.obj = claimState;
		if (dataClaimEntitiy != null) {
			disposeAsyncTask(DELETE_MATCH_TIP, msg);
		}
	}

	/**
	 * 认领更新成功后处理本地认领数据
	 */
	private void updateDataClaim() {
		// Local part of a claim update: state 0 and refresh 0, posted as what 30.
		DataClaimState claimState = new DataClaimState();
		claimState.setMethod("update_match_role");
		claimState.setPosition(dataClaimEntitiy.getPosition());
		claimState.setState(0);
		claimState.setRefreshState(0);
		claimState.setWeightTime(dataClaimEntitiy.getTime());
		claimState.setRoleId(dataClaimEntitiy.getRole_id());
		Message msg = new Message();
		msg.what = 30;
		msg.obj = claimState;
		// isToOtherRole is checked before isToConfirm, so an entity with both flags takes the
		// TO_OTHER_ROLE path.
		if (dataClaimEntitiy.isToOtherRole()) {
			disposeAsyncTask(TO_OTHER_ROLE, msg);
		} else if (dataClaimEntitiy.isToConfirm()) {
			disposeAsyncTask(TO_CONFIRM, msg);
		} else {
			disposeAsyncTask(0, msg);
		}
	}

	/**
	 * 在异步线程中处理认领数据
	 * 
	 * @param type
	 * @param msg
	 */
	@SuppressLint("UseValueOf")
	private void disposeAsyncTask(final int type, final Message msg) {
		// Database work runs in doInBackground. onPostExecute then finishes on the main thread, as
		// AsyncTask guarantees, posting msg and showing toasts.
		new AsyncTask<Void, Void, TimeLineEntity>() {
			@Override
			protected TimeLineEntity doInBackground(Void... params) {
				// All branches read dataClaimEntitiy when they run, not when the task was created.
				ElneriaLog.i("lite", "type:" + type + "--timelineid" + dataClaimEntitiy.getTimeLineId());
				TimeLineEntity timeLineEntity = null;
				try {
					// Type 0 deletes the claim and its timeline row, then rebuilds a timeline
					// entry through calculationS3Data. That entry is the task's result.
					if (type == 0) {
						OperationDB.selectDataClaimUser_idAndIdAndDeleteTimeLine1(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.selectDataClaimUser_idAndDelete(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						timeLineEntity = AppUtil.calculationS3Data(mHander, true, mContext, dataClaimEntitiy, null, AppUtil.getApp(mContext).getMainRole().getRole_id(), AppUtil.getApp(mContext).getCurrentRole().getRole_id(), isFromAddUser, false);
					} else if (type == 1) {
						// Type 1 uses the other timeline-delete variant and rebuilds nothing, so
						// the result stays null.
						OperationDB.selectDataClaimUser_idAndIdAndDeleteTimeLine(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.selectDataClaimUser_idAndDelete(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
					} else if (type == DELETE_MATCH_TIP) {
						// DELETE_MATCH_TIP removes the timeline row by role, type and id, and the
						// weight claim by its time.
						OperationDB.deleteTimeLineByRoleIdAndType(mContext, dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getId());
						OperationDB.deleteWeightClaimByID(mContext, dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getTime());
					} else if (type == TO_OTHER_ROLE) {
						// TO_OTHER_ROLE also deletes the timeline index row by the timeline id set
						// in updateDataClaim, before rebuilding.
						OperationDB.selectDataClaimUser_idAndIdAndDeleteTimeLine1(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.selectDataClaimUser_idAndDelete(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.deleteTimeLineIndexDataByLocalId(mContext, dataClaimEntitiy.getTimeLineId());
						timeLineEntity = AppUtil.calculationS3Data(mHander, true, mContext, dataClaimEntitiy, null, AppUtil.getApp(mContext).getMainRole().getRole_id(), AppUtil.getApp(mContext).getCurrentRole().getRole_id(), isFromAddUser, false);
					} else if (type == TO_CONFIRM) {
						// TO_CONFIRM does the same work as TO_OTHER_ROLE, but sends its rebuilt
						// entry itself and returns null to onPostExecute.
						OperationDB.selectDataClaimUser_idAndIdAndDeleteTimeLine1(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.selectDataClaimUser_idAndDelete(mContext, AppUtil.getUserId(mContext), dataClaimEntitiy.getClaim_id(), dataClaimEntitiy.getUser_id(), dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getId());
						OperationDB.deleteTimeLineIndexDataByLocalId(mContext, dataClaimEntitiy.getTimeLineId());
						TimeLineEntity temp = AppUtil.calculationS3Data(mHander, true, mContext, dataClaimEntitiy, null, AppUtil.getApp(mContext).getMainRole().getRole_id(), AppUtil.getApp(mContext).getCurrentRole().getRole_id(), isFromAddUser, false);

						// what 53 with the rebuilt entry is sent 150 ms later, straight from the
						// background thread through the handler.
						Message delayComputing = Message.obtain();
						delayComputing.what = 53;
						delayComputing.obj = temp;
						mHander.sendMessageDelayed(delayComputing, 150);// 延迟150毫秒发送消息
					}
				} catch (Exception e) {
					// Any failure leaves the result null. onPostExecute still runs and, for type
					// 0, treats null as "delete the timeline row".
					e.printStackTrace();
				}
				return timeLineEntity;
			}

			// Runs for every type. The message is posted only when msg, handler and context all
			// exist, so type 1 posts nothing.
			@Override
			protected void onPostExecute(TimeLineEntity timeLineEntity) {
				DataClaimState claimState = null;
				if (msg != null && mHander != null && mContext != null) {
					if (type == 0) {
						// A null rebuild, whether from no data or a caught exception, removes the
						// timeline row, and the state then carries null content.
						if (timeLineEntity == null) {
							// 计算结果为空时清除该时间线缓存
							OperationDB.deleteTimeLineByRoleIdAndType(mContext, dataClaimEntitiy.getRole_id(), dataClaimEntitiy.getDynType(), dataClaimEntitiy.getId());
						}
						claimState = (DataClaimState) msg.obj;
						claimState.setTimeLineContent(timeLineEntity);
						msg.obj = claimState;
						mHander.sendMessage(msg);
					} else if (type == TO_OTHER_ROLE) {
						// The rebuilt entry is attached for what 31 from the 8393 path and what 30
						// from updateDataClaim.
						if (msg.obj instanceof DataClaimState) {
							((DataClaimState) msg.obj).setLocalMatchTimeLineEntity(timeLineEntity);
						}
						mHander.sendMessage(msg);
					} else if (type == TO_CONFIRM) {
						mHander.sendMessage(msg);
					} else if (type == DELETE_MATCH_TIP) {
						mHander.sendMessage(msg);
					}
				}
				// 43 is sent for every type, including type 1, which posted no message.
				DynamicDataChange.getInstance().notifyDataChange(new Integer(43));
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// Toasts are skipped for DELETE_MATCH_TIP and dynType 49. They still appear for
				// type 1 and the delete-claim paths of type 0.
				if (type != DELETE_MATCH_TIP) {
					if(dataClaimEntitiy.getDynType()==49)
						return;
					// With no assigned role name, the self-match toast is shown. Otherwise the
					// text depends on dynType: 44 and 45 use the child string, 47 the other-role
					// string, and all other types the s3 string.
					if (TextUtils.isEmpty(dataClaimEntitiy.getAssign_role_name())) {
						ElneriaToast.showToast(mContext, R.string.local_matching_self);
					} else {
						switch (dataClaimEntitiy.getDynType()) {
							case 44:
								ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.local_matching_to_other_success_child, dataClaimEntitiy.getAssign_role_name()));
								break;
							case 45:
								ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.local_matching_to_other_success_child, dataClaimEntitiy.getAssign_role_name()));
								break;
							case 47:
								ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.local_matching_to_other_success, dataClaimEntitiy.getAssign_role_name()));
								break;
							default:
								ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.s3_to_other_success, dataClaimEntitiy.getAssign_role_name()));
								break;
						}
					}
				}
			}

		}.execute();
	}

	/**
	 * Sets method first, because httpHandler's JSON failure path checks that field to post
	 * UPDATE_BODYINDEX_FAIL.
	 */
	public void updateBodyIndexAbnormal(long user_id, long body_index_id) {
		method = "update_body_index_fluctuate";
		RequestEntity re = new RequestEntity("update_body_index_fluctuate", "5.1");
		re.addParam("user_id", user_id);
		re.addParam("body_index_id", body_index_id);
		// The abnormal parameter is the string {"abnormal_flag":0}. If building it fails, the
		// request is still sent without it.
		JSONObject json = new JSONObject();
		try {
			json.put("abnormal_flag", 0);
			re.addParam("abnormal", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.getJson(mContext, re, httpHandler);
	}

	/**
	 * Set only by updateBodyIndexAbnormal and read only by httpHandler.onFailure.
	 */
	private String method;
	/**
	 * These three codes (4096 to 4098) are the only ones clearClearMessage removes from the
	 * handler queue.
	 */
	public static final int DOWNLOAD_STEP = 0x1000;
	public static final int UPDATE_BODYINDEX_FAIL = 0x1001;
	public static final int UPDATE_BODYINDEX_SUCCESS = 0x1002;

	/**
	 * Drops pending step and abnormal-update messages only. Other codes already queued by this
	 * controller are still delivered.
	 */
	public void clearMessage() {
		mHander.removeMessages(DOWNLOAD_STEP);
		mHander.removeMessages(UPDATE_BODYINDEX_FAIL);
		mHander.removeMessages(UPDATE_BODYINDEX_SUCCESS);
	}

	/**
	 * Reply to deleteBabyData: 66 with the raw response on success, 65 with a message on error.
	 */
	private class BabyDeleteCallBack extends ElneriaCallBack {
		@Override
		public void onErrorMessage(Call call, Exception e, ResponseEntity re, int id) {
			// Falls back to request_failed text when no response entity was parsed.
			Message msg = new Message();
			msg.what = 65;
			msg.obj = re == null ? mContext.getString(R.string.request_failed) : re.getMessage();
			mHander.sendMessage(msg);
		}

		@Override
		public void onResponseSuccess(ResponseEntity re, int id) {
			if (app == null)
				return;

			Message msg = new Message();
			msg.what = 66;
			msg.obj = re.getResp();
			mHander.sendMessage(msg);
		}

		@Override
		public void onBeforem(Request request, int id) {

		}

		@Override
		public void onAfterm(int id) {

		}
	}

	/**
	 * Reply to getBabyAnalyze, following the same pattern with codes 64 and 63. A null app returns
	 * without posting.
	 */
	private class BabyDetailsCallBack extends ElneriaCallBack {
		@Override
		public void onErrorMessage(Call call, Exception e, ResponseEntity re, int id) {
			Message msg = new Message();
			msg.what = 63;
			msg.obj = re == null ? mContext.getString(R.string.request_failed) : re.getMessage();
			mHander.sendMessage(msg);
		}

		@Override
		public void onResponseSuccess(ResponseEntity re, int id) {
			if (app == null)
				return;

			Message msg = new Message();
			msg.what = 64;
			msg.obj = re.getResp();
			mHander.sendMessage(msg);
		}

		@Override
		public void onAfterm(int id) {

		}

		@Override
		public void onBeforem(Request request, int id) {

		}
	}
}
