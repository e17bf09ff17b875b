/*
 * Captures a role's current and goal body figures for a goal-weight guide screen. The constructor
 * copies weight, fat and goals, and asks ReportDirect for the ideal weight, a filled weight
 * report, the body type and its messages. It then checks the role database for changes to goal
 * weight, height or age, and picks a direction code and label. Later getters return these
 * snapshots. getNeedWeightValue, getIsGoalWeightSetting and getReferTypeMsg instead read the kept
 * role and body objects at call time.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;

public class GoalWeightGuideActModel {
	/**
	 * Kept so later getters can read the live role and body-index values instead of the snapshots.
	 */
	RoleEntity role;
	BodyIndexEntity body;
	private final int sex;
	private final int age;
	private final float curWeight;
	private final float curFat;
	private final float goalFat;
	private final float goalWeight;
	private final float weightTarChange;
	private final float idealWeight;
	private final ReportEntity weightReport;
	private final int bodyType;
	private final String[] bodyTypeMessage;
	private String bodyTypeStr;
	private int directCode;
	/**
	 * Set only when FAT_MINUS is chosen; otherwise it stays 0.
	 */
	private float fatNeedChange;
	public static final int WEIGHT_MINUS = 1;
	public static final int WEIGHT_KEEP = 2;
	public static final int WEIGHT_ADD = 3;
	public static final int FAT_MINUS = 4;
	private String directState;

	public GoalWeightGuideActModel(Context context,RoleEntity role, BodyIndexEntity bodyIndex) {
		this.role = role;
		this.body = bodyIndex;
		sex = role.getSex();
		age = role.getAge();
		curWeight = bodyIndex.getWeight();
		curFat = bodyIndex.getBody_fat();
		goalFat = role.getGoal_fat();
		goalWeight = role.getGoal_weight();
		idealWeight = ReportDirect.CalculateIdealWeight(role);
		weightReport = new ReportEntity();
		// JudgeWeight fills the report passed in. getWeightArray, getWeightState and
		// getWeightStateCode then read from it.
		ReportDirect.JudgeWeight(role, bodyIndex, weightReport);
		bodyType = ReportDirect.JudgeBodyType(role, bodyIndex);
		bodyTypeMessage = ReportDirect.getBodyTypeMessageEx(bodyType, role,
				bodyIndex);
		// Only element 0 of this array is used, as the fat change for FAT_MINUS.
		float[] IdealFatArray = ReportDirect.GetIdealFatArrayEx(role,
				bodyIndex, false);
		weightTarChange = role.getWeight_change_target();

		long roleID = role.getRole_id();
		boolean isModifyWeight = OperationDB_Role.hasModifyGoWeight(context,
				roleID);
		boolean isModifyHeight = OperationDB_Role.hasModifyRoleHeight(context,
				roleID);
		boolean isModifyAge = OperationDB_Role
				.hasModifyRoleAge(context, roleID);
		// Any one of the three changes rules out the fat-based direction.
		boolean isModified = isModifyWeight || isModifyHeight || isModifyAge;
		// With a losing target, FAT_MINUS needs body type 1, no changes and a positive goal fat.
		// For example, type 1 with goal fat 22 and nothing changed gives FAT_MINUS; type 2 gives
		// WEIGHT_MINUS.
		if (weightTarChange < 0) {
			if (bodyType != 1 || isModified
					|| !(role.getGoal_fat() > 0)) {
				// 本身非正常人减体重
				directCode = WEIGHT_MINUS;
				directState = "减重中";
			} else {
				fatNeedChange = IdealFatArray[0];
				directCode = FAT_MINUS;
				directState = "减脂中";
			}
		} else if (weightTarChange == 0) {
			// With a zero target, body type 2 also qualifies for FAT_MINUS. Otherwise the
			// direction is WEIGHT_KEEP.
			if ((bodyType == 1 || bodyType == 2) && !isModified
					&& (role.getGoal_fat() > 0)) {
				fatNeedChange = IdealFatArray[0];
				directCode = FAT_MINUS;
				directState = "减脂中";
			} else {
				directCode = WEIGHT_KEEP;
				directState = "保持";
			}
		} else {
			// Any positive target chooses WEIGHT_ADD, whatever the body type or changes.
			directCode = WEIGHT_ADD;
			directState = "增重中";
		}
	}
	
	public float getNeedMinusFatValue(){
		return fatNeedChange;
	}
	
	public float getgoalFat(){
		return goalFat;
	}
	
	public float getcurFat(){
		return curFat;
	}

	public String getDirectState() {
		return directState;
	}

	public int getDirectCode() {
		return directCode;
	}

	public float getGoalWeight() {
		return goalWeight;
	}

	public boolean getIsGoalWeightSetting() {
		// Reads the role at call time rather than the goalWeight snapshot.
		return role.getGoal_weight() > 0;
	}
	
	public float getCurWeight(){
		return curWeight;
	}
	
	public float getIdealWeight(){
		return idealWeight;
	}
	
	/**
	 * Body type 1 returns the absolute fat gap from live values, e.g. fat 30 and goal 25 give 5.
	 * Otherwise gaining returns 0 once current ≥ goal (60 vs 65 gives 5). Losing returns 0 once
	 * current ≤ goal. A zero target returns the plain absolute weight gap.
	 */
	public float getNeedWeightValue(){
		float needChange  = 0;
		//如果是肥胖类，计算时以goalFat为标准做计算。其他以goalWeight做标准
		if(bodyType == 1){
			needChange = Math.abs((body.getBody_fat() - role.getGoal_fat()));
		} else {
			if (weightTarChange > 0) {
				if (curWeight >= goalWeight) {
					needChange = 0;
				} else {
					needChange = Math.abs(goalWeight - curWeight);
				}
			} else if (weightTarChange < 0) {
				if (curWeight <= goalWeight) {
					needChange = 0;
				} else {
					needChange = Math.abs(goalWeight - curWeight);
				}
			} else {
				needChange = Math.abs(goalWeight - curWeight);
			}
		}
		return needChange;
	}
	
	public float[] getWeightArray() {
		return weightReport.GetRegionArray();
	}
	
	public String getWeightState() {
		return weightReport.GetState();
	}
	
	public int getWeightStateCode() {
		return weightReport.GetStateCode();
	}
	
	public int getBodyType(){
		return bodyType;
	}
	
	public String getBodyTypeStr(){
		// Recomputed on each call; the field only caches the last result.
		bodyTypeStr =  BodyTypeArray.getBodyTypeStrInner(bodyType,sex,age);
		return bodyTypeStr;
	}
	
	public String[] getBodyTypeMessage(){
		return bodyTypeMessage;
	}
	
	/**
	 * The current body type gets a message built from the body data; any other type gets one from
	 * the role alone.
	 */
	public String getReferTypeMsg(int referType){
		if(referType == bodyType){
			return getReferTypeMsgCur(referType,role,body);
		}else{
			return getReferTypeMsgNotCur(referType,role);
		}
	}
	
	public String getReferTypeMsgNotCur(int referType,RoleEntity role){
		return ReportDirect.getPreferTypeMessage(referType, role);
	}
		
	public String getReferTypeMsgCur(int referType,RoleEntity role,BodyIndexEntity body){
		return ReportDirect.getCurPreferTypeMessage(referType,role,body);	
	}
}
