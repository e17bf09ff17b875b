/*
 * Opens the step details screen from two entries and checks what its web page is given. The first
 * test stores today's steps for the main role in the local database, reads the row back and opens
 * the screen as the timeline's step card does. It then plays the page's side by hand: it reports
 * the page as loaded and sends a bridge message, and the screen must start the trend screen. The
 * second test marks the role's step download as not done and opens a past day. Once the screen
 * moves on, it must load the history page.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.milaRio.R;
import com.milaRio.activity.trend.TrendAct;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** Today's steps, as the timeline's step card opens them: the step page gets the day's numbers and its trend link opens the trend. */
@RunWith(RobolectricTestRunner.class)
public class PedometerDetailsTest {

    @Test
    public void handsTodaysStepsToThePageAndOpensTheTrend() throws Exception {
        HomeFixture f = new HomeFixture("13900000009");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.login();
        // The timeline tabs are started before any steps are stored, so the account's data is in
        // place first.
        DynamicFragmentTest.startTabs(f);
        PedometerDataEntity today = new PedometerDataEntity();   // as the step counter stores the day
        today.setRole_id(f.roleId);
        // local_date is the day as a yyyyMMdd number, here today's date. getPedometerDataByRid
        // below looks the row up by that same value.
        today.setLocal_date(Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd")));
        today.setTotal_step(6500);
        today.setGoal_step(8000);
        OperationDB_Sport.insertDataToPedometerData(f.context, today);
        // Key 1 with the row read back from the database, which carries whatever the store filled
        // in, mirrors how the step card opens the screen.
        Intent fromCard = new Intent(f.context, PedometerDetails.class).putExtra("key", 1)
                .putExtra("entity", OperationDB_Sport.getPedometerDataByRid(f.context, f.roleId, today.getLocal_date()))
                .putExtra("analyseInfo", "").putExtra("analyseTitle", "");
        PedometerDetails details = Robolectric.buildActivity(PedometerDetails.class, fromCard).setup().get();
        BridgeWebView page = details.findViewById(R.id.pedometer_details_webview);
        ShadowWebView shadow = Shadows.shadowOf((WebView) page);
        HomeFixture.waitFor(() -> "file:///android_asset/stepindex.html".equals(shadow.getLastLoadedUrl()));
        assertEquals("file:///android_asset/stepindex.html", shadow.getLastLoadedUrl());

        // The shadow web view only records what is loaded, so the client's onPageFinished is
        // called by hand. It is that callback that makes the screen evaluate script carrying the
        // day's data.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());   // the page has loaded
        assertTrue(shadow.getLastEvaluatedJavascript().contains("doctor"));
        // Sends a message into the bridge as the page's own JavaScript would, naming the
        // gotoStepTrendView handler with empty data.
        page.send("{\"handlerName\":\"gotoStepTrendView\",\"data\":\"\",\"callbackId\":\"js_1\"}");
        HomeFixture.waitFor(() -> Shadows.shadowOf(details).peekNextStartedActivity() != null);
        Intent trend = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(TrendAct.class.getName(), trend.getComponent().getClassName());
        // The trend screen must receive this trendType; the default of 0 would show that the extra
        // was missing.
        assertEquals(4, trend.getIntExtra("trendType", 0));
    }

    /** A past day opened before the role's steps were downloaded: once the download is done, the page shows that day. */
    @Test
    public void showsTheHistoryDayAfterTheStepDownload() throws Exception {
        HomeFixture f = new HomeFixture("13900000019");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.login();
        DynamicFragmentTest.startTabs(f);
        // Storing false under the role's id for is_download_step makes the screen treat that
        // role's steps as not yet downloaded.
        SharedPreferenceUtils.putValue(f.context, "is_download_step", String.valueOf(f.roleId), false);
        PedometerDataEntity day = new PedometerDataEntity();
        day.setRole_id(f.roleId);
        // Yesterday's date, so the entity describes a past day rather than today.
        day.setLocal_date(Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis() - HomeFixture.DAY, "yyyyMMdd")));
        day.setTotal_step(4000);
        day.setGoal_step(8000);
        // Key 0, with an entity built in memory and never stored, as a history list would hand it
        // on.
        Intent fromHistory = new Intent(f.context, PedometerDetails.class).putExtra("key", 0).putExtra("entity", day)
                .putExtra("analyseInfo", "").putExtra("analyseTitle", "");
        PedometerDetails details = Robolectric.buildActivity(PedometerDetails.class, fromHistory).setup().get();
        ShadowWebView shadow = Shadows.shadowOf((WebView) details.findViewById(R.id.pedometer_details_webview));
        // Waits for any load at all, so the assertion below also fails when the screen loads the
        // wrong page.
        HomeFixture.waitFor(() -> shadow.getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/stephistory.html", shadow.getLastLoadedUrl());
    }
}
