/*
 * Connects to Samsung Health, asks the user for weight-write or step-read permission depending on
 * a requested type, and reports the outcome to a listener. isS_health stores the type, builds
 * three permission keys and connects. onConnected then requests the keys for that type, and the
 * permission callback re-checks all three keys, reports weight and steps as two separate listener
 * calls, and disconnects. The type and the keys are fields shared by both callbacks, so a new
 * isS_health call while one is pending replaces them. The listener must be set before isS_health,
 * since every callback calls it without a null check.
 */
package com.milaRio.sHealth;

import android.content.Context;
import android.util.Log;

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

public class S_HealthyAuth {
	/**
	 * Type codes; they also travel as the key argument of the listener, and onConnectionFailed
	 * uses 4 as a further key.
	 */
	public static final int WEIGHTDATA = 1;
	public static final int STEPDATA = 2;
	public static final int DAILYSTEPDATA = 3;
	private int type = 0;
	private Context mConext;
	private HealthDataStore mStore;
	private HealthPermissionManager.PermissionKey mpermissionkey_weight_read;
	private HealthPermissionManager.PermissionKey mPermissionStepCountKey;
	private HealthPermissionManager.PermissionKey mPermissionDailyStepCountKey;
	private s_healthListener mListener;

	public void setS_healthListener(s_healthListener s_healthListener) {
		this.mListener = s_healthListener;
	}

	public interface s_healthListener {
		/**
		 * Arguments: whether access is granted; which result this is (WEIGHTDATA, STEPDATA, the
		 * requested type on an early failure, or 4 on connection failure); the type passed to
		 * isS_health; and the store.
		 */
		public void is_s_health_result(boolean flag, int key, int type,
				HealthDataStore store);
	}

	public S_HealthyAuth(Context mConext) {
		this.mConext = mConext;
	}

	public void isS_health(int type) {
		this.type = type;
		mpermissionkey_weight_read = new HealthPermissionManager.PermissionKey(
				HealthConstants.Weight.HEALTH_DATA_TYPE,
				HealthPermissionManager.PermissionType.WRITE);
		mPermissionStepCountKey = new HealthPermissionManager.PermissionKey(
				"com.samsung.health.step_count",
				HealthPermissionManager.PermissionType.READ);
		mPermissionDailyStepCountKey = new HealthPermissionManager.PermissionKey(
				"com.samsung.shealth.step_daily_trend",
				HealthPermissionManager.PermissionType.READ);
		HealthDataService mHealthDataService = new HealthDataService();
		try {
			// An initialization failure reports false but still goes on to connect, so the
			// listener may be called again from the connection callbacks.
			mHealthDataService.initialize(mConext);
		} catch (Exception e) {
			e.printStackTrace();
			mListener.is_s_health_result(false, type, type, mStore);
		}
		mStore = new HealthDataStore(mConext, mConnectionListener);
		mStore.connectService();
	}

	public HealthDataStore getHealthDataStore() {
		return mStore;

	}

	public void disConectService() {
		if (null != mStore) {
			mStore.disconnectService();
		}
	}

	/**
	 * Connection callback listener.
	 */
	private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
		@Override
		public void onConnected() {
			ElneriaLog.i("HealthDataStore", "HealthDataStore onConnected type = "
					+ type);

			HealthPermissionManager pms = new HealthPermissionManager(mStore);
			try {
				Set<HealthPermissionManager.PermissionKey> pmsKeys = new HashSet<HealthPermissionManager.PermissionKey>();

				// WEIGHTDATA requests the weight write key and STEPDATA both step read keys; any
				// other type, including DAILYSTEPDATA, requests an empty set.
				if (type == WEIGHTDATA) {
					pmsKeys.add(mpermissionkey_weight_read);
				} else if (type == STEPDATA) {
					pmsKeys.add(mPermissionStepCountKey);
					pmsKeys.add(mPermissionDailyStepCountKey);
				}

				pms.requestPermissions(pmsKeys).setResultListener(
						mPermissionListener);

			} catch (Exception e) {
				e.printStackTrace();
				// After reporting false for the requested type, the store is disconnected.
				mListener.is_s_health_result(false, type, type, mStore);
				disConectService();
			}
		}

		@Override
		public void onConnectionFailed(HealthConnectionErrorResult error) {
			mListener.is_s_health_result(false, 4, type, mStore);
		}

		@Override
		public void onDisconnected() {
			Log.i("elneria", "------------isSamsungHealthy.onDisconnected");

		}

	};
	/**
	 * Check permission callback.
	 */
	private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

		@Override
		public void onResult(HealthPermissionManager.PermissionResult result) {
			ElneriaLog
					.i("HealthDataStore", "HealthDataStore mPermissionListener type = "
							+ type);

			HealthPermissionManager pms = new HealthPermissionManager(mStore);
			int key = 0;

			// All three keys are checked whatever the type, so both results are reported even when
			// only one was requested.
			Set<HealthPermissionManager.PermissionKey> pmsKeys = new HashSet<HealthPermissionManager.PermissionKey>();
			pmsKeys.add(mpermissionkey_weight_read);
			pmsKeys.add(mPermissionStepCountKey);
			pmsKeys.add(mPermissionDailyStepCountKey);
			key = type;
			Map<HealthPermissionManager.PermissionKey, Boolean> resultMap_All = pms
					.isPermissionAcquired(pmsKeys);
			mListener.is_s_health_result(resultMap_All.get(
					mpermissionkey_weight_read).booleanValue(), WEIGHTDATA,
					key, mStore);
			// Steps count as granted only when both step keys are; step count granted with daily
			// trend denied reports false.
			if (resultMap_All.get(mPermissionDailyStepCountKey).booleanValue()
					&& resultMap_All.get(mPermissionStepCountKey)
							.booleanValue()) {
				mListener.is_s_health_result(true, STEPDATA, key, mStore);

			} else {
				mListener.is_s_health_result(false, STEPDATA, key, mStore);
			}
			// The store is only needed for this request, so it is disconnected once both results
			// are out.
			disConectService();
		}
	};
}
