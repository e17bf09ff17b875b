/*
 * Keeps motion reminder parameters per role in files named REMIND_RESULT_FILE_PATH plus "_", the
 * role id and ".txt"; role 42, for example, uses remindinfo_42.txt under the database path.
 * getRemindInfoByMotionRule reads that file or falls back to built-in defaults.
 * isUploadMotionResult returns true unless the stored date is today's. storeDataToFileFromServer
 * writes a result only when its date is newer than the stored one.
 */
package com.milaRio.model.pedometer;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.DBHelper;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:运动规则提醒相关
 */
public class MotionResultForCommonModel {
    public static String REMIND_RESULT_FILE_PATH = DBHelper.DATABASE_PATH + "/remindinfo";

    /**
     * 获取运动提醒参数，本地没有缓存文件时返回默认参数
     */
    public static synchronized MotionResultEntity getRemindInfoByMotionRule(Context context,
                                                                            RoleEntity role) {
        // A null role yields an empty entity whose arrays are null and whose numbers are 0.
        if (role == null) {
            return new MotionResultEntity();
        }
        String remindResultPath = REMIND_RESULT_FILE_PATH + "_" + role.getRole_id() + ".txt";
        int curDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(
                System.currentTimeMillis(), "yyyyMMdd"));
        if (ModUtils.fileIsExists(remindResultPath)) {
            MotionResultEntity motionResultEntity = (MotionResultEntity) ModUtils
                    .getBufferObjectStoredInSD(remindResultPath);
            return motionResultEntity;
        }
        // The defaults go through the JSON constructor, which turns the string values into doubles
        // such as 13.5. The two start values and three quantity values match lengthStart 2 and
        // lengthRemindQuantity 3.
        JSONObject object=new JSONObject();
        try {
        	JSONArray jsonArray = new JSONArray();
			jsonArray.put("13.5");
			jsonArray.put("19.5");
			object.put("remindEnd", jsonArray);
			jsonArray=new JSONArray();
			jsonArray.put("11.666666666666666");
			jsonArray.put("17.666666666666668");
			object.put("remindStart", jsonArray);
			object.put("resultDate", 20150209);
			object.put("lengthRemindQuantity", 3);
			jsonArray=new JSONArray();
			jsonArray.put("0.1");
			jsonArray.put("0.4");
			jsonArray.put("0.5");
			object.put("remindQuantity", jsonArray);
			object.put("lengthStart", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new MotionResultEntity(object);
    }

    public synchronized static boolean isUploadMotionResult(Context context, long rid) {

        // Returns true for rid 0, a missing file, a null read, or a stored resultDate other than
        // today's yyyyMMdd number. Only a stored date equal to today's returns false.
        if (rid == 0) {
            return true;
        }

        String filePathName = REMIND_RESULT_FILE_PATH + "_" + rid + ".txt";
        int curDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(
                System.currentTimeMillis(), "yyyyMMdd"));
        if (ModUtils.fileIsExists(filePathName)) {
            MotionResultEntity pedometerResult = (MotionResultEntity) ModUtils
                    .getBufferObjectStoredInSD(filePathName);
            if (pedometerResult != null) {
                return pedometerResult.getResultDate() != curDate;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    public static void storeDataToFileFromServer(MotionResultEntity motionResultEntity, long rid) {

        String remindResultPath = REMIND_RESULT_FILE_PATH + "_" + rid + ".txt";
        int storageDate = 0;
        if (ModUtils.fileIsExists(remindResultPath)) {
            MotionResultEntity tempMotion = (MotionResultEntity) ModUtils
                    .getBufferObjectStoredInSD(remindResultPath);
            if (tempMotion != null) {
                storageDate = tempMotion.getResultDate();
            }
        }
        // A missing file or a null read leaves storageDate at 0, so any positive date is written.
        // An equal date does not overwrite, so a second result for the same day is dropped.
        if (motionResultEntity.getResultDate() > storageDate) {
            ModUtils.writeBufferObjectStoredInSD(remindResultPath, motionResultEntity);
        }
    }

}
