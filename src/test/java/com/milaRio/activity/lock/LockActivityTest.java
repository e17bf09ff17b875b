/*
 * Checks the screen password and the fingerprint lock, both set from the lock settings screen. In
 * each test the lock screen is paused and stopped, the screen-off broadcast is sent to the app,
 * and the screen is then brought back. That return is what makes the app ask for the password or
 * the fingerprint. Robolectric only records started activities, so Drive opens each next screen
 * from its intent and results are handed back with receiveResult.
 */
package com.milaRio.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.milaRio.R;
import com.milaRio.activity.login.ForgetAct;
import com.milaRio.activity.login.LoginAct;
import com.milaRio.activity.login.ReSetPwdActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.AccountManagerAct;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import apiserver.ApiServer;

/** The screen password: set on the lock screen, asked for when the app comes back after the screen went off. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    /**
     * Types the text into the password box and confirms it; the same steps both set a password and
     * check one.
     */
    private static void enter(Activity pwd, String text) {
        Drive.type(pwd, R.id.pwd_input, text);
        Drive.tap(pwd, R.id.pwd_confirm);
    }

    @Test
    public void aPasswordSetOnTheLockScreenIsAskedForAfterTheScreenWentOff() throws Exception {
        Drive.register(Drive.server(), "13800000005", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // The controller is kept so that the lock screen can later be paused, stopped and
        // restarted.
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity lock = lockScreen.get();
        // Turning the switch on asks for a new password on the screen whose intent is read next.
        Drive.tap(lock, R.id.push_switcher);

        // set: too short, then two entries that differ, then the same twice
        Intent setIntent = Drive.nextIntent();
        PwdSettingActivity set = Drive.start(setIntent);
        enter(set, "12");
        // Two digits are too short; the four-digit entry after this one is accepted as a first
        // entry.
        assertEquals(set.getString(R.string.pwd_too_short), Drive.text(set, R.id.pwd_hint));
        enter(set, "1234");
        enter(set, "4321");
        // The second entry must equal the first; 4321 against 1234 fails with pwd_not_same.
        assertEquals(set.getString(R.string.pwd_not_same), Drive.text(set, R.id.pwd_hint));
        enter(set, "1234");
        enter(set, "1234");
        // A matching pair ends the screen with RESULT_OK and turns the password flag on in
        // preferences.
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(SharedPreferenceUtils.isOpenPsd(app));
        // Once the result is back, the lock screen shows the layout for changing the password.
        shadowOf(lock).receiveResult(setIntent, Activity.RESULT_OK, null);
        Drive.idle(500);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.change_password_layout).getVisibility());

        // the screen goes off; when the app comes back the password is asked for
        lockScreen.pause().stop();
        // The broadcast goes out while the lock screen is stopped, before it comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Drive.idle(100);
        // Coming back to the foreground after screen off opens the password check.
        lockScreen.restart().start().resume();
        PwdSettingActivity check = Drive.next(PwdSettingActivity.class);
        enter(check, "9999");
        // A wrong entry keeps the check open with the pwd_wrong hint; the right one closes it and
        // clears isShowLocalPassword.
        assertEquals(check.getString(R.string.pwd_wrong), Drive.text(check, R.id.pwd_hint));
        assertFalse(check.isFinishing());
        enter(check, "1234");
        assertTrue(check.isFinishing());
        assertFalse(ElneriaApplication.isShowLocalPassword);
    }

    @Test
    public void theFingerprintLockScreensPasswordLinkOpensTheLogin() throws Exception {
        ApiServer server = Drive.server();
        Drive.register(server, "13800000006", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // a phone with a secure lock screen and an enrolled fingerprint, as the account screen finds it
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Drive.start(new Intent(app, AccountManagerAct.class));
        // With isFinger set, tapping the fingerprint row turns on the fingerprint lock, which the
        // return after screen off then asks for.
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class,
            new Intent(app, LockActivity.class).putExtra("isFinger", true)).setup();
        Drive.tap(lockScreen.get(), R.id.setting_finger_layout);

        lockScreen.pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Drive.idle(100);
        lockScreen.restart().resume();
        FingerCheckActivity finger = Drive.next(FingerCheckActivity.class);
        // goLogin leaves the fingerprint check for the login screen.
        Drive.tap(finger, R.id.goLogin);

        // no password yet: the login's "forgot password" resets it by code and logs in, with no lock screen on any of them
        Activity login = Drive.next(LoginAct.class);
        Drive.tap(login, R.id.forgetPwd);
        Activity forget = Drive.next(ForgetAct.class);
        Drive.tap(forget, R.id.tv_forget_get_code);
        // The code is sent asynchronously, so wait until the server holds one before typing it.
        Drive.waitUntil(() -> server.smsCode("13800000006") != null);
        Drive.type(forget, R.id.et_forget_code, server.smsCode("13800000006"));
        Drive.tap(forget, R.id.btn_next);
        Activity reset = Drive.next(ReSetPwdActivity.class);
        Drive.type(reset, R.id.pwd_1, "secret12");
        Drive.type(reset, R.id.pwd_2, "secret12");
        Drive.tap(reset, R.id.submit_pwd);
        Drive.next(MainTabActivity.class);
        Drive.idle(500);
        // A null here means no screen, lock check included, was left waiting to start after the
        // main tab opened.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
