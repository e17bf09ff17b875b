/*
 * Holds one broadcast scale found by a scan, together with values parsed from its advertisement
 * and set through the setters. changeDataToBodyIndexByBroadCast reads the weight, resistance and
 * mac from it.
 */
package com.milaRio.bluetoothscan;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的广播秤：设备，以及从广播数据解析出的 mac、体重、电阻和单位
 */
public class ScannedDeviceForBroadcastDevice {
    private final BluetoothDevice device;
    private String originalData;
    private String parsedData;
    private String mac;
    /**
     * Stays 0 until setWeight is called, and any weight of 0 or less makes
     * changeDataToBodyIndexByBroadCast return null.
     */
    private float weight;
    /**
     * A value of 0 or less leads to a weight-only result in calculateBody.
     */
    private int imp;
    private int unit;

    public ScannedDeviceForBroadcastDevice(BluetoothDevice device, int rssi) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setParsedData(String parsedData) {
        this.parsedData = parsedData;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getImp() {
        return imp;
    }

    public void setImp(int imp) {
        this.imp = imp;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
