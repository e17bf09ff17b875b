/*
 * Static helpers that read the current user and role from the application object and turn scale
 * readings into stored body-index records, weight claims and timeline entries. The
 * calculationS3Data overloads look up each reading's role and recalibrate its resistance with
 * ModUtils.calculateNewR. They compute body composition through ReportDirect and build a
 * BodyIndexEntity with generateBodyInex. Each reading is then either stored as a weight claim
 * through insertTimeLineAndWeightClaim, or stored as a measurement through
 * insertTimeLineAndBodyInext, passed to dataToS_health and uploaded through
 * WeightMeasureController. Both overloads lock AppUtil.class, so readings are handled one at a
 * time. isBackBigTagsByTag posts big-tag notices to the caller's Handler or to the shared
 * myHandler, which relays them to DynamicDataChange observers.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WeightMeasureController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_SHealthData;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightAndFatWaveModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.model.weight.LocalMatchEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {
	private static final String TAG = "AppUtil";
	
	public final static int FROMTYPE1 =1;
	public final static int FROMTYPE2 =2;
	
	/**
	 * Written into values[0] by getLocalMatchInfo when no match result applies; 0 hits the default
	 * branch of getClaimTypeGetInfo, which keeps claim type 100.
	 */
	private static final long NOT_IS_LOCAL_MATCH = 0;

	/**
	 * Returns 0 when no user is logged in. The cast requires the Application to be an
	 * ElneriaApplication, or it throws ClassCastException.
	 */
	public static long getUserId(Application application) {
		return ((ElneriaApplication) application).getCurrentUser() == null ? 0
				: ((ElneriaApplication) application).getCurrentUser().getUser_id();
	}
	
	/**
	 * Goes through the activity's Application so that every overload reads the same current user.
	 */
	public static long getUserId(Activity activity) {
		return getUserId(activity.getApplication());
	}
	
	/**
	 * Same result as the Application overload, reached through getApplicationContext instead.
	 */
	public static long getUserId(Context context) {
		return ((ElneriaApplication) context.getApplicationContext()).getCurrentUser() == null ? 0
				: ((ElneriaApplication) context.getApplicationContext()).getCurrentUser().getUser_id();
	}
	
	/**
	 * Plain cast; any Application that is not an ElneriaApplication throws ClassCastException here
	 * and in the overloads that delegate to it.
	 */
	public static ElneriaApplication getApp(Application application) {
		return ((ElneriaApplication) application);
	}
	
	public static ElneriaApplication getApp(Activity activity) {
		return getApp(activity.getApplication());
	}
	
	public static ElneriaApplication getApp(Context context) {
		return ((ElneriaApplication) context.getApplicationContext());
	}
	
	/**
	 * Unlike getUserId there is no null check, so a null current role makes this throw
	 * NullPointerException.
	 */
	public static long getRoleId(Application application) {
		return ((ElneriaApplication) application).getCurrentRole().getRole_id();
	}
	
	public static long getRoleId(Activity activity) {
		return getRoleId(activity.getApplication());
	}
	
	public static long getRoleId(Context context) {
		return ((ElneriaApplication) context.getApplicationContext()).getCurrentRole().getRole_id();
	}
	
	/**
	 * The age test is strict: age 60 gives false, age 61 gives true.
	 */
	public static boolean isOld(Activity activity) {
		ElneriaApplication app = getApp(activity);
		return app != null && app.getCurrentRole().getAge() > 60;
	}
	
	/**
	 * 当前登录账户的 无拉丁 转成 有拉丁的时间 是否大于 21版本终端升级的时间
	 * @Title isNoLatin2hasIn21
	 * @param context
	 * @return
	 */
	public static boolean isNoLatin2hasIn21(Context context) {
		// Compares the user's switch timestamp with the recorded upgrade time for the fixed
		// version value and platform passed to the query below.
		ElneriaApplication appContext=(ElneriaApplication) context.getApplicationContext();
		long notLatinTohasLatin=appContext.getCurrentUser().getNoLatinTohasLatinTimeStamp();
		//如果不存在无拉丁改版有拉丁 数据库的跳过
		if(notLatinTohasLatin<=0){
			return false;
		}
		//数据库中21版本的信息的升级时间
		UpgradeVersionInfo versionInfo=OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(context,appContext.getUser_id(),28,"android");
		// The server upgrade time is multiplied by 1000 before the comparison. A missing record
		// yields 0, so any positive switch timestamp then returns true; for example, 5000 > 0
		// gives true.
		long version21UpgradeTime=(versionInfo==null?0:versionInfo.getUpgrade_time_server())*1000;

		if(version21UpgradeTime<0){
			return false;
		}
		// Equal times count as not later and return false.
		if(notLatinTohasLatin > version21UpgradeTime){
			return true;
		}
		return false;
	}
	
	/**
	 * 3g数据处理并往本地插入数据
	 * @param isByBle:判断是否是ble相关过来的代码 
	 */
	public static synchronized TimeLineEntity calculationS3Data(Handler handler,Boolean isBack,Context context,ArrayList<DataClaimEntitiy> dataClaimEntitiys,
			ArrayList<TimeLineEntity> timeLineEntities,long syncId,long currentRoleId,boolean isSyncFlag,boolean isByBle){
		// A null or empty list or a null context returns null before any database work.
		TimeLineEntity timeLineItem = null;
		if(dataClaimEntitiys == null || context == null || dataClaimEntitiys.size() <=0)
			return null;
		// A single reading goes through the per-reading overload, which also uploads it on its
		// own. The class lock is reentrant, so calling it from this synchronized method is fine.
		if(dataClaimEntitiys.size() == 1){
			timeLineItem = calculationS3Data(handler,isBack,context,dataClaimEntitiys.get(0),timeLineEntities,syncId,currentRoleId,isSyncFlag,isByBle);
		}else{
			int size = dataClaimEntitiys.size();
			// One controller serves the whole batch, and the upload below runs once after the loop
			// rather than once per reading.
			final WeightMeasureController measureController = new WeightMeasureController(context, handler);
			for (int i = 0; i < size; i++) {
				DataClaimEntitiy dataEntity = dataClaimEntitiys.get(i);
				long time = dataEntity.getTime();
				RoleEntity role = OperationDB_Role.selectRoleDB(context, dataEntity.getRole_id());
				// A reading whose role no longer exists is skipped, and the rest of the batch
				// continues.
				if (role == null) {
					//当前角色已经丢失或者被删
					continue;
				}
				
				//新的电阻校准
				int ohm = dataEntity.getElectric_resistance();
				// The recalibrated resistance feeds the calculation and is stored as the
				// correction value. The raw resistance is what generateBodyInex stores as electric
				// resistance.
				int neuOhm = ModUtils.calculateNewR(context, role, dataEntity.getWeight(), ohm, time);
				
				float[] ft =  ReportDirect.calculateBasicDataByImpedanceOldVersion2(role.getSex(), role.getHeight(), role.getAge(), dataEntity.getWeight(), neuOhm);
				BodyIndexEntity bodyIndexEntity = generateBodyInex(ft,dataEntity, role,dataEntity.getElectric_resistance(),context);
				bodyIndexEntity.setCorrection_value_r(neuOhm);//设置校准的r
				
				// isToMatch holds only for a live measurement: a Handler was given, no result list
				// was passed, the position is non-negative and the reading is neither for another
				// role nor awaiting confirmation. Such readings skip the claim branch even when
				// abnormal.
				boolean isToMatch = handler != null && timeLineEntities == null && 
						dataEntity.getPosition() >= 0 && !dataEntity.isToOtherRole() && !dataEntity.isToConfirm();//不是其他人也不需要确认
				
				// Flag 3 is the value caculateAbnormalFlag writes for non-positive body fat, so
				// those readings go to the storage branch rather than becoming claims.
				if(!isToMatch && bodyIndexEntity.getAbnormalFlag() > 0
						&& bodyIndexEntity.getAbnormalFlag() != 3){
					// Builds the claim payload: matchRoles holds the string form of a JSON array
					// of matched role ids, weight holds the caclutSaveOnePoint value as a string,
					// and abnormalFlag is fixed at 3. If a JSONException occurs, the object keeps
					// the keys already put.
					LocalMatchEntity localMatchInfo = OperationDB.getLocalMatchInfo(context,bodyIndexEntity);
					JSONObject matchObject = new JSONObject();
					try {
						JSONArray matchArray = new JSONArray();
						if(localMatchInfo.getMatchBodys().size() > 0){
							for (BodyIndexEntity bie : localMatchInfo.getMatchBodys()) {
								matchArray.put(bie.getRole_id());
							}
						}
						matchObject.put("matchRoles", matchArray.toString());
						matchObject.put("weight", ModUtils.caclutSaveOnePoint(bodyIndexEntity.getWeight())+"");
						matchObject.put("electricResistance", bodyIndexEntity.getElectric_resistance());
						matchObject.put("abnormalFlag", 3);
					} catch (JSONException e) {
					}
					// Claim type 106 maps to timeline type 49 in getTimeLineTypeByClaimType.
					timeLineItem = insertTimeLineAndWeightClaim(context, bodyIndexEntity, role, dataEntity, matchObject, 106, measureController);
					
					// Only items for currentRoleId go into the caller's list. Items for other
					// roles are stored but not returned through the list.
					if(timeLineEntities != null && timeLineItem != null && bodyIndexEntity.getRole_id() == currentRoleId){
						timeLineItem.setLocalMatchEntity(localMatchInfo);
						timeLineEntities.add(timeLineItem);
					}
				}else{
					// When this holds, insertTimeLineAndBodyInext updates the timeline row named
					// by the reading's timeline id instead of inserting a new one. It is the
					// isToMatch test without the position condition.
					boolean isNeedSincx = handler != null && timeLineEntities == null && 
							//不是其他人也不需要确认
							!dataEntity.isToOtherRole() && !dataEntity.isToConfirm();
					timeLineItem = insertTimeLineAndBodyInext(context, bodyIndexEntity, role, time, dataEntity,isNeedSincx,measureController);
					
					if(timeLineEntities != null && timeLineItem != null && bodyIndexEntity.getRole_id() == currentRoleId){
						timeLineItem.initDynData();
						timeLineEntities.add(timeLineItem);
					}
					dataToS_health(context, bodyIndexEntity, role.getRole_id());
				}
			}
			
			// After the loop, this reloads rows for the app's current role. Only the first row
			// decides the big tag, and then only when it belongs to currentRoleId. The whole list
			// is uploaded in one call.
			ArrayList<BodyIndexEntity> bodyIndexEntities = OperationDB_BodyIndex.selectBodyIndexByServerID(context, getApp(context).getCurrentRole().getRole_id());
			boolean isBackBigTag = false;
			if(bodyIndexEntities.size() > 0
					//是当前角色
					&& bodyIndexEntities.get(0).getRole_id() ==  currentRoleId){
				BodyIndexEntity bodyIndexEntity = bodyIndexEntities.get(0);
				isBackBigTag = isBackBigTagsByTag(context,isBack,bodyIndexEntity.getTime(),bodyIndexEntity,handler,currentRoleId);
			}
			measureController.uploadBodyIndexDataByJava((Boolean)isBackBigTag,context,bodyIndexEntities,getUserId(context),getApp(context).getCurrentRole().getRole_id(), null,currentRoleId,isByBle);
			// Clears the application's today body once the batch is done, matching the per-reading
			// overload.
			getApp(context).setTodyBody(null);
		}
		// Returns the value from the last reading that was not skipped. That value is null if its
		// timeline row already existed.
		return timeLineItem;
	}
	
	/**
	 * Handles one reading under the same AppUtil.class monitor as the batch overload. dataEntity
	 * is not null-checked. Unlike the batch path, each stored reading is uploaded, gets its weight
	 * target filled in and updates the first weight.
	 */
	public static TimeLineEntity calculationS3Data(Handler handler,Boolean isBack,Context context, DataClaimEntitiy dataEntity,
			ArrayList<TimeLineEntity> timeLineEntities,long syncId,long currentRoleId,boolean isSyncFlag,boolean isByBle) {
		TimeLineEntity timeLineItem = null;
		synchronized (AppUtil.class) {
			long time = dataEntity.getTime();
			RoleEntity role = OperationDB_Role.selectRoleDB(context, dataEntity.getRole_id());
			// A missing role returns null here, whereas the batch overload just moves on to the
			// next reading.
			if (role == null) {
				// 当前角色已经丢失或者被删
				return null;
			}
		
			//新的电阻校准
			int ohm = dataEntity.getElectric_resistance();
			int neuOhm = ModUtils.calculateNewR(context, role, dataEntity.getWeight(), ohm, time);
			
			float[] ft =  ReportDirect.calculateBasicDataByImpedanceOldVersion2(role.getSex(), role.getHeight(), role.getAge(), dataEntity.getWeight(), neuOhm);
			BodyIndexEntity bodyIndexEntity = generateBodyInex(ft,dataEntity, role,dataEntity.getElectric_resistance(),context);
			bodyIndexEntity.setCorrection_value_r(neuOhm);
			
					
			WeightMeasureController measureController = new WeightMeasureController(context, handler);
			boolean isToMatch = handler != null && timeLineEntities == null && 
					dataEntity.getPosition() >= 0 && !dataEntity.isToOtherRole() && !dataEntity.isToConfirm();//不是其他人也不需要确认
			if(!isToMatch &&
							//有异常才走匹配
							bodyIndexEntity.getAbnormalFlag() > 0
							&& bodyIndexEntity.getAbnormalFlag() != 3){
				LocalMatchEntity localMatchInfo = OperationDB.getLocalMatchInfo(context,bodyIndexEntity);
				JSONObject matchObject = new JSONObject();
				try {
					JSONArray matchArray = new JSONArray();
					if(localMatchInfo.getMatchBodys().size() > 0){
						for (BodyIndexEntity bie : localMatchInfo.getMatchBodys()) {
							matchArray.put(bie.getRole_id());
						}
					}
					matchObject.put("matchRoles", matchArray.toString());
					matchObject.put("weight", ModUtils.caclutSaveOnePoint(bodyIndexEntity.getWeight())+"");
					matchObject.put("electricResistance", bodyIndexEntity.getElectric_resistance());
					matchObject.put("abnormalFlag", 3);
				} catch (JSONException e) {
				}
				timeLineItem = insertTimeLineAndWeightClaim(context, bodyIndexEntity, role, dataEntity, matchObject, 106, measureController);
				if(timeLineEntities != null && timeLineItem != null && bodyIndexEntity.getRole_id() == currentRoleId){
					timeLineItem.setLocalMatchEntity(localMatchInfo);
					timeLineEntities.add(timeLineItem);
				}
			}else{
				boolean isNeedSincx = handler != null && timeLineEntities == null
						//不是其他人也不需要确认
						&& !dataEntity.isToOtherRole() && !dataEntity.isToConfirm();
				timeLineItem = insertTimeLineAndBodyInext(context, bodyIndexEntity, role, time, dataEntity,isNeedSincx,measureController);
				
				if(timeLineEntities != null && timeLineItem != null && bodyIndexEntity.getRole_id() == currentRoleId){
					timeLineItem.initDynData();
					timeLineEntities.add(timeLineItem);
					
					// Only on the list-collecting path: with steps closed and a normal reading
					// (flag 0), observers are also notified through DynamicDataChange.
					if(SharedPreferenceUtils.isClosedStep(context)
							&& bodyIndexEntity.getAbnormalFlag() == 0){
						DynamicDataChange.getInstance().notifyDataChange(new Integer(45));
					}
				}
				dataToS_health(context, bodyIndexEntity, role.getRole_id());
				// Uses the reading's own time for the today check, and passes the result to the
				// upload as its first argument.
				boolean isBackBigTag = isBackBigTagsByTag(context,isBack,dataEntity.getTime(),bodyIndexEntity,handler,currentRoleId);
				// The per-reading upload carries the role's remote user id and isSyncFlag, which
				// the batch upload does not receive.
				measureController.uploadBodyIndexDataByJava((Boolean)isBackBigTag,context, bodyIndexEntity,
						getUserId(context),role.getRole_id(), role.getRemote_user_id(), null, currentRoleId,isSyncFlag,isByBle);

				// When the target equals -10000.0F and the reading is normal, it is set to goal
				// minus measured weight through caclutSaveOnePoint. For example, goal 60.0 and
				// weight 65.3 give about -5.3.
				if(role.getWeight_change_target() == -10000.0F
						&& bodyIndexEntity.getAbnormalFlag() == 0){
					role.setWeight_change_target(ModUtils.caclutSaveOnePoint(role.getGoal_weight() - bodyIndexEntity.getWeight()));
				}
				getApp(context).setTodyBody(null);
				AsyncMessageUtils.updateFirstWeight(context, role, bodyIndexEntity);
			}
		}
		return timeLineItem;
	}

	

	/**
	 * Returns {result code, role id}. Matching runs only with no HTTP error, an abnormal flag
	 * above 0 and the per-user "local_match_is_open" preference equal to 0. Otherwise values[0] is
	 * NOT_IS_LOCAL_MATCH and values[1] stays 0.
	 */
	private static long[] getLocalMatchInfo(Context context,boolean isHttpError, BodyIndexEntity bodyIndexEntity) {
		long[] values = new long[2];
		if(!isHttpError
				//有异常的才走匹配
				&&bodyIndexEntity.getAbnormalFlag() > 0
				&&(Integer)SharedPreferenceUtils.getValue(context, "local_match_is_open", "local_match_is_open"+getUserId(context), Integer.class) == 0){
			// The reference records from WeightMeasurementModel are logged one by one before
			// ReportDirect compares the reading against them.
			ArrayList<BodyIndexEntity> referValues = WeightMeasurementModel.getAllReferValue(context, bodyIndexEntity);
			ElneriaLog.e(TAG, "getLocalMatchInfo body: "+bodyIndexEntity);
			for (BodyIndexEntity be : referValues) {
				ElneriaLog.e(TAG, "getLocalMatchInfo BodyIndexEntity: "+be);
			}
			values = ReportDirect.getLocalIntelligentMatchingType(bodyIndexEntity, referValues);
			ElneriaLog.d(TAG, "getEncapsulationBodyIndex()  values[0]: "+values[0]+"  values[1]: "+values[1]);
			
			//这三项的排除
			if(values[0] == 1
					|| values[0] == 6
					|| values[0] == 7){
				values[0] = NOT_IS_LOCAL_MATCH;
			}
		}else{
			values[0] = NOT_IS_LOCAL_MATCH;
		}
		return values;
	}

	/**
	 * Maps a result code to claim type 100–105 and writes "result" into object. For codes 3, 9,
	 * 10, 12 and 14 it also writes the similar role's display name (its own name when
	 * remote_user_id is 0, else its remark name) and id. Those codes stay at 100 when values[1] is
	 * not positive or the role is missing. For example, {4, 0} gives 102 and {3, 0} gives 100.
	 */
	private static int getClaimTypeGetInfo(Context context,long[] values,JSONObject object) {
		int claimType = 100;
		try {
			object.put("result", values[0]);
			RoleEntity role = null;
			switch ((int)values[0]) {
			case 3:
				if(values[1] > 0){
					role = OperationDB_Role.selectRoleDB(context, values[1]);
				}
				if(role != null){
					claimType = 101;
					object.put("local_similar_role_name", role.getRemote_user_id() == 0 ? role.getName() : role.getRemark_name());
					object.put("local_similar_role_id", role.getRole_id());
				}
				break;
			case 4:
			case 5:
				claimType = 102;
				break;
			case 8:
			case 16:
				claimType = 103;
				break;
			case 9:
			case 10:
			case 12:
			case 14:
				if(values[1] > 0){
					role = OperationDB_Role.selectRoleDB(context, values[1]);
				}
				if(role != null){
					claimType = 104;
					object.put("local_similar_role_name", role.getRemote_user_id() == 0 ? role.getName() : role.getRemark_name());
					object.put("local_similar_role_id", role.getRole_id());
				}
				break;
			case 13:
			case 15:
				claimType = 105;
				break;
			default:
				break;
			}
		} catch (JSONException e) {
		}
		ElneriaLog.e(TAG, "getClaimTypeGetInfo claimState:"+claimType);
		return claimType;
	}

	/**
	 * 同步三星健康数据
	 * @param context
	 * @param bodyIndexEntity
	 */
	public static void dataToS_health(Context context,
			BodyIndexEntity bodyIndexEntity,long roleId) {
		// Syncs only a normal reading (flag 0) that belongs to the main role, when ModUtils.check
		// passes and the "s_health_weight" permission is 1.
		if (bodyIndexEntity.getAbnormalFlag() == 0//只同步正常的
				&& ModUtils.check(context)
				&& SharedPreferenceUtils.getS_healthAuth(context,
						"s_health_weight") == 1//是否打开了同步权限
				&& ((ElneriaApplication) context.getApplicationContext())
						.getMainRole() != null
				&& ((ElneriaApplication) context.getApplicationContext())
						.getMainRole().getRole_id() == bodyIndexEntity.getRole_id()//只插主用户的数据
		) {
			// In the foreground, observers get the entity directly. In the background, a row keyed
			// by user, role and body id is queued in the database instead. The body id is 0 when
			// insertTimeLineAndBodyInext found an existing row.
			if (ModUtils.isRunningForeground(context)) {
				DynamicDataChange.getInstance().notifyDataChange(
						bodyIndexEntity);
			} else {
				long id = OperationDB_SHealthData.insertSHealthData(context,
						((ElneriaApplication) context.getApplicationContext())
								.getUser_id(), bodyIndexEntity.getRole_id(),
						bodyIndexEntity.getId());
				ElneriaLog.i("shealth", "同步三星健康数据---在后台id=" + id);
			}
		}
	}

	/**
	 * 是否返回相应的大标签
	 * @param context
	 * @param bodyIndexEntity
	 * @param handler
	 */
	public static boolean isBackBigTagsByTag(Context context,boolean isBack,long localTime,BodyIndexEntity bodyIndexEntity,Handler handler,long currentRoleId){
		RoleEntity activeRole = getApp(context).getCurrentRole();
		if (isBack && context != null
				&&activeRole != null
				&&activeRole.getRole_id() == currentRoleId//当前角色是相应角色
				&&activeRole.getRole_id() == bodyIndexEntity.getRole_id()//当前角色是相应角色
				//判断是否为今天的数据
				&& localTime >= getApp(context).getTodayBody().getTime()) {
			// Abnormal flags other than 2 send a BigTagModel: as what -1 to the caller's handler,
			// or as what 2 to myHandler when no handler was given.
			if (bodyIndexEntity.getAbnormalFlag() > 0 && bodyIndexEntity.getAbnormalFlag() != 2) {
				isBack = false;
				BigTagModel bigTagModel = new BigTagModel();
				bigTagModel.setAbnormalFlag(bodyIndexEntity.getAbnormalFlag());
				Message message = new Message();
				message.what = -1;
				message.obj = bigTagModel;
				if (handler != null) {
					handler.sendMessage(message);
				} else {
					message = new Message();
					message.what = 2;
					message.obj = bigTagModel;
					myHandler.sendMessage(message);
				}
			} else {
				// Normal readings post what 1 to myHandler, which becomes a DynamicDataChange
				// notification.
				myHandler.sendEmptyMessage(1);
			}
		} else {
			isBack = false;
		}
		return isBack;
	}
	
	/**
	 * 生成体脂实体
	 * @param generateData
	 * @param dce
	 * @param role
	 * @param back
	 * @return
	 */
	public static BodyIndexEntity generateBodyInex(float[] generateData,DataClaimEntitiy dce,RoleEntity role,int back,Context context){
		// generateData must hold at least 9 values in a fixed order. Entries 9 to 11 are applied
		// only when the array is long enough.
		BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
		bodyIndexEntity.setWeight(generateData[0]);
		bodyIndexEntity.setBody_fat(generateData[1]);
		bodyIndexEntity.setMuscle_race(generateData[2]);
		bodyIndexEntity.setBone_mass(generateData[3]);
		bodyIndexEntity.setWater_race(generateData[4]);
		// BMR and visceral fat are rounded to whole numbers; for example, 1234.6 becomes 1235.
		bodyIndexEntity.setBmr(Math.round(generateData[5]));
		bodyIndexEntity.setProtein_race(generateData[6]);
		bodyIndexEntity.setBmi(generateData[7]);
		bodyIndexEntity.setInfat(Math.round(generateData[8]));
		if(generateData.length >= 10)
			bodyIndexEntity.setUnfat(generateData[9]);
		if(generateData.length >= 11)
			bodyIndexEntity.setBody_age(generateData[10]);
		if(generateData.length >= 12)
			bodyIndexEntity.setSkeletal_muscle(generateData[11]);
		bodyIndexEntity.setTime(dce.getTime());
		bodyIndexEntity.setRole_id(role.getRole_id());
		bodyIndexEntity.setByHand(false);
		// -1 marks the flag as undecided until the state check below.
		bodyIndexEntity.setAbnormalFlag(-1);
		bodyIndexEntity.setLocalId(dce.getLocalId());
		// back holds the raw resistance passed in by the callers.
		bodyIndexEntity.setElectric_resistance(back);
		
		// Reads as (state is not 2 and outside 100..106) or body fat not positive. State 2 with
		// fat 20 gets flag 0. State 2 with fat 0 goes to caculateAbnormalFlag, and so does state 1
		// with fat 20.
		if((dce.getState() != 2) && (dce.getState() < 100 || dce.getState() > 106)
				||!(bodyIndexEntity.getBody_fat() > 0)) {
			caculateAbnormalFlag(context,bodyIndexEntity, role);
		} else {
			bodyIndexEntity.setAbnormalFlag(0);
		}
		//数据来源
		bodyIndexEntity.setData_resources(1);
		
		// Height, sex and age come from the app's current role, not from the role parameter, so a
		// reading for another role carries the current role's profile.
		bodyIndexEntity.setHeight(getApp(context).getCurrentRole().getHeight());
		bodyIndexEntity.setSex(getApp(context).getCurrentRole().getSex());
		bodyIndexEntity.setAge(getApp(context).getCurrentRole().getAge());
		return bodyIndexEntity;
	}
	
	/**
	 * 体脂插入并更新数据库时间线
	 * @param context
	 * @param bodyIndexEntity
	 * @param role
	 * @param time
	 */
	public static TimeLineEntity insertTimeLineAndBodyInext(Context context,BodyIndexEntity bodyIndexEntity,RoleEntity role,
			long time,DataClaimEntitiy dce,boolean isNeedSinc,WeightMeasureController measureController) {
		// bodyId stays 0 when a row for the same role and time already exists, so a repeated
		// reading is not stored twice.
		long bodyId = 0;//默认不插入
		if(OperationDB_BodyIndex.queryBodyIndexCountByRoleIdAndTime(context, role.getRole_id(), time) <= 0){
			bodyId = OperationDB_BodyIndex.insertBodyIndeDB(context, bodyIndexEntity);
			// A state-1 reading gets a weight-claim row linked to the new body id, unless one
			// exists for that role, user, state and time. The claim is then updated through the
			// controller either way.
			if(bodyId > 0
					&& dce.getState() == 1){
				if(OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(context, dce.getRole_id(),
						getApp(context).getUser_id(), dce.getState(), dce.getTime()) <= 0){
					dce.setIsFirst(0);
					dce.setBodyId(bodyId);
					OperationDB.insertWeightClaimDB(context,dce);
				}
				measureController.updateDataClaim(role.getUser_id(),dce);
			}
		}
		bodyIndexEntity.setId(bodyId);
		
		TimeLineEntity timeLineTemp = null;
		// A type-0 timeline row is built only when none exists for the role and time; otherwise
		// the method returns null.
		if(OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(context, role.getRole_id(),0,time) <= 0){
			timeLineTemp = new TimeLineEntity();
			timeLineTemp.setType(0);
			timeLineTemp.setLocal_id(bodyId);
			timeLineTemp.setRole_id(role.getRole_id());
			timeLineTemp.setLocal_time(bodyIndexEntity.getTime());
			timeLineTemp.setDate(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "yyyyMMdd"));
			timeLineTemp.setDateTime(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "HH:mm"));
			JSONObject object;
			try {
				object = new JSONObject();
				object.put("weight", ModUtils.caclutSaveOnePoint(bodyIndexEntity.getWeight())+"");
				object.put("bodyFat", ModUtils.caclutSaveOnePoint(bodyIndexEntity.getBody_fat())+"");
				object.put("abnormalFlag", bodyIndexEntity.getAbnormalFlag());
				object.put("byHand", bodyIndexEntity.getByHand());
				object.put("server_id", 0);
				timeLineTemp.setContent(object.toString());
				timeLineTemp.initDynData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The id is preset from the reading. With isNeedSinc, the existing row is updated in
			// place; otherwise the row is inserted and its new id replaces the preset one.
			timeLineTemp.setId(dce.getTimeLineId());
			if(isNeedSinc){
				OperationDB.updateTimeLineIndexContentAndType(context, dce.getTimeLineId(), timeLineTemp.getContent(), timeLineTemp.getType(), timeLineTemp.getLocal_id());
			} else {
				long timelinsId = OperationDB.insertTimeLineIndexDB(context, timeLineTemp);
				ElneriaLog.i("lite", "插入timeId="+timelinsId+"::"+timeLineTemp.toString());
				timeLineTemp.setId(timelinsId);
			}
		}
		return timeLineTemp;
	}
	
	/**
	 * 体脂插入本地并更新timeline model
	 * @param context
	 * @param bodyIndexEntity
	 */
	public static TimeLineEntity insertTimeLineAndWeightClaim(Context context,BodyIndexEntity bodyIndexEntity,RoleEntity role,DataClaimEntitiy dce,JSONObject matchObject,int claimType,WeightMeasureController measureController) {
		// The claim is updated first. A weight-claim row is inserted and the match info uploaded
		// only when none exists for this role, user, claim type and time.
		measureController.updateDataClaim(role.getUser_id(),dce);
		long weightClaimId = 0;
		if(OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(context, dce.getRole_id(),
				getUserId(context), claimType, dce.getTime()) <= 0){
			// Overwrites the reading's state with the claim type before it is stored.
			dce.setState(claimType);
			weightClaimId = OperationDB.insertWeightClaimDB(context, dce);
			//上传匹配信息到服务端
			measureController.uploadLocateMatchInfoByJava(context, bodyIndexEntity, getUserId(context), claimType, matchObject.toString());
		}
		TimeLineEntity timeLineTemp = null;
		// A duplicate claim leaves weightClaimId at 0, so the timeline row then points to local id
		// 0.
		int timeLineType = getTimeLineTypeByClaimType(claimType);
		
		if(OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(context, role.getRole_id(),timeLineType,dce.getTime()) <= 0){
			try {
				// The weight is rewritten with one decimal, HALF_UP; for example, 65.25f becomes
				// "65.3". The upload above already sent the earlier payload string.
				matchObject.put("weight", new BigDecimal(bodyIndexEntity.getWeight()).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue()+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//插入timeline
			timeLineTemp = new TimeLineEntity();
			timeLineTemp.setType(timeLineType);
			timeLineTemp.setLocal_id(weightClaimId);
			timeLineTemp.setRole_id(role.getRole_id());
			timeLineTemp.setLocal_time(bodyIndexEntity.getTime());
			timeLineTemp.setDate(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "yyyyMMdd"));
			timeLineTemp.setDateTime(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "HH:mm"));
			timeLineTemp.setContent(matchObject.toString());
			long timelineId = OperationDB.insertTimeLineIndexDB(context, timeLineTemp);
			timeLineTemp.setId(timelineId);
			timeLineTemp.initDynData();
		}
		return timeLineTemp;
	}
	
	/**
	 * 数据时间是否不早于数据库中最早的时间线时间
	 * @param context
	 * @param bodyIndexEntity
	 * @param role
	 * @return
	 */
	public static boolean isInsertToDb(Context context,BodyIndexEntity bodyIndexEntity,RoleEntity role){
		// Returns true when the reading is not earlier than the value from queryFistTimelineTime;
		// equal times count as insertable.
		long time = OperationDB_BodyIndex.queryFistTimelineTime(context, role.getRole_id());
		if(bodyIndexEntity.getTime() >= time){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 一般处理异常指标
	 * @param context
	 * @param bodyIndexEntity
	 * @param role
	 */
	public static void caculateAbnormalFlag(Context context,BodyIndexEntity bodyIndexEntity,RoleEntity role){
		// The flag is written only into the JSON given to setAbnormalJsonObject. Users with Latin
		// get the wave-model flag; others get only 0 or 3.
		if (getApp(context).getCurrentUserHasLatin()) {
			final WeightAndFatWaveModel waveModel = new WeightAndFatWaveModel(context,
					role, bodyIndexEntity);
			int abnormal_flag = waveModel.getWeightOrFatWaveFlag();
			// Non-positive body fat forces flag 3, whatever the wave model returned.
			if(bodyIndexEntity.getBody_fat() <= 0){
				abnormal_flag = 3;
			}
			
			JSONObject object = new JSONObject();
			try {
				object.put("abnormal_flag", abnormal_flag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For flags 1 and 2, the compared record is added, with its time divided by 1000; for
			// example, 1700000000000 becomes 1700000000.
			if(abnormal_flag == 1 || abnormal_flag == 2){
				try {
					object.put("weight", waveModel.getComparedBodyIndex().getWeight());
					object.put("body_fat", waveModel.getComparedBodyIndex().getBody_fat());
					object.put("time", waveModel.getComparedBodyIndex().getTime()/1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			bodyIndexEntity.setAbnormalJsonObject(object);
		} else {
			JSONObject object = new JSONObject();
			int abnormal_flag = 0;
			// !(fat > 0) also catches NaN, which the <= 0 test in the other branch does not.
			if(!(bodyIndexEntity.getBody_fat() > 0)){
				abnormal_flag = 3;
			}
			try {
				object.put("abnormal_flag", abnormal_flag);
				bodyIndexEntity.setAbnormalJsonObject(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Claim types 100–106 map to timeline types 43–49 in order; for example, 106 gives 49. Any
	 * other value gives 0.
	 */
	private static int getTimeLineTypeByClaimType(int claimType){
		int timeLineType;
		switch (claimType) {
			case 100:
				timeLineType = 43;
				break;
			case 101:
				timeLineType = 44;
				break;
			case 102:
				timeLineType = 45;
				break;
			case 103:
				timeLineType = 46;
				break;
			case 104:
				timeLineType = 47;
				break;
			case 105:
				timeLineType = 48;
				break;
			case 106:
				timeLineType = 49;
				break;
			default:
				timeLineType = 0;
				break;
		}
		return timeLineType;
	}
	
	/**
	 * Created with the no-argument constructor when the class loads, so it binds to the Looper of
	 * the thread that first loads AppUtil, and that thread must have one. Message 1 sends
	 * notification 27, message 2 forwards the BigTagModel, and other codes are ignored.
	 */
	public static final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DynamicDataChange.getInstance().notifyDataChange(new Integer(27));
				break;
			case 2:
				DynamicDataChange.getInstance().notifyDataChange((BigTagModel) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
