/*
 * Serializable holder for one body-report indicator: its name and type, its measured values, state
 * text and code, standard range and explanatory messages. Values arrive only through setters and
 * are read back through getters. Two naming styles sit side by side, and some pairs read the same
 * field, such as GetValue and getNum or GetState and getState. The two array setters copy their
 * input into new arrays and record the length, so the length getters match the stored arrays.
 */
package com.milaRio.model.dynamic;

import java.io.Serializable;

public class ReportEntity implements Serializable{

	/**
	 * A fixed version ID keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int bodyType;
	
	private String report_name;

	private int report_type;

	private double mass; //体重或体脂
	
	private int level; //背景图片等级

	private boolean isExpand;
	
	private boolean isSubHealth;
	
	private float num;     //数据
	private float num2;
	private String state;  
	private int state_code; //状态编号
	private boolean standardOrNot; //是否再用户标准内
	
	private double controlValue;

	private String num_string; //标准值区间
	
	private String idealHeat;

	int line_image_flag;   //  线标示

	int ancher_image_flag; //  标示图标

	/**
	 * Null, with region_length at 0, until SetRegionArray is called.
	 */
	private float[] region;  //标准值范围

	private int region_length;

	int hazard_level; //风险等级

	private int msglen;

	/**
	 * Null, with msglen at 0, until SetMessages is called.
	 */
	private String[] messages; //针对data指標而展示的打標理由,
	
	private String subHealthMsg;

	float state_persent;

	public void setReport_type(int report_type) {
		this.report_type = report_type;
	}

	public int getReport_type() {
		return report_type;
	}

	 public String getReport_name() {
		return report_name;
	}

	public String getState() {
		return state;
	}

	public int getState_code() {
		return state_code;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getBodyType() {
		return bodyType;
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	
	public int GetAncherImageFlag() {
		return ancher_image_flag;
	}

	public void SetAncherImageFlag(int ancher_image_flag) {
		this.ancher_image_flag = ancher_image_flag;
	}

	public float GetStatePersent() {
		return state_persent;
	}

	public void SetStatePersent(float state_persent) {
		this.state_persent = state_persent;
	}

	public int GetLineImageFlag() {
		return line_image_flag;
	}

	public void SetLineImageFlag(int line_image_flag) {
		this.line_image_flag = line_image_flag;
	}

	public int GetHazardLevel() {
		return hazard_level;
	}

	public void SetHazardLever(int hazard_level) {
		this.hazard_level = hazard_level;
	}

	/**
	 * Reads report_type, not bodyType; getBodyType and setBodyType use the bodyType field, while
	 * this method and SetBodyType use report_type.
	 */
	public int GetBodyType() {
		return report_type;
	}

	public String GetName() {
		return report_name;
	}

	public float GetValue() {
		return num;
	}
	public String GetValueString() {
		return num_string;
	}

	public String getIdealHeat() {
		return idealHeat;
	}

	public void setIdealHeat(String idealHeat) {
		this.idealHeat = idealHeat;
	}

	public float GetNum2() {
		return num2;
	}

	public String GetState() {
		return state;
	}

	public int GetStateCode() {
		// Never returns less than 1: a state_code of 0 or -2 yields 1, while 3 yields 3.
		return state_code > 0 ? state_code : 1;
	}
	
	public boolean GetIsStandard() {
		return standardOrNot;
	}
	
	/**
	 * Returns the stored array itself, so any change the caller makes alters this entity's region.
	 */
	public float[] GetRegionArray() {
		return region;
	}

	public int GetRegionArrayLength() {
		return region_length;
	}
	
	public boolean GetIsSubHealth() {
		return isSubHealth;
	}
	public String GetSubHealMsg() {
		return subHealthMsg;
	}
	public String[] GetMessages() {
		return messages;
	}
	public int GetMessgesLen() {
		return msglen;
	}


	public void SetBodyType(int report_type) {
		this.report_type = report_type;
	}

	public void SetNum(float value) {
		this.num = value;
	}

	public float getNum() {
		return num;
	}
	
	public void SetNum2(float value) {
		this.num2 = value;
	}
	
	public double getControlValue() {
		return controlValue;
	}

	public void setControlValue(double controlValue) {
		this.controlValue = controlValue;
	}

	public void SetStatecode(int value) {
		this.state_code = value;
	}

	public void SetIsStandard(boolean value) {
		this.standardOrNot = value;
	}
	
	public void SetIsSubHealth(boolean value) {
		this.isSubHealth = value;
	}
	
	public void SetName(String value) {
		this.report_name = value;
	}
	
	public void SetNumString(String value) {
		this.num_string = value;
	}
	
	public void SetState(String value) {
		this.state = value;
	}

	/**
	 * Copies the first length entries into a new array; length must not exceed array.length or an
	 * ArrayIndexOutOfBoundsException is thrown. region_length is set to length.
	 */
	public void SetRegionArray(float[] array , int length) {
		// A negative length throws NegativeArraySizeException at this allocation, before region or
		// region_length changes.
		region = new float[length];
		region_length = length;
		for(int i = 0;i<length;i++) {
			region[i] = array[i];
		}
	}

	public void SetSubHealMsg(String value) {
		this.subHealthMsg = value;
	}

	/**
	 * Copies the first msglen entries into a new array; msg must hold at least msglen items. The
	 * msglen field is set to msglen.
	 */
	public void SetMessages(String[] msg , int msglen) {
		// Because the loop fills a fresh array, later writes to msg do not reach messages.
		this.messages = new String[msglen];
		this.msglen = msglen;
		for(int i=0;i<msglen;i++) {
			this.messages[i] = msg[i];
		}
	}
	
}
