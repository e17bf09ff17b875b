// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

/** A result that is handed to its listener on the main thread. */
public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;
        private final int mStatus;
        private final int mCount;

        BaseResult(int status, int count) {
            mStatus = status;
            mCount = count;
        }

        public int getStatus() {
            return mStatus;
        }

        public int getCount() {
            return mCount;
        }
    }

    private final T mResult;

    HealthResultHolder(T result) {
        mResult = result;
    }

    public void setResultListener(final ResultListener<T> listener) {
        HealthDataStore.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(mResult);
            }
        });
    }
}
