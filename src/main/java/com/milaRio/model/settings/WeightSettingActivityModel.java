/*
 * Builds the data behind a weight-goal settings screen from a role and its latest body reading.
 * The constructor reads age, sex, current weight and fat, asks ReportDirect for the ideal weight,
 * ideal fat range, body type and two reports (weight and body fat), and then picks a default goal
 * direction and slider value from the body type. Later calls only read this precomputed state:
 * slider bounds, limits on a chosen change, advice ranges and report text. The refresh methods
 * work on the role passed to them instead, and reset its goal fat first.
 */
package com.milaRio.model.settings;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

public class WeightSettingActivityModel {
	
	/**
	 * Goal direction codes, also stored in goalDefaultCode; 0 there means no default goal.
	 */
	public static final int WEIGHT_MINUS = 1;//代表减重
	public static final int WEIGHT_KEEP = 2;//代表持平
	public static final int WEIGHT_ADD = 3;//代表增重
	private final float weightChgTarget;//目标体重变化
	private float idealFat;//根据报表获取的脂肪最适水平
	private final float curFat;//当前体脂率
	/**
	 * Last advice range built by getUserAdviseArrayOrString as {lower, upper} kg.
	 */
	private float[] userAdviseArray;
	private String userAdviseString="";
	private final float goalFat;//目标体脂率
	private final float curWeight; //当前体重
	private final float idealWeight;//最适体重
	private final int age;
	private final int sex;
	private final int bodyType;//身体类型
	private String bodyTypeStr;
	private final ReportEntity weightReport;
	/**
	 * Weight region from weightReport; index 0 is used as the lower and index 1 as the upper
	 * healthy bound.
	 */
	private final float[] weightIdealArray;//体重区间值
	private final ReportEntity fatReport;
	/**
	 * Reused on every getWeightSettingMinAndMax call, so callers share one array and each call
	 * overwrites it.
	 */
	private final float[] WeightSetMinAndMax;//设置体重秤进行体重设置时，范围
	private int goalDefaultCode;//目标模拟秤滑条选项变化
	private int infat;
	private int goalDefaultValue;//目标模拟秤滑条默认初始值变化
	private float goalDefaultWeight;//目标模拟秤选择以后的体重值变化
	private float userChosedDefaultValue;
	RoleEntity role;
	BodyIndexEntity body;
	private final String[] goalMessage;
	
	public WeightSettingActivityModel(RoleEntity role,BodyIndexEntity body){
		this.role=role;
		this.body=body;
		this.age = role.getAge();
		this.sex = role.getSex();
		this.goalFat = role.getGoal_fat();
		this.weightChgTarget = role.getWeight_change_target();
		this.curFat = body.getBody_fat();
		this.curWeight = body.getWeight();
		this.idealWeight = ReportDirect.CalculateIdealWeight(role);
		// idealFat is the middle entry of the returned range and stays 0 when no range comes back.
		float[] fatRegionArray = ReportDirect.GetIdealFatArray(role, body);
		if(fatRegionArray!=null){
			idealFat = fatRegionArray[1];
		}
		this.bodyType = ReportDirect.JudgeBodyType(role, body);
		// Both reports must be filled before getDefaultStateAndValueByBodyType runs, since it
		// reads their regions and state codes.
		weightReport = new ReportEntity();
		ReportDirect.JudgeWeightEx(role, body, weightReport, body.getWeight(), body.getBody_fat());
		weightIdealArray = weightReport.GetRegionArray();
		fatReport =new ReportEntity();
		ReportDirect.JudgeBodyFatEx(role, body, fatReport, body.getWeight(), body.getBody_fat());
		WeightSetMinAndMax = new float[2];
		getDefaultStateAndValueByBodyType(this.bodyType,sex);
		// The goal message is computed once here; later changes to role or body do not update it.
		this.goalMessage = getGoalSettingMsg(bodyType);
	}
	
	public float getgoalFat(){
		return goalFat;
	}
	
	public float getIdealWeight() {
		return idealWeight;
	}
	
