/*
 * A smaller weather holder with only current conditions: sky description, temperature, humidity,
 * wind force, visibility and air index. Its fields are public and also have accessors whose names
 * differ from the field names.
 */
package com.milaRio.model.dynamic;

public class WeatherInfoEntity {
	 public int flag_aqi;// 空气指数
	    /**
	     * Humidity is the only numeric field stored as a double; the rest are int.
	     */
	    public double humidity;// 湿度
	    public String skyDescrible;// 天气状况 （阵雨，晴朗等）
	    public int temperature;// 当前温度
	    public int wind_force;// 风力
	    public int visibility;// 能见度
	    public void setSkyDescrible(String skyDescribles){
	    	this.skyDescrible = skyDescribles;
	    }
	    public String getSkyDescrible(){
	    	return skyDescrible;
	    }
	    public void setTemperature(int temperature){
	    	this.temperature = temperature;
	    }
	    public int getTemperature(){
	    	return temperature;
	    }
	    public void setHumidity(double humidity){
	    	this.humidity = humidity;
	    }
	    public double getHumidity(){
	    	return humidity;
	    }
	    public void setWindForce(int windforce){
	    	this.wind_force = windforce;
	    }
	    /**
	     * The field is an int but the getter returns a double, so a value of 3 comes back as 3.0.
	     * getVisibility and getFlagAqi widen the same way, while their setters still take int.
	     */
	    public double getWindForce(){
	    	return wind_force;
	    }
	    public void setVisibility(int visibility){
	    	this.visibility = visibility;
	    }
	    public double getVisibility(){
	    	return  visibility;
	    }
	    public void setFlagAqi(int flagAqi){
	    	this.flag_aqi = flagAqi;
	    }
	    public double getFlagAqi(){
	    	return flag_aqi;
	    }
}
