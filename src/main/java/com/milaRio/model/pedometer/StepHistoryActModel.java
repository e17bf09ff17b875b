/*
 * Loads one day's pedometer summary and fat-burn sessions for a role from the sport database, with
 * the day picked by a timestamp, and exposes them to a screen. The constructor does every database
 * read. Each getter then works only on the stored fields, so the values reflect the data as it was
 * at construction time.
 */
package com.milaRio.model.pedometer;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.FatBurnItemEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StepHistoryActModel {

	private int step;
	private int goal_step;
	private int total_calorie;
	private int total_sport_time;
	private float total_mileage;
	private Context mContext;
	private RoleEntity role;
	/**
	 * Fat-burn sessions of the selected day. It is never null: it is either the database result or
	 * an empty list when the day has no pedometer record.
	 */
	private ArrayList<SportDataEntity> sportdata_list;
	/**
	 * Start and end of the selected day. It is set only when a pedometer record exists, and it
	 * stays null otherwise.
	 */
	private long [] timeArray ;
	
	public StepHistoryActModel(Context mContext,RoleEntity role,long select_time){
		this.mContext = mContext;
		this.role = role;
		// The day is keyed as an integer of the form yyyyMMdd. For example, a timestamp on the 5th
		// of March of some year gives that year followed by 0305, and Integer.parseInt turns it
		// into the record key.
		String date = DateUtils.changeTimeStampToFormatTime(select_time,"yyyyMMdd");
		PedometerDataEntity entity = OperationDB_Sport.getPedometerDataByRid(mContext,role.getRole_id(), Integer.parseInt(date));
		// Without a record for the day, every total stays 0 and no session lookup is made, so the
		// step, calorie and time getters return 0.
		if(entity!=null){
			goal_step = entity.getGoal_step();
			step = entity.getTotal_step();
			total_calorie = NumUtils.roundFloatToInt(entity.getTotal_calorie());
			total_sport_time = NumUtils.roundFloatToInt(entity.getTotal_sport_time());
			total_mileage = entity.getTotal_mileage();
			timeArray = DateUtils.getDayStartTimeAndEndTimeByTimestamp(select_time);
			sportdata_list = OperationDB_Sport.getFatBurnListDuringPeriod(mContext,role.getRole_id(), timeArray[0], timeArray[1]);
		}else{
			// An empty list keeps getBurnFatTimeString and getBurnTimeList from failing on the
			// size call.
			sportdata_list = new ArrayList<SportDataEntity>();
		}
		
	}
	public int getTotalStep() {
		return step;
	}

	public int getGoalStep() {
		return goal_step;
	}
	public float getStepDistance() { 
		// The stored mileage is passed through ModUtils.caclutSaveOnePoint on each call; the field
		// itself is left as read.
		return ModUtils.caclutSaveOnePoint(total_mileage);
	}

	public int getExpandCal() {
		return total_calorie;
	}
	public int getSportTime() {
		return total_sport_time;
	}
	public String getBurnFatTimeString() {
		int kSize = sportdata_list.size();
		if(kSize>0){
			String result = "当日获取了"+kSize+"个燃脂时间！"; 
			return result;
		}else{
			// Callers get null, not an empty string, when the day has no fat-burn sessions.
			return null;
		}
		
	}
	public ArrayList<FatBurnItemEntity> getBurnTimeList() {

		ArrayList<FatBurnItemEntity> fatburn_list =new ArrayList<FatBurnItemEntity>();
		int kSize = sportdata_list.size();
		if(kSize>0){
			for(int i=0;i<kSize;i++){
				FatBurnItemEntity entity = new FatBurnItemEntity();
				entity.setTimePeriod(DateUtils.getLongTimeToDateTime(sportdata_list.get(i).getStart_time()) + " - "+DateUtils.getLongTimeToDateTime(sportdata_list.get(i).getEnd_time()));
				entity.setStartTime(sportdata_list.get(i).getEnd_time());
				JSONObject obj = sportdata_list.get(i).getDataJsonObject();
				try {
					// If any key is missing, getInt or getDouble throws. The setters after it are
					// skipped, but the partly filled item is still added to the list.
					entity.setExpandCal(obj.getInt("calorie"));
					entity.setStep(obj.getInt("sport_step"));
					entity.setMinutes(obj.getInt("sport_time"));
					entity.setType(obj.getInt("sport_type"));
					entity.setKilomete(obj.getDouble("millage"));
					entity.setNewType(obj.getInt("motion_type"));
					entity.setWalkMins(obj.getInt("walk_time"));
					entity.setRunMins(obj.getInt("run_time"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fatburn_list.add(entity);
			}
		}
		return fatburn_list;
	}


	/**
	 * This only replaces the value that getGoalStep returns; nothing is written back to the
	 * database.
	 */
	public void setGoal_step(int goal_step) {
		this.goal_step = goal_step;
	}
	

}
