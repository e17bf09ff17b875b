/*
 * Feeds the data behind a dynamic timeline screen. It reads timeline rows from the local database
 * on a priority thread pool, wraps them with date, month and baby-divide label rows, and hands the
 * results to a DynamicDataChangedListener. Background work reports back through Message codes
 * posted to mHandler, and handleMessage dispatches them by msg.what on the handler's looper
 * thread. A DynamicDataWatcher, registered with the DynamicDataChange singleton in the
 * constructor, reacts to app-wide events by the runtime type of the object pushed, such as role
 * switches, new weighings, deletions and pedometer updates. lastItemTime is the paging cursor
 * shared by the first load, paging and merge paths. clearData unregisters the watcher and shuts
 * the pool down.
 */
package com.milaRio.model.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.ChallengeInterface;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.controller.SettingsController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.factory.RanZhiYingFactory;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.special.shaped.dynamic.EncapsulationTimeline;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dynamic.DynamicDataChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragmentModel extends DynamicFragmentTipsModel {

	private static final String TAG = "DynamicFragmentModel";

	/**
	 * Page count handed to getWeightListData; it travels back in msg.arg1 of message 4 and is
	 * forwarded through returnWeightData to downloadWeight as the count given to
	 * downloadBodyIndex.
	 */
	public static final int bodyIndexCount = 200;

	/**
	 * View-side receiver of every result; clearData sets it to null, so most handler and watcher
	 * branches check it before use.
	 */
	protected DynamicDataChangedListener onDataChangeListener;

	/**
	 * Stays true until startLoadData issues the first body-index list query for a role;
	 * startLoadingFooter only reports loading once it is false, and a role switch sets it back to
	 * true.
	 */
	private boolean loadDataFlag = true;
	/**
	 * Lets messages 4 and 6 start the tips load only once per role; cleared after the first start
	 * and set again on a role switch.
	 */
	private boolean loadS3Tips = true;
	/**
	 * Paging cursor passed to every timeline query; packageListDataSource moves it to the last raw
	 * row of each page, replaceData moves it to the last shown row, and the constructor and role
	 * switches reset it to the current time.
	 */
	private long lastItemTime;

	/**
	 * Kept next to mContext and used for the step-tool preference check, the pedometer database
	 * reads and the baby-divide role lookup.
	 */
	private Context context;

	/**
	 * Counts history downloads started by returnWeightData; once it passes 1, message 4 stops
	 * treating a 2- or 3-row page as a reason to hold back the tips load.
	 */
	private int loadBodyIndexCount = 0;

	/**
	 * Server download helper built with mHandler, so its results arrive as handler messages;
	 * returnWeightData and downloadWeight skip the download when it is null after clearData.
	 */
	private DynamicFragmentDownLoadBodyIndex downdBody;

	// 计步数据类
	private PedometerDataEntity pedometerEntity;

	/**
	 * Seconds since the epoch, set when event 55 opens a pushed page and read by createUrl for
	 * both the timestamp parameter and the signature.
	 */
	private long timestamp;
	/**
	 * Base address whose length getMethodStr cuts off the front of a pushed URL; event 55 picks it
	 * from RequestEntity.appver before building the link.
	 */
	private String URL = "";

	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds this model, and every case below runs there. Cases that return early simply drop the
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds a placeholder BigTagModel with abnormal flag -1 and broadcasts it, so the
			// watcher's BigTagModel branch delivers it to the listener like any other big-tag
			// update.
			case -2: {
				BigTagModel tag = new BigTagModel();
				tag.setAbnormalFlag(-1);
				DynamicDataChange.getInstance().notifyDataChange(tag);
			}
				break;
			// Delivers fresh big tags. It then clears today's cached body and baby data and the
			// secondary cache, so the weight, goal and trend reloads that follow read from storage
			// again.
			case -1: {

				if (onDataChangeListener == null) {
					return;
				}

				if (msg != null) {
					bigTagModel = (BigTagModel) msg.obj;
					onDataChangeListener.onBigTagsDataChange(bigTagModel);
					if (app != null) {
						app.setTodyBody(null);
						app.setTodayBabyData(null);
					}
					clearCaheData2();
					getWeightMeasuredData();
					getGoalWeightAndPercent();
					getTrendData(app.getCurrentRole().getRole_id());
				}

			}
				break;
			// Trend result; it is dropped when its role id differs from the current role, so a
			// late result for a role the user has left does not overwrite the new role's trend.
			case 0: {
				if (onDataChangeListener != null) {
					DynTrendEntity entity = (DynTrendEntity) msg.obj;
					if (app == null
							|| app.getCurrentRole() == null
							|| !(app.getCurrentRole().getRole_id() == entity
									.getRole_id())) {
						return;
					}
					onDataChangeListener.onTrendDataChange((DynTrendEntity) msg.obj);
				}
			}
				break;
			case 1: {
				// Cleared before the listener check, so the download flag is released even when
				// the model has already been detached.
				DynamicFragmentTopModel.isDownLoadBigTags = false;
				if (onDataChangeListener == null) {
					return;
				}
				// A null payload is passed on as null big tags rather than as a placeholder.
				if (msg.obj == null) {
					bigTagModel = null;
				} else {
					bigTagModel = (BigTagModel) msg.obj;
				}
				onDataChangeListener.onBigTagsDataChange(bigTagModel);
			}
				break;
			// Failure path for the big-tag download: it releases the flag and shows a placeholder
			// with abnormal flag -1 instead of the real tags.
			case 2: {
				DynamicFragmentTopModel.isDownLoadBigTags = false;
				if (onDataChangeListener != null) {
					BigTagModel tag = new BigTagModel();
					tag.setAbnormalFlag(-1);
					onDataChangeListener.onBigTagsDataChange(tag);
				}
			}
				break;
			case 3: {
				if (onDataChangeListener != null) {
					BodyMeasureEntity entity = (BodyMeasureEntity) msg.obj;
					onDataChangeListener.onBodyMeasureDataChange(entity);
				}
			}
				break;
			// First page of the timeline from getWeightListData; msg.arg1 carries the requested
			// count and msg.arg2 the role id cast to int.
			case 4: {
				if (msg != null && msg.obj != null
						&& onDataChangeListener != null) {
					ArrayList<TimeLineEntity> list = (ArrayList<TimeLineEntity>) msg.obj;

					// True once the history download has finished for this role; the preference
					// key is the role id as a string.
					boolean isFromN = (Boolean) SharedPreferenceUtils.getValue(
							mContext, "is_download_complete", app
									.getCurrentRole().getRole_id() + "",
							Boolean.class);
					// A packaged page of exactly 2 or 3 rows, while the download is incomplete and
					// no more than one download has run, is shown without starting tips. Example:
					// 3 rows, isFromN false and loadBodyIndexCount 0 take the else branch; 20 rows
					// take this branch and start tips once.
					if ((list.size() != 2 && list.size() != 3)
							|| isFromN
							|| loadBodyIndexCount > 1) {
						returnWeightData(list, onDataChangeListener, msg.arg1);
						// Tips and the delayed trend load start only if the page still belongs to
						// the current role, compared against msg.arg2.
						if (loadS3Tips
								&& app != null
								&& app.getCurrentRole() != null
								&& (app.getCurrentRole().getRole_id() == msg.arg2)) {
							startLoadTips(app.getCurrentRole());
							getTrendDataDelay(app.getCurrentRole().getRole_id());
							loadS3Tips = false;
						}
					} else {
						returnWeightData(list, onDataChangeListener, msg.arg1);
					}
				}
			}
				break;
			// Re-runs the first-page query for the current role with the standard count.
			case 5: {
				if (app != null && app.getCurrentRole() != null) {
					getWeightListData(bodyIndexCount, app.getCurrentRole()
							.getRole_id());
				}
			}
				break;
			// Load failure: the listener gets an entity flagged as failed, carrying the payload
			// text as its message when there is one, and the tips load still starts once.
			case 6: {
				if (onDataChangeListener != null) {
					DynListDataEntity entity = new DynListDataEntity();
					if (msg != null && msg.obj != null) {
						entity.setMsg(msg.obj.toString());
					}
					entity.setField(true);
					onDataChangeListener.onListViewDataChanged(entity);

					if (loadS3Tips) {
						startLoadTips(app.getCurrentRole());
						loadS3Tips = false;
					}
				}

			}
				break;
			// Paging result from advanceGetWeightListData; an empty page turns into a no-more-data
			// message so the listener can stop asking for pages.
			case 8: {
				if (msg != null && msg.obj != null
						&& onDataChangeListener != null) {
					ArrayList<TimeLineEntity> list = (ArrayList<TimeLineEntity>) msg.obj;

					DynListDataEntity entity = new DynListDataEntity();
					if (list.size() > 0) {
						entity.setList(list);
						onDataChangeListener.onListViewDataChanged(entity);
					} else {

						if (mContext != null) {
							entity.setMsg(mContext
									.getString(R.string.dyn_no_more_data));
						}
						onDataChangeListener.onListViewDataChanged(entity);
					}
				}
			}
				break;
			// Server sync result: flag refreshes the top view without big tags, and new body-index
			// data drops today's caches and the cached big tags before they are fetched again.
			case 9: {
				S3DataEntity entity = (S3DataEntity) msg.obj;

				if (entity.isFlag()) {
					refrashTopViewNotBigTags();
				}

				if (entity.isHasNewBodyIndex()) {// 判断是否有新的体重数据
					if (app != null) {
						app.setTodyBody(null);
						app.setTodayBabyData(null);
					}
					if (bigTagModel != null) {
						bigTagModel = null;
					}
					getBigTagData();
				}

				// Rows changed in place are refreshed first, and then new and deleted rows are
				// merged on the pool by replaceData.
				refreshChangedBabyData(entity.getUpdateBabyDataTimelineList());
				replaceData(entity.getS3DataList(),
						entity.getDeleteBodyInextList(),
						entity.getDeleteBabyDataTimelineList());
			}
				break;
			case 10: {

			}
				break;
			// Posted by replaceData after a merge; a true payload also refreshes the top view, and
			// the listener is always told that items were added.
			case 11: {
				if (msg != null && msg.obj != null && (Boolean) msg.obj) {
					refrashTopViewNotBigTags();
				}
				onDataChangeListener.addMoreItemNotify();
			}
				break;
			// Adds one prepared group of rows as built by generatedDatetTips.
			case 12: {
				DynListDataEntity entity = (DynListDataEntity) msg.obj;
				onDataChangeListener.addOneItem(entity);
			}
				break;
			case 13:
			case 14:
			// Wave results are ignored unless isEstablish is set; a new timeline entity takes
			// priority over an update entity, which is moved through moveTips.
			case 16: {
				WaveEntity wave = (WaveEntity) msg.obj;
				if (!wave.isEstablish) {
					return;
				}
				if (wave.getTimeLineEntity() != null) {
					addNewData(wave.getTimeLineEntity());
				} else if (wave.getUpdateEntity() != null) {
					moveTips(wave.getUpdateEntity());
				}
			}
				break;
			// movePosition -1 inserts the timeline as a new row, a positive value moves an
			// existing row with the supplied list and positions, and 0 does neither.
			case 15: {
				if (msg == null) {
					return;
				}

				if (msg.obj == null) {
					return;
				}

				EncapsulationTimeline timeline = (EncapsulationTimeline) msg.obj;

				if (timeline.getMovePosition() == -1) {
					addNewData(timeline.getTimLineEntity());
				}

				if (timeline.getMovePosition() > 0) {
					onDataChangeListener.moveOneItem(
							timeline.getMovePosition(),
							timeline.getListData(),
							timeline.getPositionList());
				}

			}
				break;
			// Same as codes 13, 14 and 16, plus deleting tips of the delete entity's type at
			// position -3 when one is present.
			case 18: {
				WaveEntity wave = (WaveEntity) msg.obj;
				if (!wave.isEstablish) {
					return;
				}
				if (wave.getTimeLineEntity() != null) {
					addNewData(wave.getTimeLineEntity());
				} else if (wave.getUpdateEntity() != null) {
					moveTips(wave.getUpdateEntity());
				}
				if (wave.getDeleteEntity() != null
						&& onDataChangeListener != null) {
					DeleteDynTips(wave.getDeleteEntity().getType(), -3);
				}
			}
				break;
			// Inserts a single timeline entity when the payload is present.
			case 19: {
				TimeLineEntity entity = (TimeLineEntity) msg.obj;
				if (entity != null) {
					addNewData(entity);
				}
			}
				break;
			// Removes the given rows. The top view is refreshed when msg.arg1 matches today's body
			// record id and that record has a non-zero weight. Example: today's body id 57 with
			// weight 60.2 and arg1 57 refreshes it.
			case 20: {
				if (msg == null) {
					return;
				}
				if (msg.obj == null) {
					return;
				}
				if (onDataChangeListener == null) {
					return;
				}
				ArrayList removeList = (ArrayList) msg.obj;
				onDataChangeListener.removeItem(removeList);
				boolean isRefreshTop = app != null
						&& app.getTodayBody() != null
						&& msg.arg1 == app.getTodayBody().getId()
						&& app.getTodayBody().getWeight() != 0.0f;
				// For roles with virtual value 2 whose today body is missing or has no positive
				// weight, the decision switches to whether msg.arg2 equals today's baby-data date.
				if (app.getCurrentRole().getVirtual() == 2) {
					int babyDate = msg.arg2;
					if (app != null
							&& (app.getTodayBody() == null || app
									.getTodayBody().getWeight() <= 0.0f)) {
						isRefreshTop = app.getTodayBabyData() != null
								&& babyDate == Integer.parseInt(app
										.getTodayBabyData().getDate());
					}
				}
				if (isRefreshTop) {
					refrashTopView();
				}
			}
				break;
			// Both codes pass the payload text to the delete-tips callback.
			case 21:
			case 51: {
				if (msg == null) {
					return;
				}

				if (msg.obj == null) {
					return;
				}
				if (onDataChangeListener == null) {
					return;
				}

				onDataChangeListener.deleteTipsCallback(msg.obj.toString());
			}
				break;
			// Both codes close the delete-tips callback with null, and a positive msg.arg2 also
			// deletes tips of type msg.arg1 at position msg.arg2.
			case 22:
			case 52: {
				if (msg == null) {
					return;
				}

				if (onDataChangeListener == null) {
					return;
				}

				onDataChangeListener.deleteTipsCallback(null);

				if (msg.arg2 > 0) {
					DeleteDynTips(msg.arg1, msg.arg2);
				}
			}
				break;
			// Reloads girth data.
			case 23: {
				getGirthData();
			}
				break;
			// Clears the body-measure display by passing null.
			case 24: {
				if (onDataChangeListener == null) {
					return;
				}
				onDataChangeListener.onBodyMeasureDataChange(null);
			}
				break;
			// Clears the pedometer display by passing null.
			case 28: {
				if (onDataChangeListener == null) {
					return;
				}
				onDataChangeListener.refreshPedometerData(null);
			}
				break;
			// Passes the pedometer JSON to the listener as a string.
			case 29: {
				if (msg != null && msg.obj != null
						&& onDataChangeListener != null) {
					JSONObject object = (JSONObject) msg.obj;
					onDataChangeListener.refreshPedometerData(object.toString());
				}
			}
				break;
			case 30:
			case 31:
			case 32:
			// All four claim codes carry a DataClaimState that refreshes the claim tips the same
			// way.
			case 33: {
				if (onDataChangeListener == null) {
					return;
				}

				if (msg != null && msg.obj != null) {
					DataClaimState state = (DataClaimState) msg.obj;
					if (state != null) {
						RefrashCliamTips(state);
					}
				}
			}
				break;
			// Passes the payload text to the listener as a body-measure message.
			case 34: {
				if (onDataChangeListener == null) {
					return;
				}
				if (msg != null && msg.obj != null) {
					onDataChangeListener.onBodyMeasureMessage(msg.obj.toString());
				}
			}
				break;
			// Wraps one entity in a list and merges it with no deletions, which reuses
			// replaceData's sort, filter and merge path.
			case 53: {
				if (msg.obj == null) {
					return;
				}
				ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
				list.add((TimeLineEntity) msg.obj);
				replaceData(list, null, null);
			}
				break;
			// Lets the listener show the health-report guide.
			case 54: {
				if (onDataChangeListener != null) {
					onDataChangeListener.showHealthReportGuideNotify();
				}
			}
				break;
			// With arg1 1 and a negative position, nothing is removed: the timeline is only added,
			// unless its type is 51. Every other case removes the given rows and adds the timeline
			// in one listener call.
			case 36: {
				if (msg == null) {
					return;
				}

				if (msg.obj == null) {
					return;
				}

				DeleteEntity entity = (DeleteEntity) msg.obj;

				if (msg.arg1 == 1) {
					if (entity.getPosition() < 0) {
						if (entity.getTimeLine().getType() != 51) {
							addNewData(entity.getTimeLine());
						}
						return;
					}

					onDataChangeListener.onRemoveAndAddTips(
							entity.getTimeLine(), entity.getRemoveList(),
							msg.arg1);
				} else {
					onDataChangeListener.onRemoveAndAddTips(
							entity.getTimeLine(), entity.getRemoveList(),
							msg.arg1);
				}

			}
				break;
			// Forwarded here from watcher event 56; it refreshes added items and the decorate view
			// on the handler thread.
			case 56: {
				if (onDataChangeListener == null) {
					return;
				}
				onDataChangeListener.addMoreItemNotify();
				onDataChangeListener.refreshDecorateView();
			}
				break;
			// Releases the big-tag download flag before the listener check, then delivers baby big
			// tags.
			case 67: {
				DynamicFragmentTopModel.isDownLoadBigTags = false;
				if (onDataChangeListener == null) {
					return;
				}
				onDataChangeListener.onBabyBigTagsDataChange((BabyBigTagModel) msg.obj);
			}
			break;
			// Tool-burn response, parsed and stored by parseBurn.
			case 4114: {
				parseBurn((JSONObject) msg.obj);
			}
				break;
			// Forwards the integer smsIsEnable field; a JSON object without that field is only
			// logged.
			case 4117:
				if (msg.obj != null && onDataChangeListener != null) {
					try {
						onDataChangeListener.forceBindPhone(((JSONObject) msg.obj)
								.getInt("smsIsEnable"));
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Observer of the DynamicDataChange singleton. update runs on whatever thread called
	 * notifyObservers and locks this model, so events are handled one at a time and never overlap
	 * RefreshStepTools or getChallengeState, which lock the same object.
	 */
	DynamicDataWatcher watcher = new DynamicDataWatcher() {

		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			synchronized (DynamicFragmentModel.this) {
				ElneriaLog.i("healthapp", "watcher--新增加");
				if (mContext == null || data == null) {
					return;
				}
				// app is resolved lazily here, because clearData and early construction can leave
				// it null.
				if (app == null) {
					app = AppUtil.getApp(mContext);
				}
				if (app == null) {
					return;
				}
				// A goal change passes the new goal weight together with the degree calculated
				// from that role and today's body record.
				if (data instanceof RoleEntity) {
					onDataChangeListener.onGoalChanged(
							((RoleEntity) data).getGoal_weight(),
							calculateWeightDegree((RoleEntity) data,
									app.getTodayBody()));
				} else if (data instanceof String) {
					// A String payload is taken as the new head portrait value.
					onDataChangeListener.onheadPortraitChanged(data.toString());
				} else if (data instanceof Integer) {
					// Integer payloads are event codes; the cases below handle them, and any other
					// code is ignored.
					int type = Integer.parseInt(data.toString());
					switch (type) {
					// Reloads the first timeline page for the current role.
					case 7:
						getWeightListData(bodyIndexCount, app.getCurrentRole()
								.getRole_id());
						break;
					case 17:
						refrashTopView();
						break;
					case 33:
						// The cached previous measurement is cleared first, so getGirthData does
						// not reuse it.
						prevBodyMeasure = null;
						if (app != null) {
							app.setLastBodyMeasure(null);
						}
						getGirthData();
						break;
					case 35:
						ElneriaLog.i("shake", "是否生成设置目标的标签");
						isHasSettingGoalTips(app.getCurrentRole());
						break;
					case 48:
						if (app != null) {
							isHasForS3UsersTips(app.getCurrentRole());
						}
						break;
					case 68:
						if (onDataChangeListener == null) {
							return;
						}
						onDataChangeListener.refreshTools();
						break;
					case 25:
						if (onDataChangeListener != null) {
							onDataChangeListener.refrashShowWeight(false);
						}
						break;
					case 26:
						if (onDataChangeListener != null) {
							onDataChangeListener.refrashShowWeight(true);
						}
						break;
					case 27:
						if (onDataChangeListener != null) {
							onDataChangeListener.startLoading(0);
						}
						break;
					case 38:
						// The step tool is refreshed only when the isClosedStep preference check
						// passes and the current role is the main role. It uses the cached
						// pedometer entity, or today's database row keyed by the yyyyMMdd value
						// parsed as an int.
						if (SharedPreferenceUtils.isClosedStep(context)
								&& app != null
								&& app.getCurrentRole() != null
								&& app.getCurrentRole().getRole_id() == app
										.getMainRole().getRole_id()) {
							if (pedometerEntity == null) {
								int today = Integer.parseInt(DateUtils
										.changeTimeStampToFormatTime(
												System.currentTimeMillis(),
												"yyyyMMdd"));
								getToolPedometerData(OperationDB_Sport
										.getPedometerDataByRid(context, app
												.getMainRole().getRole_id(),
												today));
							} else {
								getToolPedometerData(pedometerEntity);
							}
						}
						break;
					case 39:
						clearGoWeightData();
						getGoalWeightAndPercent();
						break;
					case 40:
						if (onDataChangeListener != null) {
							onDataChangeListener.onOpenStepOrClosedStep();
						}
						break;
					case 41:
						// With no cached entity, today's row is read from the database and the
						// case ends; otherwise the cached entity takes the current role's step
						// goal first.
						if (pedometerEntity == null) {
							int today = Integer.parseInt(DateUtils
									.changeTimeStampToFormatTime(
											System.currentTimeMillis(),
											"yyyyMMdd"));
							getToolPedometerData(OperationDB_Sport
									.getPedometerDataByRid(context, app
											.getMainRole().getRole_id(), today));
							break;
						}
						if (app != null && app.getCurrentRole() != null) {
							pedometerEntity.setGoal_step(app.getCurrentRole()
									.getGoal_step());
						}
						getToolPedometerData(pedometerEntity);
						break;
					case 42:
						getHeadUrl();
						break;
					case 55:
						ElneriaLog.e(TAG, "OPEN_DISCOVERY");
						// Opens a pushed page only when a non-empty URL is stored and a top
						// activity exists. The base is chosen by appver so getMethodStr can strip
						// it, and the preference file is cleared afterwards so the page opens only
						// once.
						if (mContext != null) {
							timestamp = System.currentTimeMillis() / 1000L;
							if (RequestEntity.appver.equals("h100")) {
								URL = "https://pm.health.example:445/";
							} else {
								URL = "https://a.health.example/";
							}
							String url = (String) SharedPreferenceUtils.getValue(
									app, "push_open_url_address",
									"push_open_url_address", String.class);
							if (!url.equals("")
									&& app.getActivityListTop() != null) {
								Intent intent = new Intent();
								intent.setClass(app, DiscoveryWebView.class);
								intent.putExtra("url", createUrl(url));
								intent.putExtra("push_tag", ""
										+ app.getCurrentRole().getRole_id());
								app.getActivityListTop().startActivityForResult(
										intent, 0);
								SharedPreferenceUtils.clearFile(app,
										"push_open_url_address");
							}
						}
						break;
					case 56:
						// Reposted as handler message 56 so the listener calls run on the handler
						// thread.
						if (mHandler == null) {
							return;
						}
						mHandler.sendEmptyMessage(56);
						break;
					case 57:
						if (onDataChangeListener == null) {
							return;
						}
						onDataChangeListener.refreshWightTabImg();
						break;
					case 58:
						if (onDataChangeListener == null) {
							return;
						}
						onDataChangeListener.changeToDynamic();
						break;
					case 61:
						if (onDataChangeListener != null) {
							// Deletes every shown row of type 63 by id, then refreshes the tools.
							ArrayList<TimeLineEntity> dynList = onDataChangeListener
									.getDynListData();
							if (dynList != null && dynList.size() > 0) {
								for (int i = 0; i < dynList.size(); i++) {
									TimeLineEntity entity = dynList.get(i);
									if (entity.getType() == 63) {
										DeleteDynTips(entity.getId());
									}
								}
							}
							onDataChangeListener.refreshTools();
						}
						break;
					default:
						break;
					}
				} else if (data instanceof ArrayList) {
					ElneriaLog.i("Test", "list.size()="
							+ onDataChangeListener.getDynListData().size());
				} else if (data instanceof WaveEntity) {
					WaveEntity wave = (WaveEntity) data;
					if (wave.getTimeLineEntity() != null) {
						addNewData(wave.getTimeLineEntity());
					} else if (wave.getUpdateEntity() != null) {
						moveTips(wave.getUpdateEntity());
					} else if (wave.getDeleteEntity() != null) {
						if (wave.getDeleteEntity().getId() > 0L) {
							DeleteDynTips(wave.getDeleteEntity().getId());
						} else {
							DeleteDynTips(wave.getDeleteEntity().getType(), -3);
						}
					}
				} else if (data instanceof WeightingNewWegihtEntity) {
					if (onDataChangeListener == null) {
						return;
					}
					WeightingNewWegihtEntity weighting = (WeightingNewWegihtEntity) data;
					ArrayList<TimeLineEntity> dynList = onDataChangeListener
							.getDynListData();
					TimeLineEntity timeLineEntity = weighting.getTimeLineEntity();
					DynListDataEntity listEntity = generatedDatetTips(dynList,
							timeLineEntity);
					onDataChangeListener.addOneItem(listEntity);
					if (weighting.getNewBody() != null) {
						startLoadWaveTips(weighting.getNewBody());
					}
					measuredDatabin = null;
					if (timeLineEntity.getType() == 0) {
						isHasForS3UsersTips(app.getCurrentRole());
						if (app.isFirstNormalWeightNotify()) {
							// Index of the new entity within the inserted group. Example: position
							// 0 with [date label, entity] gives 0+2-1-0 = 1; with [date label,
							// entity, divide] it gives 0+3-1-1 = 1, still the entity.
							onDataChangeListener.firstNormalWeightNotify(listEntity
									.getPosition()
									+ listEntity.getList().size()
									- 1
									- (listEntity.isHaveBabyDivide() ? 1 : 0));
							app.setFirstNormalWeightNotify(false);
						}
						getWeightMeasuredData();
						if (weighting.getNewBody().getAbnormalFlag() == 0
								|| weighting.getNewBody().getAbnormalFlag() == 2) {
							dynEntity = null;
							getTrendData(app.getCurrentRole().getRole_id());
							onDataChangeListener.weightComplete();
						}
						onDataChangeListener.showFeelDialog(weighting.getNewBody());
						// Reset before getGoalWeightAndPercent so the percent is computed again.
						goalPercent = 0.0f;
						getGoalWeightAndPercent();
						if (weighting.isFromWeigh()) {
							synchronousWeight(weighting.getNewBody());
						}
					}
				} else if (data instanceof BabyNewDataEntity) {
					if (onDataChangeListener == null) {
						return;
					}
					ArrayList<TimeLineEntity> dynList = onDataChangeListener
							.getDynListData();
					BabyNewDataEntity babyEntity = (BabyNewDataEntity) data;
					TimeLineEntity timeLineEntity = babyEntity.getTimeLineEntity();
					int position;
					if (babyEntity.isUpdate()
							&& (position = getUpdatePosition(dynList,
									timeLineEntity)) > -1) {
						onDataChangeListener.onRefreshOneItem(position);
					} else {
						DynListDataEntity listEntity = generatedDatetTips(
								dynList, timeLineEntity);
						onDataChangeListener.addOneItem(listEntity);
					}
					app.setTodayBabyData(null);
					getWeightMeasuredData();
					if (babyEntity.getUpdateDataType() == 1) {
						dynEntity = null;
						getTrendData(app.getCurrentRole().getRole_id());
					}
					onDataChangeListener.weightComplete();
				} else if (data instanceof DeleteEntity) {
					ElneriaLog.i("deltrace", "---model--删除item的回调333333333");
					DeleteEntity deleteEntity = (DeleteEntity) data;
					DeleteDynTips(deleteEntity.getDynType(),
							deleteEntity.getPosition());
					if (deleteEntity.isRefreshTrend()) {
						dynEntity = null;
						getTrendData(app.getCurrentRole().getRole_id());
					}
				} else if (data instanceof S3DataEntity) {
					S3DataEntity s3Entity = (S3DataEntity) data;
					if (s3Entity.isFlag()) {
						refrashTopViewNotBigTags();
					}
					refreshChangedBabyData(s3Entity.getUpdateBabyDataTimelineList());
					replaceData(s3Entity.getS3DataList(),
							s3Entity.getDeleteBodyInextList(),
							s3Entity.getDeleteBabyDataTimelineList());
				} else if (data instanceof ChangeRoleEntity) {
					lastItemTime = System.currentTimeMillis();
					RoleEntity role = ((ChangeRoleEntity) data).getRole();
					app.clearAllData();
					clearCacheData();
					app.setCurrentRole(role);
					onDataChangeListener.clearDynData();
					SharedPreferenceUtils.putValue(mContext, "user-Info",
							"role_id", Long.valueOf(role.getRole_id()));
					// These flags must be reset before startLoadData, which reads loadDataFlag and
					// ElneriaApplication.isDownLoadBodyIndex.
					isStartLoadTips = false;
					loadDataFlag = true;
					loadS3Tips = true;
					ElneriaApplication.isDownLoadBodyIndex = false;
					loadBodyIndexCount = 0;
					RefreshStepTools();
					startLoadData();
					getToolBurn();
					app.registerSuperProperties();
				} else if (data instanceof BigTagModel) {
					if (onDataChangeListener == null) {
						return;
					}
					bigTagModel = (BigTagModel) data;
					onDataChangeListener.onBigTagsDataChange(bigTagModel);
				} else if (data instanceof BabyBigTagModel) {
					if (onDataChangeListener == null) {
						return;
					}
					onDataChangeListener.onBabyBigTagsDataChange((BabyBigTagModel) data);
				} else if (data instanceof RefreshTips) {
					if (onDataChangeListener == null) {
						return;
					}
					RefreshTips tips = (RefreshTips) data;
					boolean isRefreshTop = app != null
							&& app.getTodayBody() != null
							&& tips.getLocal_id() == app.getTodayBody().getId();
					if (tips.getType() == 64) {
						refreshBabyDataTips(tips);
						if (app != null
								&& (app.getTodayBody() == null || app
										.getTodayBody().getWeight() <= 0.0f)) {
							if (app.getTodayBabyData() != null
									&& Long.parseLong(app.getTodayBabyData().getDate()) == tips
											.getDate()) {
								isRefreshTop = true;
							} else {
								if (tips.isRefreshTrend()) {
									dynEntity = null;
									getTrendData(app.getCurrentRole()
											.getRole_id());
								}
								isRefreshTop = false;
							}
						}
					} else {
						RefrashBodyIndexTips(tips);
					}
					if (isRefreshTop) {
						refrashTopView();
					}
				} else if (data instanceof DeleteBodyIndexEntity) {
					DeleteBodyIndexEntity deleteEntity = (DeleteBodyIndexEntity) data;
					if (deleteEntity.getPosition() > 0) {
						setLocation("测量报告");
						deleteBdoyInexTips(deleteEntity.getLocal_id(),
								deleteEntity.getDynType(),
								deleteEntity.getPosition(),
								deleteEntity.getTimLine_id(), true);
					} else if (onDataChangeListener != null) {
						TimeLineEntity timeLineEntity = getTimeLineEntity(
								onDataChangeListener.getDynListData(),
								deleteEntity.getLocal_id(),
								deleteEntity.getTimLine_id());
						if (timeLineEntity != null) {
							setLocation("测量报告");
							deleteBdoyInexTips(timeLineEntity.getLocal_id(),
									timeLineEntity.getType(),
									timeLineEntity.getPosition(),
									timeLineEntity.getId(), true);
						} else {
							DynamicDataChange.getInstance().notifyDataChange(
									new Integer(-2));
						}
					} else {
						DynamicDataChange.getInstance().notifyDataChange(
								new Integer(-2));
					}
				} else if (data instanceof S3RegisterCallBack) {
					DeleteAndAddDynTips(new TimeLineEntity(),
							((S3RegisterCallBack) data).getPosition(), 2);
				} else if (data instanceof DeleteClaimEntity) {
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					DeleteClaimEntity claimEntity = (DeleteClaimEntity) data;
					deleteDataClaim(claimEntity.getClaimEntitiy(),
							claimEntity.getPosition(),
							claimEntity.getTimLine_id(),
							claimEntity.getDynType());
				} else if (data instanceof BodyIndexEntity) {
					ElneriaLog.i("shealth", "同步三星健康数据");
					synchronousWeight((BodyIndexEntity) data);
				} else if (data instanceof PedometerDataEntity) {
					// Fields are copied into one kept instance rather than replacing it, so the
					// application's current pedometer entity and getPedometerEntity keep pointing
					// at the same object.
					PedometerDataEntity pedometer = (PedometerDataEntity) data;
					if (pedometerEntity == null) {
						pedometerEntity = new PedometerDataEntity();
					}
					pedometerEntity.setRole_id(pedometer.getRole_id());
					pedometerEntity.setLocal_date(pedometer.getLocal_date());
					pedometerEntity.setServer_date(pedometer.getServer_date());
					pedometerEntity.setTotal_step(pedometer.getTotal_step());
					pedometerEntity.setTotal_calorie(pedometer.getTotal_calorie());
					pedometerEntity.setTotal_mileage(pedometer.getTotal_mileage());
					pedometerEntity.setTotal_sport_time(pedometer
							.getTotal_sport_time());
					pedometerEntity.setGoal_step(pedometer.getGoal_step());
					if (app != null) {
						app.setCurrentPedometerEntity(pedometerEntity);
					}
					getToolPedometerData(pedometerEntity);
					ElneriaLog.i("PedometerServiceNew",
							"收到了刷新记步的通知了---toal_step="
									+ pedometerEntity.getTotal_step()
									+ "--地址="
									+ pedometerEntity.getGoal_step());
				} else if (data instanceof DeleteTrendWeight) {
					DeleteDynTipsByLocalId(((DeleteTrendWeight) data)
							.getBodyIndexId());
				} else if (data instanceof LandmarkIconEntity) {
					if (onDataChangeListener != null) {
						final LandmarkIconEntity landmark = (LandmarkIconEntity) data;
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									onDataChangeListener.notifyMilestone(landmark);
								}
							});
						}
					}
				} else if (data instanceof WeightRecordEntity) {
					// Posted to mHandler for the same reason as the milestone branch.
					if (onDataChangeListener != null) {
						final WeightRecordEntity record = (WeightRecordEntity) data;
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									onDataChangeListener.refreshWeightRecord(record);
								}
							});
						}
					}
				} else if (data instanceof ChallengeToolEntity
						&& onDataChangeListener != null) {
					ChallengeToolEntity tool = (ChallengeToolEntity) data;
					onDataChangeListener.notifyChangedTool(tool);
				}
			}
		}
	};

	/**
	 * Order matters: the download helper and controllers are built with mHandler, the paging
	 * cursor starts at now, and only then is the watcher registered to receive events.
	 */
	public DynamicFragmentModel(Context context,
			DynamicDataChangedListener onDataChange, Dialog loadingDialog) {
		super(context, onDataChange);
		ElneriaLog.i("modeltrace", "DynamicFragmentModel");
		this.context = context;
		this.onDataChangeListener = onDataChange;
		downdBody = new DynamicFragmentDownLoadBodyIndex(context, mHandler, 0);
		initController(mHandler, loadingDialog);
		lastItemTime = System.currentTimeMillis();
		DynamicDataChange.getInstance().addObserver(watcher);
		mSettingsController = new SettingsController(context, mHandler);
	}

	/**
	 * Starts the header, goal, big-tag and girth loads on every call. The first-page list query
	 * runs only while loadDataFlag is set and no body-index download is marked as running, and
	 * loadDataFlag is cleared first so a second call does not query again.
	 */
	public void startLoadData() {
		isStartLoadTips = true;
		getHeadUrl();
		getWeightMeasuredData();
		getGoalWeightAndPercent();
		getBigTagData();
		getGirthData();

		if (loadDataFlag) {

			if (!ElneriaApplication.isDownLoadBodyIndex) {

				loadDataFlag = false;
				getWeightListData(bodyIndexCount, app.getCurrentRole()
						.getRole_id());

			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();

					TimeLineEntity tempENtity = new TimeLineEntity();
					tempENtity.setLocalTimeAndDateAndDateTimeByFormatDateTimeForBodyIndexItem(
							"2016年05月11日 12:00:00", 56.1f, 23.6f, 0, 1L);
					tempENtity.setType(22);
					list.add(tempENtity);

				}
			}, 5000);

		}
	}

	/**
	 * 切换角色后，当前为主角色时重新刷新计步工具显示
	 */
	public synchronized void RefreshStepTools() {
		// Same rule as watcher event 38: the step tool is refreshed only for the main role when
		// the isClosedStep preference check passes, using the cached pedometer entity if there is
		// one.
		if (SharedPreferenceUtils.isClosedStep(context) && app != null
				&& app.getCurrentRole() != null
				&& app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {

			if (pedometerEntity == null) {
				int today = Integer.parseInt(DateUtils
						.changeTimeStampToFormatTime(
								System.currentTimeMillis(), "yyyyMMdd"));

				getToolPedometerData(OperationDB_Sport
						.getPedometerDataByRid(context, app
								.getMainRole().getRole_id(), today));
			} else {
				getToolPedometerData(pedometerEntity);
			}
		}

	}

	/**
	 * 首次加载已开始时，通知列表刷新加载状态
	 */
	public void startLoadingFooter() {
		if (!loadDataFlag) {
			if (onDataChangeListener != null) {
				onDataChangeListener.onRefreshDyn(0);
			}
		}

	}

	/**
	 * 若有预置动态，生成并添加到列表
	 */
	private void createNoLatinTips() {

		// Locks mContext like the other list mutations, so the built tip's date grouping is
		// computed against a list that is not being merged at the same time.
		if (mContext == null || onDataChangeListener == null || app == null) {
			return;
		}
		synchronized (mContext) {
			ArrayList<TimeLineEntity> list = onDataChangeListener
					.getDynListData();
			TimeLineEntity NoLatinEntity = NoLatinTips.getTip(mContext);

			if (NoLatinEntity != null) {
				onDataChangeListener.addOneItem(generatedDatetTips(list,
						NoLatinEntity));
			}

		}

	}

	// 外链URL
	private String createUrl(String token) {
		String params = null;
		try {
			StringBuffer sb = new StringBuffer(token);
			if (token.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}

			sb.append("version=" + Build.VERSION.SDK_INT + "&");
			sb.append("userId=" + app.getUser_id() + "&");
			sb.append("roleId=" + app.getCurrentRole().getRole_id() + "&");

			sb.append("appver=" + RequestEntity.appver + "&");

			sb.append("timestamp=" + timestamp + "&");
			sb.append("os=android&");

			sb.append("lang=" + PhoneUitl.getLanguage() + "&");

			sb.append("method=" + getMethodStr(token) + "&");
			sb.append("timeZone=" + PhoneUitl.getTimeZone() + "&");

			String sign = timestamp
					+ MD5Util.getMD5String(getMethodStr(token)).toUpperCase()
					+ MD5Util.getMD5String(RequestEntity.appver).toUpperCase();

			sign = MD5Util.getMD5String(sign).toUpperCase();

			String deviceId = PhoneUitl.getDeviceId(app);

			sign = deviceId + sign;

			sign = MD5Util.getMD5String(sign).toUpperCase();

			sb.append("sign=" + sign + "&");
			sb.append("device_id=" + deviceId + "&");
			sb.append("pushToken=" + "android::" + deviceId + "&");
			sb.append("webver=" + 6);

			params = sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Cuts off the first URL.length() characters and returns the text up to the next '/'. Example:
	 * with a 10-character base and the remainder "shop/item", it returns "shop"; a remainder with
	 * no '/' is returned whole. A URL shorter than the base throws, which createUrl catches.
	 */
	private String getMethodStr(String url) {
		String temp = url.substring(URL.length());
		if (temp.contains("/")) {
			return temp.substring(0, temp.indexOf("/"));
		} else {
			return temp;
		}
	}

	public PedometerDataEntity getPedometerEntity() {
		return pedometerEntity;
	}

	/**
	 * Marks the list as loading, then answers with an empty entity if there is no context or app.
	 * Otherwise it queries the current role with lastItemTime and a count of 20 on the pool and
	 * posts the packaged rows as message 4.
	 */
	public void getWeightListData(final int count, final long currentRole_id) {
		ElneriaLog.i("test", "-----getWeightListData");
		if (onDataChangeListener == null) {
			return;
		}
		onDataChangeListener.isLoadingBodyInexData(true);
		if (mContext == null) {
			onDataChangeListener.onListViewDataChanged(new DynListDataEntity());
			return;
		}
		if (app == null) {
			app = AppUtil.getApp(mContext);
		}
		if (app == null) {
			onDataChangeListener.onListViewDataChanged(new DynListDataEntity());
			return;
		}
		if (threadPool != null) {
			threadPool.sumitTask(new PriorityRunnable(2) {
				@Override
				public void doSth() {
					// The query and the packaging run under the mContext lock, because packaging
					// moves lastItemTime and reads the shown list, which replaceData and
					// addNewData change under the same lock.
					synchronized (mContext) {
						ArrayList<TimeLineEntity> list = OperationDB
								.queryTimeLineData(
										mContext,
										app.getCurrentRole().getRole_id(),
										lastItemTime, 20);
						list = packageListDataSource(mContext, list);

						Message msg = new Message();
						msg.what = 4;
						msg.arg1 = count;
						// The role id is narrowed to int here; message 4 compares it with the
						// current role id before it starts tips.
						msg.arg2 = (int) currentRole_id;
						msg.obj = list;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
					}
				}
			});
		}

	}

	/**
	 * 用S3依赖查询返回的宝宝体重数据刷新时间轴中已存在的宝宝体重动态
	 * 
	 * @param list
	 *            S3数据协助返回的宝宝体重数据
	 */
	public void refreshChangedBabyData(ArrayList<TimeLineEntity> list) {
		if (list == null || list.size() <= 0 || mContext == null
				|| onDataChangeListener == null) {
			return;
		}

		ArrayList<TimeLineEntity> listData = onDataChangeListener
				.getDynListData();
		ElneriaApplication app = AppUtil.getApp(mContext);
		app.setTodayBabyData(null);
		for (TimeLineEntity entity : list) {

			for (int i = 0; i < listData.size(); i++) {
				TimeLineEntity tempEntity = listData.get(i);
				// 在List中找到对应动态使用
				if (entity.getDate() == tempEntity.getDate()
						&& entity.getType() == tempEntity.getType()) {
					entity.setId(tempEntity.getId());
					entity.setPosition(tempEntity.getPosition());
					entity.initDynData();
					listData.set(i, entity);
					onDataChangeListener
							.onRefreshOneItem(entity.getPosition());
					break;
				}
			}

			if (entity.getDate() == Long
					.parseLong(app.getTodayBabyData().getDate())) {
				BodyIndexEntity bodyIndexEntity = app.getTodayBody();
				if (bodyIndexEntity == null) {

					getWeightMeasuredData();
					continue;
				}

				if (bodyIndexEntity.getWeight() <= 0.0f
						&& bodyIndexEntity.getBody_fat() <= 0.0f) {
					getWeightMeasuredData();
				}
			}
		}
	}

	/**
	 * 
	 * @param list
	 *            S3数据协助返回的数据 新添加数据
	 * @param deleteList
	 *            S3数据协助返回的数据 被删除的体重数据
	 * @param deleteBabyDataList
	 *            S3数据协助返回的数据 被删除的宝宝体重数据
	 */
	public void replaceData(final ArrayList<TimeLineEntity> list,
			final ArrayList<BodyIndexEntity> deleteList,
			final ArrayList<TimeLineEntity> deleteBabyDataList) {

		if (threadPool != null) {
			threadPool.sumitTask(new PriorityRunnable(2) {
				@Override
				public void doSth() {
					if (mContext == null || onDataChangeListener == null) {
						return;
					}

					synchronized (mContext) {

						// When a today body is cached, its server id is used to tell whether a
						// deleted record is today's.
						BodyIndexEntity todayBody = AppUtil.getApp(mContext)
								.getTodayBody();
						long todayId = todayBody != null ? todayBody
								.getId_in_server() : 0;
						boolean isRefrashMileStone = true;
						boolean isDelete = false;

						ArrayList<TimeLineEntity> dialyList = onDataChangeListener
								.getDynListData();

						// Any body-index deletion drops today's caches and the cached big tags and
						// fetches the big tags again, because the deleted record may have been the
						// one they were built from.
						if (deleteList != null && deleteList.size() > 0) {
							for (int j = 0; j < deleteList.size(); j++) {
								BodyIndexEntity tempEntity1 = deleteList.get(j);
								isDelete = todayBody != null
										&& tempEntity1.getId_in_server() == todayId;
								for (int i = 0; i < dialyList.size(); i++) {
									if (tempEntity1.getId() == dialyList.get(i)
											.getLocal_id()) {
										removeItemWithTitles(dialyList, i);
										break;
									}
								}

							}

							if (app != null) {
								app.setTodyBody(null);
								app.setTodayBabyData(null);
							}
							if (bigTagModel != null) {
								bigTagModel = null;
							}
							getBigTagData();
						}

						if (deleteBabyDataList != null
								&& deleteBabyDataList.size() > 0) {
							long todayBabyTime = Long
									.parseLong(AppUtil.getApp(mContext)
											.getTodayBabyData().getDate());
							for (TimeLineEntity entity : deleteBabyDataList) {

								if (entity.getDate() == todayBabyTime) {
									isDelete = true;
								}
								for (int i = 0; i < dialyList.size(); i++) {
									TimeLineEntity tempEntity1 = dialyList
											.get(i);

									if (entity.getDate() == tempEntity1
											.getDate()
											&& entity.getType() == tempEntity1
													.getType()) {
										removeItemWithTitles(dialyList, i);
										break;
									}
								}
							}
						}

						// The cursor is moved to the last shown row after the deletions, so the
						// filter below compares against what is actually displayed.
						if (dialyList != null && dialyList.size() > 0) {
							lastItemTime = dialyList.get(dialyList.size() - 1)
									.getLocal_time();
						}

						if (list != null) {

							for (Iterator<TimeLineEntity> iterator = list
									.iterator(); iterator.hasNext();) {
								TimeLineEntity timeLineEntity = iterator.next();
								// New rows older than the cursor are dropped, since paging will
								// load them later; type 28 rows are kept regardless. Example: with
								// the cursor at T, a row at T-1 of type 0 is removed.
								if (timeLineEntity.getLocal_time() < lastItemTime
										&& timeLineEntity.getType() != 28) {
									iterator.remove();
								}
							}

							ElneriaLog.i("Test", "list.size==" + list.size());
							// Sorted oldest first; packageNewAddListDataSource depends on this
							// when it picks the oldest and newest new rows for the baby-divide
							// check.
							Collections.sort(list, GOODS_BY_LocalTime_asc);

							if (list.size() > 0) {
								list.get(0).getLocal_time();
								packageNewAddListDataSource(list);
							} else {
								// With nothing to merge, message 11 asks for a top refresh only
								// when a deletion hit today's record.
								isRefrashMileStone = isDelete;
							}

						} else {
							isRefrashMileStone = isDelete;
						}

						// No message is sent when all three inputs are null, so the listener is
						// not told about an update that did not happen.
						if (list == null && deleteList == null
								&& deleteBabyDataList == null) {
							return;
						}

						Message msg = new Message();
						msg.what = 11;
						msg.obj = isRefrashMileStone;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
					}
				}
			});
		}

	}

	/**
	 * 移除一条动态，以及随之失去内容的日期标签和月份标签
	 */
	private void removeItemWithTitles(ArrayList<TimeLineEntity> dialyList,
			int i) {
		// 上一条是日期标签
		boolean showDateContent = i > 0
				&& dialyList.get(i - 1).getType() == 1;
		// Marks whether the row is last in the list, which means its date label would be left with
		// nothing under it.
		boolean showDateLastItem = i == dialyList.size() - 1;
		// 下一条是日期或月份标签
		boolean nextIsTitle = i + 1 <= dialyList.size() - 1
				&& (dialyList.get(i + 1).getType() == 1 || dialyList.get(
						i + 1).getType() == 25);

		// The preceding date label (type 1) goes too when nothing of that day remains, and the
		// month label (type 25) before it goes as well when the month also ends. Example: [month,
		// date, item, date] with i = 2 removes item and date; [month, date, item, month] removes
		// all three. Removal runs from the highest index down so the lower indices stay valid.
		if (showDateContent && (showDateLastItem || nextIsTitle)) {
			boolean monthBefore = i - 2 >= 0
					&& dialyList.get(i - 2).getType() == 25;
			boolean monthEnds = showDateLastItem
					|| dialyList.get(i + 1).getType() == 25;
			if (monthBefore && monthEnds) {
				dialyList.remove(i);
				dialyList.remove(i - 1);
				dialyList.remove(i - 2);
			} else {
				dialyList.remove(i);
				dialyList.remove(i - 1);
			}
		} else {
			dialyList.remove(i);
		}
	}

	/**
	 * 添加一个数据，添加的数据为一个时间轴动态实体
	 * 
	 * @param entity
	 *            时间轴实体
	 */
	public void addNewData(TimeLineEntity entity) {
		if (mContext == null || onDataChangeListener == null) {
			return;
		}
		synchronized (mContext) {
			ArrayList<TimeLineEntity> dmList = onDataChangeListener
					.getDynListData();
			onDataChangeListener.addOneItem(generatedDatetTips(dmList, entity));
		}
	}

	/**
	 * Compares the entity with the top row of the shown list. When the top row is a date label for
	 * the same day, only the entity is returned, at position 1 just below that label. When the day
	 * differs, it returns a date label and the entity at position 0, adds a type 65 baby-divide
	 * row if the top row is before the age threshold and the new entry is at getAge 3 or more, and
	 * relabels nearby date rows. An empty list gets a date label and the entity.
	 */
	private DynListDataEntity generatedDatetTips(
			ArrayList<TimeLineEntity> dmList, TimeLineEntity entity) {
		ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
		DynListDataEntity lastEntity = new DynListDataEntity();

		synchronized (dmList) {
			if (dmList.size() > 0) {
				TimeLineEntity entity1 = dmList.get(0);

				if (entity1.getDate() == entity.getDate()
						&& entity1.getType() == 1) {
					entity.setDateTime(DateUtils.changeTimeStampToFormatTime(
							entity.getLocal_time(), "HH:mm"));
					list.add(entity);
					lastEntity.setPosition(1);
					lastEntity.setList(list);
					return lastEntity;
				}
				if (entity1.getDate() != entity.getDate()) {

					list.add(createDateItemTimeLineEntity(
							entity.getLocal_time(), entity.getDate()));

					entity.setDateTime(DateUtils.changeTimeStampToFormatTime(
							entity.getLocal_time(), "HH:mm"));
					list.add(entity);

					if (judgeNeedToJudgeBabyDivideTips(entity1.getLocal_time())) {
						int age = DateUtils.getAge(DateUtils
								.changeStringToDate(app.getCurrentRole()
										.getRealBirthday(), "yyyyMMdd"),
								new Date(entity.getLocal_time()));
						if (age >= 3) {
							list.add(createBabyDivideTips(entity
									.getLocal_time()));
							lastEntity.setHaveBabyDivide(true);
						}
					}
					lastEntity.setPosition(0);
					lastEntity.setList(list);

					refreshDateTips(dmList, entity.getDate());
				}

				return lastEntity;
			} else {
				list.add(createDateItemTimeLineEntity(entity.getLocal_time(),
						entity.getDate()));
				entity.setDateTime(DateUtils.changeTimeStampToFormatTime(
						entity.getLocal_time(), "HH:mm"));
				list.add(entity);
				lastEntity.setPosition(0);
				lastEntity.setList(list);

				return lastEntity;
			}
		}

	}

	/**
	 * 刷新与指定日期相差3天以内的日期标签；
	 * 
	 * @param list
	 *            集合
	 * @param date
	 *            日期，精度：年月日
	 */
	private void refreshDateTips(ArrayList<TimeLineEntity> list, long date) {
		if (list == null || list.size() <= 0
				|| onDataChangeListener == null) {
			return;
		}
		long todayDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(
				System.currentTimeMillis(), "yyyyMMdd"));
		for (TimeLineEntity entity : list) {
			long dayDifference = DateUtils
					.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
							DateUtils.changeFormatTimeToTimeStamp(
									String.valueOf(date), "yyyyMMdd"),
							entity.getLocal_time());
			if (dayDifference > 0 && dayDifference <= 3) {
				if (entity.getType() == 1) {
					entity.setContent(DateUtils.getDateTypeSection(
							entity.getLocal_time(),
							entity.getDate() / 10000 == todayDate / 10000 ? mContext
									.getString(R.string.dyn_date_format)
									: mContext
											.getString(R.string.dyn_date_format2)));
					onDataChangeListener.onRefreshOneItem(entity.getPosition());
				} else {
					continue;
				}
			} else {
				break;
			}
		}
	}

	/**
	 * 在集合中查找更新的ID,并对数据item进行更新
	 * 
	 * @param list
	 * @param entity
	 * @return
	 */
	private int getUpdatePosition(ArrayList<TimeLineEntity> list,
			TimeLineEntity entity) {
		synchronized (list) {
			int position = -1;
			for (int i = 0; i < list.size(); i++) {
				TimeLineEntity entity1 = list.get(i);
				if (entity1.getId() == entity.getId()) {
					position = list.get(i).getPosition();
					entity.setPosition(position);
					list.set(i, entity);
					continue;
				}
			}

			return position;
		}
	}

	/**
	 * Calls DeleteAndAddDynTips with position -3 and mode 1, the same call the handler uses for
	 * update entities.
	 */
	public void moveTips(TimeLineEntity newTimeLine) {
		DeleteAndAddDynTips(newTimeLine, -3, 1);
	}

	/**
	 * Next page for scrolling: same query shape as getWeightListData, but the result is posted as
	 * message 8 and no loading state is signalled.
	 */
	public void advanceGetWeightListData() {
		if (onDataChangeListener == null) {
			return;
		}

		if (mContext == null) {
			onDataChangeListener.onListViewDataChanged(new DynListDataEntity());
			return;
		}
		if (app == null || threadPool == null) {
			app = AppUtil.getApp(mContext);
		}

		if (app == null) {
			onDataChangeListener.onListViewDataChanged(new DynListDataEntity());
			return;
		}

		threadPool.sumitTask(new PriorityRunnable(2) {
			@Override
			public void doSth() {

				ArrayList<TimeLineEntity> list = OperationDB.queryTimeLineData(
						mContext, app.getCurrentRole().getRole_id(),
						lastItemTime, 20);

				list = packageListDataSource(mContext, list);

				Message msg = new Message();
				msg.what = 8;
				msg.obj = list;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * 封装数据集合、分割显示数据日期
	 * 
	 * @param context
	 *            上下文环境
	 * @param list
	 *            集合
	 * @return 封装后的集合
	 */
	private ArrayList<TimeLineEntity> packageListDataSource(Context context,
			ArrayList<TimeLineEntity> list) {
		if (list.size() <= 0) {
			return list;
		}
		long lastDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(
				lastItemTime, "yyyyMMdd"));
		long todayDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(
				System.currentTimeMillis(), "yyyyMMdd"));

		ArrayList<TimeLineEntity> tempList = new ArrayList<TimeLineEntity>();

		// A divide row is only considered when the page's last row is below the age threshold and
		// its first row is at 3 or more, which means the page crosses that boundary.
		boolean showBabyDivide = judgeNeedToJudgeBabyDivideTips(list.get(
				list.size() - 1).getLocal_time());
		if (showBabyDivide) {

			int age = DateUtils.getAge(
					DateUtils.changeStringToDate(app.getCurrentRole()
							.getRealBirthday(), "yyyyMMdd"),
					new Date(list.get(0).getLocal_time()));
			if (age >= 3) {
				showBabyDivide = true;
			} else {
				showBabyDivide = false;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			TimeLineEntity entity = list.get(i);
			// 格式精度：yyyyMMdd
			long date = entity.getDate();

			// The divide is inserted once, between consecutive rows where the age goes from at
			// least 3 on the earlier row to under 3, and it takes the earlier row's time.
			if (showBabyDivide && i > 0) {
				int age = DateUtils.getAge(DateUtils
						.changeStringToDate(app.getCurrentRole()
								.getRealBirthday(), "yyyyMMdd"), new Date(entity
						.getLocal_time()));
				int age1 = DateUtils.getAge(
						DateUtils.changeStringToDate(app.getCurrentRole()
								.getRealBirthday(), "yyyyMMdd"), new Date(list
								.get(i - 1).getLocal_time()));

				if (age < 3 && age1 >= 3) {
					tempList.add(createBabyDivideTips(list.get(i - 1)
							.getLocal_time()));
					showBabyDivide = false;
				}
			}
			// A change of yyyyMMdd date starts a new date label; rows of the same day only get
			// their HH:mm time.
			if (date != lastDate) {

				tempList.add(createDateItemTimeLineEntity(
						entity.getLocal_time(), entity.getDate()));

				entity.setDateTime(DateUtils.changeTimeStampToFormatTime(
						entity.getLocal_time(), "HH:mm"));
				tempList.add(entity);
			} else {
				boolean isNeedTodayTips = false;
				boolean isHasData = false;
				if (onDataChangeListener != null) {
					isHasData = onDataChangeListener.getDynListData().size() == 0 ? true
							: false;
				} else {
					isHasData = true;
				}

				// Even without a date change, a label is added for today's first row when nothing
				// has been built yet and the shown list is empty. Example: on the first load the
				// cursor is now, so today's rows match lastDate and would otherwise have no label.
				if (date == todayDate && tempList.size() == 0 && isHasData) {
					isNeedTodayTips = true;
				}

				if (isNeedTodayTips) {
					tempList.add(createDateItemTimeLineEntity(
							entity.getLocal_time(), entity.getDate()));
				}
				entity.setDateTime(DateUtils.changeTimeStampToFormatTime(
						entity.getLocal_time(), "HH:mm"));
				tempList.add(entity);
			}

			lastDate = date;
		}

		// The cursor moves to the last raw row of the page, not to a label row.
		lastItemTime = list.get(list.size() - 1).getLocal_time();

		return tempList;
	}

	/**
	 * 将新返回的数据按时间插入现有列表，并补充日期、月份和宝宝分割标签
	 * 
	 * @param list
	 */
	private void packageNewAddListDataSource(ArrayList<TimeLineEntity> list) {

		ArrayList<TimeLineEntity> listData = onDataChangeListener
				.getDynListData();
		long todayDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(
				System.currentTimeMillis(), "yyyyMMdd"));

		boolean showBabyDivide = false;
		boolean isHasOldBabyData = false;
		RoleEntity role = app.getCurrentRole();
		// Only for roles with virtual value 2 that are not babies. If the newest shown row is at
		// getAge 3 or more, a divide is needed when the oldest new row is under 3. If instead
		// every shown row is under 3, it is needed when the newest new row is 3 or more, and
		// isHasOldBabyData marks that case.
		if (role.getVirtual() == 2 && !role.isBaby() && listData.size() > 0) {
			int oldAgeDataAge = DateUtils.getAge(DateUtils
					.changeStringToDate(role.getRealBirthday(), "yyyyMMdd"),
					new Date(listData.get(0).getLocal_time()));
			int newAgeDataAge = DateUtils.getAge(
					DateUtils.changeStringToDate(role.getRealBirthday(),
							"yyyyMMdd"),
					new Date(listData.get(listData.size() - 1).getLocal_time()));

			if (oldAgeDataAge >= 3) {
				isHasOldBabyData = false;
				int newDataAge1 = DateUtils.getAge(DateUtils
						.changeStringToDate(role.getRealBirthday(), "yyyyMMdd"),
						new Date(list.get(0).getLocal_time()));
				showBabyDivide = (newDataAge1 < 3 ? true : false);
			} else if (newAgeDataAge < 3) {
				isHasOldBabyData = true;

				int newDataAge1 = DateUtils.getAge(
						DateUtils.changeStringToDate(role.getRealBirthday(),
								"yyyyMMdd"),
						new Date(list.get(list.size() - 1).getLocal_time()));
				showBabyDivide = (newDataAge1 >= 3 ? true : false);
			}
		}

		for (int i1 = 0; i1 < list.size(); i1++) {

			TimeLineEntity entity = list.get(i1);
			boolean isAdd = false;
			for (int j = 0; j < listData.size(); j++) {
				TimeLineEntity tempEntity = listData.get(j);
				if (entity.getLocal_time() > tempEntity.getLocal_time()) {

					if (showBabyDivide && isHasOldBabyData) {
						int newDataAge1 = DateUtils.getAge(DateUtils
								.changeStringToDate(role.getRealBirthday(),
										"yyyyMMdd"), new Date(entity
								.getLocal_time()));
						if (newDataAge1 >= 3) {
							listData.add(j,
									createBabyDivideTips(entity.getLocal_time()));
							showBabyDivide = false;
						}
					}

					// At the top, the inserts at index 0 give month, date, entity in that order;
					// the month label is added only when the entity's yyyyMM (date / 100) differs
					// from today's.
					if (j == 0) {// 添加至最前面一项

						// 插入时间item
						TimeLineEntity dateEntity = createDateItemTimeLineEntity(
								entity.getLocal_time(), entity.getDate());

						listData.add(0, entity);
						listData.add(0, dateEntity);
						if ((entity.getDate() / 100) != (todayDate / 100)) {
							listData.add(
									0,
									createMonthItemTimeLineEntity(entity
											.getLocal_time()));
						}
					} else {

						// Inside the list, the date label and then the month label are inserted at
						// j. Row j - 1 stays the row above throughout, so each inserted label
						// lands between it and the entity.
						listData.add(j, entity);
						if (entity.getDate() != listData.get(j - 1).getDate()) {
							// 插入时间item
							TimeLineEntity dateEntity = createDateItemTimeLineEntity(
									entity.getLocal_time(), entity.getDate());
							listData.add(j, dateEntity);
						}
						// 检测上一项日期，精度：yyyyMM,不一致时，插入月份item
						if ((entity.getDate() / 100) != (listData.get(j - 1)
								.getDate() / 100)) {
							listData.add(
									j,
									createMonthItemTimeLineEntity(entity
											.getLocal_time()));
						}
					}
					isAdd = true;
					break;
				}
			}

			if (!isAdd) {
				if (showBabyDivide && !isHasOldBabyData) {
					int newDataAge1 = DateUtils.getAge(
							DateUtils.changeStringToDate(
									role.getRealBirthday(), "yyyyMMdd"),
							new Date(entity.getLocal_time()));
					if (newDataAge1 < 3) {
						// Uses the previous new entry, or the last shown row for the first new
						// entry (i1 == 0).
						listData.add(createBabyDivideTips(i1 > 0 ? list.get(i1 - 1)
								.getLocal_time() : listData.get(listData.size() - 1)
								.getLocal_time()));
						showBabyDivide = false;
					}
				}

				TimeLineEntity entity2 = null;

				if (listData.size() > 0) {
					entity2 = listData.get(listData.size() - 1);
				} else {
					entity2 = new TimeLineEntity();
					entity2.setLocal_time(System.currentTimeMillis());
					entity2.setDate(Long.parseLong(DateUtils
							.changeTimeStampToFormatTime(
									System.currentTimeMillis(), "yyyyMMdd")));
				}
				if ((entity.getDate() / 100) != (entity2.getDate() / 100)) {
					listData.add(
							listData.size(),
							createMonthItemTimeLineEntity(entity
									.getLocal_time()));
					listData.add(
							listData.size(),
							createDateItemTimeLineEntity(entity.getLocal_time(),
									entity.getDate()));
				} else if (entity.getDate() != entity2.getDate()) {
					listData.add(
							listData.size(),
							createDateItemTimeLineEntity(entity.getLocal_time(),
									entity.getDate()));
				}
				listData.add(listData.size(), entity);
			}
		}
	}

	/**
	 * 
	 * @return 是否需要判断添加宝宝分割线；
	 */
	private boolean judgeNeedToJudgeBabyDivideTips(long lastTime) {
		RoleEntity role = AppUtil.getApp(context).getCurrentRole();
		if (role.getVirtual() == 2 && !role.isBaby()) {
			int newDataAge1 = DateUtils.getAge(
					DateUtils.changeStringToDate(role.getRealBirthday(),
							"yyyyMMdd"), new Date(lastTime));
			if (newDataAge1 < 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建宝宝分割线
	 * 
	 * @return
	 */
	private TimeLineEntity createBabyDivideTips(long time) {
		TimeLineEntity defaultEntity = new TimeLineEntity();
		defaultEntity.setType(65);
		defaultEntity
				.setLocal_time(DateUtils.getDayStartTimeAndEndTimeByTimestamp(
						time)[0]);
		defaultEntity.setDate(DateUtils.changeTimeStampToFormatTime(time,
				"yyyyMMdd"));
		return defaultEntity;
	}

	/**
	 * 当列表添加新元素的时候，需要插入时间所属月份的标签对象；这个方法返回一个快速生成的月份标签对象；
	 * 
	 * @param time
	 * @return 做好数据填充的月份标签对象
	 */
	private TimeLineEntity createMonthItemTimeLineEntity(long time) {
		TimeLineEntity monthEntity = new TimeLineEntity();
		monthEntity.setType(25);
		String date = DateUtils.changeTimeStampToFormatTime(time, "M");
		monthEntity.setContent(date + "");
		long monthStartTime = DateUtils.getMothStartTimeAndEndTimeByTimestamp(time);
		monthEntity.setLocal_time(monthStartTime);
		monthEntity.setDate(Long.parseLong(DateUtils
				.changeTimeStampToFormatTime(monthStartTime, "yyyyMMdd")));
		return monthEntity;
	}

	/**
	 * 当列表添加新元素的时候，需要插入时间的标签对象；这个方法返回一个快速生成的日期标签对象；
	 * 
	 * @param time
	 * @return
	 */
	private TimeLineEntity createDateItemTimeLineEntity(long time, long date) {
		long todayDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(
				System.currentTimeMillis(), "yyyyMMdd"));
		TimeLineEntity dateEntity = new TimeLineEntity();
		dateEntity.setType(1);
		boolean isBabyDateTips = (app.getCurrentRole().getVirtual() == 2 && DateUtils
				.getAge(DateUtils.changeStringToDate(app.getCurrentRole()
						.getRealBirthday(), "yyyyMMdd"), new Date(time)) < 3);
		if (isBabyDateTips) {
			dateEntity.setContent(DateUtils
					.getBabyDateTypeSection(app.getApplicationContext(), time,
							date / 10000 == todayDate / 10000 ? mContext
									.getString(R.string.dyn_date_format)
									: mContext
											.getString(R.string.dyn_date_format2),
							app.getCurrentRole().getRealBirthday()));
		} else {
			dateEntity.setContent(DateUtils
					.getDateTypeSection(time,
							(date / 10000 == todayDate / 10000 ? mContext
									.getString(R.string.dyn_date_format)
									: mContext
											.getString(R.string.dyn_date_format2))));
		}

		dateEntity.setLocal_time(DateUtils
				.getDayStartTimeAndEndTimeByTimestamp(time)[1]);

		dateEntity.setDate(date);

		return dateEntity;

	}

	/**
	 * 回调加载完成数据给DynFragment显示；因为有下载历史数据，如果当前数据库没有数据的情况下；特殊处理了一下
	 * 
	 * @param newList
	 * @param listener
	 */
	private void returnWeightData(ArrayList<TimeLineEntity> newList,
			DynamicDataChangedListener listener, int count) {

		if (newList.size() > 0) {
			ElneriaLog.i("test", "-----returnWeightData---onListViewDataChanged");
			DynListDataEntity entity = new DynListDataEntity();
			entity.setList(newList);

			listener.onListViewDataChanged(entity);
		} else {// 没有数据尝试从后台下载数据

			Boolean isFromN = (Boolean) SharedPreferenceUtils.getValue(mContext,
					"is_download_complete", app.getCurrentRole().getRole_id()
							+ "", Boolean.class);

			if (isFromN) {
				DynListDataEntity entity = new DynListDataEntity();
				entity.setMsg(mContext.getString(R.string.dyn_no_more_data));
				listener.onListViewDataChanged(entity);
			} else {

				if (downdBody != null) {
					if (mContext == null) {
						listener.onListViewDataChanged(new DynListDataEntity());
						return;
					}
					if (app == null) {
						app = AppUtil.getApp(mContext);
					}
					if (app == null) {
						listener.onListViewDataChanged(new DynListDataEntity());
						return;
					}

					loadBodyIndexCount += 1;

					ElneriaLog.i("test",
							"-----returnWeightData---downloadBodyIndex");
					downloadWeight(mContext, app.getUser_id(), app
							.getCurrentRole().getRole_id(), count);
				} else {
					listener.onListViewDataChanged(new DynListDataEntity());
				}
			}

		}
	}

	/**
	 * While the matching download flag is set for the role, no download runs and the listener is
	 * told to stop loading. Otherwise the start time is taken from the first baby-data timestamp
	 * if there is one, and from the first body-index time only when there is none; both are
	 * converted from milliseconds to seconds (e.g. 5000 becomes 5), and an unknown time stays 0.
	 */
	public void downloadWeight(Context ctx, long userId, long roleId, int count) {
		if (downdBody == null) {
			return;
		}
		ElneriaLog.e(TAG,
				" downloadWeight roleId： "
						+ roleId
						+ "  value= "
						+ !(((Boolean) SharedPreferenceUtils.getValue(
								mContext,
								"intelligent_match_in_downloading",
								"intelligent_match_in_downloading" + roleId,
								Boolean.class))).booleanValue());
		if (!((Boolean) SharedPreferenceUtils.getValue(mContext,
				"intelligent_match_in_downloading",
				"intelligent_match_in_downloading" + roleId, Boolean.class))) {
			RoleEntity role = OperationDB_Role.selectRoleDB(ctx, roleId);
			long time = 0;
			long babyTime = 0;

			if (role != null && role.getVirtual() == 2) {
				babyTime = OperationDB_BabyData.getFirstBabyDataTimestamp(
						mContext, roleId);
			}

			// 有宝宝数据时不再查询身体指标的时间
			if (babyTime > 0) {
				babyTime = babyTime / 1000;
			} else {
				long tempTime = OperationDB_BodyIndex.queryFistBodyIndexTime(
						mContext, roleId);
				if (tempTime > 0) {
					time = tempTime / 1000;
				}
			}

			ElneriaLog.i("data", "downloadWeight()方法--time=" + time
					+ "  lastBabyTime: " + babyTime);

			downdBody.downloadBodyIndex(userId, roleId, time, babyTime, count);
			return;
		}
		onDataChangeListener.stopLoading();
	}

	private void initGirth() {
		getGirthData();
	}

	/**
	 * Unregisters the watcher so singleton events stop reaching this model.
	 */
	public void deleteWatcher() {
		DynamicDataChange.getInstance().deleteObserver(watcher);
	}

	/**
	 * The watcher is removed first so no new events arrive while the state is torn down. Only the
	 * listed message codes are taken off the queue. shutdownNow interrupts the running pool tasks,
	 * and those tasks check mHandler for null before they post.
	 */
	public void clearData() {
		deleteWatcher();
		clearCacheData();
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(5);
		mHandler.removeMessages(6);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		mHandler.removeMessages(8);
		mHandler.removeMessages(7);
		mHandler.removeMessages(9);
		mHandler.removeMessages(10);
		mHandler.removeMessages(11);
		mHandler.removeMessages(12);
		mHandler.removeMessages(13);
		mHandler.removeMessages(14);
		mHandler.removeMessages(15);
		mHandler.removeMessages(16);
		mHandler.removeMessages(18);
		mHandler.removeMessages(19);
		mHandler.removeMessages(20);
		mHandler.removeMessages(21);
		mHandler.removeMessages(22);
		mHandler.removeMessages(23);
		mHandler.removeMessages(24);
		mHandler.removeMessages(28);
		mHandler.removeMessages(29);
		mHandler.removeMessages(31);
		mHandler.removeMessages(30);
		mHandler.removeMessages(33);
		mHandler.removeMessages(32);
		mHandler.removeMessages(53);

		app = null;
		controller = null;
		mHandler = null;
		measuredDatabin = null;
		bigTagModel = null;
		dynEntity = null;
		prevBodyMeasure = null;
		onDataChangeListener = null;
		downdBody = null;
		downDataClaim = null;
		goalPercent = 0.0f;
		goalWeight = 0.0f;

		threadPool.getPoolExecutor().shutdownNow();
	}

	/**
	 * Requests tool-burn data for the main role only, through the settings controller that was
	 * built with mHandler.
	 */
	public void getToolBurn() {
		if (mSettingsController != null
				&& app != null
				&& app.getCurrentRole().getRole_id() == app.getMainRole()
						.getRole_id()) {
			mSettingsController.getToolBurn(app.getUser_id(),
					app.getMainRole().getRole_id());
		}
	}

	/**
	 * Created on the first getChallengeState call and reused after that.
	 */
	private ChallengeTaskModel challengeTaskModel;

	/**
	 * Only the main role asks for challenge state. A successful result is passed straight to the
	 * listener from the callback, and a failure is ignored.
	 */
	public synchronized void getChallengeState() {
		if (app.getCurrentRole().getRole_id() != app.getMainRole().getRole_id()) {
			return;
		}
		if (challengeTaskModel == null) {
			challengeTaskModel = new ChallengeTaskModel(mContext);
		}
		if (app != null
				&& app.getCurrentRole().getRole_id() == app.getMainRole()
						.getRole_id()) {
			challengeTaskModel.requestSelectTask(app.getUserId_2(),
					app.getRole_id(),
					new ChallengeInterface<ChallengeToolEntity>() {
						@Override
						public void Sucess(ChallengeToolEntity entity) {
							ElneriaLog.i("healthappTask", "msg==" + entity.toString());
							onDataChangeListener.notifyChangedTool(entity);
						}

						@Override
						public void Faild(String tip) {

						}
					});
		}

	}

	/**
	 * Requests the forced phone-binding state for the main role only, through the settings
	 * controller.
	 */
	public void getForceBindPhoneState() {
		if (mSettingsController != null
				&& app != null
				&& app.getCurrentRole().getRole_id() == app.getMainRole()
						.getRole_id()) {
			mSettingsController.getForceBindPhoneState(app.getUser_id(),
					app.getMainRole().getRole_id());
		}
	}

	/**
	 * Assigned once in the constructor and shared by the tool-burn and phone-binding requests.
	 */
	private final SettingsController mSettingsController;

	// 解析燃脂营工具数据
	private void parseBurn(JSONObject data) {
		if (data == null) {
			return;
		}
		if (onDataChangeListener == null) {
			return;
		}
		// 存储服务器返回的状态
		SharedPreferenceUtils.putValue(mContext, "my_ranzhiying",
				"camp_key_" + AppUtil.getApp(mContext).getRole_id(),
				data.toString());

		ArrayList<ToolBurnEntity> lists = RanZhiYingFactory
				.parseToolBurn(data);
		if (lists == null || lists.isEmpty()) {
			return;
		}
		ToolBurnEntity entity = null;
		boolean isShow = false; // 是否显示入口
		if (lists != null) {
			for (Iterator<ToolBurnEntity> iterator = lists.iterator(); iterator
					.hasNext();) {
				entity = iterator.next();
				if (entity.campType.equals("isCamp")) {
					entity.isShowCampOrOpenCamp = 2;
					isShow = true;
					break;
				} else if (entity.campType.equals("isOpenCamp")) {
					entity.isShowCampOrOpenCamp = 1;
					isShow = true;
				}
			}
		}

		entity.isShow = isShow;
		onDataChangeListener.notifyBurnTool(entity);
	}

}
