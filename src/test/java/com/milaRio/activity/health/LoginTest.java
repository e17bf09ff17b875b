/*
 * Drives the account screens end to end against a server from Drive.server(), reading each sent
 * SMS code back from the server rather than from a phone. One test registers a phone and checks
 * the ids it stores and the role saved for it. Another checks that a malformed number and a wrong
 * code are both refused without creating an account. The last resets a forgotten password by code,
 * then logs in with it after one wrong attempt. Drive.closeAll runs after each test.
 */
package com.milaRio.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.login.ForgetAct;
import com.milaRio.activity.login.ReSetPwdActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** The account screens: registration by SMS code, password reset, login by password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    @Test
    public void aNewPhoneRegistersByCodeAndTheProfileBecomesItsRole() throws Exception {
        ApiServer server = Drive.server();
        Drive.register(server, "13800000003", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Registration stores the server's user id for this phone and a role id under user-Info;
        // that id must match a role saved in the local database.
        assertEquals(server.userId("13800000003"), (long) SharedPreferenceUtils.getValue(app, "user-Info", "user_id", Long.class));
        long roleId = (long) SharedPreferenceUtils.getValue(app, "user-Info", "role_id", Long.class);
        assertTrue(roleId > 0);
        RoleEntity role = OperationDB_Role.selectRoleDB(app, roleId);
        assertEquals("Ann", role.getName());
        assertEquals(0, role.getSex());
        assertEquals(160f, role.getHeight(), 0.01f);
        // The stored role is also the app's main role.
        assertEquals(roleId, app.getMainRoleId());
    }

    @Test
    public void aBadPhoneNumberOrAWrongCodeIsRefused() throws Exception {
        ApiServer server = Drive.server();
        Activity screen = Drive.phoneLoginScreen();
        // This number fails the screen's check, so the phone_err text is shown as a toast.
        Drive.type(screen, R.id.phone, "12345678901");
        Drive.tap(screen, R.id.count_down_and_get_code);
        assertEquals(screen.getString(R.string.phone_err), Drive.toast());
        Drive.type(screen, R.id.phone, "13800000008");
        Drive.tap(screen, R.id.count_down_and_get_code);
        // Sending a code is asynchronous; wait until the server holds one for this phone.
        Drive.waitUntil(() -> server.smsCode("13800000008") != null);
        // Takes whichever of two six-digit codes differs from the real one, so the entry is wrong
        // whatever code was sent.
        String wrong = server.smsCode("13800000008").equals("000000") ? "111111" : "000000";
        Drive.type(screen, R.id.identify, wrong);
        Drive.tap(screen, R.id.login_btn);
        Drive.waitUntil(() -> "The verification code is wrong.".equals(Drive.toast()));
        assertFalse(screen.isFinishing());
        // A user id of 0 for this phone shows that no account was created.
        assertEquals(0, server.userId("13800000008"));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndThenLogsIn() throws Exception {
        ApiServer server = Drive.server();
        String phone = "13800000004";
        Drive.register(server, phone, "Ann");

        // The phone comes from the intent's extra, so no number is typed on this screen.
        Activity forget = Drive.start(new Intent(RuntimeEnvironment.getApplication(), ForgetAct.class).putExtra("phone", phone));
        Drive.tap(forget, R.id.tv_forget_get_code);
        // The countdown text shows the code was requested; only then is it read from the server.
        Drive.waitUntil(() -> Drive.text(forget, R.id.tv_forget_get_code).matches("Resend in \\d+s"));
        Drive.type(forget, R.id.et_forget_code, server.smsCode(phone));
        Drive.tap(forget, R.id.btn_next);
        Activity reset = Drive.next(ReSetPwdActivity.class);
        Drive.type(reset, R.id.pwd_1, "secret12");
        Drive.type(reset, R.id.pwd_2, "secret12");
        Drive.tap(reset, R.id.submit_pwd);
        // the new password logs in at once
        Drive.next(MainTabActivity.class);

        Activity login = Drive.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Drive.tap(login, R.id.linear_agree);
        Drive.tap(login, R.id.login_by_phone);
        Activity byPassword = Drive.next(LoginOrBindPhoneAct.class);
        // The screen is switched to its password form before the password field is filled.
        Drive.tap(byPassword, R.id.change_login_mode);
        Drive.type(byPassword, R.id.phone, phone);
        // A prefix of the real password is refused, and the screen stays open for another try.
        Drive.type(byPassword, R.id.password, "secret");
        Drive.tap(byPassword, R.id.login_btn);
        Drive.waitUntil(() -> "The password is wrong.".equals(Drive.toast()));
        assertFalse(byPassword.isFinishing());
        Drive.type(byPassword, R.id.password, "secret12");
        Drive.tap(byPassword, R.id.login_btn);
        Drive.next(MainTabActivity.class);
        // After logging in, the current role is the one registered under the name Ann.
        assertEquals("Ann", ((ElneriaApplication) RuntimeEnvironment.getApplication()).getCurrentRole().getName());
    }
}
