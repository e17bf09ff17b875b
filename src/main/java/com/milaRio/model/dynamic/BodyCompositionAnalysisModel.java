/*
 * Turns one weighing into a body-composition analysis for display. It is built either from a role
 * and a weighing record, which it judges into eight ReportEntity results through ReportDirect, or
 * from a ready list of reports keyed by body type. Both constructors then fix the
 * standard/non-standard, sub-health and safe/attention/danger tallies. For main and trial accounts
 * the first constructor also looks up an earlier weighing in the same time period to compare
 * against, and falls back to the current values when none exists. isDataExistDuringCertainTime
 * must run before the change, icon and needed-weight/fat getters, because it is what fills those
 * fields.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.login.RoleEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the role constants below, only ROLE_MAIN_INFO and ROLE_SHIYONGZHE_INFO make the first
 * constructor search for a comparison weighing; the other values leave lastBody null.
 */
public class BodyCompositionAnalysisModel implements Serializable {

	/**主账号**/
	public static final int ROLE_MAIN_INFO = 1;
	/**试用者账号**/
	public static final int ROLE_SHIYONGZHE_INFO = 2;
	/**访客账号**/
	public static final int ROLE_FANGKE_INFO = 3;
	/**亲友账号**/
	public static final int ROLE_QINYOU_INFO  = 4;
	
	private static final long serialVersionUID = 1L;
	/**用户角色信息**/
	private RoleEntity role;
	/**用户当前称重信息**/
	private BodyIndexEntity body;
	/**用户与当前此测量时间对应的上次称重信息**/
	private BodyIndexEntity lastBody = null;
	/**显示当前称重时间与上次称重时间间隔**/
	private String dayDateStr = " ";
	/**当前角色类型**/
	private int role_flag;
	/**体重变化目标（大于0为增重计划）**/
	private float weightChgTarget;
	/**计算日期间隔天数，上次称重日期**/
	private long curTime,lastDataTime;
	/**上次体重，与当前称重相比较的体重**/
	private float lastWeight,lastFat,curWeight,goalWeight,curFat,goalFat;
	/**上次内脏脂肪，与当前称重相比较的内脏脂肪**/
	private int lastInFat;
	/**
	 * Transient, so it is not written when the model is serialized and is null after
	 * deserialization; the constructor uses its context parameter, not this field.
	 */
	transient Context mContext;
	/**上次称重相较于当前称重差异**/
	private float weightChange,fatChange;
	/**体重指标和体脂率指标说明**/
	private String needWeightStr;
	private String needFatStr; 
	/**
	 * Score list from ReportDirect.getScoreList; only element 0 is read here, as the total score.
	 */
	private float[] bodyScore;
	/**各项身体成分报告**/
	private ReportEntity _weightReport;
	private ReportEntity _fatReport;
	private ReportEntity _bmrReport;
	private ReportEntity _waterReport;
	private ReportEntity _proteinReport;
	private ReportEntity _boneMassReport;
	private ReportEntity _infatReport;
	private ReportEntity _muscleReport;
	/**
	 * Set only by initReport for body type 11 or by the setter, so it stays null after the first
	 * constructor and every use guards against null and a non-positive getNum().
	 */
	private ReportEntity _storeMuscleLevel;
	/**当前称重所属时段**/
	private int sunCode;
	/**上次体重改变图标**/
	private int weightFlag;
	/**上次体脂率改变图标**/
	private int fatFlag;
	/**身体得分说明**/
	private String bodyScoreMessage;
	/**
	 * lastScore equals totalScore when there is no comparison weighing, so the score message then
	 * compares the score with itself.
	 */
	private int totalScore,lastScore;
	/**达标与不达标指标数**/
	private int _standardNum,_noStandardNum;
	/**
	 * Counts sub-health flags of the fat, muscle and visceral-fat reports only, so it ranges from
	 * 0 to 3.
	 */
	private int subHealthCount;
	
