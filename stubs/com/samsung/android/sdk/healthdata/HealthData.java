// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

import java.util.LinkedHashMap;
import java.util.Map;

/** One record: named values plus the device that wrote it. */
public class HealthData {
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void setSourceDevice(String deviceUuid) {
        values.put("deviceuuid", deviceUuid);
    }
}
