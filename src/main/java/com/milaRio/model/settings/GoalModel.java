/*
 * Gathers every value the weight-goal settings screen needs behind one object, choosing a source
 * for each query from the impedance flag fixed at construction. The constructor builds three
 * sub-models from the same role and body index. When the flag is false, most queries go to
 * WeightSettingWithoutLatinModel, and fat or body-type getters return 0 or null. When it is true,
 * queries go to either WeightSettingActivityModel or GoalWeightGuideActModel, depending on the
 * method. Apart from weightCode, the state is read once at construction, so later changes to the
 * role's goal weight do not change hasGoal.
 */
package com.milaRio.model.settings;

import android.content.Context;

import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.GoalWeightGuideActModel;
import com.milaRio.model.login.RoleEntity;

/** 减重目标设置页面 整合Model.*/

public class GoalModel {

	/**
	 * On the impedance path, supplies the goal weight, remaining weight, direction state and code,
	 * and body-type messages.
	 */
	private final GoalWeightGuideActModel mGuideModel;
	private final WeightSettingWithoutLatinModel mWithoutLatinModel;
	private final WeightSettingActivityModel mHasLatinModel;
	/** 是否有阻抗. */
	private final boolean hasLatin;
	/** 是否设置了目标体重. */
	private final boolean hasGoal;
	private final RoleEntity role;
	private final float curWeight;
	private final BodyIndexEntity bodyIndex;
	/** 代表默认value值. */
	private int weightCode;

	public GoalModel(Context context, RoleEntity role, BodyIndexEntity bodyIndex, boolean hasLatin) {
		this.role = role;
		this.bodyIndex = bodyIndex;
		this.hasLatin = hasLatin;
		// A goal weight of zero or below counts as never set, which selects the first-entry
		// branches in getGoalWeight and getGoalSettingMessage.
		hasGoal = role.getGoal_weight() > 0;
		mWithoutLatinModel = new WeightSettingWithoutLatinModel(role, bodyIndex);
		mHasLatinModel = new WeightSettingActivityModel(role, bodyIndex);
		mGuideModel = new GoalWeightGuideActModel(context, role, bodyIndex);
		// Captured once here and used only by getWeightSettingMinAndMax to cap the range at half
		// the current weight.
		curWeight = bodyIndex.getWeight();
		// Must run after all sub-models are assigned, because it delegates to one of them and
		// stores the result in weightCode.
		getDefaultGoalCode();
	}

	/** 获取体重变化目标. */
	public float getWeightChangeTarget() {
		return role.getWeight_change_target();
	}

	/** 减重设置页面左上角信息. */
	public float getcurFat() {
		if (!hasLatin)
			return 0;
		System.out.println("mHasLatinModel.getcurFat() =" + mHasLatinModel.getcurFat());
		return mHasLatinModel.getcurFat();
	}

	/** 设置中间显示体型状态. */
	public String getBodyTypeStr() {
		if (!hasLatin)
			return null;
		return mHasLatinModel.getBodyTypeStr();
	}

	/** 获取历史设置值 得到默认值 针对没有阻抗判断是否已经设置过目标体重 设置-减重目标 页面. */
	public float getGoalWeight() {
		if (!hasLatin) {
			// On first entry there is no stored goal to show, so the ideal weight becomes the
			// starting value.
			if (!hasGoal) /** 表示第一次进入加减页面*/
				return mWithoutLatinModel.getIdealWeight();
			else
				return mWithoutLatinModel.getGoalWeight();// 表示再次进入加减页面
		} else
			return mGuideModel.getGoalWeight();
	}

	/**
	 * 距离目标
	 * 
	 * @return 需要变化的体重值（一直为2位数） 和changeType一起使用
	 */
	public float getNeedWeightValue() {
		if (!hasLatin)
			return mWithoutLatinModel.getGoalWeight() - mWithoutLatinModel.getcurWeight();
		else
			return mGuideModel.getNeedWeightValue();
	}

	/**
	 * 得到正要去的方向状态 针对难做修改 或者是不能变动 还有没有阻抗
	 * 
	 * @return 正要减 变轻/或者已经合理
	 */
	public String getDirectState() {
		if (!hasLatin)
			return mWithoutLatinModel.getDirectState();
		else
			return mGuideModel.getDirectState();
	}

	/**
	 * 得到规定好的上下的体重值 将合理数据全部拼接 获取中间默认值.
	 *
	 * @说明： [0] 为 公斤值 [1] 为斤值
	 */
	public float[] getWeightArray() {
		if (!hasLatin)
			return mWithoutLatinModel.getWeightArrayRegion();
		else
			return mHasLatinModel.getWeightArray();
	}

	/**
	 * 判断体重状态: 重 or 超重 or 标准 or 轻
	 * 
	 * @return 1.超重 2.肥胖 3.标准 4.偏轻
	 */
	public String getWeightState() {
		if (!hasLatin)
			return mWithoutLatinModel.getWeightState();
		else
			return mHasLatinModel.getWeightState();
	}

	/**
	 * 有阻抗则显示两段信息 无阻抗显示一段信息
	 *
	 * @return 直接将要修改的解析值返回
	 */
	public String[] getBodyTypeMessage() {
		if (!hasLatin)
			return mWithoutLatinModel.getGoalSettingMessage();
		else
			return mGuideModel.getBodyTypeMessage();
	}

	/** 判断是否是第一次设置目标体重. */
	public boolean getIsGoalWeightSetting() {
		return hasGoal;
	}

	/** 得到去向code. */
	public int getDirectCode() {
		if (!hasLatin)
			return mWithoutLatinModel.getDirectCode();
		else
			return mGuideModel.getDirectCode();
	}

