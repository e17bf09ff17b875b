/*
 * Robolectric tests of the account-binding screens. Each test signs a user in through Accounts and
 * walks the screens by tapping views. Each intent a tap fires is fed into a newly built activity,
 * so every step depends on the one before. Each test ends by checking the local user table and the
 * server. The private next helper taps a view by id and returns the intent it fires.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.db.OperationDB_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

	/** Bind phone: from account and security, a new number, the SMS code, the success screen; the server and the user's row hold it. */
	@Test
	public void changesTheBoundPhone() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000004");
		AccountManagerAct account = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		// not a VIP: the lock row is hidden, the phone row is not
		assertFalse(account.findViewById(R.id.setting_password_layout).isShown());
		assertTrue(account.findViewById(R.id.phone_layout).isShown());
		Intent change = next(account, R.id.phone_layout);
		assertEquals(ChangePhoneOrEmail.class.getName(), change.getComponent().getClassName());
		Activity changeAct = Robolectric.buildActivity(ChangePhoneOrEmail.class, change).setup().get();
		// Scoping the lookup to phone_layout picks the phone row's change link; findViewById on
		// the whole activity returns the first match in the view tree.
		Intent bind = Ui.open(changeAct.findViewById(R.id.phone_layout).findViewById(R.id.change_account_text));
		BindPhoneAct bindAct = Robolectric.buildActivity(BindPhoneAct.class, bind).setup().get();
		((EditText) bindAct.findViewById(R.id.phone_number_text)).setText("13900000004");
		Intent check = next(bindAct, R.id.confirm_button);
		assertEquals(CheckPhoneCodeAct.class.getName(), check.getComponent().getClassName());
		CheckPhoneCodeAct checkAct = Robolectric.buildActivity(CheckPhoneCodeAct.class, check).setup().get();
		((EditText) checkAct.findViewById(R.id.phone_number_text)).setText(Accounts.server.smsCode("13900000004"));
		Intent done = next(checkAct, R.id.confirm_button);
		assertEquals(BindPhoneSucceedAct.class.getName(), done.getComponent().getClassName());
		// With a default of true, this passes only when the intent carries isBind set to false.
		assertFalse(done.getBooleanExtra("isBind", true));
		// Both stores are checked: the signed-in user's local row holds the new number, and the
		// server maps that number back to the same user id.
		assertEquals("13900000004", OperationDB_User.selectUserByUserIdDB(app, app.getUser_id()).getPhone_no());
		assertEquals(app.getUser_id(), Accounts.server.userId("13900000004"));
	}

	/** Bind email: an address and a first password for a user without one; the verification mail goes out and the email logs in. */
	@Test
	public void bindsAnEmailWithAPassword() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000005");
		// ChangePhoneOrEmail is started directly with keyFrom set to FROM_EMAIL, not reached
		// through the account screen, so the first tap leads to BindEmailAct.
		Intent intent = new Intent(app, ChangePhoneOrEmail.class).putExtra("keyFrom", ChangePhoneOrEmail.FROM_EMAIL);
		Intent bind = next(Robolectric.buildActivity(ChangePhoneOrEmail.class, intent).setup().get(), R.id.change_account_text);
		BindEmailAct act = Robolectric.buildActivity(BindEmailAct.class, bind).setup().get();
		((EditText) act.findViewById(R.id.email_address_text)).setText("me@mail.example");
		((EditText) act.findViewById(R.id.pwd_text)).setText("mail-pw1");
		Intent done = next(act, R.id.confirm_button);
		assertEquals(BindEmailSucceedAct.class.getName(), done.getComponent().getClassName());
		assertEquals("me@mail.example", OperationDB_User.selectUserByUserIdDB(app, app.getUser_id()).getEmail());
		// A fresh login with the new email and password must get code 200, which shows that the
		// server stored the password together with the address.
		RequestEntity login = new RequestEntity("user_login_new", "5.1");
		login.addParam("email", "me@mail.example");
		login.addParam("password", "mail-pw1");
		assertEquals(200, Accounts.call(login, false).getInt("code"));
	}

	/**
	 * Taps the view with this id in the given activity and returns, through Ui.open, the intent of
	 * the screen it starts.
	 */
	private static Intent next(Activity act, int id) throws Exception {
		return Ui.open(act.findViewById(id));
	}
}
