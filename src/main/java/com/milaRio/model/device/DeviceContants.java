/*
 * Groups the integer codes used by device fields into nested holder classes, one per setting, each
 * holding only compile-time constants. Most holders use 1 for supported and 2 for not supported,
 * matching the documented codes of Device's userManagement, wifiSet, privacy, powerMeasurement and
 * unitSwitch fields, while DeviceAttendMode numbers the five access modes 1 to 5. OtaUpdate and
 * DevicePrivacyOnOff instead use 0 and 1, so a value must be compared against the holder meant for
 * its field.
 */
package com.milaRio.model.device;

public class DeviceContants {


    /**
     * 接入模式
     * 1:短连接
     * 2:长连接
     * 3:WIFI
     * 4:双模(支持 长+短)
     * 5：广播模式
     */
    public class DeviceAttendMode {
        /**
         * 短连接
         */
        public static final int BLE_SHORT = 1;
        /**
         * 长连接
         */
        public static final int BLE_LONG = 2;
        /**
         * wifi
         */
        public static final int WIFI = 3;

        /**
         * 双模(支持 长+短)
         */
        public static final int DUAL_MODE = 4;

        /**
         * 广播模式
         */
        public static final int BROADCAST_MODE = 5;
    }


    /**
     * 用户管理
     */
    public class DeviceUserManager {
        /**
         * 支持
         */
        public final static int SUPPORT = 1;
        /**
         * 不支持
         */
        public final static int NOT_SUPPORT = 2;
    }


    /**
     * 隐私设置
     */
    public class DevicePrivacy {
        /**
         * 支持
         */
        public final static int SUPPORT = 1;
        /**
         * 不支持
         */
        public final static int NOT_SUPPORT = 2;
    }


    /**
     * Wifi设置
     */
    public class DeviceWifiSet {
        /**
         * 支持
         */
        public final static int SUPPORT = 1;
        /**
         * 不支持
         */
        public final static int NOT_SUPPORT = 2;
    }


    /**
     * 设备OTA升级
     */
    public class DeviceOta {

        /**
         * Capability codes for OTA; Device.ota's comment links OtaUpdate instead, whose values are
         * 0 and 1, so the two holders are not interchangeable.
         */
        public final static int SUPPORT = 1;

        public final static int NOT_SUPPORT = 2;
    }


    /**
     * OTA
     */
    public class OtaUpdate {

        public final static int NO = 0;

        public final static int YES = 1;

    }


    /**
     * 隐私设置，开关
     */
    public class DevicePrivacyOnOff {

        /**
         * Here 0 means on, the reverse of OtaUpdate, where 0 means no.
         */
        public final static int ON = 0;

        public final static int OFF = 1;

    }

    /**
     * 断电测量
     */
    public class DevicePowerMeasurement {

        public final static int SUPPORT = 1;

        public final static int NOT_SUPPORT = 2;

    }

    /**
     * 单位切换
     */
    public class DeviceUnitSwitch {

        public final static int SUPPORT = 1;

        public final static int NOT_SUPPORT = 2;

    }


}
