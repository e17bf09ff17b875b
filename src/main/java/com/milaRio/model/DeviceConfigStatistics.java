/*
 * Plain holder pairing a configuration-flow status flag with a device model number, both public
 * ints.
 */
package com.milaRio.model;

/**
 * <p>
 * 统计使用那个设备的网络配置
 * <p>
 */

public class DeviceConfigStatistics {

    /**
     * 1：RealtekDeviceConfigActivity
     * 0: otherDeviceConfigActivity
     */
    public int status;
    public int deviceModel;

    public DeviceConfigStatistics() {
    }

}
