package com.milaRio.gettui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.health.LoginOrBindPhoneAct;
import com.milaRio.activity.lock.DialogAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.start.WelcomeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.OtherPhone;

/** What the receiver does with a kick-out and with a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class KickOutReceiverTest {

    @After
    public void closeScreens() {
        // Closes every screen a test left open, so the next test starts with none.
        Drive.closeAll();
    }

    /** Logged in on another phone: the next request is refused, the receiver shows the notice, the user logs in again. */
    @Test
    public void aUserLoggedInElsewhereIsSentToTheLoginScreenAndLogsBackInByCode() throws Exception {
        ApiServer server = Drive.server();
        String phone = "13800000002";
        Drive.register(server, phone, "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        long userId = app.getUser_id();
        // From here the server refuses this phone's requests for this user.
        OtherPhone.logsIn(server, userId);
        Drive.onTop(MainTabActivity.class);

        Drive.launch();
        Drive.next(MainTabActivity.class);
        // the home screen's start-up work runs, and every request it sent is refused, before the user confirms
        Drive.idle(3000);
        Activity dialog = Drive.next(DialogAct.class);
        assertEquals("Your account has logged in on another phone.", Drive.text(dialog, R.id.content));
        Drive.tap(dialog, R.id.confirm_button);
        // each refused request raises the notice; the first one answered leads to the login screen
        Intent next;
        do {
            next = Drive.nextIntent();
        } while (DialogAct.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Drive.start(next);
        // Confirming the notice logs the user out: the stored user id and the application's both
        // go back to 0.
        assertEquals(0L, SharedPreferenceUtils.getValue(app, "user-Info", "user_id", Long.class));
        assertEquals(0, app.getUser_id());

        // requests sent before the notice was confirmed may still be refused, each with a notice
        Drive.idle(2000);
        // peek leaves the intent queued and get removes it, so the loop ends once every queued
        // start has been checked.
        while (shadowOf(app).peekNextStartedActivity() != null) {
            assertEquals(DialogAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        Drive.tap(login, R.id.linear_agree);
        Drive.tap(login, R.id.login_by_phone);
        // Logging in again by code must give back the same user id and role as before the
        // kick-out.
        Drive.logInByCode(server, Drive.next(LoginOrBindPhoneAct.class), phone, MainTabActivity.class);
        assertEquals(userId, app.getUser_id());
        assertEquals("Ann", app.getCurrentRole().getName());
    }

    @Test
    public void aMessageNotificationTappedWhileTheAppIsClosedOpensTheMessagesThroughTheWelcomeScreen() throws Exception {
        Drive.register(Drive.server(), "13800000007", "Ann");
        Context app = RuntimeEnvironment.getApplication();
        // A tapped message notification while no screen is open; type 1 must reach the messages
        // screen unchanged.
        app.sendBroadcast(new Intent("com.elneria.msg.notification.has.been.click").setPackage(app.getPackageName()).putExtra("type", 1));
        Drive.next(WelcomeActivity.class);
        Drive.next(MainTabActivity.class);
        Intent messages = Drive.nextIntent();
        assertEquals(MsgNotificationAct.class.getName(), messages.getComponent().getClassName());
        // The default 0 differs from the sent type, so a missing extra fails.
        assertEquals(1, messages.getIntExtra("type", 0));
    }
}
