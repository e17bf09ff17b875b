/*
 * Bridges Java callers to the native Elneria library for body-composition analysis, report
 * judgements and scores, goal and advice text, and step, distance and calorie estimates. The
 * static initializer loads the library, so it is in place before any method of the class can run.
 * Language setup goes through initLanguageMapForAndroid, which loads a map from the app assets,
 * calls setLan and logs one statistics event, while setPath, setLan and setLanguageAndPath hand
 * their strings to native code without logging. Most features come as a native method that takes
 * iso and three ints, plus Java overloads that fill those in and return the native result
 * unchanged. The only Java state is one constant string.
 */
package com.elneria.v2.arithmetic;

import android.content.Context;
import android.content.res.AssetManager;

import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyModeEntity;
import com.milaRio.model.dynamic.MotionEstimationRuleEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.SportShareResult;
import com.milaRio.model.dynamic.WeightInfoWithoutLatin;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;

import java.util.ArrayList;

/**
 * Java entry points for the native "Elneria" library. Almost every native method takes an iso
 * string plus offlineCFrom, offlineCTo and custVer. The Java overloads fill those in so callers
 * can leave them out. The three ints are always passed as 0 by these overloads. The default iso is
 * not uniform. Most overloads pass "", but some pass "zh". Keep each default as it is, because the
 * native side may pick different text or rules by iso.
 */
public class ReportDirect {

	/**
	 * Version string that only the no-argument needToChangeTheLanguageVersion uses, so changing it
	 * alters the input of that one check and nothing else here.
	 */
	private static final String CURRENTVERSION = "5";
	
	/**
	 * Hands a path string straight to native code. Nothing in this class calls it, so the caller
	 * decides whether it runs and when it runs relative to the language setup.
	 */
	public static native void setPath(String path);

	/**
	 * The int result is only forwarded by this class and never inspected, so the caller has to
	 * interpret it.
	 */
	public static native int needToChangeTheLanguageVersion(String version,
			String language);
	
	/**
	 * Supplies CURRENTVERSION as the version and an empty language string, and returns the native
	 * int as is.
	 */
	public static int needToChangeTheLanguageVersion(){
		return needToChangeTheLanguageVersion(CURRENTVERSION, "");
	}

	/**
	 * The context must be non-null because its asset manager is read first. The steps run in a
	 * fixed order: load the native map from assets, apply the same language through setLan, then
	 * log one statistics event. If the native load throws, neither later step runs.
	 */
	public static void initLanguageMapForAndroid(Context context,
			String macAddress, String language) {
		// The returned int is used only in the statistics label below and is never checked, so any
		// value the native side returns is logged the same way.
		int languageVersion = initLanguageMapForAndroid(context.getAssets(),
				macAddress, language);
		// Runs after the map load, with the same language string that the load received.
		setLan(language);
		// The label joins the three values with underscores. For example, "m1" with "en" and
		// version 3 gives "m1_en_3". The numeric ids pass through unchanged, and string
		// concatenation turns a null macAddress or language into the text "null".
		StatisticsManager.statisticsforSpecial(context, 110000, 110001, 13,
				macAddress + "_" + language + "_" + languageVersion);
	}

	/**
	 * Private, so outside code can reach it only through the Context overload, which also applies
	 * the language and logs the event.
	 */
	private static native int initLanguageMapForAndroid(AssetManager asset,
			String macAddress, String language);

	/**
	 * initLanguageMapForAndroid also calls this. Calling it on its own skips the asset map load
	 * and the statistics event.
	 */
	public static native void setLan(String language);

	/**
	 * Sends language and path in one native call. Unlike initLanguageMapForAndroid, it reads no
	 * assets and logs nothing.
	 */
	public static native void setLanguageAndPath(String language, String path);

	static {
		// Runs once when the class is initialized, before any static method here can execute, so
		// every native declaration in the class binds against this library. If loading throws,
		// class initialization fails, and later uses of the class fail as well.
		System.loadLibrary("Elneria");
	}

	/**
	 * Takes gender, age, height, weight and body fat and returns an int. Unlike most calls here it
	 * has no iso or version parameters.
	 */
	public static native int calculateImpedanceByBodyFat(int gender,
			float age, int height, float weight, float bodyFat);
	
	/**
	 * Takes a single impedance input and returns a float array whose length and order are fixed by
	 * the native code, so callers must index it the way that code fills it.
	 */
	public static native float[] calculateBasicDataByImpedanceOldVersion2(int gender,
			float age, int height, float weight, int imp50);
	
	/**
	 * This Hispanic variant, together with the White and Black variants below, shares one
	 * signature with four impedance inputs. The caller picks the variant by choosing which method
	 * to call, and none of the three takes an iso.
	 */
	public static native float[] calculateBasicDataByImpedanceHispanic(int gender,
			float age, int height, float weight, int imp1, int imp2,
			int imp670, int imp50);
	
	/**
	 * Same parameters as the Hispanic variant, but bound to a different native function.
	 */
	public static native float[] calculateBasicDataByImpedanceWhite(int gender,
			float age, int height, float weight, int imp1, int imp2,
			int imp670, int imp50);
	
	/**
	 * Same parameters as the other two variants. The returned array comes straight from native
	 * code without a Java copy.
	 */
	public static native float[] calculateBasicDataByImpedanceBlack(int gender,
			float age, int height, float weight, int imp1, int imp2,
			int imp670, int imp50);