	/** 理想设置页面左上角信息. */
	public float getgoalFat() {
		if (!hasLatin)
			return 0;
		return mHasLatinModel.getgoalFat();
	}

	/** 获取 调整页面左上角刷新值. */
	public float getRefreshGoalFat(float userGoalWeight) {
		if (!hasLatin)
			return 0;
		// Builds a separate RoleEntity carrying the tentative goal instead of calling
		// setGoal_weight on the role this model and its sub-models hold.
		RoleEntity newRole = new RoleEntity(role);
		newRole.setGoal_weight(userGoalWeight);
		return mHasLatinModel.getRefreshIdealFat(newRole, bodyIndex);
	}

	/** 计算两种状态下的模式信息 针对没有阻抗 首先判断设置过没有. */
	public String[] getGoalSettingMessage() {
		if (!hasLatin) {
			if (!hasGoal) {/** 表示第一次进入加减页面. */
				// Wraps the single first-entry message so that every branch returns a String
				// array.
				return new String[]{mWithoutLatinModel.getGoalPageMessage()};
			} else /** 表示再次进入加减页面. */
				return mWithoutLatinModel.getModifyPageMessage();
		} else
			return mHasLatinModel.getGoalSettingMessage();
	}

	/** 得到体重信息. */
	public int getBodyType() {
		if (!hasLatin)
			return 0;
		return mHasLatinModel.getBodyType();
	}

	/** 获取左上角显示模型的体重. */
	public float getcurWeight() {
		if (!hasLatin)
			return mWithoutLatinModel.getcurWeight();
		return mHasLatinModel.getcurWeight();
	}

	/** 获取设置默认值@Code 没有阻抗 没有设置过 显示默认的理想值. */
	public int getDefaultGoalCode() {
		if (!hasLatin)
			weightCode = mWithoutLatinModel.getModifyDefaultCode();
		else
			weightCode = mHasLatinModel.getDefaultGoalCode();
		return weightCode;
	}

	/** 获取用户上次选择的目标值. */
	public float getUserChosenDefaultValue() {
		if (!hasLatin)
			return mWithoutLatinModel.getModifyDefaultValue();
		else
			return mHasLatinModel.getDefaultGoalValue();
	}

	/**
	 * [0] 代表最小值, [1] 代表最大值 返回将要修改页面的最大值与最小值.
	 *
	 * @param i
	 *            自己设定的拐弯点
	 */
	public float[] getWeightSettingMinAndMax(int i) {
		// Trace: i == 1 with curWeight 80 gives [0, 40]; i == 3 gives [0.1, 30]; any other i gives
		// [0, 30].
		float[] f = new float[2];
		if (i == 1) {// 当前重量的一半
			f[0] = 0;
			f[1] = curWeight / 2;
		} else if (i == 3) {
			f[0] = 0.1f;
			f[1] = 30;
		} else {
			f[0] = 0;
			f[1] = 30;
		}
		return f;
	}

	/** 获取建议今日值或是今日减脂值. */
	public Object getUserAdviseArrayOrString(int i) {
		if (!hasLatin)
			return mWithoutLatinModel.getUserAdviseArrayOrString(i);
		else
			return mHasLatinModel.getUserAdviseArrayOrString(i);
	}

	/** 刷新目标体脂值. */
	public float getRefreshIdealFat(RoleEntity role, BodyIndexEntity index) {
		if (!hasLatin)
			return 0;
		return mHasLatinModel.getRefreshIdealFat(role, index);
	}

	/** 是否有阻抗. */
	public boolean hasLatin() {
		return hasLatin;
	}

	/** 获取需要改变的体脂值. */
	public float getFatChangeValue() {
		// Unlike the other fat getters, this has no impedance branch and always asks the guide
		// model.
		return mGuideModel.getNeedMinusFatValue();
	}

	/**
	 * 判断用户选择是否合理 相对于 getDirectState() 更准确.
	 *
	 * @param direct
	 *            去向
	 * @return 模式宣讲
	 */
	public String[] isUserEffectArray(int direct, float showValue) {
		if (!hasLatin)
			return mWithoutLatinModel.isUserChoosedEffectWithoutLatin(direct, showValue);
		else
			return mHasLatinModel.isUserChoosedEffect(direct, showValue);
	}

	/** 获得修改后的体重区间. */
	public float[] getWeightModifyArray() {
		if (!hasLatin)
			return mWithoutLatinModel.getWeightModifyArray();
		else
			return mHasLatinModel.getWeightSettingMinAndMax();
	}

	/** 左上角体脂状态. */
	public int getFatStateCode() {
		if (!hasLatin)
			return 0;
		return mHasLatinModel.getFatStateCode();
	}
	
	/**
	 * 判断是否人设置过目标步数
	 * @return true已经设置过，false没有
	 */
	public boolean hasGoalStep() {
		return role.getGoal_step() > 0 ? true : false;
	}
	
	
	/**
	 * Same test as the no-argument overload, but applied to the caller's role instead of the one
	 * held here.
	 */
	public boolean hasGoalStep(RoleEntity role) {
		return role.getGoal_step() > 0 ? true : false;
	}

	/** 进入设置页面之前的提示语. */
	public String[] getTypeMessageBeforeGoalSetting() {
		// No impedance branch here: both this and the next method always use the impedance-path
		// model.
		return mHasLatinModel.getTypeMessageBeforeGoalSetting();
	}

	/** 特殊设置下的体脂百分比. */
	public float getFatPercentForYXPSetting() {
		return mHasLatinModel.getFatPercentForYXPSetting();
	}

}