	/**
	 * Slider bounds come from the ideal weight, with the minimum lowered to the current weight if
	 * that is smaller. Example: ideal 61.3, current 70 gives 30.65..96.95, stored as 30 and 97,
	 * because min is truncated and max is raised one step when truncation cut it. With ideal 60
	 * and current 100 (above 1.5 times ideal), the range becomes 45..105.
	 */
	public float[] getWeightSettingMinAndMax(){
		float min,max;
		//先算出最小与最大体重
		if(curWeight <= idealWeight * 1.5){
			min = (float) (idealWeight * 0.5);
			max = (float) (idealWeight * 1.5 + 5);
		}else{
			max = curWeight + 5;
			min = (float) (idealWeight * 0.75);
		}
		min  = curWeight < min ? curWeight:min;//比较当前体重与算出的最小体重，取小者
		WeightSetMinAndMax[0] = (int)(min);
		WeightSetMinAndMax[1] = (int) max;
		if(WeightSetMinAndMax[1]<max){
			WeightSetMinAndMax[1]++;
		}
		return WeightSetMinAndMax;
	}
	
	/**
	 * Returns null when the chosen change is acceptable, {"0", advice} when it exceeds the allowed
	 * amount, and {"1", message} when the current weight is too low to lose any more. bodyType
	 * here is a goal direction code; any other code returns null. Example for gaining with region
	 * [55, 65] and current 60: the allowed amount is 5 + 5 = 10 before rounding.
	 */
	public String[] isUserChoosedEffect(int bodyType, float userChoosedValue){
		String[] resultStr = null;
		float maxValue = 5;
		if(bodyType==WEIGHT_ADD){
			if(curWeight>weightIdealArray[1]){
				maxValue = 5;
			}else{
				maxValue = Math.abs(ModUtils.caclutSaveOnePoint(5+(weightIdealArray[1]-curWeight)));
			}
			if(userChoosedValue>maxValue){
				resultStr = new String[]{"0","建议您本次增重目标不要超过"+maxValue+"kg，应当循序渐进，健康增重"};
			}
				
		}else if(bodyType==WEIGHT_MINUS){
			// Loss limit is the distance from the current weight down to 5 kg below the region's
			// lower bound. Example: current 70 with lower bound 55 allows 70 - 50 = 20.
			if(curWeight>weightIdealArray[1]){ //需要减重
				maxValue = ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5));
			}else if(curWeight<weightIdealArray[0]){ //需要增重
				// Below 75% of the lower bound, any loss is refused outright, whatever the chosen
				// value.
				if(curWeight >= 0.75*weightIdealArray[0]){
					maxValue = Math.abs(ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5)));
				}else{
					return new String[]{"1", "亲，你不能再瘦了"}; 
				}
			}else{ //合理体重区间
				maxValue = ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5));
			}
			if(userChoosedValue>maxValue){
				resultStr = new String[]{"0","建议您本次减重目标不要超过"+maxValue+"kg，应当循序渐进，健康减重"};
			}
		}
		return resultStr;
	}
	
	/**
	 * Returns either a float[2] {lower, upper} advice range or, when the current weight is under
	 * 75% of the lower bound and the goal is to lose, a String. A caller must check the runtime
	 * type. A code other than gain or lose leaves the range at {0, 0}.
	 */
	public Object getUserAdviseArrayOrString(int bodyType){
		userAdviseArray = new float[2];
		if(curWeight>weightIdealArray[1]){ //需要减重
			if(bodyType==WEIGHT_ADD){//增重
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = 5;
			}else if(bodyType==WEIGHT_MINUS){//减重
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = curWeight-(weightIdealArray[0]-5);
			}
		}else if(curWeight<weightIdealArray[0]){
			if(bodyType==WEIGHT_ADD){//增重
				userAdviseArray[0] = 0.1f;
				// Gaining from below the region allows up to the region's upper bound. Example:
				// current 50 and upper 65 give 15.
				userAdviseArray[1] = weightIdealArray[1] - curWeight;
			}else if(bodyType==WEIGHT_MINUS){//减重
				if(curWeight >= 0.75*weightIdealArray[0]){
					userAdviseArray[0] = 0.1f;
					userAdviseArray[1] = Math.abs(ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5)));
				}else{
					userAdviseArray[0] = 0;
					userAdviseArray[1] = 0;
					userAdviseString ="亲，你不能再瘦了";
					return userAdviseString;
				}
			}
		}else{ //合理体重区间
			if(bodyType==WEIGHT_ADD){//增重
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = weightIdealArray[1] - curWeight;
			}else if(bodyType==WEIGHT_MINUS){//减重
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = curWeight-(weightIdealArray[0]-5);
			}
		}
		return userAdviseArray;
	}
	
	/**
	 * The default slider value applies only when the user picks the same direction as the computed
	 * default; any other direction starts at 1.
	 */
	public float getUserChosenDefaultValue(int userChosenCode){
		
		if(userChosenCode == goalDefaultCode){
			userChosedDefaultValue = goalDefaultValue;
		}else{
			userChosedDefaultValue = 1;
		}
		return userChosedDefaultValue;
	}
	
	
	public int getDefaultGoalCode(){
		return goalDefaultCode;
	}
	
	public float getDefaultGoalValue(){
		return goalDefaultValue;
	}
	
	public float getDefaultGoalWeight(){
		return goalDefaultWeight;
	}
	
	/**
	 * Sets goalDefaultCode, goalDefaultValue and goalDefaultWeight from the body type; an unlisted
	 * type leaves all three at 0.
	 */
	private void getDefaultStateAndValueByBodyType(int bodyType, int sex) {
		float minusWeight;
		float[] weightArray = weightReport.GetRegionArray();
		float[] fatArray = fatReport.GetRegionArray();
		int fatStateCode = fatReport.GetStateCode();
		int weightStateCode = weightReport.GetStateCode();
		boolean isSubHealth = weightReport.GetIsSubHealth();
		switch (bodyType) {
		case 1:
			// Excess fat mass is spread over the fat gap to a fixed 90. Example: weight 80, fat
			// 30, fatArray[3] 20 gives 80*10/70 ≈ 11.4, so the default value is (int)(12.4) = 12.
			minusWeight = ModUtils.caclutSaveOnePoint(curWeight*(curFat - fatArray[3])/(90-fatArray[3]));
			goalDefaultCode = WEIGHT_MINUS;
			goalDefaultValue = (int) (1 + minusWeight);
			goalDefaultWeight = idealFat;
			break;
		case 2:
			// A fat state code of 3 or less takes the sex-based branch; higher codes aim at the
			// weight region's upper bound.
			if(fatStateCode<=3){
				if(sex==0){
					goalDefaultCode = WEIGHT_MINUS;
					goalDefaultValue = 2;
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 3;
				} else{
					if(infat >= 8){
						goalDefaultCode = WEIGHT_MINUS;
						goalDefaultValue = 3;
						goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 3;
					}else{
						goalDefaultCode = WEIGHT_KEEP;
						goalDefaultValue = 0;
						goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight);
					}
				}
			}else{
				goalDefaultCode = WEIGHT_MINUS;
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(weightArray[1]);
				// The loss default is capped at 3 when the excess over the upper bound exceeds 5
				// kg; otherwise it is the excess truncated to an int.
				if((curWeight - weightArray[1]) > 5){
					goalDefaultValue = 3;
				}else{
					goalDefaultValue = (int) ModUtils.caclutSaveOnePoint((curWeight - weightArray[1]));
				}
			}
			break;
		case 3:
			if(sex==0){
				goalDefaultCode = WEIGHT_MINUS;
				goalDefaultValue = 2;
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 2;
			} else{
				if(infat >= 8){
					goalDefaultCode = WEIGHT_MINUS;
					goalDefaultValue = 3;
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 3;
				}else{
					// 不设默认目标
					goalDefaultCode = 0;
					goalDefaultValue = 0;
					goalDefaultWeight = 0;
				}
			}
			break;
		case 4:
		case 6:
		case 8:
			goalDefaultCode = WEIGHT_KEEP;
			goalDefaultValue = 0;
			goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight);
			break;
		case 5:
			// Weight state 1 is a thin BMI weight; only sex 1 then gets a gain default that
			// reaches the region's lower bound.
			if(weightStateCode==1){//bmi体重属于偏瘦
				if(sex==1){
					//按增重滑条初始值处理
					goalDefaultCode = WEIGHT_ADD;
					goalDefaultValue = (int) ModUtils.caclutSaveOnePoint((weightArray[0]-curWeight));
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(weightArray[0]);
				}else{
					goalDefaultCode = WEIGHT_KEEP;
					goalDefaultValue = 0;
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight);
				}
			}else if(weightStateCode==2){
				if(isSubHealth){
					goalDefaultCode = WEIGHT_MINUS;
					goalDefaultValue = 2;
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 2;
				}else{
					goalDefaultCode = WEIGHT_KEEP;
					goalDefaultValue = 0;
					goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight);
				}
			}else{
				goalDefaultCode = WEIGHT_MINUS;
				goalDefaultValue = (int) ModUtils.caclutSaveOnePoint((curWeight - weightArray[1]));
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(weightArray[1]);
			}
			break;
		case 7:
			goalDefaultCode = WEIGHT_ADD;
			goalDefaultValue = (int) ModUtils.caclutSaveOnePoint((weightArray[0]-curWeight));
			goalDefaultWeight = ModUtils.caclutSaveOnePoint(weightArray[0]);
			break;
		case 9:
			if(infat>=8){
				goalDefaultCode = WEIGHT_MINUS;
				goalDefaultValue = 3;
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 3;
			}else if(sex==1){
				goalDefaultCode = WEIGHT_KEEP;
				goalDefaultValue = 0;
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight);
			}else{
				goalDefaultCode = WEIGHT_MINUS;
				goalDefaultValue = 2;
				goalDefaultWeight = ModUtils.caclutSaveOnePoint(curWeight) - 2;
			}
			break;
			
		default:
			break;
		}
	}

	public float getIdealFat() {
		return idealFat;
	}
	public float[] getWeightArray() {
		return weightReport.GetRegionArray();
	}
	public String getWeightState(){
		return weightReport.GetState();
	}
	public int getWeightStateCode(){
		return weightReport.GetStateCode();
	}
	public float[] getFatArray(){
		return fatReport.GetRegionArray();
	}
	/**
	 * Hands the current fat and the fat report's region to ReportDirect for the value shown in the
	 * fat setting.
	 */
	public float getFatPercentForYXPSetting(){
		
		return ReportDirect.CalculateYXPFatPercentForGoalSetting(curFat, fatReport.GetRegionArray());
	}
	
	public String getFatState(){
		return fatReport.GetState();
	}
	public int getFatStateCode(){
		return fatReport.GetStateCode();
	}
	public float getcurFat(){
		return curFat;
	}
	public float getcurWeight(){
		return curWeight;
	}
	public String getWarningMessage(){
		String message;
		// A negative planned weight change picks the message against losing weight through
		// medication; zero or a gain shows idealFat as the target fat rate.
		if(weightChgTarget<0){
			message="通过减肥药品减重，虽然体重可以在短期内下降，但减去的是身体中的养分，副作用明显，通过运动减重才是健康的前提，让我们步行开始吧";
		}else{
			message ="PICOOC健康专家会将"+ModUtils.caclutSaveOnePoint(idealFat)+"%作为您的目标脂肪率";
		}
		return message;
	}

	public int getBodyType() {
		return bodyType;
	}
	
	public String getBodyTypeStr(){
		return BodyTypeArray.getBodyTypeStrInner(bodyType, sex, age);
	}
	public boolean getIsGoalWeightSetting(){
		// A stored goal weight of zero or less means no goal weight has been set yet.
		return role.getGoal_weight()>0;
	}
	/**
	 * Clears the caller's role goal fat in place before recomputing, so that role object keeps a
	 * goal fat of 0 afterwards. Returns the middle of the new ideal fat range, or 0 when there is
	 * none.
	 */
	public float getRefreshIdealFat(RoleEntity role,BodyIndexEntity lastBodyObj){
		role.setGoal_fat(0);//清空目标体脂率后计算最适值
		float[] fatArrayRet = ReportDirect.GetIdealFatArrayEx(role, lastBodyObj,true);
		if(fatArrayRet!=null){
			return fatArrayRet[1];
		}
		return 0;
	}
	
	/**
	 * Same reset of the passed role as getRefreshIdealFat, but returns the whole range, which may
	 * be null.
	 */
	public float[] getRefreshFatArray(RoleEntity role,BodyIndexEntity lastBodyObj){
		role.setGoal_fat(0);//清空目标体脂率后计算最适值
		return ReportDirect.GetIdealFatArrayEx(role, lastBodyObj,true);
	}
	public String[] getGoalSettingMessage() {
		return goalMessage;
	}
	
	private String[] getGoalSettingMsg(int bodyType){
		return ReportDirect.getBodyGoalSettingMessage(bodyType, role, body);
	}

	public ReportEntity getWeightReport() {
		return weightReport;
	}

	public ReportEntity getFatReport() {
		return fatReport;
	}
	
	/**
	 * Unlike goalMessage, this message is rebuilt on each call from the current role and body
	 * fields.
	 */
	public String[] getTypeMessageBeforeGoalSetting() {
		return ReportDirect.getTypeMessageBeforeGoalSetting(bodyType, role, body);
	}
}
