/*
 * Holds one body-composition measurement as a list Item (weight, body fat, muscle, water, bone
 * mass, resistance and related readings), along with its upload and source metadata. The muscle
 * and water setters keep protein_race equal to the absolute difference between the two.
 * initWeightAndFatChange compares this record with the first other BodyIndexEntity in a list.
 * initWeightAndFatReport must run before the standard-or-not queries, which read the ReportEntity
 * objects it creates and which cleanWeightAndFatReport sets back to null. The record can be
 * written out as a JSON object for upload, can rebuild a reduced record from its stored abnormal
 * JSON, and a static helper merges a day's records into one averaged record.
 */
package com.milaRio.model.dynamic;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.NumUtils;
import com.milaRio.widget.dynamic.OnSizeChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyIndexEntity extends Item implements OnSizeChangedListener,
		Serializable, Cloneable {
	public static final String BODY_FAT="body_fat";
	public static final String ABNORMAL_FLAG="abnormal_flag";
	public static final String WEIGHT="weight";
	public static final String TIME="time";
	private static final long serialVersionUID = 1L;
	/**
	 * Sentinel stored in weight_change and fat_change when no comparison can be made, so callers
	 * must check for it before showing a change.
	 */
	public static final int INVALID_DATA = -1000 ; 
	private String elneria_mac="";
    private int data_resources;
	private long conn_to_measure_time_diff;
	private long shake_to_conn_time_diff;
 	private long remote_user_id;
 	private long localTimeIndex;
	private boolean byHand;
	private int trendTimePeriod;
 
	private long id;
	private long id_in_server;
	private long role_id;
	private float weight;
	private float bmi;
	private float body_fat;
	private float water_race;
	private float muscle_race;
 	/**
 	 * Starts at INVALID_DATA, so a record that never went through initWeightAndFatChange reports
 	 * no change rather than a change of 0.
 	 */
 	private float weight_change = INVALID_DATA;
	private float fat_change = INVALID_DATA;
	private float bone_mass;
	private float protein_race;
 
	private float body_age;
	private int bmr;
	private int infat;
	private float unfat;

	private float weightLB;
	private int weightUnit;
	private int flag;
	private float avg;

	private String abnormal;
	private int abnormal_flag;
 	private BigTagModel bigTagModel;
	private long server_time;
	private int correction_value_r;
	private int electric_resistance;
	private int is_intelligent_match;
	private float skeletal_muscle;
 	
	public BigTagModel getBigTagModel() {
		return bigTagModel;
	}

	public void setBigTagModel(BigTagModel bigTagModel) {
		this.bigTagModel = bigTagModel;
	}
 	public int getData_resources() {
		return data_resources;
	}

	public void setData_resources(int data_source) {
		this.data_resources = data_source;
	}

 	public long getLocalTimeIndex() {
		return localTimeIndex;
	}

	public void setLocalTimeIndex(long localTimeIndex) {
		this.localTimeIndex = localTimeIndex;
	}

	public int getTrendTimePeriod() {
		return trendTimePeriod;
	}

	public void setTrendTimePeriod(int trendTimePeriod) {
		this.trendTimePeriod = trendTimePeriod;
	}

	public BodyIndexEntity() {
		this.type = 0;
	}

	/**
	 * The bmr float is truncated by the int cast, so 1450.9 becomes 1450. Muscle is assigned
	 * directly, so protein_race is not recomputed. Unlike the no-argument constructor, this one
	 * does not assign type.
	 */
	public BodyIndexEntity(float weight, float bodyFat, float muscleRace,
			float bmr, long time) {
 		super(); 
		this.weight = weight;
		this.body_fat = bodyFat;
		this.muscle_race = muscleRace;
		this.bmr = (int) bmr;
		this.time = time;
	}

	public int getIs_intelligent_match() {
		return is_intelligent_match;
	}

	public void setIs_intelligent_match(int is_intelligent_match) {
		this.is_intelligent_match = is_intelligent_match;
	}

	public String getElneria_mac() {
		return elneria_mac;
	}

	public void setElneria_mac(String elneria_mac) {
		this.elneria_mac = elneria_mac;
	}

 	public long getRemote_user_id() {
		return remote_user_id;
	}

	public void setRemote_user_id(long remote_user_id) {
		this.remote_user_id = remote_user_id;
	}

	public long getConn_to_measure_time_diff() {
		return conn_to_measure_time_diff;
	}

	public void setConn_to_measure_time_diff(long conn_to_measure_time_diff) {
		this.conn_to_measure_time_diff = conn_to_measure_time_diff;
	}

	public long getShake_to_conn_time_diff() {
		return shake_to_conn_time_diff;
	}

	public void setShake_to_conn_time_diff(long shake_to_conn_time_diff) {
		this.shake_to_conn_time_diff = shake_to_conn_time_diff;
	}

	public int getElectric_resistance() {
		return electric_resistance;
	}

	public void setElectric_resistance(int electric_resistance) {
		this.electric_resistance = electric_resistance;
	}

	public int getCorrection_value_r() {
		return correction_value_r;
	}

	public void setCorrection_value_r(int correction_value_r) {
		this.correction_value_r = correction_value_r;
	}
 
	public boolean getByHand() {
		return byHand;
	}
	
	/**
	 * Any nonzero value counts as manual entry, so both 1 and -1 give true.
	 */
	public void setByHand(int byHand) {
 		this.byHand = byHand!=0;
	}
	public void setByHand(boolean byHand) {
		this.byHand = byHand;
	}

	public float getMuscle_race() {
		return muscle_race;
	}

 
	private int age;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	private float height;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	private int sex;

	public float getSkeletal_muscle() {
		return skeletal_muscle;
	}

	public void setSkeletal_muscle(float skeletal_muscle) {
		this.skeletal_muscle = skeletal_muscle;
	}

	/**
	 * Both report objects are always replaced. A manually entered record fills only the weight
	 * report from the goal-page calculation, passing its weight as both current and target values,
	 * and fatReportEntity stays empty. A device record has ReportDirect judge both weight and body
	 * fat.
	 */
	public void initWeightAndFatReport(RoleEntity roleEntity ) {
		weightReportEntity=new ReportEntity();
		fatReportEntity=new ReportEntity();
 		if (this.byHand) {
			WeightInfoWithoutLatin weightInfoWithoutLatin=new WeightInfoWithoutLatin();
			ReportDirect.GetGoalPageInfoWithoutLatinEx(roleEntity.getSex(),roleEntity.getAge(),roleEntity.getHeight(),this.weight,this.weight,weightInfoWithoutLatin);
			weightReportEntity.SetAncherImageFlag(weightInfoWithoutLatin.getAncherFlag());
			weightReportEntity.SetHazardLever(weightInfoWithoutLatin.getHazardLevel());
			weightReportEntity.SetRegionArray(weightInfoWithoutLatin.getWeightArray(),2);
			weightReportEntity.SetStatecode(weightInfoWithoutLatin.getStateCode());
			// State codes 1 and 3 pick the two other labels; every other code keeps this default
			// label.
			String statestring="标准";
			if (weightInfoWithoutLatin.getStateCode()==1) {
				statestring="偏低";
			} else if (weightInfoWithoutLatin.getStateCode()==3) {
				statestring="偏高";
			}
			weightReportEntity.SetState(statestring);
			weightReportEntity.SetStatePersent(weightInfoWithoutLatin.getStatePersent());
		}else {
			ReportDirect.JudgeWeight(roleEntity, this, weightReportEntity);
			ReportDirect.JudgeBodyFat(roleEntity,this,fatReportEntity);
		}
 	}
	public void cleanWeightAndFatReport() {
		weightReportEntity=null;
		fatReportEntity=null;
	}
	/**
	 * The baseline is the first BodyIndexEntity in the list that is not this same object, and
	 * other Item types are skipped, so list order decides the baseline. Example: this weight 60.5
	 * against a baseline of 61.0 gives weight_change -0.5. fat_change is computed only when both
	 * body fat values are positive; otherwise it becomes INVALID_DATA. With no baseline at all,
	 * both changes become INVALID_DATA.
	 */
	public void initWeightAndFatChange(List< Item> models) {
		int j = -1;
		BodyIndexEntity model = null;
		for (int i = 0; i < models.size(); i++) {
			if (models.get(i) instanceof BodyIndexEntity
					&& models.get(i) != this) {
				j = i;
				break;
			}
		}
		if (j != -1) {
			model = (BodyIndexEntity) models.get(j);
		}
		if (model != null) {
			this.weight_change = this.weight - model.getWeight();
			if (this.body_fat > 0 && model.getBody_fat() > 0) {
				this.fat_change = this.body_fat - model.getBody_fat();
			} else {
				this.fat_change = INVALID_DATA;
			}
		} else {
			this.weight_change = INVALID_DATA;
			this.fat_change = INVALID_DATA;
		}

	}

	/**
	 * Null until initWeightAndFatReport runs, and null again after cleanWeightAndFatReport; the
	 * standard-or-not getters dereference these fields without a check.
	 */
	private ReportEntity weightReportEntity ; 
	private ReportEntity fatReportEntity ;
	public ReportEntity getWeightReportEntity() {
		return weightReportEntity;
	}

	public ReportEntity getFatReportEntity() {
		return fatReportEntity;
	}

	/**
	 * protein_race is recomputed as the absolute difference from water_race only when both values
	 * are positive; if either is zero, protein_race keeps its previous value. Example: muscle 45
	 * and water 55 give 10.
	 */
	public void setMuscle_race(float muscleRace) {
		if (muscleRace > 0 && this.water_race > 0) {
			this.protein_race = Math.abs(muscleRace - this.water_race);
		}
		this.muscle_race = muscleRace;
	}

	/**
	 * @param time(毫秒)
	 */
	public void setTime(long time) {
		// The tip time source and the Item time both receive the same millisecond value.
		super.setTip_time_tag_src(time);
		super.setTime(time);
	}

	public boolean isWeight_standard_or_not() {
		return weightReportEntity.GetIsStandard();
	}

	public float getWeight_change() {
		return weight_change;
	}

	public float getFat_change() {
		return fat_change;
	}

	public boolean isFat_standard_or_not() {
		return fatReportEntity.GetIsStandard();
	}

	public long getServer_time() {
		return server_time;
	}

	 /**
     * 返回一个存储参考指标是否异常的json字符串
     */
	public String getAbnormal() {
		return abnormal;
	}
	
 
     public void setAbnormalAndAbnormalFlag( String abnormal, int abnormalFlag) {
		this.abnormal=abnormal;
		this.abnormal_flag=abnormalFlag;
	}
   
   public void setAbnormalJsonObject(JSONObject jsonObject ){
	   try {
		// If the abnormal_flag key is missing, the call throws before the flag changes, so the old
		// flag stays, but the JSON text is still stored below.
		abnormal_flag=jsonObject.getInt(ABNORMAL_FLAG);
		 abnormal=jsonObject.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	   
	   
	   this.abnormal=jsonObject.toString();
   }
	public int getAbnormalFlag() {
		return abnormal_flag;
	}

	public void setAbnormalFlag(int abnormal_flag) {
		this.abnormal_flag = abnormal_flag;
	}
	
	
	/**
	 * Only weight, body fat and time are rebuilt from the stored abnormal JSON. The result is null
	 * when abnormal is null or when any of those three keys is missing or cannot be parsed.
	 */
	public BodyIndexEntity getAbnormalBodyIndexEntity(){
		BodyIndexEntity bodyIndexEntity=new BodyIndexEntity();
		JSONObject jsonObject;
		if (abnormal == null) {
			return null;
		}
		try {
			jsonObject = new JSONObject(abnormal);
			bodyIndexEntity.setWeight((float) jsonObject.getDouble(WEIGHT));
			bodyIndexEntity.setBody_fat((float) jsonObject.getDouble(BODY_FAT));
			 
			// 时间不超过10位时按秒处理，换算成毫秒
			if (jsonObject.getLong(TIME)>9999999999l) {
				bodyIndexEntity.setTime( jsonObject.getLong(TIME) );
			}else {
				bodyIndexEntity.setTime(jsonObject.getLong(TIME)*1000  );
			}
			 
			return bodyIndexEntity;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   
		
		return null;
	}
	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public float getBmr() {
		return bmr;
	}

	public void setBmr(int bmr) {
		this.bmr = bmr;
	}

	public float getInfat() {
		return infat;
	}

	public void setInfat(int infat) {
		this.infat = infat;
	}

	public float getUnfat() {
		return unfat;
	}

	public void setUnfat(float unfat) {
		this.unfat = unfat;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getBody_fat() {
		return body_fat;
	}

	public void setBody_fat(float body_fat) {
		this.body_fat = body_fat;
	}

	public float getWater_race() {
		return water_race;
	}

	public void setWater_race(float water_race) {
		// Mirrors setMuscle_race: protein_race is refreshed from the new water value only when
		// both rates are positive.
		if (this.muscle_race > 0 && water_race > 0) {
			this.protein_race = Math.abs(this.muscle_race - water_race);
		}
		this.water_race = water_race;
	}

	public float getBone_mass() {
		return bone_mass;
	}

	public void setBone_mass(float bone_mass) {
		this.bone_mass = bone_mass;
	}

	public float getBody_age() {
		return body_age;
	}

	public void setBody_age(float body_age) {
		this.body_age = body_age;
	}

	public float getBmi() {
		return bmi;
	}

	/**
	 * Weight is divided by height squared, and the result is rounded through NumUtils.round with
	 * arguments 1 and 4. Example: 70 and 1.75 give about 22.857 before rounding. A height of 0
	 * yields an infinite or NaN quotient.
	 */
	public void setBmi(float weight, float height) {
		float b = weight / (height * height);
		this.bmi = NumUtils.round(b, 1, 4);
	}

	public float getProtein_race() {
		return protein_race;
	}

	public void setProtein_race(float protein_race) {
		this.protein_race = protein_race;
	}

	public float getWeightLB() {
		return weightLB;
	}

	public void setWeightLB(float weightLB) {
		this.weightLB = weightLB;
	}

	public int getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getId_in_server() {
		return id_in_server;
	}

	public void setId_in_server(long id_in_server) {
		this.id_in_server = id_in_server;
	}

	public float getAvg() {
		return avg;
	}

	public void setAvg(float avg) {
		this.avg = avg;
	}

	/**
	 * 取每天的平均值
	 */
	public static BodyIndexEntity getAvgValueByArrayList(
			ArrayList<BodyIndexEntity> models) {
		// A null or empty list gives null, and a one-element list returns that element. If the
		// last element's time falls in the current day according to DateUtils, that element itself
		// is returned. Only otherwise is a new averaged record built and stamped with the first
		// element's time.
		BodyIndexEntity model = null;

		// 只有一组数据无需计算,直接返回
		if (models != null && models.size() == 1) {
			model = models.get(0);
			return model;
		}
		if (models != null && models.size() > 0) {
			// 最后一条数据是今天的,直接返回
			BodyIndexEntity modelTest = models.get(models.size() - 1);
			if (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
					System.currentTimeMillis(), modelTest.getTime()) == 0) {
				return modelTest;
			}
			model = new BodyIndexEntity();
			// This provisional protein value is replaced at the end, because the list has at least
			// two elements here and the averaging block always runs.
			model.setProtein_race(modelTest.getMuscle_race()
					- modelTest.getWater_race());
			model.setTime(models.get(0).getTime());

			// weight_count starts at the list size and drops by one for each record whose weight
			// is zero or negative; the weight sum is later divided by it.
			int weight_count = models.size();
			if (weight_count > 1) {
				float weight = 0f;

				float bodyfat = 0f;
				// 有体脂数据的体重之和,用作加权平均的分母
				float bodyfat_content = 0f;
				int bodyfat_count = weight_count;

				float bmi = 0f;

				float water = 0f;

				float muscle = 0f;

				float boneMass = 0f;

				int bmr_count = 0;

				int body_age = 0;

				int infat = 0;
				Iterator<BodyIndexEntity> it = models.iterator();
				while (it.hasNext()) {
					BodyIndexEntity idm = it.next();

					weight += idm.getWeight();
					if (idm.getWeight() <= 0) {
						weight_count--;
					}

					// Body fat, muscle and water are weighted by each record's weight, then
					// divided by bodyfat_content, the total weight of records with positive body
					// fat. Example: records (60, 20) and (40, 0) give 1200 / 60 = 20 for body fat
					// and 100 / 2 = 50 for weight.
					bodyfat += idm.getBody_fat() * idm.getWeight();
					if (idm.getBody_fat() <= 0) {
						bodyfat_count--;
					} else {
						bodyfat_content += idm.getWeight();
						muscle += idm.getMuscle_race() * idm.getWeight();
						bmr_count += idm.getBmr();
					}

					bmi += idm.getBmi();

					water += idm.getWater_race() * idm.getWeight();

					boneMass += idm.getBone_mass();

					body_age += idm.getBody_age();

					infat += idm.getInfat();
				}

				if (weight_count > 0) {
					weight = weight / weight_count;
				}

				if (bodyfat_count > 0) {
					bodyfat = bodyfat / bodyfat_content;
					muscle = muscle / bodyfat_content;
					water = water / bodyfat_content;
					// Visceral fat, body age, bmr, bone mass and bmi are plain means over the
					// number of records with positive body fat. Integer fields truncate, so infat
					// values 9 and 10 over 2 give 9.
					infat = infat / bodyfat_count;
					body_age = body_age / bodyfat_count;
					bmr_count = bmr_count / bodyfat_count;
					boneMass = boneMass / bodyfat_count;

					bmi = bmi / bodyfat_count;
				} else {
					// With no positive body fat, the three weight-weighted values are set to 0.
					bodyfat = 0;
					muscle = 0;
					water = 0;
				}

				model.setBmi(bmi);
				model.setBody_fat(bodyfat);
				model.setWeight(weight);
				model.setWater_race(water);
				model.setMuscle_race(muscle);

				model.setBone_mass(boneMass);
				model.setBody_age(body_age);
				model.setInfat(infat);
				model.setBmr(bmr_count);

				// Recomputed here because setMuscle_race skips the update when either rate is 0;
				// this also replaces the provisional value taken from the newest record.
				model.setProtein_race(Math.abs(model.getMuscle_race()
						- model.getWater_race()));
			}
		}

		return model;
	}

	/**
	 * An accountId of -1 keeps the stored remote_user_id; any other value replaces it in the
	 * output.
	 */
	public JSONObject toJsonObject( long accountId) {
		JSONObject json = new JSONObject();
		try {
			json.put("role_id", this.role_id);
			json.put("remote_user_id", accountId == -1 ? remote_user_id
					: accountId);
			json.put("latin_mac", elneria_mac);
			json.put("conn_to_measure_time_diff", conn_to_measure_time_diff);
			json.put("shake_to_conn_time_diff", shake_to_conn_time_diff);
				

			json.put("body_fat", this.body_fat);
			json.put("weight", this.weight);
			json.put("bmi", this.bmi);
			json.put("visceral_fat_level", this.infat);
			json.put("muscle_race", this.muscle_race);
			json.put("water_race", this.water_race);
			json.put("body_age", this.body_age);
			json.put("bone_mass", this.bone_mass);
			json.put("basic_metabolism", this.bmr);
			json.put("subcutaneous_fat", this.unfat);
			// Time is sent in whole seconds, so 1234567890123 ms becomes 1234567890.
			json.put("local_time", this.getTime() / 1000);
			json.put("local_id", this.id);
			json.put("electric_resistance", this.electric_resistance);
			json.put("is_intelligent_match", this.is_intelligent_match);
			json.put("data_resources", this.data_resources);
			json.put("skeletal_muscle", this.skeletal_muscle);
			json.put("is_manually_add", this.byHand);
			
			// A null or empty abnormal string is sent as an object holding only abnormal_flag 0;
			// otherwise the stored text must parse as JSON.
			if (null == this.abnormal || "".equals(this.abnormal)) {
				json.put("abnormal", new JSONObject().put("abnormal_flag", 0));
			} else {
				json.put("abnormal", new JSONObject(this.abnormal));
			}
		
			json.put("correction_value_r", correction_value_r);
			ElneriaLog.i("measurelog", this.electric_resistance + "uploadIMp");
			ElneriaLog.i("measurelog", this.weight + "uploadWeight");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	@Override
	public String toString() {
		return "BodyIndexEntity [id=" + id + ", weight=" + weight
				+ ", body_fat=" + body_fat + ":" + getTime();
	}

	@Override
	public void onSizeChanged(int size) {
		// Passes the reported size on as the Item's expanded height.
		setExpandedHeight(size);
	}

	/**
	 * 清空体重、体脂率、肌肉率数据
	 */
	public void empty() {
		// -1 marks these three values as cleared; all other fields stay as they were.
		this.weight = -1;
		this.body_fat = -1;
		this.muscle_race = -1;
	}
	
	@Override
	public BodyIndexEntity clone() {
		try {
			// If a CloneNotSupportedException occurs, a blank new record is returned instead of a
			// copy.
			return (BodyIndexEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return new BodyIndexEntity();
		}
	}
	


}
