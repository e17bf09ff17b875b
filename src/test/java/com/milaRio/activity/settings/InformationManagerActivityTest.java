/*
 * Robolectric test of the notification settings. The main weighing-notice switch is turned off and
 * then on, and each tap waits for the loading dialog to close. After each tap the value stored in
 * the preferences is read back. The private helpers perform the tap-and-wait and build the
 * preference key.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InformationManagerActivityTest {

	/** Notifications: on as the login answer gives them, a switch turned off and on again is confirmed by the server and kept per user and role kind. */
	@Test
	public void switchesTheWeighingNoticeOnAndOff() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000007");
		InformationManagerActivity act = Robolectric.buildActivity(InformationManagerActivity.class).setup().get();
		CheckBox main = act.findViewById(R.id.celiang_tongzhi_switcher1);
		assertTrue(main.isChecked());
		flip(main);
		assertFalse(main.isChecked());
		// In the stored preference, 0 means off and 1 means on.
		assertEquals(0, stored(app));
		flip(main);
		assertTrue(main.isChecked());
		assertEquals(1, stored(app));
		// The step notice switch is still checked, so toggling the main switch leaves it as it
		// was.
		assertTrue(((CheckBox) act.findViewById(R.id.step_tongzhi_switcher)).isChecked());
	}

	private static void flip(CheckBox box) throws Exception {
		Drive.tap(box);
		Dialog loading = ShadowDialog.getLatestDialog();
		Drive.waitUntil(() -> !loading.isShowing());
	}

	/**
	 * Reads the Integer kept in the push_status_off preferences. Its key joins the user id,
	 * DATA_MACTH_PUSH and PUSH_MAIN_ROLE.
	 */
	private static int stored(ElneriaApplication app) {
		return (int) SharedPreferenceUtils.getValue(app, "push_status_off", app.getUser_id()
				+ InformationManagerActivity.DATA_MACTH_PUSH + InformationManagerActivity.PUSH_MAIN_ROLE, Integer.class);
	}
}
