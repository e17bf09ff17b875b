/*
 * Checks, on connection, whether the user has withdrawn Samsung Health access that the app had
 * recorded as granted, and keeps the stored flags in line. isS_health records whether the caller
 * wants the notice suppressed, builds the three permission keys and connects. onConnected reads
 * the current grants, compares them with the saved weight and step-count flags, and either warns
 * the user or clears a per-user flag before disconnecting. When a withdrawal is found, the new
 * grant state is saved and a broadcast is sent.
 */
package com.milaRio.sHealth;

import android.content.Context;
import android.content.Intent;

import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.ElneriaAlertDialog;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class S_HealthyAuth_Check {
	private Context mConext;
	private HealthDataStore mStore;
	private HealthPermissionManager.PermissionKey mpermissionkey_weight_WRITE;
	private HealthPermissionManager.PermissionKey mPermissionStepCountKey;
	private HealthPermissionManager.PermissionKey mPermissionDailyStepCountKey;
	/**
	 * When true, a detected withdrawal is saved with no dialog and the per-user flag is left
	 * unchanged.
	 */
	private boolean type = false;

	public S_HealthyAuth_Check(Context mConext) {
		this.mConext = mConext;
	}

	public void isS_health(boolean type) {
		this.type = type;
		mpermissionkey_weight_WRITE = new HealthPermissionManager.PermissionKey(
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
			// An initialization failure is only printed; the connection is still attempted.
			mHealthDataService.initialize(mConext);
		} catch (Exception e) {
			e.printStackTrace();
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
			HealthPermissionManager pms = new HealthPermissionManager(mStore);
			try {
				boolean is_userauth = false;
				Set<HealthPermissionManager.PermissionKey> pmsKeys = new HashSet<HealthPermissionManager.PermissionKey>();
				pmsKeys.add(mpermissionkey_weight_WRITE);
				pmsKeys.add(mPermissionStepCountKey);
				pmsKeys.add(mPermissionDailyStepCountKey);
				Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pms
						.isPermissionAcquired(pmsKeys);

				boolean weight_health = resultMap.get(mpermissionkey_weight_WRITE);
				boolean STEP_COUNT = resultMap.get(mPermissionStepCountKey);
				boolean STEP_DAILY_TREND = resultMap
						.get(mPermissionDailyStepCountKey);
				// a previously granted authorization has since been revoked
				is_userauth = (SharedPreferenceUtils.getS_healthAuth(mConext,
						"s_health_weight") == 1 && !weight_health) || (SharedPreferenceUtils
						.getS_healthAuth(mConext, "samsung_shealth_step_count_key") == 1
						&& !STEP_COUNT);
				ElneriaAlertDialog mAlertDialog = new ElneriaAlertDialog(mConext);
				// Example: a saved weight flag of 1 with weight now denied gives true; a saved
				// flag of 0 never counts, so a first-time denial shows nothing. The daily-trend
				// grant is not part of this test.
				if (is_userauth) {
					if (!type) {
						// A per-user flag of true is used up: it is cleared and the dialog is
						// skipped this time; otherwise the dialog with a single dismiss button is
						// shown.
						if (SharedPreferenceUtils.getS_healthAuth_byUser(mConext, "" + AppUtil.getApp(mConext).getUser_id())) {
							SharedPreferenceUtils.saveS_healthAuth_byUser(mConext, "" + AppUtil.getApp(mConext).getUser_id(), false);
						} else {
							mAlertDialog
									.createDialog("您已关闭了有品app同步体重到三星的授权，现在开始您测量的体重将不会同步到三星健康中心",
											"知道了", null);
						}
					}
					// The new grants are saved whether or not a dialog appeared, so the same
					// withdrawal is not reported on the next check.
					saveSharePreference(weight_health, STEP_COUNT,
							STEP_DAILY_TREND);
				} else {
					// With nothing withdrawn, the per-user flag is reset to false.
					SharedPreferenceUtils
							.saveS_healthAuth_byUser(
									mConext,
									""
											+ AppUtil.getApp(mConext)
											.getUser_id(), false);
				}
				disConectService();
			} catch (Exception e) {
			}
		}

		@Override
		public void onConnectionFailed(HealthConnectionErrorResult error) {
		}

		@Override
		public void onDisconnected() {

		}

	};

	/**
	 * Writes 1 or 0 for each of the three grants, including the daily-trend one that the check
	 * does not read, then sends the broadcast; it runs only from the withdrawal branch.
	 */
	private void saveSharePreference(boolean weight_health, boolean STEP_COUNT,
			boolean STEP_DAILY_TREND) {
		/* 判断healthData状态,更新sharePreference 已做同步的标识 */
		if (weight_health) {
			SharedPreferenceUtils.saveS_healthAuth(mConext,
					"s_health_weight", 1);
		} else {
			SharedPreferenceUtils.saveS_healthAuth(mConext,
					"s_health_weight", 0);
		}
		SharedPreferenceUtils.saveS_healthAuth(mConext,
				"samsung_shealth_step_count_key", STEP_COUNT ? 1 : 0);
		SharedPreferenceUtils.saveS_healthAuth(mConext,
				"samsung_shealth_daily_step_count_key",
				STEP_DAILY_TREND ? 1 : 0);
		Intent intent = new Intent().setAction("com.elneria.closed.s.health");
		mConext.sendBroadcast(intent);
	}
}
