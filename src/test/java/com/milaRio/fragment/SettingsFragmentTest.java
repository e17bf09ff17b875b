/*
 * Checks the settings tab of the main screen against values seeded into the "user-Info"
 * preferences before launch. The test registers a user, writes two count entries keyed by the user
 * id and a device red-dot flag, then launches and switches to the tab. It reads the name and
 * summed count, taps the device row to see the dot and its stored flag cleared, and taps each
 * remaining row in turn, expecting its screen next.
 */
package com.milaRio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.milaRio.R;
import com.milaRio.activity.device.DeviceManagerAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.activity.settings.AboutElneriaAct;
import com.milaRio.activity.settings.ChangeInforAct;
import com.milaRio.activity.settings.GeneralSettingsAct;
import com.milaRio.activity.settings.GoalAct;
import com.milaRio.activity.settings.HelpAndFeedbackAct;
import com.milaRio.activity.settings.MonthReportAct;
import com.milaRio.activity.settings.NewFunctionActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab: the current role, the unread count and red dot the app stored, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Runs after each test so no screen opened here stays open into the next test.
     */
    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    @Test
    public void theSettingsTabShowsTheRoleAndItsMarksAndOpensItsScreens() throws Exception {
        // Registration makes this user current, so app.getUser_id() below has the id the count
        // keys are built from.
        Drive.register(Drive.server(), "13800000006", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // what the unread-count download and the OTA check leave in the preferences
        SharedPreferenceUtils.putValue(app, "user-Info", app.getUser_id() + "_0", 2);
        // The shown count is the sum of both entries: 2 + 1 gives the "3" checked below.
        SharedPreferenceUtils.putValue(app, "user-Info", app.getUser_id() + "_1", 1);
        SharedPreferenceUtils.putValue(app, "user-Info", "red_device_manager_item", true);
        // The preferences are written before launch so the tab reads them when it first builds.
        Drive.launch();
        MainTabActivity main = Drive.next(MainTabActivity.class);
        // Waiting after the tap gives the tab time to fill its views before they are read.
        Drive.tap(main, R.id.tab_rb_e);
        Drive.idle(200);

        assertEquals("Ann", Drive.text(main, R.id.settings_name));
        assertEquals("3", Drive.text(main, R.id.settings_msg_count));
        View deviceRed = main.findViewById(R.id.settings_device_red);
        assertEquals(View.VISIBLE, deviceRed.getVisibility());

        // Opening the device manager both hides the dot and writes false back to the flag, so it
        // would stay hidden after a restart.
        Drive.tap(main, R.id.settings_device_layout);
        Drive.next(DeviceManagerAct.class);
        assertEquals(View.GONE, deviceRed.getVisibility());
        assertFalse((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_device_manager_item", Boolean.class));
        // The two arrays are parallel: tapping rows[i] must open screens[i], so both keep the same
        // order.
        int[] rows = {R.id.settings_role_layout, R.id.settings_goal_layout, R.id.settings_month_report_layout,
                R.id.settings_msg_layout, R.id.settings_help_layout, R.id.settings_new_function_layout,
                R.id.settings_general_layout, R.id.settings_about_layout};
        Class<?>[] screens = {ChangeInforAct.class, GoalAct.class, MonthReportAct.class, MsgNotificationAct.class,
                HelpAndFeedbackAct.class, NewFunctionActivity.class, GeneralSettingsAct.class, AboutElneriaAct.class};
        for (int i = 0; i < rows.length; i++) {
            Drive.tap(main, rows[i]);
            // asSubclass narrows the Class<?> element to the Activity type Drive.next expects.
            Drive.next(screens[i].asSubclass(Activity.class));
        }
    }
}
