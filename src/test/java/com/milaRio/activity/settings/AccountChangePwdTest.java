/*
 * Signs in with a phone, sets a first password from the account screen, then tries to change it
 * twice. Each step is checked by a direct login request to the server, where code 200 means the
 * password was accepted. A change sent with the wrong old password must leave the first password
 * working.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.db.OperationDB_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountChangePwdTest {

	/** Account and security: a first password is set from the account screen, then changed with the old one. */
	@Test
	public void setsThenChangesThePassword() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000003");
		AccountManagerAct account = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		Intent add = Ui.open(account.findViewById(R.id.edit_pwd_layout));
		// The account row starts the screen in SETTING_PASSWORD mode, so submit is given no old
		// password.
		assertEquals(AccountChangePwd.SETTING_PASSWORD, add.getIntExtra("flag", 0));

		submit(add, null, "first-pw1");
		// The local user record now shows that the account has a password.
		assertTrue(OperationDB_User.selectUserByUserIdDB(app, app.getUser_id()).isHas_password());
		assertEquals(200, login("first-pw1"));

		Intent change = new Intent(app, AccountChangePwd.class).putExtra("flag", AccountChangePwd.CHANGE_PASSWORD);
		submit(change, "wrong-pw1", "second-pw2");
		// The change with the wrong old password changed nothing; the first password still logs
		// in.
		assertEquals(200, login("first-pw1"));
		submit(change, "first-pw1", "second-pw2");
		assertEquals(200, login("second-pw2"));
	}

	/**
	 * Builds the password screen from the intent, fills the old password when one is given, types
	 * the new one twice and confirms, then waits for the latest dialog to close.
	 */
	private static void submit(Intent intent, String old, String password) {
		AccountChangePwd act = Robolectric.buildActivity(AccountChangePwd.class, intent).setup().get();
		if (old != null) {
			((EditText) act.findViewById(R.id.oldpwd)).setText(old);
		}
		((EditText) act.findViewById(R.id.newpwd)).setText(password);
		((EditText) act.findViewById(R.id.pwdtrue)).setText(password);
		act.findViewById(R.id.confirm_button).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog is captured right after the click; its closing is taken as the end of the
		// request.
		Drive.waitUntil(() -> !loading.isShowing());
	}

	/**
	 * Logs in with this phone and the given password through the non-Java path, and returns the
	 * code the server answers with.
	 */
	private static int login(String password) throws Exception {
		RequestEntity login = new RequestEntity("user_login_new", "5.1");
		login.addParam("phone", "13800000003");
		login.addParam("password", password);
		return Accounts.call(login, false).getInt("code");
	}
}
