/*
 * Builds today's activity summary for a role: the step, distance, calorie and minute totals,
 * today's fat-burn sessions as display items, yesterday's fat-burn count, the next reminder window
 * and a face evaluation. The constructor reads the pedometer record, the sport database and the
 * motion rule, then hands them to ReportDirect, which fills result. getFaceString,
 * getIsNeedModifyGoalStep and getResultFaceFlag read from that result. getBurnTimeString and
 * getTodayCalExpandEvaluationString call ReportDirect again each time they are called, and the
 * latter also queries the week's pedometer records and a fruit or snack entry.
 */
package com.milaRio.model.pedometer;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.FatBurnItemEntity;
import com.milaRio.model.dynamic.FruitAndSnackEntity;
import com.milaRio.model.dynamic.MotionEstimationRuleEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.sport.ServiceUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayDetailsActModel {

	private Context mContext;
	private BodyIndexEntity body;
	private RoleEntity role ; 
	private int already_step ;
	private int goal_step;
	private float distance;
	private int cal_expend ;
	private int minutes ;
	private int count_today ;
	private int count_yesterday;
	private int actual_week;
	private int time_code;
	private int next_flag;
	private String next_time_str;
	/**
	 * It stays null when no pedometer record exists for today, so getTodayFatBurnList can return
	 * null.
	 */
	private ArrayList<SportDataEntity> today_list;
	private double time_now ;
	double [] stepArray;
	ArrayList<FatBurnItemEntity>  fatburn_list;
	/**
	 * It is always created in the constructor. If there is no motion rule, it keeps its defaults
	 * and the face getters read those.
	 */
	MotionEstimationRuleEntity result;
	private  MotionResultEntity  motionRule;
	public TodayDetailsActModel(Context mContext ,RoleEntity role,BodyIndexEntity body,PedometerDataEntity entity){
		this.mContext = mContext;
		this.role = role;
		this.body = body;
		stepArray = ServiceUtils.PedometerData(mContext,role.getRole_id());
		fatburn_list = new ArrayList<FatBurnItemEntity>();
		goal_step = role.getGoal_step();
		long cur_time = System.currentTimeMillis();
		int time_hour = DateUtils.getHourByTimestamp(cur_time);
		int time_minute  = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(cur_time,"mm"));
		time_code = getTimeCode(cur_time);   //1：6-11  2:11-14  3: 14-18 4:18 -22 5: 22-6
		actual_week = DateUtils.getWeekendByTimestamp(cur_time);
		String date = DateUtils.changeTimeStampToFormatTime(cur_time,"yyyyMMdd");
		// The entity argument is optional; when it is null, today's record is looked up by the
		// yyyyMMdd integer key.
		if(entity==null){
			entity = OperationDB_Sport.getPedometerDataByRid(mContext,role.getRole_id(), Integer.parseInt(date));
		}
		if(entity!=null){
			already_step = entity.getTotal_step();
		}else{
			already_step = 0;
		}
		if(entity!=null){
			ElneriaLog.i("elneria", "上面entity.getKilomete()="+entity.getTotal_mileage());
			distance = ModUtils.caclutSaveOnePoint(entity.getTotal_mileage());
			minutes = NumUtils.roundFloatToInt(entity.getTotal_sport_time());
			cal_expend = NumUtils.roundFloatToInt(entity.getTotal_calorie());
			long[] timeArray = DateUtils.getDayStartTimeAndEndTimeByTimestamp(cur_time);
			//当日获取的燃脂数
			long[] yesterday = DateUtils.getDayStartTimeAndEndTimeByTimestamp(cur_time-24*60*60*1000);
			// Today's sessions are bounded by the current time, not by the end of the day.
			today_list = OperationDB_Sport.getFatBurnListDuringPeriod(mContext,role.getRole_id(), timeArray[0], cur_time);
			count_today = today_list.size();
			if(count_today>0){
				for(int i=0;i<count_today;i++){
					FatBurnItemEntity entity_fatburn = new FatBurnItemEntity();
					entity_fatburn.setTimePeriod(DateUtils.getLongTimeToDateTime(today_list.get(i).getStart_time()) + " - "+DateUtils.getLongTimeToDateTime(today_list.get(i).getEnd_time()));
					entity_fatburn.setStartTime(today_list.get(i).getEnd_time());
					JSONObject obj = today_list.get(i).getDataJsonObject();
					try {
						entity_fatburn.setExpandCal(obj.getInt("calorie"));
						entity_fatburn.setStep(obj.getInt("sport_step"));
						entity_fatburn.setMinutes(obj.getInt("sport_time"));
						entity_fatburn.setType(obj.getInt("sport_type"));
						entity_fatburn.setNewType(obj.getInt("motion_type"));
						entity_fatburn.setWalkMins(obj.getInt("walk_time"));
						entity_fatburn.setRunMins(obj.getInt("run_time"));
						// The mileage is read as a string and parsed as a float. If the key is
						// missing, getString throws, and only the setters before it have taken
						// effect.
						double kilomete = (obj.getString("millage")==null) ? 0 : Float.parseFloat(obj.getString("millage"));
						entity_fatburn.setKilomete(ModUtils.caclutSaveOnePoint(kilomete));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					fatburn_list.add(entity_fatburn);
				}
			}
			count_yesterday = OperationDB_Sport.countFatBurningDuringPeriod(mContext,role.getRole_id(), yesterday[0],yesterday[1]);
			//在这里判断是否需要启动下一次的动作规则时间 MotionResultEntity  如果当前时间在这个基础上那么需要下一次
			 motionRule = MotionResultForCommonModel.getRemindInfoByMotionRule(mContext, role);
			int len_start = motionRule!=null?motionRule.getLengthStart():0;
			if(len_start>0){
				double [] time_start = motionRule.getRemindStart();
				int start_hour = 0;
				int start_minute = 0;
				for(int i=0;i<len_start;i++){
					// Reminder times are fractional hours rounded to whole minutes. For example,
					// 9.75*60+0.5 = 585.5 truncates to 585, which gives hour 9 and minute 45.
					start_hour = (int)(time_start[i]*60+0.5)/60;
					start_minute = (int)(time_start[i]*60+0.5)%60;
					// The first start time in array order that is later than the current hour and
					// minute is taken as the next window, and the loop stops there.
					if(time_hour<start_hour||(time_hour==start_hour&&time_minute<start_minute)){
						next_flag = 1;
						next_time_str = start_hour+":";
						// Minutes are zero-padded, so a start of 9.0833 gives 545 minutes, which
						// is shown as 9:05.
						next_time_str = (start_minute<10)?(next_time_str+"0"+start_minute):next_time_str+start_minute; 
						double [] time_end = motionRule.getRemindEnd();
						// The end time uses the same index as the chosen start, so getRemindEnd
						// must be at least as long as getRemindStart.
						int end_hour = (int)(time_end[i]*60+0.5)/60;
						int end_minute = (int)(time_end[i]*60+0.5)%60;
						next_time_str = next_time_str +"-";
						next_time_str = next_time_str+end_hour+":";
						next_time_str = (end_minute<10)?(next_time_str+"0"+end_minute):next_time_str+end_minute;
						 break;
					}
				}
			}
			// If no later start was found, or the rule was empty, next_time_str is null and
			// next_flag stays 0 for getBurnTimeString.
			if(next_flag!=1){
				next_time_str = null;
				//当前时间没有下一期提醒直接设置启动时间为空
				
			}
		}
		RoleSportInfosEntity roleSport =  OperationDB_Role.queryLastRoleSportInfosEntity(mContext,role.getRole_id());
		// The advised step count from the latest sport-info record is used when one exists;
		// otherwise the role's goal step is used.
		int targetStep =(roleSport!=null)?roleSport.getAdviseStep():goal_step;
		int weekFlag = 0;
		// weekFlag is 1 only when actual_week is 6 or 7.
		if(actual_week==6||actual_week==7){
			weekFlag = 1;
		}
		// The current time is expressed as fractional hours. For example, 14:30 gives 14 + 30/60.0
		// = 14.5.
		time_now = time_hour + time_minute/60.0;
		//在这里判断运动提醒
		if(motionRule==null){
			motionRule = MotionResultForCommonModel.getRemindInfoByMotionRule(mContext, role);
		}
		result = new MotionEstimationRuleEntity();
		if(motionRule!=null){
			ReportDirect.getFaceMessage(stepArray, time_now, role.getSex(), (int)role.getHeight(), body.getWeight(), weekFlag,
					already_step, goal_step, targetStep, motionRule.getRemindQuantity(), motionRule.getLengthRemindQuantity(),
					motionRule.getRemindStart(), motionRule.getRemindEnd(), motionRule.getLengthStart(), result);	
		}
	}
	public int getTodayTotalStep(){
		return already_step;
	}
	public float getTodayDistance(){
		return distance;
		
	}
	public int getTodayExpandCal(){
		return cal_expend;
	}
	public int getTodayMinutes(){
		return minutes;
	}
	public int getTodayBurnFatCount(){
		return count_today;
	}
	public ArrayList<SportDataEntity> getTodayFatBurnList(){
		return today_list;
	}
	
	public String[] getBurnTimeString(){
		String [] test =ReportDirect.GetBurnTimeMessges(stepArray, time_now, count_today, count_yesterday, next_flag, next_time_str);
		return test;
	}
	
	public ArrayList<FatBurnItemEntity> getBurnTimeList(){
		return fatburn_list;
	}
	
	public String getTodayCalExpandEvaluationString(){
		// The week's records are summed. A stored goal of 0 or below counts as the role's goal, so
		// three days with goals 8000, 0 and 10000 and a role goal of 6000 give a total of 24000.
		ArrayList<PedometerDataEntity> ll  = OperationDB_Sport.getPedometerDataListInSameWeek(mContext, role.getRole_id(), System.currentTimeMillis());
		int goal_step_total = 0;
		int cal_total = 0;
		int step_total =  0;
		int size_day =0 ;
		if(ll.size()>0){
			size_day = ll.size() ;
			for(int i=0;i<size_day;i++){
				step_total += ll.get(i).getTotal_step();
				int current_goal_step = ll.get(i).getGoal_step();
				current_goal_step = (current_goal_step<=0)?role.getGoal_step():current_goal_step;
				goal_step_total += current_goal_step;
				cal_total +=(int)ll.get(i).getTotal_calorie(); 
			}
		}
		// The first three values of result_cal select the fruit or snack entry, and the fourth is
		// passed on to the evaluation string.
		int[] result_cal = ReportDirect.getCalEvaluateFlag(cal_expend,already_step,goal_step,step_total,goal_step_total,size_day,actual_week);
		FruitAndSnackEntity fruitOrSnack = OperationDB.queryoneDesiredCalFruitOrSnack(mContext,result_cal[0],result_cal[1],result_cal[2]);
		String result = ReportDirect.getCalEvaluateString(cal_expend, cal_total, already_step, goal_step, step_total, goal_step_total, (int)role.getHeight(), body.getWeight(), result_cal[3], fruitOrSnack.getName(), fruitOrSnack.getTypeDescrible(), fruitOrSnack.getCalories(),actual_week);
		return result;
		
	}
	
	public String getFaceString(){
		return result.getFaceMessage();
	}
	
	public int getIsNeedModifyGoalStep(){
		  return result.getChangeTargetFlag();//result changeflag
	}
	/**
	 * 结果表情的标志集合
	 */
	public int getResultFaceFlag(){
		  return result.getFaceFlag();
	}
	public static int  getFaceImageID(int sourceFlag){
		int resultFaceImageID = 0;
		
		return resultFaceImageID;
	}
	
	public static int  getFaceImageIDWithoutShadow(int sourceFlag){
		int resultFaceImageID = 0;
		
		return resultFaceImageID;
	}
	
	private int getTimeCode(long cur_time){
		int time_code = 0;
		String time = (DateUtils.changeTimeStampToFormatTime(cur_time, "HH"));
		int time_hour =  Integer.parseInt(time)	;
		// Hours are mapped through the chain below. For example, 23 or 3 gives 5, 6 gives 1, 12
		// gives 2, 15 gives 3, and 20 gives 4.
		if(time_hour>22||time_hour<=5){
			time_code = 5;
		}else{
			time_code = (time_hour<=11)?1:((time_hour<=14)?2:((time_hour<=18)?3:4));
		}
		return time_code;
		
	}

	
}
