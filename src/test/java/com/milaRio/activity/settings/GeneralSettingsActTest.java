/*
 * Robolectric test of logging out from the general settings screen. The result is checked in three
 * places: the next started activity, the application's current user and the local user table.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActTest {

	/** Log out: the confirm dialog, the server's logout, local account data gone, the login screen opens. */
	@Test
	public void logOutLandsOnTheLoginScreen() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000001");
		// The id is kept before logging out, because the logout clears the current user, as
		// asserted at the end.
		long userId = app.getUser_id();
		GeneralSettingsAct act = Robolectric.buildActivity(GeneralSettingsAct.class).setup().get();
		// performClick is called directly here, not Drive.tap, so the app's double-tap guard
		// timestamp is not reset.
		act.findViewById(R.id.login_out_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		// The screen finishes once the logout has gone through, and waiting for that keeps the
		// checks below from racing the request.
		Drive.waitUntil(act::isFinishing);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(app.getCurrentUser());
		assertNull(OperationDB_User.selectUserByUserIdDB(app, userId));
	}
}
