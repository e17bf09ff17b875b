// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

/** Why a connection failed; the in-memory host never fails to connect. */
public class HealthConnectionErrorResult {
}
