package com.milaRio.bluetoothscan;

/**
 * 秤用到的 GATT 属性
 */
public class SampleGattAttributes {
    /** 客户端特征配置描述符（开关通知/指示） */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
