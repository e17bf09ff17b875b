/*
 * Gathers today's step and sport figures for one role and turns them into sharing text through
 * ReportDirect. The constructor does all the data work: it sets an overweight flag, takes totals
 * from pedometer data, sums run and walk figures from today's sport records, then raises the walk
 * values to cover what the totals leave after running. GetSportShareInfo must run before
 * GetCompleteString and GetSecondString, because only it passes shareResult to ReportDirect.
 */
package com.milaRio.model.pedometer;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.dynamic.SportShareResult;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动数据的计算等处理
 */
public class ShareStepActModel
{
	private final int sex;
	private final long curTime;
	private int flag_overweight;
	private final int advise_goalstep;
	private final int real_goalstep;
	private int real_step;
	private float total_dis;
	private int total_mins;
	private float run_dis;
	private float step_dis;
	private int run_mins;
	private int step_mins;
	private final SportShareResult shareResult;
	
	Context mContext;
	BodyIndexEntity mBody;
	RoleEntity mRole;

	public ShareStepActModel(Context context,RoleEntity role,BodyIndexEntity body,PedometerDataEntity pedData)
	{
		super();
		
		mContext = context;
		mRole = role;
		mBody = body;
		
		sex = role.getSex();
		
		curTime = System.currentTimeMillis();
		long[] arrays = DateUtils.getDayStartTimeAndEndTimeByTimestamp(curTime);
		
		shareResult = new SportShareResult();

			// flag_overweight stays 0 unless the chosen check trips. When getCurrentUserHasLatin
			// is false, the weight is compared with the third value from
			// CalculateIdealWeightAndRange; otherwise JudgeBodyType must return 2.
			if (!AppUtil.getApp(mContext).getCurrentUserHasLatin()) {
				float[]a = ReportDirect.CalculateIdealWeightAndRange(role);
				if(body.getWeight() > a[2])
				{
					flag_overweight = 1;
				}
			}else {
				if(ReportDirect.JudgeBodyType(role,body) == 2)
				{
					flag_overweight = 1;
				}
			}

		
		String cur = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd");
		// Missing pedometer data is looked up for today's yyyyMMdd date. If it is still null,
		// steps, distance and minutes stay 0.
		if(pedData == null)
		{
			pedData = OperationDB_Sport.getPedometerDataByRid(mContext, role.getRole_id(), Integer.parseInt(cur));
		}
		
		if(pedData != null)
		{
			real_step = pedData.getTotal_step();
			total_dis = ModUtils.caclutSaveOnePoint(pedData.getTotal_mileage());
			// Adding 0.5 before the int cast rounds non-negative time to the nearest minute: 12.6
			// gives 13 and 12.4 gives 12.
			total_mins = (int)(pedData.getTotal_sport_time() + 0.5);
		}
		
		/*
		 * "sport_type": 3,
                    "motion_type": 7,
                    "sport_time": 32,
                    "millage": 1.7,
                    "interval_time_start": 32,
                    "interval_time_stop": 2,
                    "goal_step": 4,
                    "is_goal_finished": false,
                    "run_time": 16,
                    "walk_time": 16
		 * 
		 */
	    //获取当天到现在的运动数据
		ArrayList<SportDataEntity> list = OperationDB_Sport.getFatBurnListDuringPeriod(
				context, role.getRole_id(), arrays[0], curTime);
	
		int size = list.size();
		if(size > 0)
		{
			for(int i = 0; i < size; i++)
			{
				SportDataEntity tempSport = list.get(i);
				JSONObject json = tempSport.getDataJsonObject();
				// A JSONException skips only the rest of that record. A record whose millage was
				// added but whose motion_type is missing counts toward distance but not toward
				// minutes.
				try {
					int sport_type = json.getInt("sport_type");
					if(sport_type == 2)
					{
						run_dis += ModUtils.caclutSaveOnePoint(json.getDouble("millage"));
					}
					else
					{
						step_dis += ModUtils.caclutSaveOnePoint(json.getDouble("millage"));
					}
					
					int motion_type = json.getInt("motion_type");
					if(motion_type == 4)
					{
						//混合
						run_mins += json.getInt("run_time");
						step_mins += json.getInt("walk_time");
					}
					else if(motion_type ==2)
					{
						//跑步
						run_mins += json.getInt("sport_time");
					}
					else 
					{
						//行走
						step_mins += json.getInt("sport_time");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
		
		run_dis = ModUtils.caclutSaveOnePoint(run_dis);
		step_dis = ModUtils.caclutSaveOnePoint(step_dis);
		
		// Walk distance is raised, never lowered, to what the total leaves after running: total
		// 3.0, run 1.2 and step 1.5 give temp 1.8, so step_dis becomes 1.8. Minutes follow the
		// same rule below: total 40, run 15 and walk 20 lift walk to 25.
		float temp = total_dis - run_dis;
		if( (temp-step_dis) > 0)
		{
			step_dis = temp;
		}
		
		if((step_mins < (total_mins - run_mins)) )
		{
			step_mins = total_mins - run_mins;
		}
		
		real_goalstep = role.getGoal_step();
		
		RoleSportInfosEntity body_roleSport = OperationDB_Role.queryLastRoleSportInfosEntity(context, role.getRole_id());
		if(body_roleSport != null)
		{
			advise_goalstep = body_roleSport.getAdviseStep();
		}
		else
		{
			advise_goalstep = real_goalstep;
		}
		
	}
	
	public int GetTotalStep()
	{
		return real_step;
	}
	
	public float GetStepDistance()
	{
		return (ModUtils.caclutSaveOnePoint(step_dis));
	}
	
	public float GetRunDistance()
	{
		return (ModUtils.caclutSaveOnePoint(run_dis));
	}
	
	public int GetRunMins()
	{
		return run_mins;
	}
	
	public int GetWalkMins()
	{
		return step_mins;
	}
	
	public void GetSportShareInfo(int sport_type,int motion_type,int sport_time,int millage,int intensity,int energy_cost,String sport_id)
	{
		// Counts minutes since midnight from the constructor's timestamp, not from the call time:
		// 14:30 gives 870.
		int curMin =  Integer.parseInt(DateUtils.changeTimeStampToFormatTime(curTime, "HH")) * 60 + Integer.parseInt(DateUtils.changeTimeStampToFormatTime(curTime, "mm"));
		
		ReportDirect.GetSportShareMessage(curMin,flag_overweight, advise_goalstep, real_goalstep, real_step, mRole.getSex(), sport_type, motion_type, sport_time, millage, sport_id, intensity, energy_cost, shareResult);
	}
	
	//步数完成状态（完成，未完成）
	public String GetCompleteString()
	{
		int status_complete = shareResult.getCompleteRate();
		int percent = 0;
		// A zero goal returns null before the division. Otherwise percent is an integer, so 4500
		// of 6000 steps gives 75.
		if(real_goalstep == 0)
		{
			return null;
		}
		percent = (real_step * 100)/real_goalstep;
		
		// Only rate 2 shows the percentage and rate 1 the completed message; any other rate
		// returns null.
		if(status_complete == 2)
		{
			return "完成度" + percent + "%！";
		}
		else if(status_complete == 1)
		{
			return "目标完成！";
		}	
		
		return null;
	}
	
	//分享文案
	public String GetSecondString()
	{
		return shareResult.getShareMessage();
	}
	
}
