/*
 * Connects to the Samsung Health data SDK, asks for health data permissions and reports the
 * outcome through an s_healthListener. isS_health records whether step reading is wanted, builds
 * the permission keys, initializes HealthDataService, then creates a HealthDataStore and starts
 * connecting. On connection, mConnectionListener requests the weight write key, plus the two step
 * read keys when the pedometer flag is set. mPermissionListener then reports the write and read
 * results and disconnects the store. The listener must be set before isS_health, because every
 * callback path calls mListener without a null check.
 */
package com.milaRio.sHealth;

import android.content.Context;
import android.os.Build;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class isSamsungHealthy {
    /**
     * Set by isS_health and read later in onConnected, so the value from the last isS_health call
     * decides which keys are requested.
     */
    private boolean isOpenPedometer;
    private Context mConext;
    private s_healthListener mListener;
    /**
     * Replaced by a new store on each isS_health call; the permission manager and every listener
     * callback receive whichever store is current.
     */
    private HealthDataStore mStore;
    /**
     * These keys are rebuilt on each isS_health call and used as lookup keys into the permission
     * result map.
     */
    private HealthPermissionManager.PermissionKey mpermissionkey_write;
    private HealthPermissionManager.PermissionKey mPermissionStepCountKey;
    private HealthPermissionManager.PermissionKey mPermissionDailyStepCountKey;

    public isSamsungHealthy(Context context) {
        mConext = context;
    }

    public void setS_healthListener(s_healthListener listener) {
        mListener = listener;
    }

    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnected() {
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            try {
                Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
                // When the flag is false only the write key is requested, so the result handler
                // then reports read as false with code 2.
                if (isOpenPedometer) {// 计步功能已开启
                    pmsKeySet.add(mPermissionStepCountKey);
                    pmsKeySet.add(mPermissionDailyStepCountKey);

                }
                pmsKeySet.add(mpermissionkey_write);
                // The result arrives asynchronously in mPermissionListener, which also disconnects
                // the service once it has reported.
                pmsManager.requestPermissions(pmsKeySet).setResultListener(mPermissionListener);
            } catch (Exception e) {
                // Any exception while building or sending the request reports failure on all three
                // callbacks: result code 3, write false, and read with code 1000.
                mListener.is_s_health_result(false, 3, mStore);
                mListener.is_s_health_write(false, mStore);
                mListener.is_s_health_read(false, 1000, mStore);
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {
            // A connection failure reports only the result callback, with code 4; the write and
            // read callbacks are not invoked on this path.
            mListener.is_s_health_result(false, 4, mStore);
        }

        @Override
        public void onDisconnected() {
            ElneriaLog.i("elneria", "------------isSamsungHealthy.onDisconnected");
        }
    };

    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
                    // 如果有写权限
                    mListener.is_s_health_write(resultMap.get(mpermissionkey_write), mStore);
                    // resultMap is dereferenced on the line above before this null check, and a
                    // key that was never requested counts as not granted here.
                    if (resultMap != null&&Boolean.TRUE.equals(resultMap.get(mPermissionDailyStepCountKey)) && Boolean.TRUE.equals(resultMap.get(mPermissionStepCountKey))) {// 步数读取权限已获取
                        mListener.is_s_health_read(true, 2, mStore);
                    } else {
                        mListener.is_s_health_read(false, 2, mStore);
                    }
                    // Disconnects only after both the write and the read outcome have been passed
                    // to the listener.
                    disConectService();
                }
            };


    /**
     * The flag and the keys must be set before the store connects, because onConnected and the
     * result handler read them.
     */
    public void isS_health(boolean isOpen) {
        isOpenPedometer = isOpen;
        mpermissionkey_write = new HealthPermissionManager.PermissionKey(HealthConstants.Weight.HEALTH_DATA_TYPE, HealthPermissionManager.PermissionType.WRITE);
        // Read
        mPermissionStepCountKey = new HealthPermissionManager.PermissionKey(HealthConstants.StepCount.HEALTH_DATA_TYPE, HealthPermissionManager.PermissionType.READ);
        mPermissionDailyStepCountKey = new HealthPermissionManager.PermissionKey("com.samsung.shealth.step_daily_trend", HealthPermissionManager.PermissionType.READ);
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(mConext);
        } catch (Exception e) {
            e.printStackTrace();
            // 写没有权限
            mListener.is_s_health_write(false, mStore);
            // 读取没有权限
            mListener.is_s_health_read(false, 1000, mStore);
            // 手机未安装S-健康 store = null
            mListener.is_s_health_result(false, 1, mStore);
        }
        // Execution continues past the catch, so even after an initialization failure the store is
        // created and a connection is attempted, which can produce further callbacks from
        // mConnectionListener.
        mStore = new HealthDataStore(mConext, mConnectionListener);
        mStore.connectService();
    }

    public HealthDataStore getHealthDataStore() {
        return mStore;
    }

    /**
     * Does nothing when isS_health has never created a store; the permission handler also calls
     * this after reporting its results.
     */
    public void disConectService() {
        // 断开服务连接
        if (null != mStore) {
            mStore.disconnectService();
        }

    }
    // 手机型号
    public static String phoneType() {
        return Build.MODEL;
    }
    // 手机系统版本
    public static String phoneSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * is_s_health_result is only called with false, carrying a code (1, 3 or 4); write reports
     * whether the weight write key was granted; read reports step read access with a code.
     */
    public interface s_healthListener {
        public void is_s_health_result(boolean result, int resCode, HealthDataStore store);

        public void is_s_health_write(boolean result, HealthDataStore store);

        public void is_s_health_read(boolean result, int resCode, HealthDataStore store);

    }
}
