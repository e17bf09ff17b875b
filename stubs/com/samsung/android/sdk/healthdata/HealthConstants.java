// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

public class HealthConstants {
    public static class Weight {
        public static final String HEALTH_DATA_TYPE = "com.samsung.health.weight";
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        public static final String START_TIME = "start_time";
        public static final String CREATE_TIME = "create_time";
        public static final String TIME_OFFSET = "time_offset";
    }

    public static class StepCount {
        public static final String HEALTH_DATA_TYPE = "com.samsung.health.step_count";
    }
}
