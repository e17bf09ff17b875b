/*
 * Turns a user's role and latest body reading into the figures a weight-goal screen needs. The
 * constructor copies the current and goal weights and fills a WeightInfoWithoutLatin through
 * ReportDirect.GetGoalPageInfoWithoutLatinEx. From that info it keeps the first two entries of the
 * weight array as the ideal range, along with the state code, and it sets a direction from the
 * sign of the change target. Later getters either read the filled info object or derive limits
 * from the ideal range and current weight. getUserAdviseArrayOrString and
 * isUserChoosedEffectWithoutLatin apply the same lower-bound and underweight rules to a chosen
 * direction.
 */
package com.milaRio.model.settings;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.WeightInfoWithoutLatin;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

/**
 *   weight setting data model
 */
public class WeightSettingWithoutLatinModel {
	
	
	/**
	 * Direction codes shared by directCode and every choosed argument. They are not final, so an
	 * assignment anywhere would change every comparison made against them.
	 */
	static public int WEIGHT_MINUS = 1;
	static public int WEIGHT_KEEP = 2;
	static public int WEIGHT_ADD = 3;
	
	//weightCode   1代表体重偏低,2代表标准体重,3代表体重偏高
	private final int weightCode;//目前体重状态
	private final float idealWeight;//理想体重
	private final RoleEntity role;
	private final BodyIndexEntity body;
	private final WeightInfoWithoutLatin weightinfo;
	private final float weightTarChange;//减重目标
	private String directState;//当前符合减重状态
	//the real goal ideal weight Region.  array.length = 2;   [0] smallIdealWeight  [1] biggerIdealWeight 
	private final float[] weightIdealArray;//减重区间
	private final float goalWeight;//Target weight
	private final float curWeight;//Current weight
	
	private float[] userAdviseArray;
	private String userAdviseString = "";
	
	/**
	 * Set once in the constructor from the sign of weightTarChange, to WEIGHT_ADD, WEIGHT_MINUS or
	 * WEIGHT_KEEP.
	 */
	private int directCode;
	/**
	 * Constructor
	 * @param role
	 * @param body
	 */
	public WeightSettingWithoutLatinModel(RoleEntity role, BodyIndexEntity body) {
		this.role = role;
		this.body = body;
		this.curWeight = body.getWeight();
		this.goalWeight = role.getGoal_weight();
		weightinfo = new WeightInfoWithoutLatin();
		// The current weight is passed in both weight positions. weightinfo is filled by this
		// call, and everything read from it below depends on the call having run first.
		ReportDirect.GetGoalPageInfoWithoutLatinEx(role.getSex(), role.getAge(), role.getHeight(), body.getWeight(), body.getWeight(), weightinfo);
		float[] weightArray = weightinfo.getWeightArray();
		// Only the first two entries are copied, so the weight array must hold at least two or
		// this throws ArrayIndexOutOfBoundsException.
		this.weightIdealArray = new float[2];
		this.weightIdealArray[0] = weightArray[0];
		this.weightIdealArray[1] = weightArray[1];
		// Ideal weight is the range's lower bound scaled by 10/9, then passed through
		// ModUtils.caclutSaveOnePoint; a lower bound of 54 gives 60 before that call.
		this.idealWeight = ModUtils.caclutSaveOnePoint(this.weightIdealArray[0] * 10 / 9);
		this.weightCode = weightinfo.getStateCode();
		this.weightTarChange = role.getWeight_change_target();
		// Zero falls to WEIGHT_KEEP. A NaN target fails both comparisons and lands there too.
		if(this.weightTarChange>0){
			directCode = WEIGHT_ADD;
			directState = "增重中";
		}else if(this.weightTarChange<0){
			directCode = WEIGHT_MINUS;
			directState = "减重中";
		}else{
			directCode = WEIGHT_KEEP;
			directState = "保持";
		}
		
	}
	
	
	/**
	 * 获取目标体重
	 * @return
	 */
	public float getGoalWeight() {
		return goalWeight;
	}
	
	
	/**
	 * 获取理想体重
	 * @return
	 */
	public float getIdealWeight() {
		return idealWeight;
	}
	
