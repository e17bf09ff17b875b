/*
 * Opens the camp web page in DiscoveryWebView and calls the object registered as mobileApp
 * directly, as page script would. The main looper is idled after each call so that any work the
 * call posted runs before the result is checked. It checks the reload flag in the activity result
 * and the prepay handed to the pay screen. It also checks how the page reacts to the two payment
 * events sent through NotifyUtils, and the entity each camp call puts into the intent of the
 * screen it starts.
 */
package com.milaRio.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.milaRio.R;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.activity.discovery.pay.PayActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.browserlibrary.ElneriaJSinterface;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.burncamp.fitnesstest.TestingActivity;
import com.milaRio.burncamp.sportplan.WeekPlanActivity;
import com.milaRio.burncamp.sportresult.SportResultAct;
import com.milaRio.burncamp.testresult.TestResultAct;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camp's web pages: what they ask the app through "mobileApp" reloads them, opens the pay screen and the camp's screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryWebViewTest {

    @Test
    public void routesThePagesCalls() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000019");
        Intent open = new Intent(app, DiscoveryWebView.class).putExtra("url", "https://a.health-app.example/camp/index.html");
        DiscoveryWebView page = Robolectric.buildActivity(DiscoveryWebView.class, open).setup().get();
        WebView web = page.findViewById(R.id.common_intel_webview);
        // The shadow WebView keeps each object added with addJavascriptInterface, so the page's
        // bridge can be taken by its name.
        ElneriaJSinterface js = (ElneriaJSinterface) shadowOf(web).getJavascriptInterface("mobileApp");

        js.markedAsNeedToRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // markedAsNeedToRefresh sets the reload extra in the activity's result intent, for
        // whichever screen opened the page.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("reload", false));

        // The JSON fields fill the prepay: orderId, price and url become mOrderId, mPrice and
        // mUrl, and mUrl is the address checked after PayRefreshEvent.
        js.gotoPay("{\"orderId\":\"o1\",\"url\":\"https://a.health-app.example/camp/paid.html\",\"price\":199.0,\"isRefresh\":true,\"function\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PrepayEntity prepay = (PrepayEntity) CampFixture.nextStarted(page, PayActivity.class).getSerializableExtra(PayActivity.KEY_PREPAY);
        assertEquals("o1", prepay.mOrderId);
        assertEquals(199.0, prepay.mPrice, 0);
        // back from the pay screen the page asked to be reloaded; a payment opens the address the page gave
        int reloads = shadowOf(web).getReloadInvocations();
        // Payback is an inner class of NotifyEvent, so it needs a NotifyEvent instance to be
        // created; the count taken before it shows that exactly one reload followed.
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent().new Payback(prepay));
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent().new PayRefreshEvent(prepay.mUrl, -1));
        assertEquals(prepay.mUrl, shadowOf(web).getLastLoadedUrl());

        // the camp's screens
        js.jumpSport("{\"roleId\":" + CampFixture.roleId + ",\"type\":1,\"campId\":\"c1\",\"orderId\":\"o2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // CampFixture.nextStarted gives the intent started for the named screen; each camp call
        // stores its parsed JSON under its own extra key, and one field of it is checked.
        assertEquals("o2", ((VideoElneriaEntity.JumpTestEntity) CampFixture.nextStarted(page, TestingActivity.class)
                .getSerializableExtra("intent_video_jumptest")).orderId);
        // weekIndex 2 from the JSON must arrive unchanged in the week plan screen's entity.
        js.getWeekTrain("{\"roleId\":" + CampFixture.roleId + ",\"weekIndex\":2,\"campId\":\"c1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((VideoElneriaEntity.JumpWeekTrainEntity) CampFixture.nextStarted(page, WeekPlanActivity.class)
                .getSerializableExtra("intent_video_jumpweek")).weekIndex);
        js.getSportResult("{\"roleId\":" + CampFixture.roleId + ",\"campId\":\"c1\",\"orderId\":\"o2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o2", ((VideoElneriaEntity.GetSportEntity) CampFixture.nextStarted(page, TestResultAct.class)
                .getSerializableExtra("intent_video_getsport")).orderId);
        js.getTrainDetial("{\"roleId\":" + CampFixture.roleId + ",\"campId\":\"c1\",\"id\":7}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((VideoElneriaEntity.GetTrainDetailEntity) CampFixture.nextStarted(page, SportResultAct.class)
                .getSerializableExtra("intent_video_getweek")).trainId);
    }
}