	/**
	 * Takes only the role entity and returns one float. The iso and the three ints are passed
	 * straight through.
	 */
	public static native float CalculateIdealWeight(RoleEntity roleEntity,
			String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Forwards with an empty iso, so a caller who wants a specific language must use the
	 * two-argument form.
	 */
	public static float CalculateIdealWeight(RoleEntity roleEntity) {
		return CalculateIdealWeight(roleEntity, "", 0, 0, 0);
	}

	/**
	 * Passes the caller's iso through untouched, null included, because nothing here checks it.
	 */
	public static float CalculateIdealWeight(RoleEntity roleEntity, String iso) {
		return CalculateIdealWeight(roleEntity, iso, 0, 0, 0);
	}

	/**
	 * Returns an array instead of a single float. The Java overloads hand back that same array
	 * reference.
	 */
	public static native float[] CalculateIdealWeightAndRange(
			RoleEntity roleEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, the same as CalculateIdealWeight.
	 */
	public static float[] CalculateIdealWeightAndRange(
			RoleEntity roleEntity) {
		return CalculateIdealWeightAndRange(roleEntity, "", 0, 0, 0);
	}

	/**
	 * Forwards the caller's iso unchecked and returns the native array as is.
	 */
	public static float[] CalculateIdealWeightAndRange(
			RoleEntity roleEntity, String iso) {
		return CalculateIdealWeightAndRange(roleEntity, iso, 0, 0, 0);
	}

	/**
	 * Reads both the role and a body index entity, and the result array comes straight from native
	 * code.
	 */
	public native static float[] GetIdealFatArray(RoleEntity roleEntity,
			BodyIndexEntity myIndex, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static float[] GetIdealFatArray(RoleEntity roleEntity,
			BodyIndexEntity myIndex) {
		return GetIdealFatArray(roleEntity,myIndex,"", 0, 0, 0);
	}

	/**
	 * Forwards the given iso with both entities unchanged.
	 */
	public static float[] GetIdealFatArray(RoleEntity roleEntity,
			BodyIndexEntity myIndex, String iso) {
		return GetIdealFatArray(roleEntity,myIndex,iso, 0, 0, 0);
	}

	/**
	 * Adds an explicit isFemale flag beside the role, so the sex handed to native code here comes
	 * from the caller.
	 */
	public native static float[] GetIdealFatArrayEx(RoleEntity roleEntity,
			BodyIndexEntity myIndex, boolean isFemale, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, keeping the caller's isFemale value.
	 */
	public static float[] GetIdealFatArrayEx(RoleEntity roleEntity,
			BodyIndexEntity myIndex, boolean isFemale) {
		return GetIdealFatArrayEx(roleEntity,myIndex,isFemale, "", 0, 0, 0);
	}

	public static float[] GetIdealFatArrayEx(RoleEntity roleEntity,
			BodyIndexEntity myIndex, boolean isFemale, String iso) {
		return GetIdealFatArrayEx(roleEntity,myIndex,isFemale, iso, 0, 0, 0);
	}

	/**
	 * Returns nothing, so any result can reach Java only through the objects it is handed, such as
	 * repo, or through native state. Pass a ReportEntity that the caller reads afterwards. inFat
	 * is the only extra number beside the entities.
	 */
	public native static void JudgeInFatEx(RoleEntity roleEntity,
			BodyIndexEntity mio, ReportEntity repo, int inFat, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, with inFat forwarded as given.
	 */
	public static void JudgeInFatEx(RoleEntity roleEntity,
			BodyIndexEntity mio, ReportEntity repo, int inFat) {
		JudgeInFatEx(roleEntity,mio,repo, inFat,"", 0, 0, 0);
	}

	public static void JudgeInFatEx(RoleEntity roleEntity,
			BodyIndexEntity mio, ReportEntity repo, int inFat, String iso) {
		JudgeInFatEx(roleEntity,mio,repo, inFat,iso, 0, 0, 0);
	}

	/**
	 * Void like the other Judge calls, so its outcome is written through the passed objects rather
	 * than returned.
	 */
	public native static void JudgeMuscleRace(RoleEntity ro,
			BodyIndexEntity mIn, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Defaults to "zh". Switching that to "" would change what the native side receives for every
	 * existing caller of this form.
	 */
	public static void JudgeMuscleRace(RoleEntity ro,
			BodyIndexEntity mIn, ReportEntity repo) {
		JudgeMuscleRace(ro,mIn,repo, "zh", 0, 0, 0);
	}

	/**
	 * Forwards the caller's iso and the same three objects.
	 */
	public static void JudgeMuscleRace(RoleEntity ro,
			BodyIndexEntity mIn, ReportEntity repo, String iso) {
		JudgeMuscleRace(ro,mIn,repo, iso, 0, 0, 0);
	}
	
	/**
	 * Void: results go through repo or the entities and nothing is returned.
	 */
	public native static void JudgeBoneMass(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static void JudgeBoneMass(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo) {
		JudgeBoneMass(roleEntity,bodyEnt, repo, "", 0, 0, 0);
	}

	public static void JudgeBoneMass(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso) {
		JudgeBoneMass(roleEntity,bodyEnt, repo, iso, 0, 0, 0);
	}
	// Bmr

	public native static void JudgeBmr(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity rep, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Defaults to "zh", like JudgeMuscleRace. Keep that value, since existing callers of this
	 * short form depend on it.
	 */
	public static void JudgeBmr(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity rep) {
		JudgeBmr(ro,myIn,rep, "zh", 0, 0, 0);
	}

	/**
	 * Caller-chosen iso, passed through unchecked.
	 */
	public static void JudgeBmr(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity rep, String iso) {
		JudgeBmr(ro,myIn,rep, iso, 0, 0, 0);
	}
	// Protein
	public native static void JudgeProteinRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static void JudgeProteinRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo) {
		JudgeProteinRace(roleEntity,bodyEnt, repo, "", 0, 0, 0);
	}

	/**
	 * Forwards iso and the three objects unchanged.
	 */
	public static void JudgeProteinRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso) {
		JudgeProteinRace(roleEntity,bodyEnt, repo, iso, 0, 0, 0);
	}
	
	/**
	 * Void judgement. The ReportEntity passed in is where a caller can look for results.
	 */
	public native static void JudgeBodyFat(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Defaults to "zh", unlike its Ex sibling below, which defaults to "".
	 */
	public static void JudgeBodyFat(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo) {
		JudgeBodyFat(roleEntity,bodyEnt, repo, "zh", 0, 0, 0);
	}

	public static void JudgeBodyFat(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso) {
		JudgeBodyFat(roleEntity,bodyEnt, repo, iso, 0, 0, 0);
	}

	/**
	 * Takes a caller-given min and max beside the entities. Nothing in Java checks that min does
	 * not exceed max, so keeping that order is up to the caller.
	 */
	public native static void JudgeBodyFatEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, with min and max forwarded untouched.
	 */
	public static void JudgeBodyFatEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max) {
		JudgeBodyFatEx(roleEntity,bodyEnt,repo, min, max, "", 0, 0, 0);
	}

	public static void JudgeBodyFatEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max, String iso) {
		JudgeBodyFatEx(roleEntity,bodyEnt,repo, min, max, iso, 0, 0, 0);
	}

	/**
	 * Works only from a standard weight and a float array, with no role or body entity. The array
	 * goes to native code as given, so its expected length is set there.
	 */
	public native static float CalculateYXPFatPercentForGoalSetting(
			float standardWeight, float[] bodyGraph, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static float CalculateYXPFatPercentForGoalSetting(
			float standardWeight, float[] bodyGraph) {
		return CalculateYXPFatPercentForGoalSetting(standardWeight,bodyGraph, "", 0, 0, 0);
	}

	public static float CalculateYXPFatPercentForGoalSetting(
			float standardWeight, float[] bodyGraph, String iso) {
		return CalculateYXPFatPercentForGoalSetting(standardWeight,bodyGraph, iso, 0, 0, 0);
	}

	/**
	 * Void judgement that fills its results through the passed objects.
	 */
	public native static void JudgeWaterRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static void JudgeWaterRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo) {
		JudgeWaterRace(roleEntity, bodyEnt, repo, "", 0, 0, 0);
	}

	public static void JudgeWaterRace(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso) {
		JudgeWaterRace(roleEntity, bodyEnt, repo, iso, 0, 0, 0);
	}
	// bmi

	public native static void JudgeBMI(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, so for the same entities it does not send the same iso as the "zh" forms
	 * of JudgeBodyFat or JudgeWeight.
	 */
	public static void JudgeBMI(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity repo) {
		JudgeBMI(ro, myIn, repo, "", 0, 0, 0);
	}

	public static void JudgeBMI(RoleEntity ro, BodyIndexEntity myIn,
			ReportEntity repo, String iso) {
		JudgeBMI(ro, myIn, repo, iso, 0, 0, 0);
	}

	/**
	 * Void judgement. The caller reads repo afterwards.
	 */
	public native static void JudgeWeight(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Defaults to "zh", whereas JudgeWeightEx's short form uses "".
	 */
	public static void JudgeWeight(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo) {
		JudgeWeight(roleEntity, bodyEnt, repo, "zh", 0, 0, 0);
	}

	public static void JudgeWeight(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo, String iso) {
		JudgeWeight(roleEntity, bodyEnt, repo, iso, 0, 0, 0);
	}

	/**
	 * Has the same min and max pattern as JudgeBodyFatEx, with no Java check on their order.
	 */
	public native static void JudgeWeightEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static void JudgeWeightEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max) {
		JudgeWeightEx(roleEntity,bodyEnt,repo, min, max, "", 0, 0, 0);
	}

	public static void JudgeWeightEx(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, ReportEntity repo,float min ,float max, String iso) {
		JudgeWeightEx(roleEntity,bodyEnt,repo, min, max, iso, 0, 0, 0);
	}

	/**
	 * Void judgement over role, body entity and report.
	 */
	public native static void JudgeStorageMuscleCapacityIndex(
			RoleEntity ro, BodyIndexEntity myIn, ReportEntity rep, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * The only short overload, and it is fixed to "zh". Any other iso needs the full native
	 * signature because no iso-only overload exists.
	 */
	public static void JudgeStorageMuscleCapacityIndex(
			RoleEntity ro, BodyIndexEntity myIn, ReportEntity rep) {
		JudgeStorageMuscleCapacityIndex(ro,myIn,rep, "zh", 0, 0, 0);
	}

	/**
	 * Returns an int. Several message methods below take an int bodyType, and this class never
	 * passes one into another, so carrying the value between calls is the caller's job.
	 */
	public native static int JudgeBodyType(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int JudgeBodyType(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity) {
		return JudgeBodyType(roleEntity,nowIndexEntity,"", 0, 0, 0);
	}

	public static int JudgeBodyType(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, String iso) {
		return JudgeBodyType(roleEntity,nowIndexEntity,iso, 0, 0, 0);
	}

	/**
	 * Returns a String array built by native code from the given type and entities.
	 */
	public native static String[] getBodyTypeMessageEx(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String[] getBodyTypeMessageEx(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity) {
		return getBodyTypeMessageEx(bodyType,roleEntity,nowIndexEntity,"", 0, 0, 0);
	}

	public static String[] getBodyTypeMessageEx(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso) {
		return getBodyTypeMessageEx(bodyType,roleEntity,nowIndexEntity,iso, 0, 0, 0);
	}

	/**
	 * Returns a single String instead of an array, from the same three inputs as
	 * getBodyTypeMessageEx.
	 */
	public native static String getCurPreferTypeMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getCurPreferTypeMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity) {
		return getCurPreferTypeMessage(bodyType,roleEntity,nowIndexEntity,"", 0, 0, 0);
	}

	public static String getCurPreferTypeMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso) {
		return getCurPreferTypeMessage(bodyType,roleEntity,nowIndexEntity,iso, 0, 0, 0);
	}

	/**
	 * Takes only a flag and the role, with no body index entity.
	 */
	public native static String getPreferTypeMessage(int preferTypeFlag,
			RoleEntity roleEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getPreferTypeMessage(int preferTypeFlag,
			RoleEntity roleEntity) {
		return getPreferTypeMessage(preferTypeFlag,roleEntity,"", 0, 0, 0);
	}

	public static String getPreferTypeMessage(int preferTypeFlag,
			RoleEntity roleEntity, String iso) {
		return getPreferTypeMessage(preferTypeFlag,roleEntity,iso, 0, 0, 0);
	}

	/**
	 * Returns a String array from a body type, the role and one body index entity.
	 */
	public native static String[] getBodyGoalSettingMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity myIn, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String[] getBodyGoalSettingMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity myIn) {
		return getBodyGoalSettingMessage(bodyType,roleEntity,myIn,"", 0, 0, 0);
	}

	public static String[] getBodyGoalSettingMessage(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity myIn, String iso) {
		return getBodyGoalSettingMessage(bodyType,roleEntity,myIn,iso, 0, 0, 0);
	}

	/**
	 * Same inputs as getBodyTypeMessageEx, but bound to a separate native function.
	 */
	public native static String[] getTypeMessageBeforeGoalSetting(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	
	/**
	 * Empty iso default.
	 */
	public static String[] getTypeMessageBeforeGoalSetting(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity) {
		return getTypeMessageBeforeGoalSetting(bodyType,roleEntity,nowIndexEntity,"", 0, 0, 0);
	}

	public static String[] getTypeMessageBeforeGoalSetting(int bodyType,
			RoleEntity roleEntity, BodyIndexEntity nowIndexEntity, String iso) {
		return getTypeMessageBeforeGoalSetting(bodyType,roleEntity,nowIndexEntity,iso, 0, 0, 0);
	}

	/**
	 * Takes a step array plus cycle, calories, longest step and distance. The double array it
	 * returns reaches callers unchanged.
	 */
	public native static double[] judgeMotionMode(int[] steps, int scycle,
			double burnCalories, int longestStep, double distance, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static double[] judgeMotionMode(int[] steps, int scycle,
			double burnCalories, int longestStep, double distance) {
		return judgeMotionMode(steps, scycle, burnCalories, longestStep, distance,"", 0, 0, 0);
	}

	public static double[] judgeMotionMode(int[] steps, int scycle,
			double burnCalories, int longestStep, double distance, String iso) {
		return judgeMotionMode(steps, scycle, burnCalories, longestStep, distance,iso, 0, 0, 0);
	}

	/**
	 * Starts a run of score calls with the same shape: a role and a body entity in, one int out,
	 * and an empty iso default. CaculateTotalNum, further down, defaults to "zh" instead.
	 */
	public native static int CaculateWeightScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int CaculateWeightScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateWeightScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateWeightScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateWeightScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape as CaculateWeightScore, bound to a different native function.
	 */
	public native static int CaculateFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateFatScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateFatScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateMuscleScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateMuscleScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateMuscleScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateMuscleScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateMuscleScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateBoneMassScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateBoneMassScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateBoneMassScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateBoneMassScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateBoneMassScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateWaterScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateWaterScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateWaterScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateWaterScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateWaterScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateProteinScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateProteinScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateProteinScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateProteinScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateProteinScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateBmrScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateBmrScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateBmrScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateBmrScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateBmrScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same shape: role and entity in, int score out.
	 */
	public native static int CaculateInFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	public static int CaculateInFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return CaculateInFatScore(roleEntity,entity,"", 0, 0, 0);
	}

	public static int CaculateInFatScore(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return CaculateInFatScore(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Same inputs as the single scores above, returning one int.
	 */
	public native static int CaculateTotalNum(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Defaults to "zh", unlike every single-score short form above, which uses "".
	 */
	public static int CaculateTotalNum(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt) {
		return CaculateTotalNum(roleEntity, bodyEnt, "zh", 0, 0, 0);
	}

	public static int CaculateTotalNum(RoleEntity roleEntity,
			BodyIndexEntity bodyEnt, String iso) {
		return CaculateTotalNum(roleEntity, bodyEnt, iso, 0, 0, 0);
	}

	/**
	 * Adds two ints, vectorPartLength and demandGoalWeightVersion, which pass through untouched,
	 * and returns one String.
	 */
	public native static String getBodyScoreMessageEx(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, int vectorPartLength,
			int demandGoalWeightVersion, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getBodyScoreMessageEx(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, int vectorPartLength,
			int demandGoalWeightVersion) {
		return getBodyScoreMessageEx(roleEntity,nowIndexEntity,vectorPartLength,demandGoalWeightVersion,"", 0, 0, 0);
	}

	public static String getBodyScoreMessageEx(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, int vectorPartLength,
			int demandGoalWeightVersion, String iso) {
		return getBodyScoreMessageEx(roleEntity,nowIndexEntity,vectorPartLength,demandGoalWeightVersion,iso, 0, 0, 0);
	}

	/**
	 * Returns a float array rather than a single int.
	 */
	public native static float[] getScoreList(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	
	/**
	 * Defaults to "zh", in line with CaculateTotalNum rather than the single-score methods.
	 */
	public static float[] getScoreList(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return getScoreList(roleEntity,entity,"zh", 0, 0, 0);
	}

	public static float[] getScoreList(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return getScoreList(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Returns an int array of flags from the role and body entity.
	 */
	public native static int[] getNutriAnalyFlagList(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int[] getNutriAnalyFlagList(RoleEntity roleEntity,
			BodyIndexEntity entity) {
		return getNutriAnalyFlagList(roleEntity,entity,"", 0, 0, 0);
	}

	public static int[] getNutriAnalyFlagList(RoleEntity roleEntity,
			BodyIndexEntity entity, String iso) {
		return getNutriAnalyFlagList(roleEntity,entity,iso, 0, 0, 0);
	}

	/**
	 * Has no iso or version parameters and no Java overload. A portion count and three int arrays
	 * go straight to native code.
	 */
	public native static int[] getNutriAnalyResult(int portionSnack,
			int[] carboNum, int[] proteinNum, int[] fatNum);

	/**
	 * Void. Results can reach Java only through infoWithoutLatin or native state, so the caller
	 * passes an object it reads afterwards.
	 */
	public native static void GetGoalPageInfoWithoutLatinEx(
			int bodyTypeFromScore, int decisionCode, float goalFatChange,
			float goalMuscleChange, float goalFatPercentage,
			WeightInfoWithoutLatin infoWithoutLatin, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, with all five numbers and the target object forwarded as given.
	 */
	public static void GetGoalPageInfoWithoutLatinEx(
			int bodyTypeFromScore, int decisionCode, float goalFatChange,
			float goalMuscleChange, float goalFatPercentage,
			WeightInfoWithoutLatin infoWithoutLatin) {
		GetGoalPageInfoWithoutLatinEx(bodyTypeFromScore,decisionCode,goalFatChange,goalMuscleChange,goalFatPercentage,infoWithoutLatin,"", 0, 0, 0);
	}

	public static void GetGoalPageInfoWithoutLatinEx(
			int bodyTypeFromScore, int decisionCode, float goalFatChange,
			float goalMuscleChange, float goalFatPercentage,
			WeightInfoWithoutLatin infoWithoutLatin, String iso) {
		GetGoalPageInfoWithoutLatinEx(bodyTypeFromScore,decisionCode,goalFatChange,goalMuscleChange,goalFatPercentage,infoWithoutLatin,iso, 0, 0, 0);
	}

	/**
	 * Void. Three girth values and a body type go in, and config is the object the call can fill.
	 */
	public native static void getBodyGirthInfo(int bodyType, float shoulder,
			float breast, float buttock, BodyModeEntity config, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static void getBodyGirthInfo(int bodyType, float shoulder,
			float breast, float buttock, BodyModeEntity config) {
		getBodyGirthInfo(bodyType,shoulder,breast,buttock,config,"", 0, 0, 0);
	}

	public static void getBodyGirthInfo(int bodyType, float shoulder,
			float breast, float buttock, BodyModeEntity config, String iso) {
		getBodyGirthInfo(bodyType,shoulder,breast,buttock,config,iso, 0, 0, 0);
	}

	/**
	 * Takes raw numbers plus a LatinName string, passed through without checks, and returns one
	 * String.
	 */
	public native static String getWaistAssessMessage(float bmi, int gender,
			int scale, float fat, float waist, float fatWeight,
			String LatinName, int bodyType, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getWaistAssessMessage(float bmi, int gender,
			int scale, float fat, float waist, float fatWeight,
			String LatinName, int bodyType) {
		return getWaistAssessMessage(bmi,gender,scale,fat,waist,fatWeight,LatinName,bodyType,"", 0, 0, 0);
	}

	public static String getWaistAssessMessage(float bmi, int gender,
			int scale, float fat, float waist, float fatWeight,
			String LatinName, int bodyType, String iso) {
		return getWaistAssessMessage(bmi,gender,scale,fat,waist,fatWeight,LatinName,bodyType,iso, 0, 0, 0);
	}

	/**
	 * Takes a suffix string and three numbers and returns one String.
	 */
	public native static String getGirthChangeMessage(String suffix,
			int bodyTypescale, float breast, float buttock, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getGirthChangeMessage(String suffix,
			int bodyTypescale, float breast, float buttock) {
		return getGirthChangeMessage(suffix, bodyTypescale, breast, buttock,"", 0, 0, 0);
	}

	public static String getGirthChangeMessage(String suffix,
			int bodyTypescale, float breast, float buttock, String iso) {
		return getGirthChangeMessage(suffix, bodyTypescale, breast, buttock,iso, 0, 0, 0);
	}

	/**
	 * Has no iso or version parameters and no overload. It takes a target entity and a list of
	 * entities and returns a long array.
	 */
	public native static long[] getLocalIntelligentMatchingType(
			BodyIndexEntity target,ArrayList<BodyIndexEntity> inputList);
	
	// 由步数身高体重年龄等数据来判断不同等级的消耗值
	public native static int[] getFirstDayTargetStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep, int minStep, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default. Nothing in Java checks that minStep is not above maxStep.
	 */
	public static int[] getFirstDayTargetStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep, int minStep) {
		return getFirstDayTargetStep(roleEntity,entity,maxStep,minStep,"", 0, 0, 0);
	}

	/**
	 * Forwards the caller's iso with both step bounds unchanged.
	 */
	public static int[] getFirstDayTargetStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep, int minStep, String iso) {
		return getFirstDayTargetStep(roleEntity,entity,maxStep,minStep,iso, 0, 0, 0);
	}

	/**
	 * Returns one int step value from the role, the entity and a maximum step count.
	 */
	public native static int getShareDefaultGoalStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int getShareDefaultGoalStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep){
		return getShareDefaultGoalStep(roleEntity,entity,maxStep,"", 0, 0, 0);
	}

	public static int getShareDefaultGoalStep(RoleEntity roleEntity,
			BodyIndexEntity entity, int maxStep, String iso){
		return getShareDefaultGoalStep(roleEntity,entity,maxStep,iso, 0, 0, 0);
	}

	/**
	 * Takes only two step numbers and returns an int flag.
	 */
	public native static int getFaceFlagAfterStepModify(int newGoalStep,
			int maxStep, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int getFaceFlagAfterStepModify(int newGoalStep,
			int maxStep) {
		return getFaceFlagAfterStepModify(newGoalStep,maxStep,"", 0, 0, 0);
	}

	public static int getFaceFlagAfterStepModify(int newGoalStep,
			int maxStep, String iso) {
		return getFaceFlagAfterStepModify(newGoalStep,maxStep,iso, 0, 0, 0);
	}

	/**
	 * Takes a minimum step count and a target array, and returns a new int array from native code.
	 */
	public native static int[] getFourthDayTargetChange(int minStep,
			int[] targetList, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int[] getFourthDayTargetChange(int minStep,
			int[] targetList) {
		return getFourthDayTargetChange(minStep,targetList,"", 0, 0, 0);
	}

	public static int[] getFourthDayTargetChange(int minStep,
			int[] targetList, String iso) {
		return getFourthDayTargetChange(minStep,targetList,iso, 0, 0, 0);
	}

	/**
	 * Year, month and week numbers go to native code as raw ints, with no range checks in Java.
	 */
	public native static int[] getEveryWeekTargetStep(float averageDailyStep,
			int year, int month, int weekNumInTheYear, int lastWeekNum,
			int lastSecondWeekNum, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int[] getEveryWeekTargetStep(float averageDailyStep,
			int year, int month, int weekNumInTheYear, int lastWeekNum,
			int lastSecondWeekNum){
		return getEveryWeekTargetStep(averageDailyStep,year,month,weekNumInTheYear,lastWeekNum,lastSecondWeekNum,"", 0, 0, 0);
	}

	public static int[] getEveryWeekTargetStep(float averageDailyStep,
			int year, int month, int weekNumInTheYear, int lastWeekNum,
			int lastSecondWeekNum, String iso){
		return getEveryWeekTargetStep(averageDailyStep,year,month,weekNumInTheYear,lastWeekNum,lastSecondWeekNum,iso, 0, 0, 0);
	}

	// 计算消耗的卡路里
	public native static double getBurnCalories(double stepDegree,
			double gender, float weight, int stepNum, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Gender is passed as a double here, not the int used by most other calls.
	 */
	public static double getBurnCalories(double stepDegree,
			double gender, float weight, int stepNum){
		return getBurnCalories(stepDegree,gender,weight,stepNum,"", 0, 0, 0);
	}

	/**
	 * Forwards the caller's iso with the four numbers unchanged.
	 */
	public static double getBurnCalories(double stepDegree,
			double gender, float weight, int stepNum, String iso){
		return getBurnCalories(stepDegree,gender,weight,stepNum,iso, 0, 0, 0);
	}

	/**
	 * Takes height, gender as a double, a step degree and a step count, and returns a distance as
	 * a double.
	 */
	public native static double getStepDistance(float height, double gender,
			double stepDegree, int stepNum, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static double getStepDistance(float height, double gender,
			double stepDegree, int stepNum){
		return getStepDistance(height,gender,stepDegree,stepNum,"", 0, 0, 0);
	}

	public static double getStepDistance(float height, double gender,
			double stepDegree, int stepNum, String iso){
		return getStepDistance(height,gender,stepDegree,stepNum,iso, 0, 0, 0);
	}

	// 判断用户的户外还是室内行走或跑步运动
	public native static void getFaceMessage(double[] allSi, double ey,
			int sCycle, int longestStepof8s, double l, int gender, int tall,
			int lastSixStepCycle, int theNewest1Or2Diff,
			double[] stepIncrement8s, int curSumStep, double[] currentTypes,
			double[] theLastTypes, int contractionMode,
			MotionEstimationRuleEntity motionEstimationRuleEntity, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Void with many inputs. Results can reach Java only through the arrays or the rule entity it
	 * is given, or through native state, so pass arrays the caller reads afterwards.
	 */
	public static void getFaceMessage(double[] allSi, double ey,
			int sCycle, int longestStepof8s, double l, int gender, int tall,
			int lastSixStepCycle, int theNewest1Or2Diff,
			double[] stepIncrement8s, int curSumStep, double[] currentTypes,
			double[] theLastTypes, int contractionMode,
			MotionEstimationRuleEntity motionEstimationRuleEntity){
		getFaceMessage(allSi,ey,sCycle,longestStepof8s,l,gender,tall,lastSixStepCycle,theNewest1Or2Diff,stepIncrement8s,curSumStep,currentTypes,theLastTypes,contractionMode,motionEstimationRuleEntity,"", 0, 0, 0);
	}

	/**
	 * Forwards all fifteen inputs and the caller's iso unchanged.
	 */
	public static void getFaceMessage(double[] allSi, double ey,
			int sCycle, int longestStepof8s, double l, int gender, int tall,
			int lastSixStepCycle, int theNewest1Or2Diff,
			double[] stepIncrement8s, int curSumStep, double[] currentTypes,
			double[] theLastTypes, int contractionMode,
			MotionEstimationRuleEntity motionEstimationRuleEntity, String iso){
		getFaceMessage(allSi,ey,sCycle,longestStepof8s,l,gender,tall,lastSixStepCycle,theNewest1Or2Diff,stepIncrement8s,curSumStep,currentTypes,theLastTypes,contractionMode,motionEstimationRuleEntity,iso, 0, 0, 0);
	}

	/**
	 * Has the same parameters as getTimeCalKm further down but binds to a different native
	 * function, so mixing the two up type-checks without any error.
	 */
	public native static double[] getKmTimeCal(int s, float height, float weight, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static double[] getKmTimeCal(int s, float height, float weight){
		return getKmTimeCal(s,height,weight,"", 0, 0, 0);
	}

	public static double[] getKmTimeCal(int s, float height, float weight, String iso){
		return getKmTimeCal(s,height,weight,iso, 0, 0, 0);
	}

	/**
	 * Takes a per-minute step value, height and a weight value, and returns a float array.
	 */
	public native static float[] getStepInfoInStillMode(int midOFStepsOfOneMinute,
			float heightCM, float meiminuteWeight, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static float[] getStepInfoInStillMode(int midOFStepsOfOneMinute,
			float heightCM, float meiminuteWeight){
		return getStepInfoInStillMode(midOFStepsOfOneMinute,heightCM,meiminuteWeight,"", 0, 0, 0);
	}

	public static float[] getStepInfoInStillMode(int midOFStepsOfOneMinute,
			float heightCM, float meiminuteWeight, String iso){
		return getStepInfoInStillMode(midOFStepsOfOneMinute,heightCM,meiminuteWeight,iso, 0, 0, 0);
	}

	/**
	 * Void. The SportShareResult passed in is where results can reach the caller. The two string
	 * inputs are forwarded as given.
	 */
	public native static void GetSportShareMessage(int sex, int minStep,
			int maxStep, int desStep, int goalStep, int defaultGoalStep,
			int height, int step, int Sport, int SportDis,
			String inputTiredness, int tiredness, int cal, SportShareResult ssr, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, with all fourteen inputs forwarded in order.
	 */
	public static void GetSportShareMessage(int sex, int minStep,
			int maxStep, int desStep, int goalStep, int defaultGoalStep,
			int height, int step, int Sport, int SportDis,
			String inputTiredness, int tiredness, int cal, SportShareResult ssr){
		 GetSportShareMessage(sex,minStep,maxStep,desStep,goalStep,defaultGoalStep,height,step,Sport,SportDis, inputTiredness,tiredness, cal
                ,ssr,"", 0, 0, 0);
	}

	public static void GetSportShareMessage(int sex, int minStep,
			int maxStep, int desStep, int goalStep, int defaultGoalStep,
			int height, int step, int Sport, int SportDis,
			String inputTiredness, int tiredness, int cal, SportShareResult ssr, String iso){
		 GetSportShareMessage(sex,minStep,maxStep,desStep,goalStep,defaultGoalStep,height,step,Sport,SportDis, inputTiredness,tiredness, cal
                ,ssr,iso, 0, 0, 0);
	}

	// 获取消耗时间
	public native static String[] GetBurnTimeMessges(double[] distance,
			double calories, int peopleNum, int lastTime, int iEvaluateCalFlag,
			String inputTargetDays, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default. The distance array and target-days string go through unchecked.
	 */
	public static String[] GetBurnTimeMessges(double[] distance,
			double calories, int peopleNum, int lastTime, int iEvaluateCalFlag,
			String inputTargetDays){
		return GetBurnTimeMessges(distance,calories,peopleNum,lastTime,iEvaluateCalFlag,inputTargetDays,"", 0, 0, 0);
	}

	public static String[] GetBurnTimeMessges(double[] distance,
			double calories, int peopleNum, int lastTime, int iEvaluateCalFlag,
			String inputTargetDays, String iso){
		return GetBurnTimeMessges(distance,calories,peopleNum,lastTime,iEvaluateCalFlag,inputTargetDays,iso, 0, 0, 0);
	}

	/**
	 * Seven day and kcal counts in, an int array out.
	 */
	public native static int[] getCalEvaluateFlag(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int[] getCalEvaluateFlag(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal){
		return getCalEvaluateFlag(maxEvaluateBurnDays,halfYearBurnDays,halfYearBurnKcal,realBurnDys,realBurnKcal,goalBurnDays,goalBurnKcal,"", 0, 0, 0);
	}

	public static int[] getCalEvaluateFlag(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal, String iso){
		return getCalEvaluateFlag(maxEvaluateBurnDays,halfYearBurnDays,halfYearBurnKcal,realBurnDys,realBurnKcal,goalBurnDays,goalBurnKcal,iso, 0, 0, 0);
	}
	
	
	/**
	 * Shares its first seven inputs with getCalEvaluateFlag and adds time, a flag, two strings and
	 * two tiredness values, returning one String.
	 */
	public native static String getCalEvaluateString(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal,
			double preSpentTime, int iEvaluateCalFlag,
			String inputTargetDays, String inputTargetDatas,
			int iTiredForBurnDay, int iTiredForBurnCalories, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static String getCalEvaluateString(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal,
			double preSpentTime, int iEvaluateCalFlag,
			String inputTargetDays, String inputTargetDatas,
			int iTiredForBurnDay, int iTiredForBurnCalories){
		return getCalEvaluateString(maxEvaluateBurnDays,halfYearBurnDays,halfYearBurnKcal,realBurnDys,realBurnKcal,goalBurnDays,goalBurnKcal,preSpentTime,iEvaluateCalFlag,inputTargetDays, 
                inputTargetDatas,iTiredForBurnDay,iTiredForBurnCalories,"", 0, 0, 0);
	}

	public static String getCalEvaluateString(int maxEvaluateBurnDays,
			int halfYearBurnDays, int halfYearBurnKcal, int realBurnDys,
			int realBurnKcal, int goalBurnDays, int goalBurnKcal,
			double preSpentTime, int iEvaluateCalFlag,
			String inputTargetDays, String inputTargetDatas,
			int iTiredForBurnDay, int iTiredForBurnCalories, String iso){
		return getCalEvaluateString(maxEvaluateBurnDays,halfYearBurnDays,halfYearBurnKcal,realBurnDys,realBurnKcal,goalBurnDays,goalBurnKcal,preSpentTime,iEvaluateCalFlag,inputTargetDays, 
                inputTargetDatas,iTiredForBurnDay,iTiredForBurnCalories,iso, 0, 0, 0);
	}
	
	/**
	 * Takes step totals, three double arrays and a tiredness value, and returns one int flag.
	 */
	public native static int getMainCircleFaceFlag(double curSumStep,
			int aerobicOverStep, int maxStep, int averStep,
			double[] todayStepWorkTime, double[] yesterdayStepWorkTime,
			double[] target, int tiredForBurn, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default.
	 */
	public static int getMainCircleFaceFlag(double curSumStep,
			int aerobicOverStep, int maxStep, int averStep,
			double[] todayStepWorkTime, double[] yesterdayStepWorkTime,
			double[] target, int tiredForBurn){
		return getMainCircleFaceFlag(curSumStep,aerobicOverStep,maxStep,averStep,todayStepWorkTime,yesterdayStepWorkTime,target,tiredForBurn,"", 0, 0, 0);
	}

	public static int getMainCircleFaceFlag(double curSumStep,
			int aerobicOverStep, int maxStep, int averStep,
			double[] todayStepWorkTime, double[] yesterdayStepWorkTime,
			double[] target, int tiredForBurn, String iso){
		return getMainCircleFaceFlag(curSumStep,aerobicOverStep,maxStep,averStep,todayStepWorkTime,yesterdayStepWorkTime,target,tiredForBurn,iso, 0, 0, 0);
	}

	/**
	 * Unlike most natives here, it takes only iso and no version ints. Nothing checks that pixels
	 * holds width times height entries.
	 */
	public native static int[] getImageProcess(int[] pixels, int width,
			int height, int arg3, int arg4, String iso);

	/**
	 * Empty iso default, the only extra argument this native takes.
	 */
	public static int[] getImageProcess(int[] pixels, int width,
			int height, int arg3, int arg4){
		return getImageProcess(pixels,width,height,arg3,arg4,"");
	}

	/**
	 * Four raw doubles in, a double array out.
	 */
	public native static double[] getKmCalModeFor1Min(double input1,
			double input2, double input3, double input4, String iso, int offlineCFrom,int offlineCTo,int custVer);

	/**
	 * Goes through the iso overload below with "", so the zeros come from that overload, and
	 * editing it changes both short forms.
	 */
	public static double[] getKmCalModeFor1Min(double input1,
			double input2, double input3, double input4){
		return getKmCalModeFor1Min(input1,input2,input3,input4,"");
	}

	/**
	 * Adds the three zeros for itself and for the four-argument form above.
	 */
	public static double[] getKmCalModeFor1Min(double input1,
			double input2, double input3, double input4, String iso){
		return getKmCalModeFor1Min(input1,input2,input3,input4,iso, 0, 0, 0);
	}

	/**
	 * Same parameter list as getKmTimeCal, bound to a different native function.
	 */
	public native static double[] getTimeCalKm(int s, float height, float weight, String iso, int offlineCFrom,int offlineCTo,int custVer);

	/**
	 * Chains through the iso overload below with "" rather than calling native code directly.
	 */
	public static double[] getTimeCalKm(int s, float height, float weight){
		return getTimeCalKm(s,height,weight,"");
	}

	/**
	 * Supplies the zeros for both short forms of getTimeCalKm.
	 */
	public static double[] getTimeCalKm(int s, float height, float weight, String iso){
		return getTimeCalKm(s,height,weight,iso, 0, 0, 0);
	}

	/**
	 * Returns a new int array built from a length, a step array and four double arrays.
	 */
	public native static int[] changeStepArrayForSamsung(int length,
			int[] stepArray, double[] data1, double[] data2, double[] data3,
			double[] data4, String iso, int offlineCFrom,int offlineCTo,int custVer);

	/**
	 * Chains through the iso overload below with "".
	 */
	public static int[] changeStepArrayForSamsung(int length,
			int[] stepArray, double[] data1, double[] data2, double[] data3,
			double[] data4){
		return changeStepArrayForSamsung(length,stepArray,data1,data2,data3,data4,"");
	}

	/**
	 * Supplies the zeros for both short forms.
	 */
	public static int[] changeStepArrayForSamsung(int length,
			int[] stepArray, double[] data1, double[] data2, double[] data3,
			double[] data4, String iso){
		return changeStepArrayForSamsung(length,stepArray,data1,data2,data3,data4,iso, 0, 0, 0);
	}

	// 获取趋势分析相关数据和显示值
	public native static String[] TrendAnalysis(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, BodyIndexEntity q,
			BodyIndexEntity month, BodyIndexEntity year, int bodyType,
			boolean hasLatinData, int defaultGoalWeightVersion,
			int demandGoalWeightVersion, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Takes four body index snapshots for the current, q, month and year slots in a fixed order,
	 * so swapping two entities changes the result without any Java error. Empty iso default.
	 */
	public static String[] TrendAnalysis(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, BodyIndexEntity q,
			BodyIndexEntity month, BodyIndexEntity year, int bodyType,
			boolean hasLatinData, int defaultGoalWeightVersion,
			int demandGoalWeightVersion){
		return TrendAnalysis(roleEntity,nowIndexEntity,q,month,year,bodyType,hasLatinData,defaultGoalWeightVersion,demandGoalWeightVersion, "",0 , 0, 0);
	}

	/**
	 * Forwards the caller's iso with all nine inputs unchanged.
	 */
	public static String[] TrendAnalysis(RoleEntity roleEntity,
			BodyIndexEntity nowIndexEntity, BodyIndexEntity q,
			BodyIndexEntity month, BodyIndexEntity year, int bodyType,
			boolean hasLatinData, int defaultGoalWeightVersion,
			int demandGoalWeightVersion, String iso){
		return TrendAnalysis(roleEntity,nowIndexEntity,q,month,year,bodyType,hasLatinData,defaultGoalWeightVersion,demandGoalWeightVersion, iso,0 , 0, 0);
	}

	/**
	 * 
	 * @param bodyType
	 *            所属身材类型的序号
	 * @param testPicture
	 *            应测试的体征
	 * @return 获取含猜有需要测量的体征顺序图片的数组.
	 */
	public native static int[] ModeForFatBurning(int bodyType, int[] testPicture, String iso, int offlineCFrom,int offlineCTo,int custVer);
	
	/**
	 * Empty iso default, with testPicture forwarded as given.
	 */
	public static int[] ModeForFatBurning(int bodyType, int[] testPicture){
		return ModeForFatBurning(bodyType,testPicture,"", 0, 0, 0);
	}

	/**
	 * Forwards the caller's iso and returns the native array unchanged.
	 */
	public static int[] ModeForFatBurning(int bodyType, int[] testPicture, String iso){
		return ModeForFatBurning(bodyType,testPicture,iso, 0, 0, 0);
	}
}
