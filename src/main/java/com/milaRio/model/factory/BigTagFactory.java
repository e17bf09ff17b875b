/*
 * Builds one card model from the first element of a JSON array. It picks the concrete BigTagModel
 * subclass by that element's layoutModel string and passes each constructor the element's
 * dataModel, actionModel and shareModel objects plus the city. Any exception, such as an empty
 * array or a missing key, is printed and null is returned; a layout string that matches none of
 * the constants also yields null.
 */
package com.milaRio.model.factory;

import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.DoctorModel;
import com.milaRio.model.dynamic.FirstDayModel;
import com.milaRio.model.dynamic.PinBaoModel;
import com.milaRio.model.dynamic.SpecialModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigTagFactory {
	public static String LAYOUT_FIRSTDAY = "0";//首日体验卡片
	public static String LAYOUT_DOCOTR_1A = "1A";// 首日体验-体验报告
	public static String LAYOUT_DOCOTR_1B = "1B";//首日体验-减重参谋
	public static String LAYOUT_PINBAO = "2";//拼包卡片
	public static String LAYOUT_SPECIAL = "3";//特惠卡片
	public static BigTagModel getBitTagModle(JSONArray array,String city) {
	BigTagModel modle = null;
	try{
		 // Only index 0 is read; any later elements in the array are ignored.
		 JSONObject modleJson = (JSONObject) array.get(0);
		// All three nested objects must be present. org.json's getJSONObject throws when a key is
		// missing or is not an object, and the catch then returns null even for a known layout.
		JSONObject dataModel = modleJson.getJSONObject("dataModel");
		JSONObject actionModel = modleJson.getJSONObject("actionModel");
		JSONObject shareModel = modleJson.getJSONObject("shareModel");
		String layoutModel = modleJson.getString("layoutModel");
			if(layoutModel != null){
				if (layoutModel.equals(LAYOUT_FIRSTDAY)){
					modle = new FirstDayModel(dataModel,actionModel,layoutModel,shareModel,city);
				} else 	if (layoutModel.equals(LAYOUT_DOCOTR_1A)){
					modle = new DoctorModel(dataModel,actionModel,layoutModel,shareModel,city);
				} else if( layoutModel.equals(LAYOUT_DOCOTR_1B)){
					modle = new DoctorModel(dataModel,actionModel,layoutModel,shareModel,city);
				} else 	if (layoutModel.equals(LAYOUT_PINBAO)){
					modle = new PinBaoModel(dataModel,actionModel,layoutModel,shareModel,city);
				} else if(layoutModel.equals(LAYOUT_SPECIAL)){
					modle = new SpecialModel(dataModel,actionModel,layoutModel,shareModel,city);
				}
			}
	} catch(Exception e){
		e.printStackTrace();
	}
		return modle;
	}

}
