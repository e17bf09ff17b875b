// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

/** Told when data of a type changes. */
public abstract class HealthDataObserver {
    public HealthDataObserver(Handler handler) {
    }

    public abstract void onChange(String dataTypeName);
}
