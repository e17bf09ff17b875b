// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    /** The in-memory host needs no set-up, so this always succeeds. */
    public void initialize(Context context) {
    }
}
