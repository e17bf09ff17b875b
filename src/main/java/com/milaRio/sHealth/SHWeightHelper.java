/*
 * Pushes the main role's body-weight records into Samsung Health and deletes them by timestamp,
 * using a HealthDataStore that is either passed in or created and connected by init. When the
 * store connects, the weight write permission is checked and, if granted, the registered
 * ShealthConnectionListener is told, so the caller can start inserting. Inserts keep only
 * main-role records whose abnormal flag is zero, times are cut to whole seconds, and inserts and
 * deletes run asynchronously with their results only logged. onDestroy disconnects the store and
 * release drops the references, so release should come last.
 */
package com.milaRio.sHealth;

import android.content.Context;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_SHealthData;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SHWeightHelper {
    private Context context;
    /**
     * Store behind every resolver and manager here; it is set by the first constructor or created
     * in init, and release sets it to null.
     */
    private HealthDataStore mStore;
    /**
     * Maps each permission key to an observer; init puts only the weight write key in it, and its
     * key set is what onConnected checks.
     */
    private HashMap<HealthPermissionManager.PermissionKey, HealthDataObserver> mHashMap;
    /**
     * Called from onConnected for each granted key without a null check; a null listener makes
     * onConnected throw, which its catch only logs, so set it before the connection completes.
     */
    private ShealthConnectionListener ShealthListener;

    public void setShealthListener(ShealthConnectionListener shealthListener) {
        ShealthListener = shealthListener;
    }

    public interface ShealthConnectionListener {
        public void mConnectionListenerSuccess();
    }

    /**
     * Reuses a store connected elsewhere; init is not run, so mHashMap stays null and this
     * instance gets no connection callbacks of its own.
     */
    public SHWeightHelper(Context context, HealthDataStore store) {
        this.context = context;
        mStore = store;
    }

    /**
     * Starts connecting at once; connecting is asynchronous, so set the success listener right
     * after construction.
     */
    public SHWeightHelper(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Disconnect service.
     */
    public void onDestroy() {
        if (null != mStore) {
            mStore.disconnectService();
        }
    }

    /**
     * Initialize data.
     */
    public void init(Context context) {
        // Only the weight write key is registered, so onConnected reports success at most once per
        // connection.
        mHashMap = new HashMap<>();
        mHashMap.put(new HealthPermissionManager.PermissionKey(HealthConstants.Weight.HEALTH_DATA_TYPE,
                HealthPermissionManager.PermissionType.WRITE), mObserver);
        // The SDK service is initialized before the store is created; connectService returns at
        // once and the outcome arrives through mConnectionListener.
        HealthDataService mHealthDataService = new HealthDataService();
        mHealthDataService.initialize(context);
        mStore = new HealthDataStore(context, mConnectionListener);
        mStore.connectService();
    }

    public void insertHistoryBodyIndexToShealth() {
        // Zero is the start time handed to the database query; callers of the protected overload
        // can pass a later time to push only newer records.
        insertHistoryBodyIndexToShealth(0);
    }

    protected void insertHistoryBodyIndexToShealth(long startTime) {
        long user_id = AppUtil.getApp(context).getMainRole().getRole_id();
        List<BodyIndexEntity> list = OperationDB_BodyIndex.selectNormalBodyindexAfterTimestamp(context, user_id, startTime);
        // Each record gets its own insert request and its own role and abnormal-flag checks; an
        // empty list sends nothing.
        for (int i = 0; i < list.size(); i++) {
            insertBodyIndexToShealth(list.get(i));
        }
    }

    public void insertBodyIndexToShealth(BodyIndexEntity list) {
        RoleEntity role = AppUtil.getApp(context).getMainRole();
        ElneriaLog.i("shealth", "mainRole_id=" + role.getRole_id() + "--roleid=" + list.getRole_id() + "--abnormalFlag="+list.getAbnormalFlag());
        // Records of any role other than the app's main role are skipped, so only the main role's
        // weights are written.
        if (list.getRole_id() != role.getRole_id()) {
            return ;
        }
        // Only records with an abnormal flag of 0 are written.
        if(list.getAbnormalFlag()!=0){
            return ;
        }
        // Integer division drops the milliseconds: 1700000000789 becomes 1700000000 and then
        // 1700000000000, the same value deleteWeight filters on, so a later delete can match this
        // entry.
        long time = list.getTime() / 1000;
        time = time * 1000;

        HealthDataResolver healthDataResolver = new HealthDataResolver(mStore, null);
        HealthData dailyWeightData = new HealthData();
        dailyWeightData.putFloat(HealthConstants.Weight.WEIGHT, list.getWeight());
        dailyWeightData.putLong(HealthConstants.Weight.START_TIME, time);
        dailyWeightData.putLong(HealthConstants.Weight.CREATE_TIME, time);
        // Height comes from the main role, not from the record.
        dailyWeightData.putFloat(HealthConstants.Weight.HEIGHT, role.getHeight());
        dailyWeightData.putLong(HealthConstants.Weight.TIME_OFFSET, list.getId());


        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder().setDataType(HealthConstants.Weight.HEALTH_DATA_TYPE).build();
        try {
            // The local device lookup sits inside the try, so a failure here or while sending is
            // only logged and the record is not inserted.
            dailyWeightData.setSourceDevice(new HealthDeviceManager(mStore).getLocalDevice().getUuid());
            request.addHealthData(dailyWeightData);
            // The insert is asynchronous; the callback only logs status and count and does not
            // retry.
            healthDataResolver.insert(request).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
                @Override
                public void onResult(HealthResultHolder.BaseResult insertResult) {
                    if (insertResult.getStatus() == insertResult.STATUS_SUCCESSFUL) {
                        ElneriaLog.d("shealth", "insert sccess = " + insertResult.getStatus() + " count=" + insertResult.getCount());
                    } else {
                        ElneriaLog.d("shealth", "insert Fair = " + insertResult.getStatus());
                    }
                }
            });
        } catch (Exception e) {
            ElneriaLog.i("whatlong3", "" + e.toString());
        }
    }

    /**
     * Builds one request that holds every eligible record, unlike the single-record overload,
     * which sends one request per record.
     */
    public void insertBodyIndexToShealth(List<BodyIndexEntity> list) {
        HealthDataResolver healthDataResolver = new HealthDataResolver(mStore, null);
        List<HealthData> listdata = new ArrayList<>();
        RoleEntity role = AppUtil.getApp(context).getMainRole();

        // An empty input list returns before any request is built; if every entry is filtered out,
        // a request with an empty data list is still sent.
        if(list.size()<=0){
            return;
        }
        for (int j = 0; j < list.size(); j++) {
            BodyIndexEntity data = list.get(j);
            ElneriaLog.i("shealth","同步三星健康数据---list.body="+data.getWeight());
            if(data.getAbnormalFlag()!=0){
                continue;
            }
            if (data.getRole_id() != role.getRole_id()) {
                continue;
            }
            // getItem runs outside the try below, so an exception from its device lookup leaves
            // this method instead of being logged.
            HealthData dailyWeightData = getItem(data, role.getHeight());
            ElneriaLog.i("shealth","同步三星健康数据2222---list.body="+data.getWeight());
            listdata.add(dailyWeightData);
        }
        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                .setDataType(HealthConstants.Weight.HEALTH_DATA_TYPE).build();
        request.addHealthData(listdata);
        try {
            healthDataResolver.insert(request).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
                @Override
                public void onResult(HealthResultHolder.BaseResult insertResult) {
                    ElneriaLog.i("shealth","同步三星健康数据onResult---status="+insertResult);
                    if (insertResult.getStatus() == insertResult.STATUS_SUCCESSFUL) {
                        // On success the rows stored for the current user id are deleted through
                        // OperationDB_SHealthData; on failure they are kept.
                        OperationDB_SHealthData.deleteSHealthDataUser(context,AppUtil.getApp(context).getUser_id());
                        ElneriaLog.d("shealth", "insert sccess = " + insertResult.getStatus() + " count=" + insertResult.getCount());
                    } else {
                        ElneriaLog.d("shealth", "insert Fair = " + insertResult.getStatus());
                    }
                }
            });
        } catch (Exception e) {
            ElneriaLog.i("whatlong3", "" + e.toString());
        }
    }

    /**
     * Builds one weight entry the same way as the single-record insert: time truncated to whole
     * seconds, weight from the record, height from the argument, and source set to the local
     * device.
     */
    private HealthData getItem(BodyIndexEntity data, float height) {
        long time = data.getTime() / 1000;
        time = time * 1000;

        HealthData dailyWeightData = new HealthData();
        dailyWeightData.putFloat(HealthConstants.Weight.WEIGHT, data.getWeight());
        dailyWeightData.putLong(HealthConstants.Weight.START_TIME, time);
        dailyWeightData.putLong(HealthConstants.Weight.CREATE_TIME, time);
        dailyWeightData.putFloat(HealthConstants.Weight.HEIGHT, height);
        dailyWeightData.putLong(HealthConstants.Weight.TIME_OFFSET, data.getId());
        dailyWeightData.setSourceDevice(new HealthDeviceManager(mStore).getLocalDevice().getUuid());
        return dailyWeightData;
    }

    /**
     * Deletes weight entries whose start time equals the record's time truncated to whole seconds,
     * matching how inserts store it; unlike inserts, it checks only the role and not the abnormal
     * flag.
     */
    public void deleteWeight(BodyIndexEntity list) {
        RoleEntity role = AppUtil.getApp(context).getMainRole();
        if (list.getRole_id() != role.getRole_id()) {
            return ;
        }
        HealthDataResolver healthDataResolver = new HealthDataResolver(mStore, null);

        try {
            long time = list.getTime() / 1000;
            time = time * 1000;
            // The filter matches only on START_TIME, so every weight entry at that exact second is
            // removed.
            HealthDataResolver.Filter filter = HealthDataResolver.Filter.eq(HealthConstants.Weight.START_TIME, time);
            HealthDataResolver.DeleteRequest Deleterequest = new HealthDataResolver.DeleteRequest.Builder()
                    .setFilter(filter)
                    .setDataType(HealthConstants.Weight.HEALTH_DATA_TYPE)
                    .build();
            healthDataResolver.delete(Deleterequest).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {

                @Override
                public void onResult(HealthResultHolder.BaseResult deleteResult) {


                    if (deleteResult.getStatus() == deleteResult.STATUS_SUCCESSFUL) {
                        ElneriaLog.d("shealth", "delete success ->" + deleteResult.getStatus());
                    } else {
                        ElneriaLog.d("shealth", "delete Fail-> " + deleteResult.getStatus());
                    }
                }

            });
        } catch (Exception e) {
            ElneriaLog.d("shealth", "e=" + e.getMessage());
        }
    }

    /**
     * Check permission callback.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    ElneriaLog.d("sheath", "Permission callback received.");
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
                    Iterator<Map.Entry<HealthPermissionManager.PermissionKey, HealthDataObserver>> iterator
                            = mHashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<HealthPermissionManager.PermissionKey, HealthDataObserver> entry = iterator.next();
                        Boolean status = resultMap.get(entry.getKey());
                        if (Boolean.FALSE == status) {
                        } else {
                        }
                    }
                }

            };

    /**
     * Connection callback listener.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            try {
                //check permission
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mHashMap.keySet());
                Iterator<Map.Entry<HealthPermissionManager.PermissionKey, HealthDataObserver>> iterator
                        = mHashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<HealthPermissionManager.PermissionKey, HealthDataObserver> entry = iterator.next();
                    Boolean status = resultMap.get(entry.getKey());
                    // A null status, meaning the key is absent from the result map, counts as not
                    // granted.
                    if (Boolean.TRUE == status) {
                        ElneriaLog.d("shealth", "-----mConnectionListenerSuccess = ");
                        // With only the weight key registered, this fires at most once per
                        // connection.
                        ShealthListener.mConnectionListenerSuccess();
                    }
                }
            } catch (Exception e) {
                ElneriaLog.e("shealth", e.getMessage());
            }

        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            // A failed connection is only logged, and the success listener is not called.
            ElneriaLog.e("shealth", error.toString());
        }

        @Override
        public void onDisconnected() {
        }

    };


    /**
     * Create observer
     */
    private final HealthDataObserver mObserver = new HealthDataObserver(null) {

        @Override
        public void onChange(String dataTypeName) {
        }
    };
    /**
     * Drops the context, permission map and store without disconnecting, so call onDestroy first;
     * methods that use them must not be called afterwards.
     */
    public void release() {
        context = null;
        if (null != mHashMap) {
            mHashMap.clear();
        }
        mHashMap = null;
        mStore = null;


    }
}