	/**
	 * 获取体重当前状态码
	 * @return
	 */
	public int getWeightStateCode() {
		return weightCode;
	}
	
	/**
	 * 获取体重当前状态字符串
	 * @return
	 */
	public String getWeightState() {
		return getStateString(weightCode);
	}
	
	/**
	 * 获取当前应该默认选中的文字
	 * @return
	 */
	public int getModifyDefaultCode() {
		return weightinfo.getDefaultCode();
	}
	
	public float getModifyDefaultValue() {
		return ModUtils.caclutSaveOnePoint(weightinfo.getDefaultValue());
	}
	
	/**
	 * 获取减重的文字描述
	 * @return
	 */
	public String getGoalPageMessage(){
		return weightinfo.getGoalMessage();
	}
	
	/**
	 * 获取目标设置页 message  array.length = 1 
	 * @return
	 */
	public String[] getGoalSettingMessage(){
		return new String[]{getGoalPageMessage()};
	}
	
	
	
	/**
	 *   获取修改页 message
	 * @return
	 */
	public String[] getModifyPageMessage(){
		return weightinfo.getModifyMessage();
	}
	
	/**
	 * 获取减重区间
	 * @return
	 */
	public float[] getWeightArrayRegion() {
		// Returns the internal array itself, so a caller writing into it changes the range that
		// the advice and limit methods use.
		return weightIdealArray;
	}
	
	public int getAncherImageFlag(){
		return weightinfo.getAncherFlag();
	}
	
	/**
	 * 获取体重标准区间宽度设置的范围
	 * @return size = 2  [0]  smillerSize;  [1] biggerSize
	 */
	public float[] getWeightSettingMinAndMax(){
		
		// Fixed bounds that ignore the user's data, in a new array on every call.
		return new float[]{30,100};
		
	}
	
	/**
	 * get advise wrapper
	 * @param choosed
	 * @return float[2] range, or a tip String if losing weight is not allowed
	 */
	public Object getUserAdviseArrayOrString(int choosed){
		// A fresh array is made on each call; a choosed value other than WEIGHT_ADD or
		// WEIGHT_MINUS gets it back as {0, 0}.
		userAdviseArray = new float[2];
		if(weightCode>=3){//chau fei
			if(choosed == WEIGHT_ADD){
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = 5;
			}else if(choosed == WEIGHT_MINUS){
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = (curWeight-(weightIdealArray[0]-5));
			}
		}else if(weightCode==1){//shou shou
			if(choosed == WEIGHT_ADD){
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = weightIdealArray[1]-curWeight;
			}else if(choosed == WEIGHT_MINUS){
				// Losing weight is refused below three quarters of the lower bound: with a lower
				// bound of 54 the cut-off is 40.5, so 40 kg gets the tip string.
				if(curWeight>=weightIdealArray[0]*(3.0/4)){
					userAdviseArray[0] = 0.1f;
					userAdviseArray[1] = (curWeight-(weightIdealArray[0]-5));
				}else{
					userAdviseString = "亲，你不能再瘦了";
					// The tip is also kept in userAdviseString, and later calls do not reset that
					// field.
					return userAdviseString;
				}
			}
		}else{//zhong dian
			// With a range of 54 to 68 and a weight of 60 kg, minus gives {0.1, 60-(54-5) = 11}
			// and add gives {0.1, 68-60 = 8}.
			if(choosed == WEIGHT_ADD){
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = weightIdealArray[1]-curWeight;
			}else if(choosed == WEIGHT_MINUS){
				userAdviseArray[0] = 0.1f;
				userAdviseArray[1] = (curWeight-(weightIdealArray[0]-5));
			}
		}
		return userAdviseArray;
	}
	
