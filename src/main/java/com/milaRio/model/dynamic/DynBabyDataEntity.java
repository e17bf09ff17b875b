/*
 * Holds averaged baby measurements for one point in time: weight, height and head circumference,
 * each with the number of days it was averaged over, plus a timestamp. The String getters turn an
 * exact zero into "--" and otherwise format the value through NumUtils. getDate formats the
 * timestamp as yyyyMMdd, and getJsonStr serializes the six measurement fields but leaves time out.
 */
package com.milaRio.model.dynamic;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.utils.NumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DynBabyDataEntity {

    private float averageWeight;//平均体重
    private int weightCount;//几天的体重
    private float averageHeight;//平均身高
    private int heightCount;//几天的身高
    private float averageHeadCircumference;//平均头围
    private int headCircumferenceCount;//几天的头围
    /**
     * Only a positive value counts as a valid time in getDate.
     */
    private long time;//时间戳

    public float getAverageWeight() {
        return averageWeight;
    }

    /**
     * Weight is the only measurement converted to the given unit before display; an average of
     * exactly 0 is treated as no data and shown as "--".
     */
    public String getAverageWeightStr(String unit) {
        return averageWeight == 0 ? "--" : String.valueOf(NumUtils.changeWeightUnitFloat(unit, averageWeight));
    }

    public void setAverageWeight(float averageWeight) {
        this.averageWeight = averageWeight;
    }

    public int getWeightCount() {
        return weightCount;
    }

    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
    }

    public float getAverageHeight() {
        return averageHeight;
    }

    /**
     * Height is rounded by NumUtils.roundValue with no unit conversion, and 0 shows as "--".
     */
    public String getAverageHeightStr() {
        return this.averageHeight == 0 ? "--" : NumUtils.roundValue(this.averageHeight);
    }

    public void setAverageHeight(float averageHeight) {
        this.averageHeight = averageHeight;
    }

    public int getHeightCount() {
        return heightCount;
    }

    public void setHeightCount(int heightCount) {
        this.heightCount = heightCount;
    }

    public float getAverageHeadCircumference() {
        return averageHeadCircumference;
    }

    public String getAverageHeadCircumferenceStr() {
        return this.averageHeadCircumference == 0 ? "--" : NumUtils.roundValue(this.averageHeadCircumference);
    }

    public void setAverageHeadCircumference(float averageHeadCircumference) {
        this.averageHeadCircumference = averageHeadCircumference;
    }

    public int getHeadCircumferenceCount() {
        return headCircumferenceCount;
    }

    public void setHeadCircumferenceCount(int headCircumferenceCount) {
        this.headCircumferenceCount = headCircumferenceCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取yyyyMMdd格式的日期，time无效时返回"0"
     */
    public String getDate(){
        // A timestamp of 0 or below yields the literal "0" instead of a formatted date.
        return time > 0 ? DateUtils.changeTimeStampToFormatTime(time, "yyyyMMdd") : "0";
    }
    /**
     * @Description 把这个对象的成员变量转换成json串
     */
    public String getJsonStr(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The averages go under the keys weight, height and headCircumference, while the count
            // keys match the field names.
            jsonObject.put("weight", averageWeight);
            jsonObject.put("weightCount", weightCount);
            jsonObject.put("height", averageHeight);
            jsonObject.put("heightCount", heightCount);
            jsonObject.put("headCircumference", averageHeadCircumference);
            jsonObject.put("headCircumferenceCount", headCircumferenceCount);
        } catch (JSONException e) {
            // JSONObject.put throws for a NaN or infinite value; the error is only printed, and
            // the fields already added are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "DynBabyDataEntity{" +
                "averageWeight=" + averageWeight +
                ", weightCount=" + weightCount +
                ", averageHeight=" + averageHeight +
                ", heightCount=" + heightCount +
                ", averageHeadCircumference=" + averageHeadCircumference +
                ", headCircumferenceCount=" + headCircumferenceCount +
                ", time=" + time +
                '}';
    }
}
