// Stand-in for the Quintic OTA library (com.quintic.libota): a plain device-protocol stand-in with
// only what the app calls. Service and characteristic uuids of the firmware-update channel.
package com.quintic.libota;

import java.util.UUID;

public class bleGlobalVariables {
    public static final UUID UUID_QUINTIC_OTA_SERVICE = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_OTA_DATA_CHARACTERISTIC = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");

    public enum otaResult {
        OTA_RESULT_SUCCESS,
        OTA_RESULT_FILE_ERROR,
        OTA_RESULT_SEND_ERROR,
        OTA_RESULT_DEVICE_ERROR,
        OTA_RESULT_STOPPED
    }
}