	/**
	 * 根据用户期望值增重减重产生的tip值
	 * 增重：偏高时最大增重5kg，否则最大增重 |IdeaWeight上限-curWeight+5|
	 * 减重：最大减重 curWeight-(IdeaWeight下限-5)；
	 *      偏低且 curWeight < IdeaWeight下限*(3/4) 时不允许减重
	 * @param choosed WEIGHT_ADD or WEIGHT_MINUS
	 * @param userAdviseValue
	 * @return null if can use else return {code, tip}
	 */
	public String[] isUserChoosedEffectWithoutLatin(int choosed, float userAdviseValue) {

		// Add example: an upper bound of 68 and 60 kg give a limit of |68-60+5| = 13 before
		// ModUtils, so 14 returns code "0" and 13 returns null.
		if (choosed == WEIGHT_ADD) {
			float maxkg;
			 if(weightCode>=3){//chau fei
				 maxkg = 5;
			 }else{//zhong dian , shou shou
				 maxkg = Math.abs(ModUtils.caclutSaveOnePoint(weightIdealArray[1]-curWeight+5));
			 }
			 if(userAdviseValue>maxkg){
				 return new String[] { "0",
							"建议您本次增重目标不要超过" + (maxkg) + "kg，应当循序渐进，健康增重" };
			 }
		}else if (choosed == WEIGHT_MINUS) {
		    float minkg;
		    // Only the underweight branch wraps this limit in Math.abs. A lower bound of 54 with
		    // 60 kg gives a limit of 11 here.
		    if(weightCode>=3){
		    	minkg = ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5));
			}else if(weightCode==1){
				if(curWeight>=weightIdealArray[0]*(3.0/4)){
					minkg = Math.abs(ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5)));
				}else{
					// Code "1" marks a direction that is refused outright, unlike code "0" for a
					// value above the limit.
					return new String[]{"1","亲，你不能再瘦了"};
				}
			}else{
				minkg = ModUtils.caclutSaveOnePoint(curWeight-(weightIdealArray[0]-5));
			}
			if(userAdviseValue>minkg){
				 return new String[] { "0",
							"建议您本次减重目标不要超过" + (minkg) + "kg，应当循序渐进，健康减重" };
			}
		}

		// Also reached for any choosed other than WEIGHT_ADD or WEIGHT_MINUS.
		return null;
	}
	
	/**
	 * 获取 当前体重修改区间
	 * @return array.length = 2; [0] smaller value; [1] bigger value
	 */
	public float[] getWeightModifyArray(){
		float[] array = new float[2];
		float smallerWeight = 0;
		float biggerWeight = 0;
		// With an ideal weight of 60, a weight of 70 kg gives a range of 30 to 95, while 100 kg
		// (above 90) gives 45 to 105.
		if(curWeight<=idealWeight*(3.0/2)){
			smallerWeight = (float) (idealWeight*0.5);
			biggerWeight = (float) (idealWeight*(3.0/2)+5);
		}else{
			smallerWeight = (float) (idealWeight*(3.0/4));
			biggerWeight = curWeight+5;
		}
		// Widens the lower end so the current weight lies inside the range: 28 kg against a lower
		// end of 30 gives 28.
		if(curWeight<smallerWeight){
			smallerWeight = curWeight;
		}
		array[0] = (int)smallerWeight;
		array[1] = (int)biggerWeight;
		//避免 11.2 等分钟 强转为 11 取出来之后 跟原来的11.2不对应
		array[1] = (array[1]<biggerWeight?array[1]+1:array[1]);
		return array;
	}
	
	/**
	 * 获取当前状态风险级别
	 * @return code
	 */
	public int getHazardLevel(){
		return weightinfo.getHazardLevel();
	}
	
	public float getStatePercent(){
		return weightinfo.getStatePersent();
	}
	
	/**
	 * 
	 * @return current weight
	 */
	public float getcurWeight(){
		// Reads body at call time, unlike curWeight, which was captured in the constructor.
		return body.getWeight();
	}
	
	/**
	 * 获取当前体重状态
	 * @param numState
	 * @return
	 */
	public static String getStateString(int numState){
		
		String state ;
		// Any code other than 1 or 3 yields the same text as code 2.
		switch(numState){
			case 1: state = "偏低";
			break;
			case 2: state = "标准";
			break;
			case 3: state = "偏高";
			break;
			default: state = "标准";
			break;
		}
		return state;
	}
	
	public String getDirectState(){
		return directState;
	}
	
	public int getDirectCode(){
		return directCode;
	}
}
