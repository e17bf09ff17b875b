/*
 * Carries one weather reading for a city: the current sky code and description, the current
 * temperature, humidity, wind, visibility and air index, plus today's high and low, day and night
 * codes with descriptions, and tomorrow's high, low, day code and description. Every field is
 * public and also has a get/set pair; both paths read and write the same field. The class is
 * Serializable, so instances can be passed in Intents or Bundles or written out with Java
 * serialization.
 */
package com.milaRio.model.dynamic;

import java.io.Serializable;

public class WeatherEntity implements Serializable { /*天气实体类*/

    /**
     * Java serialization checks this id when reading an instance back. Keeping it fixed lets saved
     * objects load after class changes that are still compatible.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * The string fields are null until set. The int fields default to 0, so an unset value cannot
	 * be told apart from a real reading of 0.
	 */
	public String city_name;			// 城市名称

    public int high_temp;					// 最高温度
    public int low_temp;					// 最低温度
    /**
     * Has no day or night qualifier, unlike high_temp and low_temp.
     */
    public int temperature;

    public int humidity;				// 湿度
    public int wind_force;				// 风力
    public int visibility;				// 能见度
    public int flag_aqi;	        // 空气指数

    public int sky_code;                // 天气代码 图标索引

    public String sky_descript;			// 天气状况描述

    public int day_code;                // 白天天气代码 图标索引

    public String day_desc;			    // 白天天气状况描述

    public int night_code;               // 晚上天气代码 图标索引

    public String night_desc;           // 晚上天气状况描述

    public int tomorrow_high_temp;          // 明天最高气温
    public int tomorrow_low_temp;           // 明天最低气温
    public int tomorrow_day_code;           // 天气图标索引
    public String tomorrow_day_desc;	    // 天气状况描述


    /**
     * The accessor name uses "describle" while the field is tomorrow_day_desc; both refer to the
     * same value.
     */
    public String getTomorrow_day_describle() {
        return tomorrow_day_desc;
    }

    public void setTomorrow_day_describle(String tomorrow_day_desc) {
        this.tomorrow_day_desc = tomorrow_day_desc;
    }

    public int getTomorrow_day_code() {
        return tomorrow_day_code;
    }

    public void setTomorrow_day_code(int tomorrow_day_code) {
        this.tomorrow_day_code = tomorrow_day_code;
    }


    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSky_descript() {
        return sky_descript;
    }

    public void setSky_descript(String sky_descript) {
        this.sky_descript = sky_descript;
    }

    /**
     * sky_code sits beside day_code and night_code; each has its own getter and setter and none is
     * derived from another.
     */
    public int getSky_code() {
        return sky_code;
    }

    public void setSky_code(int sky_code) {
        this.sky_code = sky_code;
    }


    public String getDay_desc() {
        return day_desc;
    }

    public void setDay_desc(String day_desc) {
        this.day_desc = day_desc;
    }

    public int getDay_code() {
        return day_code;
    }

    public void setDay_code(int day_code) {
        this.day_code = day_code;
    }

    public String getNight_desc() {
        return night_desc;
    }

    public void setNight_desc(String night_desc) {
        this.night_desc = night_desc;
    }

    public int getNight_code() {
        return night_code;
    }

    public void setNight_code(int night_code) {
        this.night_code = night_code;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getLow_temp() {
        return low_temp;
    }

    public void setLow_temp(int low_temp) {
        this.low_temp = low_temp;
    }

    public int getHigh_temp() {
        return high_temp;
    }

    public void setHigh_temp(int high_temp) {
        this.high_temp = high_temp;
    }


    public int getTomorrow_low_temp() {
        return tomorrow_low_temp;
    }

    public void setTomorrow_low_temp(int tomorrow_low_temp) {
        this.tomorrow_low_temp = tomorrow_low_temp;
    }

    public int getTomorrow_high_temp() {
        return tomorrow_high_temp;
    }

    public void setTomorrow_high_temp(int tomorrow_high_temp) {
        this.tomorrow_high_temp = tomorrow_high_temp;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getWind_force() {
        return wind_force;
    }

    public void setWind_force(int wind_force) {
        this.wind_force = wind_force;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getFlag_aqi() {
        return flag_aqi;
    }

    public void setFlag_aqi(int flag_aqi) {
        this.flag_aqi = flag_aqi;
    }
}
