/*
 * Feeds push payloads to the receiver as broadcasts and checks what the app does with each one.
 * The helper push builds a kick-out payload for a given user id, sends it only to the app's own
 * package and idles so the receiver runs. One test expects a feedback push to post exactly one
 * notification. The other expects the notice screen only for the current user id, and nothing when
 * that screen is already on top.
 */
package com.milaRio.gettui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.milaRio.activity.lock.DialogAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push that logs a user out: the notice for the user it names, not over a notice already showing. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiReceiverTest {

    /**
     * Closes every screen after each test so the next one starts with none on top.
     */
    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    /**
     * The payload travels as UTF-8 bytes in the "payload" extra; the receiver reads its "method"
     * and "user_id" to decide what to show.
     */
    private static void push(Application app, long userId) throws Exception {
        String payload = new JSONObject().put("method", "kick_user_login").put("badge", "0").put("param", new JSONObject())
                .put("user_id", userId).put("title", "Logged in on another phone").toString();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
        Drive.idle(100);
    }

    /**
     * The main screen is on top, not the feedback screen, so the reply can only surface as a
     * notification.
     */
    @Test
    public void aFeedbackReplyWhileTheFeedbackScreenIsClosedPostsANotification() throws Exception {
        Drive.register(Drive.server(), "13800000010", "Bea");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        Drive.onTop(MainTabActivity.class);
        String payload = new JSONObject().put("method", "get_feedback").put("badge", "0")
                .put("param", new JSONObject()).toString();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
        Drive.idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: a second one or none at all fails the test.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aKickOutPushShowsTheNoticeOnlyForTheLoggedInUserAndNotTwice() throws Exception {
        Drive.register(Drive.server(), "13800000009", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        Drive.onTop(MainTabActivity.class);
        // An id one above the current user's names someone else, so no screen may start.
        push(app, app.getUser_id() + 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        push(app, app.getUser_id());
        Intent notice = shadowOf(app).getNextStartedActivity();
        // The notice screen gets the push's title as its "description" extra.
        assertEquals(DialogAct.class.getName(), notice.getComponent().getClassName());
        assertEquals("Logged in on another phone", notice.getStringExtra("description"));

        // With the notice screen already on top, a repeated push must not stack a second one.
        Drive.onTop(DialogAct.class);
        push(app, app.getUser_id());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
