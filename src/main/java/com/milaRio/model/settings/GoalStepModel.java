/*
 * Static helpers for the daily step goal. The main one decides whether to suggest changing the
 * goal. It reads pedometer records since the role's last state change and applies either a
 * fourth-day rule or a weekly Sunday rule through ReportDirect. When a suggestion is made, the
 * advised value is written back as a new RoleSportInfos record. Other helpers derive the first-day
 * advice, the distance, time and calorie figures, the slider range and the face drawable from step
 * counts.
 */
package com.milaRio.model.settings;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;

import java.util.ArrayList;

public class GoalStepModel {

	/**
	 * Returns {flag, step}. The flag is 0 for no prompt, 1 for the fourth-day rule and 2 for the
	 * weekly rule. The step is the advised goal, and 0 whenever the flag is 0.
	 */
	public static int[] isRemindGoalStepAdviseChange(Context context,RoleEntity role,BodyIndexEntity bodyIndex){
		int[] result = new int[2];
		long currentTime = System.currentTimeMillis();
		// Dates are formatted as yyyyMMdd integers, so numeric comparison with getLocal_date
		// follows calendar order.
		int curDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(currentTime,"yyyyMMdd"));
		long stateChangeTime = OperationDB_Role.queryLastStateChangeTime(context,role.getRole_id());
		// With no recorded state change, result stays {0, 0} and nothing is saved.
		if(stateChangeTime > 0){
			int state = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(stateChangeTime,"yyyyMMdd"));
			ArrayList<PedometerDataEntity> dataList = OperationDB_Sport.getFourPedometerDataList(context, role.getRole_id(), state);
			int size = dataList.size();
			if(size < 3){
				result[0] = 0;
				result[1] = 0;
			}else{
				if(dataList.size() == 3){
					// With exactly three records, a last record dated today or later means no
					// prompt yet; only an earlier date lets the three totals be judged.
					if(dataList.get(size-1).getLocal_date() >= curDate){
						result[0] = 0;
						result[1] = 0;
					}else{
						int[] stepArray = new int[3];
						for(int i=0;i<3;i++){
							stepArray[i] = dataList.get(i).getTotal_step();
						}
						int[] result1 = ReportDirect.getFourthDayTargetChange(role.getGoal_step(), stepArray);
						if(result1[0] == 0){
							result[0] = 0;
							result[1] = 0;
						}else{
							result[0] = 1;
							result[1] = result1[1];
						}
					}
				}else{
					// With four or more records, the first three totals are judged only when the
					// last record is dated today.
					if(dataList.get(size-1).getLocal_date() == curDate){
						int[] stepArray = new int[3];
						for(int i=0;i<3;i++){
							stepArray[i] = dataList.get(i).getTotal_step();
						}
						int[] result1 = ReportDirect.getFourthDayTargetChange(role.getGoal_step(), stepArray);
						if(result1[0] == 0){
							result[0] = 0;
							result[1] = 0;
						}else{
							result[0] = 1;
							result[1] = result1[1];
						}
					}else{
						// Whole days from the last record's date to now; more than 3 days is
						// required, and the weekly advice also needs the day check to return 1.
						int old = (int)DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(currentTime, DateUtils.changeStringToTimestamp(Integer.toString(dataList.get(size-1).getLocal_date()), "yyyyMMdd"));
						if(old > 3){
							// 星期天 加载建议步数
							if(DateUtils.getWeekendByTimestamp(currentTime) == 1){
								int adviseGoalStep = getNewAdviseGoalStep(context, role, bodyIndex,currentTime );
								result[0] = 2;
								result[1] = adviseGoalStep;
							}else{
								result[0] = 0;
								result[1] = 0;
							}
						}else{
							result[0] = 0;
							result[1] = 0;
						}
					}
				}
			}
		}
		// The advice is saved before the comparison below, so it is stored even when the prompt is
		// then suppressed.
		if(result[0] > 0){
			RoleSportInfosEntity entity = OperationDB_Role.queryLastRoleSportInfosEntity(context, role.getRole_id());
			if(entity != null){
				entity.setAdviseStep(result[1]);
				entity.setAdviseStepChangeTime(System.currentTimeMillis());
				entity.setLocal_time(System.currentTimeMillis());
				OperationDB_Role.insertRoleSportInfosData(context, entity);
			}
			// A prompt survives only if the advice exceeds the current goal: with goal 8000 and
			// advice 7500, the result becomes {0, 0}.
			if(result[1] <= role.getGoal_step()){
				result[0] = 0;
				result[1] = 0;
			}
		}
		return result;
	}
	
	
	private static int getNewAdviseGoalStep(Context context,RoleEntity role,BodyIndexEntity current_bodyIndex,long currentTimeStamp){
		int adviseGoalStep = 0;
		// Window from seven days back to one day back, in milliseconds; 7*24*3600*1000 is
		// 604800000, which still fits in int.
		long start = currentTimeStamp - 7*24*3600*1000;
		long end = currentTimeStamp - 24*3600*1000;
		ArrayList<PedometerDataEntity> lastWeekPedometerDataList = OperationDB_Sport.getPedometerDataListDuringPeriod(context, role.getRole_id(), start, end);
		int size = lastWeekPedometerDataList.size();
		if(size>0){
			int sum_step = 0;
			int sum_goal_step = 0;
			int effect_days_before = 0;
			for(int i=0;i<size;i++){
				int today_step = lastWeekPedometerDataList.get(i).getTotal_step();
				// Days with zero steps add nothing to the sums or the day count; a missing per-day
				// goal falls back to the role's current goal.
				if(today_step > 0){
					sum_step = sum_step + today_step;
					int goal_step = lastWeekPedometerDataList.get(i).getGoal_step();
					if(goal_step <= 0){
						goal_step = role.getGoal_step();
					}
					sum_goal_step = sum_goal_step + goal_step;
					effect_days_before++;
				}
			}
			// The absolute gap drops the direction, so being 3 above or 3 below the goal both give
			// 3.
			float need_fat_value = Math.abs(role.getGoal_weight()-current_bodyIndex.getWeight());
			boolean first = false;
			// 目标体重在统计周期首日或之后修改过
			if(Integer.parseInt(DateUtils.changeTimeStampToFormatTime(role.getChange_goal_weight_time(),"yyyyMMdd")) >= lastWeekPedometerDataList.get(0).getLocal_date()){
				first = true;
			}
			// If no body index exists at or before the window start, lose_weight stays false.
			BodyIndexEntity lastWeekFirst_bodyIndex = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context, role.getRole_id(), start);
			boolean lose_weight = false;
			if(lastWeekFirst_bodyIndex != null  && current_bodyIndex.getWeight() < lastWeekFirst_bodyIndex.getWeight()){
				lose_weight = true;
			}
			int[] adviseGoalStepResult = ReportDirect.getEveryWeekTargetStep(need_fat_value, sum_step, sum_goal_step, effect_days_before, lose_weight ? 1 : 0, first ? 1 : 0);
			adviseGoalStep = adviseGoalStepResult[0];
		}
		return adviseGoalStep;
	}
	
	/**
	 * 更新目标页面显示的模块值
	 * @param role
	 * @param bodyIndex 最近的模型
	 * @return [0] 预测跑的距离，[1] 预测跑步的时间，[2]预测消耗的卡路里
	 * -1还未计算到
	 */
	public static double[] modifyGoalStepArray(RoleEntity role,BodyIndexEntity bodyIndex){
		double[] return_array = ReportDirect.getKmTimeCal(role.getGoal_step(), role.getHeight(), bodyIndex.getWeight());
		return return_array;
	}
	
	/**借口返回必用 
	 * 获取第一天步数 
	 * [0] 建议值
	 */
	public static int getAdviseGoalStep(Context context,RoleEntity role,BodyIndexEntity bodyIndex){
		boolean hasLatin = AppUtil.getApp(context).getCurrentUserHasLatin();
		int state1 = role.getState1();
		int state2 = role.getState2();
		// Combines the two states into one index: state1 2 and state2 3 give (2-1)*4+3 = 7.
		float change_weight_target = (state1 - 1)*4+state2;
		int[] adviseGoalSteps = ReportDirect.getFirstDayTargetStep(role, bodyIndex, hasLatin ? 1 : 0, (int)change_weight_target);
		return adviseGoalSteps[0];
	}
	
	/**
	 * 根据所给目标步数计算滑动界面 中间的代表步数的范围 0.3~2.2
	 * @return 0--减步数，1--加步数
	 */
	public static int[] getStepArea(int goalStep){//限制范围0.3~2.2
			int[] result = new int[2];
			// Truncates toward zero: a goal of 10000 gives [3000, 22000].
			result[0] = (int)(goalStep*0.3f);
			result[1] = (int)(goalStep*2.2f);
			return result;
	}
	
	/**
	 * 根据不同步数变化 图像显示不一样的脸谱图片
	 * @param curStep 当前步数
	 * @param goalStep 目标步数
	 * @return sport_face_
	 */
	public static int getFaceImageID(int curStep,int goalStep){
		int imgID = R.drawable.sport_face_2;
		int changeValue = ReportDirect.getFaceFlagAfterStepModify(curStep, goalStep);
		// ReportDirect's flag selects the drawable; any flag other than 3, 4, 5 or 7 falls back to
		// face 2.
		switch (changeValue) {
		case 3:
			imgID = R.drawable.sport_face_3;
			break;
		case 4:
			imgID = R.drawable.sport_face_4;
			break;
		case 5:
			imgID = R.drawable.sport_face_5;
			break;
		case 7:
			imgID = R.drawable.sport_face_7;
			break;
		default:
			imgID = R.drawable.sport_face_2;		
			break;
		}
		return imgID;
	}
}
