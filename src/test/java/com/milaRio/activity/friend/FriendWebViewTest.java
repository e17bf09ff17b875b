/*
 * Drives two stacked friend pages through the object each web view exposes to its script as
 * mobileApp, and checks that every call shows up on the native side. A page info call on the list
 * asks for a second page. The test builds that page itself from the recorded intent, and it feeds
 * the second page's result back by hand with receiveResult. Each call is followed by idle() so
 * that work queued on the main looper runs before the next assertion.
 */
package com.milaRio.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.widget.discovery.JSinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The friends' pages: one opens the next, sets the right button, reloads, and closes itself and its parent. */
@RunWith(RobolectricTestRunner.class)
public class FriendWebViewTest {

    /**
     * Runs the activity through its whole start-up with the given intent, and returns the live
     * instance.
     */
    private static FriendWebView open(Intent intent) {
        return Robolectric.buildActivity(FriendWebView.class, intent).setup().get();
    }

    /**
     * Fetches the object the page registered on its web view under the name mobileApp, so the test
     * can call it the way the page's script would.
     */
    private static JSinterface js(FriendWebView page) {
        return (JSinterface) shadowOf((WebView) page.findViewById(R.id.friend_webView)).getJavascriptInterface("mobileApp");
    }

    /**
     * Runs every task waiting on the main looper, so UI work posted by a call finishes before
     * anything is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsThePagesCalls() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000024");
        FriendWebView list = open(new Intent(app, FriendWebView.class).putExtra("title", "Friends")
                .putExtra("url", "https://a.health-app.example/app/platformfriend/list.html"));
        WebView listWeb = list.findViewById(R.id.friend_webView);
        // The info gives a title and a url, so the list asks to start a new friend page with both.
        js(list).setPageInfo("{\"title\":\"Requests\",\"rightDisplay\":true,\"hasRightImg\":true,"
                + "\"rightImg\":\"https://a.health-app.example/r.png\",\"url\":\"https://a.health-app.example/app/platformfriend/friendrequest.html\"}");
        idle();
        // Robolectric only records started activities, so the recorded intent is built into the
        // next page here.
        Intent next = CampFixture.nextStarted(list, FriendWebView.class);
        FriendWebView requests = open(next);
        assertEquals("Requests", ((TextView) requests.findViewById(R.id.title_middle)).getText().toString());

        // Naming a function here makes a tap on the right button run it in the page as a
        // javascript: url, as the assertion below shows.
        js(requests).setRightButton("{\"function\":\"acceptAll\"}");
        idle();
        requests.findViewById(R.id.title_right).performClick();
        WebView web = requests.findViewById(R.id.friend_webView);
        assertEquals("javascript:acceptAll()", shadowOf(web).getLastLoadedUrl());
        js(requests).reloadWebview();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // closing this page and its parent: the parent closes too, telling its own opener to reload
        js(requests).closeParentWebview("");
        idle();
        assertTrue(requests.isFinishing());
        // The closing page's result code and intent are passed to the list exactly as it set them.
        shadowOf(list).receiveResult(next, shadowOf(requests).getResultCode(), shadowOf(requests).getResultIntent());
        idle();
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("reload", false));
        // The list does not reload its own web view; the reload flag is left for its opener.
        assertEquals(0, shadowOf(listWeb).getReloadInvocations());
    }
}
