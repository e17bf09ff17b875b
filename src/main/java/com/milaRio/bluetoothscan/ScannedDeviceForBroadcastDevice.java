package com.milaRio.bluetoothscan;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的广播秤：设备、信号强度，以及从广播数据解析出的 mac、体重、电阻和单位
 */
public class ScannedDeviceForBroadcastDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private String originalData;
    private String parsedData;
    private String mac;
    private float weight;
    private int imp;
    private int unit;

    public ScannedDeviceForBroadcastDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public String getParsedData() {
        return parsedData;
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

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