	/**
	 * Sum to 8, or to 9 when the store-muscle report is present with a positive getNum().
	 */
	private int safeNum,attentionNum,dangerNum;
	
	
	/**
	 * Judges every body component of body for role, filling all eight report fields before the
	 * tally methods run, since those read each report without null checks.
	 */
	public BodyCompositionAnalysisModel(Context context, RoleEntity role, BodyIndexEntity body,int role_flag) {
		super();
		this.mContext = context;
		this.role = role;
		this.body = body;
		this.role_flag = role_flag;
		this.weightChgTarget = role.getWeight_change_target();
		curTime = body.getTime();
		// Any other role_flag skips the lookup, leaving lastBody null.
		if (role_flag == ROLE_MAIN_INFO || role_flag == ROLE_SHIYONGZHE_INFO) {
			lastBody = CompareBodyInSamePeriod.getCompareBodyInCurPeriod(context, role, body, true);
		}
		if (lastBody != null) {
			lastDataTime = lastBody.getTime();
			lastWeight = lastBody.getWeight();
			lastFat = lastBody.getBody_fat();
			lastInFat = (int) lastBody.getInfat();
		} else {
			lastWeight = body.getWeight();
			lastFat = body.getBody_fat();
			lastInFat = (int) body.getInfat();
		}
		this.curWeight = body.getWeight();
		this.goalWeight = role.getGoal_weight();
		this.curFat = body.getBody_fat();
		this.goalFat = role.getGoal_fat();
		this._weightReport = new ReportEntity();
		// The weight and fat judgments take the last weight and fat so they can account for the
		// change; the other judgments use only role and body.
		ReportDirect.JudgeWeightEx(role, body, _weightReport, lastWeight, lastFat);
		this._fatReport = new ReportEntity();
		ReportDirect.JudgeBodyFatEx(role, body, _fatReport, lastWeight, lastFat);
		this._bmrReport = new ReportEntity();
		ReportDirect.JudgeBmr(role, body, _bmrReport);
		this._waterReport = new ReportEntity();
		ReportDirect.JudgeWaterRace(role, body, _waterReport);
		this._proteinReport = new ReportEntity();
		ReportDirect.JudgeProteinRace(role, body, _proteinReport);
		this._boneMassReport = new ReportEntity();
		ReportDirect.JudgeBoneMass(role, body, _boneMassReport);
		this._infatReport = new ReportEntity();
		ReportDirect.JudgeInFatEx(role, body, _infatReport, lastInFat);
		this._muscleReport = new ReportEntity();
		ReportDirect.JudgeMuscleRace(role, body, _muscleReport);
		this.bodyScore = ReportDirect.getScoreList(role, body);
		totalScore = (int) bodyScore[0];
		// The last score is recomputed from lastBody with the same scoring, so both scores come
		// from identical rules.
		if (lastBody != null) {
			lastScore = (int) ReportDirect.getScoreList(role, lastBody)[0];
		} else {
			lastScore = totalScore;
		}
		bodyScoreMessage = ReportDirect.getBodyScoreMessageEx(role, body, totalScore, lastScore);
		// Must come after all eight reports exist; each tally adds to its counters without
		// resetting them except subHealthCount, so each is called once per construction.
		judgeStandardNum();
		initSubHealthNum();
		judgeBodyCompositionLevelNum();
	}

	/**
	 * Leaves role, body, lastBody and the weighing values unset, so isDataExistDuringCertainTime
	 * returns false; the list must hold reports of body types 1 to 8, since the tallies
	 * dereference all eight.
	 */
	public BodyCompositionAnalysisModel(
			ArrayList<ReportEntity> forResultReport) {
		for (ReportEntity entity : forResultReport) {
			initReport(entity);
		}
		judgeStandardNum();
		initSubHealthNum();
		judgeBodyCompositionLevelNum();
	}

	public ReportEntity get_muscleReport() {
		return _muscleReport;
	}

	public ReportEntity get_fatReport() {
		return _fatReport;
	}
	
	public ReportEntity get_weightReport() {
		return _weightReport;
	}

	public void set_weightReport(ReportEntity _weightReport) {
		this._weightReport = _weightReport;
	}
	
	public ReportEntity get_storeMuscleLevel() {
		return _storeMuscleLevel;
	}

	public void set_storeMuscleLevel(ReportEntity _storeMuscleLevel) {
		this._storeMuscleLevel = _storeMuscleLevel;
	}

	/*
	 * 按身体成分类型保存报告
	 */
	private void initReport(ReportEntity reportEntity) {
		// Stores each report by its body type; unknown types are ignored, and a later report of
		// the same type replaces an earlier one.
		switch (reportEntity.GetBodyType()) {
		case 1:
			_muscleReport = reportEntity;
			break;
		case 2:
			_fatReport = reportEntity;
			break;
		case 3:
			_boneMassReport = reportEntity;
			break;
		case 4:
			_weightReport = reportEntity;
			break;
		case 5:
			_infatReport = reportEntity;
			break;
		case 6:
			_waterReport = reportEntity;
			break;
		case 7:
			_proteinReport = reportEntity;
			break;
		case 8:
			_bmrReport = reportEntity;
			break;
		// Type 11 falls into default, which only breaks, so the assignment still holds.
		case 11:
			_storeMuscleLevel = reportEntity;
		default:
			break;
		}
	}

