/*
 * Drives the app from a cold start with the Drive helper. Drive.launch starts from the launcher,
 * and Drive.next returns the next activity that was started. Registering a user on Drive.server()
 * before launch decides whether the welcome screen hands over to LoginActivity or to
 * MainTabActivity. The two update tests use SettingsApi.offerRelease to publish a release with a
 * 20000-byte file. They then follow either the dialog on the main tabs or the CommonDialogAct
 * update screen until the download ends.
 */
package com.milaRio.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.fragment.DiscoveryFriendFragment;
import com.milaRio.fragment.DynamicFragment;
import com.milaRio.fragment.SettingsFragment;
import com.milaRio.fragment.TrendAnalyseFragment;
import com.milaRio.fragment.WeightFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import apiserver.SettingsApi;

/** The start from the launcher: the login screen for a new user, the main tabs for a logged-in one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeScreens() {
        // @After runs even when a test fails, so screens left open never carry over into the next
        // test.
        Drive.closeAll();
    }

    @Test
    public void aNewUserLandsOnTheLoginScreen() {
        Activity welcome = Drive.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // The welcome screen finishes itself once it hands over to the next screen.
        assertTrue(welcome.isFinishing());
        Activity login = Drive.next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_by_phone).isShown());
    }

    @Test
    public void aLoggedInUserLandsOnTheMainTabsAndEachTabShowsItsScreen() throws Exception {
        Drive.register(Drive.server(), "13800000001", "Ann");
        Drive.launch();
        MainTabActivity main = Drive.next(MainTabActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        Class<?>[] screens = {DynamicFragment.class, TrendAnalyseFragment.class, WeightFragment.class,
                DiscoveryFriendFragment.class, SettingsFragment.class};
        // Tab 0 is tapped last, so the loop also checks switching back to the first tab after the
        // others.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            Drive.tap(tabs.getChildAt(i));
            List<Fragment> shown = new ArrayList<>();
            // The fragment manager may still hold fragments of tabs visited earlier, so only
            // visible ones are collected. Exactly one must be visible.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f);
                }
            }
            assertEquals("tab " + i, 1, shown.size());
            // screens[] is indexed by tab position, so its order must match the order of the
            // RadioGroup's children.
            assertEquals(screens[i], shown.get(0).getClass());
            assertTrue(shown.get(0).getView().isShown());
        }
    }

    /** A newer release on the server: the main tabs offer it, and Update downloads its file. */
    @Test
    public void anOfferedReleaseShowsTheUpdateDialogAndDownloads() throws Exception {
        Drive.register(Drive.server(), "13800000152", "Ann");
        // Publishes version 2 with the notes "Faster weighing", which the dialog's content must
        // show.
        SettingsApi.offerRelease(2, "Faster weighing", new byte[20000]);
        Drive.launch();
        MainTabActivity main = Drive.next(MainTabActivity.class);
        // A one-element array lets the lambda pass the found dialog out, because a local captured
        // by a lambda must be effectively final.
        Dialog[] update = new Dialog[1];
        Drive.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView title = d.findViewById(R.id.dialog_title);
                // Several dialogs may be showing. Only one whose title equals version_update_title
                // is taken, and a non-matching dialog leaves an earlier match in place.
                update[0] = title != null && main.getString(R.string.version_update_title).equals(title.getText().toString()) ? d : update[0];
            }
            return update[0] != null;
        });
        TextView content = update[0].findViewById(R.id.content);
        assertEquals("Faster weighing", content.getText().toString());
        Drive.tap(update[0].findViewById(R.id.confirm_button));
        // The progress is read from the same content view that showed the notes, so the download
        // text replaces them there. "Downloading 100 %" marks the end of the download.
        Drive.waitUntil(() -> "Downloading 100 %".equals(content.getText().toString()));
    }

    /** The update screen downloads the offered release and sets an alarm that opens the welcome screen. */
    @Test
    public void theUpdateScreenDownloadsAndSetsTheRestart() throws Exception {
        Drive.register(Drive.server(), "13800000153", "Ann");
        SettingsApi.offerRelease(2, "Faster weighing", new byte[20000]);
        // Opens the update screen directly, with type UPDATE_REMIND, without going through the
        // main tabs.
        Activity update = Drive.start(new Intent(RuntimeEnvironment.getApplication(), CommonDialogAct.class).putExtra("type", CommonDialogAct.UPDATE_REMIND));
        Drive.waitUntil(() -> "Faster weighing".equals(Drive.text(update, R.id.version_description)));
        Drive.tap(update, R.id.update_confirm_button);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) update.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set some time after the tap, so the test polls for it instead of checking
        // once.
        Drive.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowPendingIntent restart = shadowOf(alarms.peekNextScheduledAlarm().operation);
        // The alarm's PendingIntent must start an activity, and that activity must be
        // WelcomeActivity.
        assertTrue(restart.isActivityIntent());
        assertEquals(WelcomeActivity.class.getName(), restart.getSavedIntent().getComponent().getClassName());
    }
}
