package com.samsung.android.sdk.healthdata;

/** What the health host holds, as other apps and its own step counter left it. */
public class SHealthHost {

    /** Empties the host and withdraws every permission. */
    public static void clear() {
        // DATA is changed only while holding its own lock, as in record.
        synchronized (HealthDataStore.DATA) {
            HealthDataStore.DATA.clear();
        }
        HealthDataStore.GRANTED.clear();
    }

    /** Adds a record of this data type: alternating names and values. */
    public static void record(String dataType, Object... namesAndValues) {
        HealthData data = new HealthData();
        // Names must be Strings. An odd count leaves the last name without a value and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        synchronized (HealthDataStore.DATA) {
            HealthDataStore.dataOf(dataType).add(data);
        }
    }
}
