/*
 * Detects shakes from the accelerometer. start stores the callback and registers this object for
 * sensor events. onSensorChanged turns the change between samples into a speed score, and it calls
 * onShake when the score reaches the threshold while isOpen is true. stop unregisters and clears
 * sensorManager so that a later start registers again; release also drops the callback.
 */
package com.milaRio.widget.dynamic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    /**
     * The score is the magnitude of the acceleration change divided by the elapsed milliseconds,
     * scaled by 10000. Samples closer together than 50 ms are skipped.
     */
    private static final int SPEED_SHRESHOLD = 10000;
    private static final int UPTATE_INTERVAL_TIME = 50;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /** 手机上一个位置时重力感应坐标 **/
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean isOpen = true;
    
    private ShakeListener shakeListener;
 
    /** 上次检测时间 **/
    private long lastUpdateTime;
 
    public interface OnShakeListener {
        public void onShake();
    }
 
    public ShakeListener() {
        isOpen = true;
    }
    
    /**
     * An instance method, not a static one: it creates a separate ShakeListener on the first call,
     * keeps it in this object's field, and returns that same object afterwards.
     */
    public ShakeListener getInstance(){
    	if(shakeListener == null){
    		shakeListener = new ShakeListener();
    	}
    	return shakeListener;
    }
 
    /**
     * 开始
     */
    public void start(OnShakeListener onShakeListener, Context context) {
    	this.onShakeListener = onShakeListener;
    	isOpen = true;
        // Registration happens only while sensorManager is null, so calling start twice without
        // stop just replaces the callback and sets isOpen again.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // 采样间隔 20000 微秒
                sensorManager.registerListener(this, sensor,
                        20000);
            }
        }
    }
 
    /**
     * 停止检测
     */
    public void stop() {
    	isOpen = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sensorManager = null;
        }
    }
 
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }
 
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Skipped events leave lastX, lastY and lastZ unchanged, so the next delta covers the
        // whole gap.
        if (Math.abs(timeInterval) < UPTATE_INTERVAL_TIME)
            return;
        lastUpdateTime = currentUpdateTime;
        // 传感器返回的数据
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 移动数据
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
 
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of (30, 40, 0) over 50 ms gives sqrt(2500) = 50, and 50 / 50 * 10000 =
        // 10000, which just reaches the threshold. The same change over 100 ms scores 5000 and is
        // ignored.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阀值，发出提示
        	if (speed >= SPEED_SHRESHOLD) {
        		if (onShakeListener != null&&isOpen) {
        			onShakeListener.onShake();
        		}
      	}
    }
 
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
 
    }
 
    public void release(){
    	stop();
    	sensorManager = null;
    	onShakeListener = null;
    	shakeListener = null;
    }

}