	public float getGoalWeight() {
		return goalWeight;
	}

	/*
	 * 是否存在上次称重的数据
	 */
	public boolean isDataExistDuringCertainTime() {
		// Returns whether a comparison weighing exists and, if so, fills weightChange, fatChange,
		// both icon ids and both needed strings; until then those getters return 0 or null.
		if (this.lastBody != null) {
			weightChange = Math.abs(curWeight - this.lastBody.getWeight());
			// A non-positive last body fat marks the fat change as unknown with -1 instead of a
			// difference.
			if (this.lastBody.getBody_fat() <= 0) {
				fatChange = -1; 
			} else {
				fatChange = Math.abs(curFat - this.lastBody.getBody_fat());
			}

			// A positive weightChgTarget means a gain plan. With a gain plan, 60 kg now, 59 kg
			// last time and a goal of 65 kg, the icon is green_up and the text reads 还需增重：5.0kg;
			// an unchanged weight falls to the down icon in either plan.
			if (weightChgTarget > 0) {// 增重计划
				if (curWeight - this.lastBody.getWeight() > 0) {
					weightFlag = R.drawable.green_up;
				} else {
					weightFlag = R.drawable.red_down;
				}
				needWeightStr =  "还需增重：" + Math.abs(goalWeight - curWeight) + "kg";
			} else {// 减重计划
				if (curWeight - this.lastBody.getWeight() > 0) {
					weightFlag = R.drawable.red_up;
				} else {
					weightFlag = R.drawable.green_down;
				}
				needWeightStr =  "还需减重：" + Math.abs(goalWeight - curWeight) + "kg";
			}
			// The fat icon ignores the plan: any rise is red_up, and no change or a fall is
			// green_down.
			if (curFat - this.lastBody.getBody_fat() > 0) {
				fatFlag = R.drawable.red_up;
			} else {
				fatFlag = R.drawable.green_down;
			}
			// With 25% fat now and a goal of 20%, the text reads 还需减脂：5.0%; at or below the goal
			// it reads 已达标！.
			if (curFat - goalFat > 0) {
				needFatStr =  "还需减脂：" + Math.abs(goalFat - curFat) + "%";
			} else {
				needFatStr = "已达标！";
			}
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 获取太阳图标
	 */
	public int getSunIconCode() {
		// Caches the period of the current weighing's time in sunCode.
		sunCode = this.getSunCode(curTime);
		return sunCode;
	}

	/**
	 * Maps a timestamp's hour and minute to a period code, where a whole hour belongs to the
	 * period that ends there.
	 */
	public static int getSunCode(long time) {
		int sunCode;
		String curTimeHHStr = DateUtils.changeTimeStampToFormatTime(time, "HH");
		String curTimemmStr = DateUtils.changeTimeStampToFormatTime(time, "mm");
		int curTimemm = Integer.parseInt(curTimemmStr);
		int curTimeHH = Integer.parseInt(curTimeHHStr);
		// Traces: 03:59 gives 0, 04:00 through 11:00 give 1, 11:01 through 16:00 give 2, 16:01
		// through 20:00 give 3, and 20:30 gives 4.
		if (curTimeHH < 4) {
			sunCode = 0;
		} else if ((curTimeHH >= 11) && (!((curTimeHH == 11) && (curTimemm == 0)))) {
			if ((curTimeHH >= 16) && !((curTimeHH == 16) && (curTimemm == 0))) {
				if (curTimeHH >= 20 && !((curTimeHH == 20) && (curTimemm == 0))) {
					if (curTimeHH >= 24 && !((curTimeHH == 24) && (curTimemm == 0))) {
						sunCode = 0;
					} else {
						sunCode = 4;
					}
				} else {
					sunCode = 3;
				}
			} else {
				sunCode = 2;
			}
		} else {
			sunCode = 1;
		}
		return sunCode;
	}


	

	/**
	 * 获取体重变化
	 * */
	public float getWeightChangeValue() {
		return weightChange;

	}

	/**
	 * 获取体脂变化
	 * */
	public float getFatChangeValue() {
		return fatChange;
	}

	
	public int getWeightIconID() {
		return weightFlag;
	}
	
	public int getFatIconID() {
		return fatFlag;
	}

	public String getDataExistDate() {
		// Gives the 跟昨天同时段比 text for a one-day gap and otherwise embeds the day count, for example
		// 3 as 跟上次（3天前）同时段比; lastDataTime is only set when a comparison weighing was found.
		int day_num_tmp = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(curTime, lastDataTime);
		if (day_num_tmp == 1) {
			dayDateStr = "跟昨天同时段比";
		} else {
			dayDateStr = "跟上次（" + day_num_tmp + "天前）同时段比";
		}
		return dayDateStr;
	}

	public float getNeedWeight() {
		return Math.abs(goalWeight - curWeight);
	}

	public String getNeedWeightString() {
		return needWeightStr;
	}

	public float getNeedFat() {
		// Returns -1 when no fat goal is set (goalFat not above 0); otherwise returns the absolute
		// distance, so it does not show whether fat must go up or down.
		if (goalFat <= 0)
			return -1;
		else
			return Math.abs(goalFat - curFat);
	}

	public String getNeedFatString() {
		return needFatStr;
	}

	public float[] getBodyScore() {
		return this.bodyScore;
	}

	public String getBodyScoreMessage() {
		return bodyScoreMessage;
	}
	
	public int getStandardNum() {
		return this._standardNum;
	}
	
	public int getNoStandardNum() {
		return this._noStandardNum;
	}
	public int getSubHealthNum()
	{
		return this.subHealthCount;
	}
	/**
	 * Each of the eight reports adds to exactly one counter, so the two counts always sum to 8;
	 * the store-muscle report is not counted.
	 */
	private void judgeStandardNum() {
		if (this._weightReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._fatReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._muscleReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._waterReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._proteinReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._boneMassReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._infatReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
		if (this._bmrReport.GetIsStandard())
			_standardNum++;
		else
			_noStandardNum++;
	}
	
	/**
	 * Builds a display list in which Integer markers 1 to 5 bound the groups, giving [1, level-3
	 * reports, 2, 3, level-2 reports, 4, 5, level-1 reports]. Because each insert goes at the head
	 * of its group, reports handled later come first in their group. Reports with any other hazard
	 * level are left out.
	 */
	public ArrayList<Object> getBodyCompositionData() {
		ArrayList<Object> array = new ArrayList<Object>();
		array.add(1);
		array.add(2);
		array.add(3);
		array.add(4);
		array.add(5);
		// num is one past the index of marker 5 minus the level-2 count, and count is the number
		// of level-2 reports. A level-3 insert shifts markers 2 to 5, so num grows; a level-2
		// insert shifts markers 4 and 5, so count grows.
		int num = 5;
		int count = 0;
		// The store-muscle report uses fixed indexes because it is placed first, while num is 5
		// and count is 0, so 1, 3 and 5 match the general formulas.
		if (_storeMuscleLevel != null && _storeMuscleLevel.getNum() > 0) {
			if (_storeMuscleLevel.GetHazardLevel() == 3) {
				array.add(1,_storeMuscleLevel);
				num = 6;
			} else if (_storeMuscleLevel.GetHazardLevel() == 2) {
				array.add(3, _storeMuscleLevel);
				count++;
			} else if (_storeMuscleLevel.GetHazardLevel() == 1) {
				array.add(5, _storeMuscleLevel);
			}
		}
		
		if (this._boneMassReport.GetHazardLevel() == 3) {
			array.add(1, _boneMassReport);
			num = num + 1;
		} else if (this._boneMassReport.GetHazardLevel() == 2) {
			// num - 2 is the slot just after marker 3. With one level-3 report already placed, num
			// is 6 and marker 3 sits at index 3, so the insert lands at index 4.
			array.add(num - 2, _boneMassReport);
			count++;
		} else if (this._boneMassReport.GetHazardLevel() == 1) {
			// num + count is the slot just after marker 5. With one level-3 and one level-2 report
			// placed, marker 5 sits at index 6, and num + count is 6 + 1 = 7.
			array.add(num + count, _boneMassReport);
		}
		
		if (this._proteinReport.GetHazardLevel() == 3) {
			array.add(1, _proteinReport);
			num = num + 1;
		} else if (this._proteinReport.GetHazardLevel() == 2) {
			array.add(num - 2, _proteinReport);
			count++;
		} else if (this._proteinReport.GetHazardLevel() == 1) {
			array.add(num + count, _proteinReport);
		}
		
		if (this._waterReport.GetHazardLevel() == 3) {
			array.add(1, _waterReport);
			num = num + 1;
		} else if (this._waterReport.GetHazardLevel() == 2) {
			array.add(num - 2, _waterReport);
			count++;
		} else if (this._waterReport.GetHazardLevel() == 1) {
			array.add(num + count, _waterReport);
		}
		
		if (this._bmrReport.GetHazardLevel() == 3) {
			array.add(1, _bmrReport);
			num = num + 1;
		} else if (this._bmrReport.GetHazardLevel() == 2) {
			array.add(num - 2, _bmrReport);
			count++;
		} else if (this._bmrReport.GetHazardLevel() == 1) {
			array.add(num + count, _bmrReport);
		}
		
		if (this._infatReport.GetHazardLevel() == 3) {
			array.add(1, _infatReport);
			num = num + 1;
		} else if (this._infatReport.GetHazardLevel() == 2) {
			array.add(num - 2, _infatReport);
			count++;
		} else if (this._infatReport.GetHazardLevel() == 1) {
			array.add(num + count, _infatReport);
		}
		
		if (this._muscleReport.GetHazardLevel() == 3) {
			array.add(1, _muscleReport);
			num = num + 1;
		} else if (this._muscleReport.GetHazardLevel() == 2) {
			array.add(num - 2, _muscleReport);
			count++;
		} else if (this._muscleReport.GetHazardLevel() == 1) {
			array.add(num + count, _muscleReport);
		}
		
		if (this._fatReport.GetHazardLevel() == 3) {
			array.add(1, _fatReport);
			num = num + 1;
		} else if (this._fatReport.GetHazardLevel() == 2) {
			array.add(num - 2, _fatReport);
			count++;
		} else if (this._fatReport.GetHazardLevel() == 1) {
			array.add(num + count, _fatReport);
		}
		
		// The weight report goes last, so num and count no longer need updating and it heads
		// whichever group it joins.
		if (this._weightReport.GetHazardLevel() == 3) {
			array.add(1, _weightReport);
		} else if (this._weightReport.GetHazardLevel() == 2) {
			array.add(num - 2, _weightReport);
		} else if (this._weightReport.GetHazardLevel() == 1) {
			array.add(num + count, _weightReport);
		}
		
		return array;
	}
	
	/**
	 * Groups the eight reports, without the store-muscle report, into Danger, Attention and Safe
	 * arrays by hazard level 3, 2 and 1, in the order weight, fat, muscle, visceral fat, BMR,
	 * water, protein and bone mass; any other level is left out.
	 */
	public JSONObject getWeightJson() {
		JSONObject bodyComposition = new JSONObject();
		JSONArray danger = new JSONArray();
		JSONArray attention = new JSONArray();
		JSONArray safe = new JSONArray();
		if (this._weightReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._weightReport));
		} else if (this._weightReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._weightReport));
		} else if (this._weightReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._weightReport));
		}
		
		if (this._fatReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._fatReport));
		} else if (this._fatReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._fatReport));
		} else if (this._fatReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._fatReport));
		}
		
		if (this._muscleReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._muscleReport));
		} else if (this._muscleReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._muscleReport));
		} else if (this._muscleReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._muscleReport));
		}
		
		if (this._infatReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._infatReport));
		} else if (this._infatReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._infatReport));
		} else if (this._infatReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._infatReport));
		}
		
		if (this._bmrReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._bmrReport));
		} else if (this._bmrReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._bmrReport));
		} else if (this._bmrReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._bmrReport));
		}
		
		if (this._waterReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._waterReport));
		} else if (this._waterReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._waterReport));
		} else if (this._waterReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._waterReport));
		}
		
		if (this._proteinReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._proteinReport));
		} else if (this._proteinReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._proteinReport));
		} else if (this._proteinReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._proteinReport));
		}
		
		if (this._boneMassReport.GetHazardLevel() == 3) {
			danger.put(toJsonObject(this._boneMassReport));
		} else if (this._boneMassReport.GetHazardLevel() == 2) {
			attention.put(toJsonObject(this._boneMassReport));
		} else if (this._boneMassReport.GetHazardLevel() == 1) {
			safe.put(toJsonObject(this._boneMassReport));
		}
		// A JSONException is only printed, so the returned object may lack some keys.
		try {
			bodyComposition.put("Danger", danger);
			bodyComposition.put("Attention", attention);
			bodyComposition.put("Safe", safe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bodyComposition;
	}

	/**
	 * Copies one report's fields into a JSON object; a JSONException is only printed, so the
	 * object may be partly filled.
	 */
	public JSONObject toJsonObject(ReportEntity entity) {
		JSONObject json = new JSONObject();
			try {
				json.put("report_type", entity.GetBodyType());
				// The display name comes from ComponentBodyTypeEnum looked up by the report's body
				// type.
				json.put("report_name", ComponentBodyTypeEnum.getEmnuByIndex(entity.GetBodyType()).getName());
				json.put("num", entity.GetValue());
				json.put("num_string", entity.GetValueString());
				json.put("num2", entity.GetNum2());
				json.put("state", entity.GetState());
				json.put("state_code", entity.GetStateCode());
				json.put("ancher_image_flag", entity.GetAncherImageFlag());
				json.put("state_persent", entity.GetStatePersent());
				JSONArray regionArr = new JSONArray();
				float[] region = entity.GetRegionArray();
				// A null region or message array becomes an empty JSON array; indexes run from 0
				// in order, so each put appends.
				if (region != null) {
					for (int i = 0; i < region.length; i++) {
						regionArr.put(i, region[i]);
					}
				}
				json.put("region", regionArr);
				JSONArray msgArr = new JSONArray();
				String[]  msgs = entity.GetMessages();
				if (msgs != null) {
					for (int i = 0; i < msgs.length; i++) {
						msgArr.put(i, msgs[i]);
					}
				}
				json.put("messages",msgArr);
				json.put("hazard_level", entity.GetHazardLevel());
				json.put("line_image_flag", entity.GetLineImageFlag());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return json;
	}

	
	/**
	 * Resets the count first, then adds one for each of the fat, muscle and visceral-fat reports
	 * flagged as sub-health.
	 */
	private void initSubHealthNum() {
		subHealthCount = 0;
		if (this._fatReport.GetIsSubHealth())
			subHealthCount++;
		if (this._muscleReport.GetIsSubHealth())
			subHealthCount++;
		if (this._infatReport.GetIsSubHealth())
			subHealthCount++;
	}
	
	public int getBodySafeNum() {
		return safeNum;
	}
	public int getBodyAttentionNum() {
		return attentionNum;
	}
	public int getBodyDangerNum() {
		return dangerNum;
	}

	/**
	 * Any hazard level other than 2 or 3 counts as safe here, whereas getWeightJson and
	 * getBodyCompositionData only show level 1 as safe.
	 */
	private void judgeBodyCompositionLevelNum() {
		if (this._weightReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._weightReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._fatReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._fatReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._muscleReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._muscleReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._waterReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._waterReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._proteinReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._proteinReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._boneMassReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._boneMassReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._infatReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._infatReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		if (this._bmrReport.GetHazardLevel() == 2) {
			attentionNum++;
		} else if (this._bmrReport.GetHazardLevel() == 3) {
			dangerNum++;
		} else {
			safeNum++;
		}
		
		// The store-muscle report is tallied only under the same null and getNum() guard used for
		// the display list.
		if (_storeMuscleLevel != null && _storeMuscleLevel.getNum() > 0) {
			if (_storeMuscleLevel.GetHazardLevel() == 2) {
				attentionNum++;
			} else if (_storeMuscleLevel.GetHazardLevel() == 3) {
				dangerNum++;
			} else {
				safeNum++;
			}
		}
		
	}
	
	/**
	 * Drops the held objects and context; afterwards the report getters return null, and
	 * getBodyCompositionData, getWeightJson and isDataExistDuringCertainTime must not be called
	 * because they read these fields.
	 */
	public void release() {
		role = null;
		body = null;
		lastBody = null;
		_weightReport = null;
		_fatReport = null;
		_bmrReport = null;
		_waterReport = null;
		_proteinReport = null;
		_boneMassReport = null;
		_infatReport = null;
		_muscleReport = null;
		_storeMuscleLevel = null;
		mContext = null;
	}
	
	
}
