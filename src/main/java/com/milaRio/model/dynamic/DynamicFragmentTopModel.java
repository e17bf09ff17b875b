/*
 * Loads and caches what the top of the dynamic screen shows: the latest weight bin, goal weight
 * and progress, and the big tag summary. Each result goes out through a
 * DynamicDataChangedListener. The constructor sets up the app object and, when ModUtils.check
 * passes, an S Health helper. initController must run before any method that casts controller to
 * DynamicController, because controller stays null until then. Server work goes to
 * DynamicController or WeightMeasureController with the Handler given to initController. Cached
 * fields answer repeat calls until a clear method resets them, and deletes without a server id are
 * done locally and announced through DynamicDataChange.
 */
package com.milaRio.model.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DynamicController;
import com.milaRio.controller.WeightMeasureController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_SHealthData;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.sHealth.SHWeightHelper;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dynamic.DynamicDataChangedListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentTopModel implements SHWeightHelper.ShealthConnectionListener {
	/**
	 * Used as a suffix of the cache file name, prefixed with the role id; for role 12 the file is
	 * "12last_bodyinex_bigtags.text".
	 */
	public static final String BIGTAGSPATH = "last_bodyinex_bigtags.text";
	/**
	 * Integer codes used as handler message or result identifiers; DETAILDELETESUCCESS is also
	 * sent as an Integer through DynamicDataChange.
	 */
	public static final int DETAILDELETESUCCESS = -1;
	public static final int DETAILDELETEFIELD = -2;
	public static final int GETBIGTAGSUCESS = 1;
	public static final int GETBIGTAGFIELD = 2;
	protected final int DYNMODELGETTRENDDATA = 0;
	protected final int DYNMODELGETMEASUREDDATA = 3;
	protected final int DYNMODEGETLISTDATA = 4;
	public static final int DOWNLOADBODYINDEXSUCCESS = 5;
	public static final int DOWNLOADBODYINDEXFIELD = 6;
	public static final int OVERDOWNLOADBODAYINDEX = 7;
	protected final int DYNMODEEARLYGETLISTDATA = 8;
	public static final int DOLOADDATACLAIMSUCCESS = 9;
	public static final int DOLOADDATACLAIMFIELD = 10;
	protected final int SELECTEDBCOUNT = 20;
	protected final int ADDNEWDATA = 11;
	protected final int ADDONENEWITEM = 12;
	protected final int DYNMODELMORNINGEVENINGWAVE = 13;
	protected final int DYNMODELFATNORMALWAVE = 14;
	protected final int DYNMODELREMOVETIPS = 15;
	protected final int DYNMODELNEWUSERLOASETIPS = 16;
	public static final int DELETEBODYINEXRERASHWEIGHT = 17;
	protected final int DYNMODELFORS3USERTIPS = 18;
	protected final int DYNMODELSETTINGGOAL = 19;
	protected final int DELETEDYNTIPS = 20;
	public static final int DELETEBODYINEXDATAFIELD = 21;
	public static final int DELETEBODYINEXDATASUCCESS = 22;
	public static final int DOWNLOADGIRTHSUCCESS = 23;
	public static final int DOWNLOADGIRTHFIELE = 24;
	public static final int REFRASHSHOWWEIGHT = 25;
	public static final int REFRASHMISSWEIGHT = 26;
	public static final int STARTLOADING = 27;
	public static final int GETTOOLPEDOMETERFAIL = 28;
	public static final int GETTOOLPEDOMETERSUCCESS = 29;
	public static final int UPDATEDATACLAIMSUCCESS = 30;
	public static final int UPDATEDATACLAIMFAIL = 31;
	public static final int DELETEDATACLAIMSUCCESS = 32;
	public static final int REFRASHGIRTH = 33;
	public static final int DELETEDATACLAIMFAIL = 33;
	public static final int BODYMEARSUEGUIDE = 34;
	public static final int ISHASSETINGGOAL = 35;
	public static final int DELETETIPSOVER = 37;
	protected final int DELETEANDUPDATETIPS = 36;
	public static final int REFRESHSTEPTIPS = 38;
	public static final int REFRESHGOALTIPS = 39;
	public static final int PICOOCCLOSEDSTEPOROPENSETP = 40;
	public static final int PICOOCCCHANGEGOALSTEP = 41;
	public static final int PICOOCCCHANGEHEADERURL = 42;
	public static final int DELETEDATACLIAMENTITYSUCCESS = 43;
	public static final int DELETEDATACLIAMENTITYFIELD = 44;

	// 计步中的handler是从这里开始
	public static final int PEDOMETERSERVICENEWWEIGHT = 45;
	public static final int PEDOMETERSERVICINSERTDB = 46;
	public static final int PEDOMETERSERVICINSERTDBANDUPLOAD = 47;

	public static final int PREFRESHS3TIPS = 48;

	// 下载体貌分析数据监听handler
	public static final int DOWNLOADANALYZEDATASUCCESS = 49;
	public static final int DOWNLOADANALYZEDATAFIELD = 50;
	// 删除健康报告监听
	public static final int DELETE_HEALTH_REPORT_SUCCESS = 52;
	public static final int DELETE_HEALTH_REPORT_FAIL = 51;
	// 时间轴体重数据改变广播
	public static final int REFRESH_TIMELINE = 53;
	public static final int HEALTH_REPORT_GUIDE_NOTIFY = 54;
	// 发现界面打开
	public static final int OPEN_DISCOVERY = 55;
	// 更改主页角标出现
	public static final int REFRESH_MAIN_ORNAMENT = 56;
	public static final int REFRESH_WEIGHT_TAB_IMG = 57;

	/**
	 * Cached big tag result; getBigTagData returns it directly while its abnormal flag is not -1.
	 */
	protected BigTagModel bigTagModel;
	/**
	 * Cached top weight bin, rebuilt by getWeightMeasuredDataBin and reused by
	 * getWeightMeasuredData while its weight is nonzero.
	 */
	protected WeightMeasuredDataBin measuredDatabin;
	protected BodyMeasureEntity prevBodyMeasure;
	protected DynTrendEntity dynEntity;
	protected ElneriaApplication app;
	protected BaseController controller;
	protected PicThreadPoolExecutor threadPool;
	protected Handler mHandler;
	protected Context mContext;
	protected DynamicDataChangedListener onDataChangeListener;
	/**
	 * Zero means "not computed yet", so the goal getters recompute whenever the field holds 0.
	 */
	protected float goalPercent = 0;
	protected float goalWeight = 0;
	protected Dialog loadingDialog;
	/**
	 * Stays null unless ModUtils.check passed in the constructor; mConnectionListenerSuccess
	 * checks for that.
	 */
	protected SHWeightHelper mSHFactory = null;

	public static final int UPDATE_THEME_DOWNLOAD_PROGRESS = 59;

	public static final int CREATE_TIP_NOLATIN = 60;
	public static final int DELETE_TIP_NOLATIN = 61;

	public static final int CHANGE_WEIGHT_UNIT = 62;
	public static final int CHANGE_TO_DYNAMIC = 58;
	public static final int GET_BABY_DETAILS_FAIL = 63;
	public static final int GET_BABY_DETAILS_SUCCESS = 64;
	
	
	public static final int DELETE_BABY_DETAILS_FAIL = 65;
	public static final int DELETE_BABY_DETAILS_SUCCESS = 66;
	
	
	public static final int GET_BABY_BIG_TAG_SUCCESS = 67;
	public static final int NOT_HAS_DEVICE = 68;
	
	
	/**
	 * Handed to the controller just before a server-side body index delete.
	 */
	private String location;
	
	

	// 大标签请求发出后置为true,此时不再重复请求
	public static boolean isDownLoadBigTags = false;
	/**
	 * The listener may be null; every notifying method then returns without work.
	 */
	public DynamicFragmentTopModel(Context context,
			final DynamicDataChangedListener listener) {
		this.mContext = context;
		onDataChangeListener = listener;
		app = AppUtil.getApp(context);

		threadPool = new PicThreadPoolExecutor();
		/****** 添加s health功能 ********/
		if (ModUtils.check(context)) {
			mSHFactory = new SHWeightHelper(mContext);
			mSHFactory.setShealthListener(this);
		}

	}
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * Must be called before any controller-based request, since those methods cast and use
	 * controller without a null check.
	 */
	protected void initController(Handler handler,
			final Dialog loadingCustomDialog) {
		this.mHandler = handler;
		this.loadingDialog = loadingCustomDialog;
		controller = new DynamicController(mContext, handler,
				loadingCustomDialog);
	}

	/***
	 * 获取上次体重
	 */
	public void getWeightMeasuredData() {
		// With no listener there is nobody to report to, so nothing is computed.
		if (onDataChangeListener == null)
			return;
		// 未登录
	
		if (app == null || app.getCurrentRole() == null) {
			onDataChangeListener.onTopWeightChanged(null);
			return;
		} else if (app.getCurrentRole().isBaby()) {
		
			notifyBabyDynTopRefresh();
		}else {
       
			// A cached bin with a nonzero weight wins over today's body, so changes to today's
			// body stay hidden until a clear method resets measuredDatabin.
			if (measuredDatabin != null && measuredDatabin.getWeight() != 0) {
				onDataChangeListener.onTopWeightChanged(measuredDatabin);
				return;
			}
			BodyIndexEntity entity = app.getTodayBody();
			
			// && binds tighter than ||, so the adult bin is shown when today's body has a weight
			// or when there is no baby data. In the second case getTodayBody() may be null, and a
			// null bin is then reported.
			if (entity != null && entity.getWeight() > 0 || app.getTodayBabyData() == null) {
				RoleEntity role = app.getCurrentRole();
				onDataChangeListener.onTopWeightChanged(entity == null ? null : getWeightMeasuredDataBin(
						entity, role));
			}else {
				notifyBabyDynTopRefresh();
			}
		}
	}
	/**
	 * Reports today's baby data, which may be null, and does nothing when app is null.
	 */
	public void notifyBabyDynTopRefresh() {
		if (onDataChangeListener == null)
			return;
		if(app != null){
			DynBabyDataEntity todayBabyData = app.getTodayBabyData();
			onDataChangeListener.onBabyTopDataChanged(todayBabyData);
		}
	}
	/***
	 * 将BodyIndexEntity封装成WeightMeasuredDataBin
	 * 
	 * @param todayentity
	 * @param role
	 * @return
	 */
	public WeightMeasuredDataBin getWeightMeasuredDataBin(
			BodyIndexEntity todayentity, RoleEntity role) {
		// Replaces the cached measuredDatabin as a side effect, so getWeightMeasuredData reuses
		// this bin afterwards.
		measuredDatabin = new WeightMeasuredDataBin();
		measuredDatabin.setWeight(todayentity.getWeight());
		measuredDatabin.setFat(todayentity.getBody_fat());
		measuredDatabin.setAbnormal(todayentity.getAbnormalFlag());
		int score = 0;
		// A score needs both weight and fat; for weight 60 and fat 0 the score stays 0 and
		// ReportDirect is not called.
		if(todayentity.getWeight() > 0 && todayentity.getBody_fat() > 0) {
			score = (int) ReportDirect.getScoreList(
					role, todayentity)[0];
		}
		measuredDatabin.setScore(score);
		measuredDatabin.setTime(todayentity.getTime());
		return measuredDatabin;
	}

	/**
	 * 获取目标体重和目标比例
	 */
	protected void getGoalWeightAndPercent() {
		if (onDataChangeListener == null)
			return;
		onDataChangeListener.onGoalChanged(getGoalWeight(), getGoalPercent());
	}

	/**
	 * Returns the stored goalWeight if nonzero, else converts the role's goal weight to the user's
	 * unit on each call; unlike getGoalPercent, this method does not write its field.
	 */
	public float getGoalWeight() {
		if (goalWeight != 0)
			return goalWeight;
		if (mContext == null)
			return 0;
		if (app == null) {
			app = AppUtil.getApp(mContext);
		}
		if (app == null)
			return 0;
		return NumUtils.changeWeightUnitFloatString(mContext, 
				app.getCurrentRole().getGoal_weight(), app.getUserId_2(), app.getRole_id());
	}

	/**
	 * Computes the progress once and stores it in goalPercent; a real result of 0 is not cached
	 * and is recomputed on the next call.
	 */
	public float getGoalPercent() {
		if (goalPercent != 0)
			return goalPercent;
		if (mContext == null)
			return 0;
		if (app == null) {
			app = AppUtil.getApp(mContext);
		}
		if (app == null)
			return 0;

		goalPercent = calculateWeightDegree(app.getCurrentRole(),
				app.getTodayBody());
		return goalPercent;
	}

	/**
	 * A positive weight change target picks ModUtils.calculatePlusWeightProgressBar; zero or
	 * negative picks calculateWeightProgressBar.
	 */
	public float calculateWeightDegree(RoleEntity role, BodyIndexEntity body) {
		float degree = 0;
		if (role.getWeight_change_target() > 0) {
			degree = ModUtils.calculatePlusWeightProgressBar(role, body);
		} else {
			degree = ModUtils.calculateWeightProgressBar(role, body);
		}
		return degree;
	}

	/*
	 * 大标签数据
	 */
	public void getBigTagData() {
		// The flag is static, so it is shared by every instance; once a request sets it, every
		// later call returns early until something clears it.
		if (isDownLoadBigTags) {
			return;
		}
		
		
		if(onDataChangeListener == null){
			return;
		}
		
		// The baby path runs for a baby role, or when today's body is missing or has no weight
		// while baby data exists; && binds tighter than ||.
		if (app.getCurrentRole().isBaby() || (app.getTodayBody() == null || app.getTodayBody().getWeight() <= 0) && app.getTodayBabyData() != null) {
			String bigTagsDate = null;
			if(app.getTodayBabyData() == null){
				// With no baby data the request falls back to today's date in yyyyMMdd form.
				bigTagsDate = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd");
			}else {
				DynBabyDataEntity todayBabyData = app.getTodayBabyData();
			bigTagsDate =todayBabyData.getDate();
			}
			getBabyBigTagData(app.getUser_id(), app.getRole_id(), bigTagsDate);
			
		}else {
			
			// A cached model with abnormal flag -1 is skipped and the lookup runs again.
			if (bigTagModel != null && bigTagModel.getAbnormalFlag() != -1) {
				onDataChangeListener.onBigTagsDataChange(bigTagModel);
				return;
			}
			if (mContext == null) {
				onDataChangeListener.onBigTagsDataChange(null);
				return;
			}
			if (app == null) {
				app = AppUtil.getApp(mContext);
			}
			if (app == null) {
				onDataChangeListener.onBigTagsDataChange(null);
				return;
			}
			else if (app.getCurrentUser() != null
			&& app.getCurrentUser().getHas_device() <= 0
			&& app.getTodayBody() != null && app.getTodayBody().getByHand()) {
			BodyIndexEntity bodyIndexEntity = app.getTodayBody();
			RoleEntity roleEntity = app.getCurrentRole();
			getBigTagData(bodyIndexEntity, roleEntity, false, 0);
			return;
		} 
			else if (app.getTodayBody() == null) {
				onDataChangeListener.onBigTagsDataChange(null);
			}
			else if (app.getTodayBody().getId() <= 0) {
			BodyIndexEntity bodyIndexEntity = app.getTodayBody();
			RoleEntity roleEntity = app.getCurrentRole();
			getBigTagData(bodyIndexEntity, roleEntity, true, 0);

		} else {
			// Days since today's body was measured; past 7 days, and only for abnormal flag 0 or
			// 2, fresh tags are requested with that day count.
			long days = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
					System.currentTimeMillis(), app.getTodayBody().getTime());
			if (days > 7&&(app.getTodayBody().getAbnormalFlag()==0||app.getTodayBody().getAbnormalFlag()==2)) {
				BodyIndexEntity bodyIndexEntity = app.getTodayBody();
				RoleEntity roleEntity = app.getCurrentRole();
				getBigTagData(bodyIndexEntity, roleEntity, true, days);

			} else {
				// Reads the per-role file cache; it counts as current only when its stored local
				// id equals today's body id.
				BigTagModel lastBigTags = (BigTagModel) ModUtils
						.getBufferObjectStoredInFile(mContext,
								app.getCurrentRole().getRole_id() + BIGTAGSPATH);
				if (lastBigTags != null
						&& lastBigTags.getLoaclID() == app.getTodayBody()
								.getId()) {// 存储的就是最新数据
					bigTagModel = lastBigTags;
					onDataChangeListener.onBigTagsDataChange(bigTagModel);
				} else {// 存储的不是最新的标签数据 从服务器中获取
					if (app.getTodayBody().getAbnormalFlag() == 0||app.getTodayBody().getAbnormalFlag()==2) {
						// When neither the entity nor the database holds a server id, the record
						// is uploaded first and no tag request is sent in this call.
						if (app.getTodayBody().getId_in_server() <= 0
								&& OperationDB_BodyIndex
										.getBodyIndexServerID(mContext,
												app.getTodayBody().getId()) <= 0) {
							// if it hasn't uploaded, then upload.
							WeightMeasureController controller = new WeightMeasureController(
									mContext, mHandler);
							controller.uploadBodyIndexDataByJava(true,
									mContext, app.getTodayBody(),
									app.getUser_id(), app.getCurrentRole()
											.getRole_id(), app
											.getCurrentRole()
											.getRemote_user_id(), null, app
											.getCurrentRole().getRole_id(),
									false, false);
						} else {
							// Copies the server id from the database into today's body so
							// getBigTagData sends a real server id.
							if (app.getTodayBody().getId_in_server() <= 0) {
								app.getTodayBody()
										.setId_in_server(
												OperationDB_BodyIndex
														.getBodyIndexServerID(
																mContext,
																app.getTodayBody()
																		.getId()));

							}
							BodyIndexEntity bodyIndexEntity = app
									.getTodayBody();
							RoleEntity roleEntity = app.getCurrentRole();
							getBigTagData(bodyIndexEntity, roleEntity, true,
									days);
						}
					} else {
						// For abnormal flags other than 0 and 2, no request is made; the model
						// carries only the flag.
						bigTagModel = new BigTagModel();
						bigTagModel.setAbnormalFlag(app.getTodayBody()
								.getAbnormalFlag());
						onDataChangeListener.onBigTagsDataChange(bigTagModel);

					}
				}
			}
		}
		}
	}
	

	/**
	 * 获取计步数据
	 * 
	 * @param entity
	 */
	public void getToolPedometerData(PedometerDataEntity entity) {
		// Without a logged-in role the request is dropped silently.
		if (app == null || app.getCurrentRole() == null)
			return;
				((DynamicController) controller).getToolPedometerData(app
				.getCurrentRole().getUser_id(), app.getCurrentRole()
				.getRole_id(), entity);
	}

	/**
	 * Sets the static flag before sending, so getBigTagData blocks repeat requests while this one
	 * is outstanding.
	 */
	protected void getBigTagData(BodyIndexEntity todayentity, RoleEntity role,
			boolean isRefuash, long days) {
		isDownLoadBigTags = true;
		((DynamicController) controller).getBigTag(role.getUser_id(),
				role.getRole_id(), todayentity.getId_in_server(), isRefuash,
				days);
	}

	
	private void getBabyBigTagData(long userId,long roleId,String  bigTagsDate) {
		isDownLoadBigTags = true;
		((DynamicController) controller).getBabyBigTag(userId, roleId,
				bigTagsDate);
	}
	/**
	 * 删除体重页面大标签
	 * 
	 * @param local_id
	 *            体重数据的本地id
	 */
	public void deleteBdoyInexTips(long local_id, int success, int fail,
			long timeLineId, boolean needDeleteDetails) {
		// The server id decides the path: a positive id goes through the controller with the given
		// success and fail codes, otherwise the delete happens only on the device.
		long serverId = OperationDB_BodyIndex.getBodyIndexServerID(mContext,
				local_id);
		if (serverId > 0) {
			((DynamicController) controller).setLocation(location);
			((DynamicController) controller).deleteBodyIndex(local_id, success,
					fail, serverId, timeLineId, needDeleteDetails);
		}else{
			// Removes the body index row and its timeline row locally, then announces a
			// DeleteEntity whose position holds the fail code.
			OperationDB_BodyIndex.deleteBodyIndeBy_ID(mContext, local_id);
			OperationDB.deleteTimeLineIndexDataByLocalId(mContext, timeLineId);
			DeleteEntity entity = new DeleteEntity();
			entity.setPosition(fail);
			DynamicDataChange.getInstance().notifyDataChange(entity);
			// Also sends DETAILDELETESUCCESS (-1) so a detail view can react to the delete.
			if(needDeleteDetails){
				DynamicDataChange.getInstance().notifyDataChange(new Integer(
						DETAILDELETESUCCESS));
			}
		}


	}

	/**
	 * 删除历史健康报告大标签
	 */
	public void deleteHealthReportTips(int position, long local_id,
			long reportId) {
		((DynamicController) controller).deleteHealthReport(
				27, position, local_id,
				reportId);
	}

	/**
	 * 删除下方其它大标签
	 * 
	 * @param tagID
	 *            标签的本服务器id
	 * @param breakID
	 *            断均的本服务器id
	 */
	public void deleteRecommendTips(int which, int tagID, long breakID,
			long pushId) {

		((DynamicController) controller).deleteRecommendTips(which, tagID,
				breakID, pushId);
	}

	/**
	 * Both girth calls go through the controller; results come back through the Handler given to
	 * initController.
	 */
	protected void downLoadGirth() {
		((DynamicController) controller).downloadBodyMeasure();
	}

	public void downLoadGirthMssage() {
		((DynamicController) controller).downloadBodyMeasureMessage();
	}

	/***
	 * 获取除当前角色外的所有角色
	 * 
	 * @return
	 */
	public ArrayList<RoleEntity> getRolesData() {
		// Lists the user's roles from the database, leaving out the current role.
		return OperationDB_Role.getRoleListExceptCurrentRole(mContext,
				app.getUser_id(), app.getCurrentRole().getRole_id());
	}

	/**
	 * Stamps position, timeline id and type onto the caller's entity in place before sending the
	 * update.
	 */
	public void updateDataClaim(DataClaimEntitiy dataClaimEntitiy,
			int position, long timeLineId, int dynType) {
		dataClaimEntitiy.setPosition(position);
		dataClaimEntitiy.setTimeLineId(timeLineId);
		dataClaimEntitiy.setDynType(dynType);
		((DynamicController) controller).updateDataClaim(app.getUser_id(),
				dataClaimEntitiy, false);
	}

	/**
	 * Stamps the same three values as updateDataClaim onto the entity before sending the delete.
	 */
	public void deleteDataClaim(DataClaimEntitiy dataClaimEntitiy,
			int position, long timeLineId, int dynType) {
		dataClaimEntitiy.setPosition(position);
		dataClaimEntitiy.setTimeLineId(timeLineId);
		dataClaimEntitiy.setDynType(dynType);
		((DynamicController) controller).deleteDataClaim(app.getUser_id(),
				dataClaimEntitiy);
	}

	/**
	 * Resets the weight bin, trend and goal caches but keeps bigTagModel and prevBodyMeasure.
	 */
	protected void clearCaheData2() {
		measuredDatabin = null;
		dynEntity = null;
		goalPercent = 0;
		goalWeight = 0;
	}

	/**
	 * Same as clearCaheData2 and also drops bigTagModel, so the next getBigTagData looks up tags
	 * again.
	 */
	protected void clearCaheData3() {
		measuredDatabin = null;
		dynEntity = null;
		goalPercent = 0;
		goalWeight = 0;
		bigTagModel = null;
	}

	/**
	 * Clears every cache field, including prevBodyMeasure.
	 */
	protected void clearCacheData() {
		measuredDatabin = null;
		bigTagModel = null;
		dynEntity = null;
		prevBodyMeasure = null;
		goalPercent = 0;
		goalWeight = 0;
	}

	/**
	 * Only the goal caches are reset, so the next getGoalPercent recomputes from today's body.
	 */
	protected void clearGoWeightData() {
		goalPercent = 0;
		goalWeight = 0;
	}

	/*******************
	 * s health 功能
	 *******************/

	@Override
	public void mConnectionListenerSuccess() {

		// Syncing runs off the calling thread because it reads the database and writes to S
		// Health.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives this worker thread a Looper; loop() is never started here.
				Looper.prepare();
				// Stops when the helper was not created, the "s_health_weight" auth flag is not 1,
				// or app is null.
				if (mSHFactory == null
						|| !(SharedPreferenceUtils.getS_healthAuth(mContext,
								"s_health_weight") == 1) || app == null)
					return;

				// Loads the stored body index rows for the current user and pushes the whole list
				// to S Health.
				List<BodyIndexEntity> list = OperationDB_SHealthData
						.selectSHealthData(mContext, app.getUser_id());
				ElneriaLog.i(
						"shealth",
						"同步三星健康数据---list.size="
								+ list.size());
				mSHFactory.insertBodyIndexToShealth(list);
			}
		});
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

}
