// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The connection to the health host. The host's data (by data type) and its granted permissions
 * are shared by every store in the process; callbacks arrive on the main thread.
 */
public class HealthDataStore {
    /**
     * Memory only; Samsung Health keeps data on the device.
     */
    static final Map<String, List<HealthData>> DATA = new HashMap<String, List<HealthData>>();
    static final Set<HealthPermissionManager.PermissionKey> GRANTED = new HashSet<HealthPermissionManager.PermissionKey>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context mContext;
    private final ConnectionListener mListener;
    private boolean mConnected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Never fails here; the Samsung Health SDK calls onConnectionFailed when it cannot reach the
     * app.
     */
    public void connectService() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                if (mListener != null) {
                    mListener.onConnected();
                }
            }
        });
    }

    public void disconnectService() {
        if (!mConnected) {
            return;
        }
        mConnected = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDisconnected();
                }
            }
        });
    }

    /** The package of the app using this store: it is the source of what it inserts. */
    String getPackageName() {
        return mContext.getPackageName();
    }

    static List<HealthData> dataOf(String dataType) {
        List<HealthData> list = DATA.get(dataType);
        if (list == null) {
            list = new ArrayList<HealthData>();
            DATA.put(dataType, list);
        }
        return list;
    }
}
