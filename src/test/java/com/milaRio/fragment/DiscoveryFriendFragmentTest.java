/*
 * Signs up a new user, posts a reply message for them on the server, launches the app and opens
 * the discovery tab, expecting the red dot on the personal centre to appear. The red dot shows up
 * only after data arrives asynchronously, so the test waits for it, and every screen is closed
 * after each test.
 */
package com.milaRio.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.SettingsApi;

/** The discovery tab: a reply to the user's comment puts a red dot on the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFriendFragmentTest {

    @After
    public void closeScreens() {
        // Screens left open would carry over into the next test.
        Drive.closeAll();
    }

    @Test
    public void aReplyPutsTheRedDotOnThePersonalCentre() throws Exception {
        ApiServer server = Drive.server();
        Drive.register(server, "13800000007", "Ann");
        // The register step leaves the new user as the application's current user, whose id is
        // used below.
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        SettingsApi.postMessage(app.getUser_id(), "Ben", "Well done!", "Ten weeks of running", "https://h5.example/a/1");
        Drive.launch();
        MainTabActivity main = Drive.next(MainTabActivity.class);
        Drive.tap(main, R.id.tab_rb_d);
        View dot = main.findViewById(R.id.red_discovery_personal_center_number);
        // The dot is shown only after the unread messages have been fetched, which happens
        // asynchronously.
        Drive.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
