/*
 * Holds motion reminder parameters: a result date, start and end reminder arrays, a quantity array
 * and two stored lengths. It is either built from a JSON object, whose number arrays are copied
 * into double arrays, or created empty and filled with setters. objToJson converts it back using
 * different key names. It is Serializable, and MotionResultForCommonModel writes it to a per-role
 * file and reads it back.
 */
package com.milaRio.model.pedometer;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionResultEntity implements Serializable{

	int date;
	/** 运动开始时间提醒算法参数  */
	double[] remind_start;
	int length_remind_start;
	/** 运动结束时间提醒算法参数  */
	double[] remind_end;
	/** 运动量提醒算法参数  */
	double[] remind_quantity;
	int length_remind_quantity;
	
	public MotionResultEntity(){
		
	}
	
	/**
	 * One try block covers every read, so a missing or wrongly typed key stops parsing at that
	 * point and leaves the later fields at 0 or null. For example, without lengthStart both
	 * remind_end and remind_quantity stay null.
	 */
	public MotionResultEntity(JSONObject jsonObject){
		try {
			JSONArray jsonArray = null;
			this.date = jsonObject.getInt("resultDate");
			jsonArray = jsonObject.getJSONArray("remindStart");
			remind_start = jsonArrayToOneDimensionalDoubleArray(jsonArray);
			this.length_remind_start = jsonObject.getInt("lengthStart");
			jsonArray = jsonObject.getJSONArray("remindEnd");
			remind_end = jsonArrayToOneDimensionalDoubleArray(jsonArray);
			jsonArray = jsonObject.getJSONArray("remindQuantity");
			remind_quantity = jsonArrayToOneDimensionalDoubleArray(jsonArray);
			this.length_remind_quantity = jsonObject.getInt("lengthRemindQuantity");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each element is read separately, so a value that cannot be read as a double stays 0.0 while
	 * the rest are still copied. Numeric strings such as "13.5" parse to 13.5.
	 */
	private double[] jsonArrayToOneDimensionalDoubleArray(JSONArray jsonArray){
		double[] tempResultIntArray = new double[jsonArray.length()];
		for(int i = 0; i < jsonArray.length(); i++){
			try {
				tempResultIntArray[i] = jsonArray.getDouble(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempResultIntArray;
	}

	/**
	 * The keys written here (date, remind_start, remind_end and so on) differ from those the JSON
	 * constructor reads (resultDate, remindStart, remindEnd), so this output does not round-trip
	 * through that constructor.
	 */
	public JSONObject objToJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("date",date);
			json.put("remind_start", oneDimensionalArrayToJsonArray(remind_start));
			json.put("length_remind_start", length_remind_start);
			json.put("remind_end",oneDimensionalArrayToJsonArray(remind_end));
			json.put("remind_quantity", oneDimensionalArrayToJsonArray(remind_quantity));
			json.put("length_remind_quantity", length_remind_quantity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private JSONArray oneDimensionalArrayToJsonArray(double[] array){
		JSONArray result = new JSONArray();
		for (double i : array) {
			try {
				result.put(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setRemindStart(double[] start){
		this.remind_start = start;
	}
	public double[] getRemindStart(){
		return remind_start;
	}
	
	public void setLengthStart(int lengthStart){
		this.length_remind_start = lengthStart;
	}
	public int getLengthStart(){
		return length_remind_start;
	}
	
	public void setRemindEnd(double[] end){
		remind_end = end;
	}
	public double[] getRemindEnd(){
		return remind_end;
	}
	
	public void setRemindQuantity(double[] quantity){
		remind_quantity = quantity;
	}
	public double[] getRemindQuantity(){
		return remind_quantity;
	}
	
	public void setLengthRemindQuantity(int lengthQuantity){
		this.length_remind_quantity = lengthQuantity;
	}
	public int getLengthRemindQuantity(){
		return length_remind_quantity;
	}
	
	public void setResultDate(int date){
		this.date = date;
	}
	public int getResultDate(){
		return date;
	}

	@Override
	public String toString() {
		return "\r\nMotionResultEntity [date=" + date + "\n remind_start=" + Arrays.toString(remind_start)
				+ "\n length_remind_start=" + length_remind_start + "\n remind_end=" + Arrays.toString(remind_end)
				+ "\n remind_quantity=" + Arrays.toString(remind_quantity) + "\n length_remind_quantity="
				+ length_remind_quantity + "]\n\n";
	}
	
	
}
