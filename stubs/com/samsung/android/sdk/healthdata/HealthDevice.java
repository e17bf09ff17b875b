// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String mUuid;

    HealthDevice(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }
}
