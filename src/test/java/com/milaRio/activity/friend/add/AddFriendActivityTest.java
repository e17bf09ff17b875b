/*
 * Seeds the server with three accounts and checks which of them the add-friend screen offers. The
 * signed-in user and other share one scale address, while stranger, on another scale, has sent the
 * user a request. The screen should list only other and count one waiting request. Tapping add
 * opens a verification page for other, and once that page closes, its result turns the row into a
 * waiting state. Started activities are only recorded, so each one is built from its intent and
 * its result fed back by hand.
 */
package com.milaRio.activity.friend.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.friend.FriendWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.widget.discovery.JSinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.CampApi;
import apiserver.TestAccounts;

/** Adding a friend: the users of the same scale are offered; the verification page sends the request and the user then waits. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void asksAUserOfTheSameScale() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000021");
        ApiServer server = ApiServer.start();
        // Element 0 of what create returns is used as the account's user id, as addDevice and
        // requestFriend take it.
        long other = TestAccounts.create(server, "13800000022", 160, 0, "19920101")[0];
        long stranger = TestAccounts.create(server, "13800000023", 165, 0, "19930101")[0];
        // The user and other share this device address, which makes them users of the same scale;
        // stranger's address differs.
        server.addDevice(CampFixture.userId, "C8:B2:1E:00:00:01", 1, "Scale");
        server.addDevice(other, "C8:B2:1E:00:00:01", 1, "Scale");
        server.addDevice(stranger, "C8:B2:1E:00:00:02", 1, "Scale");
        // This request from stranger is the one the screen counts as waiting.
        CampApi.requestFriend(stranger, CampFixture.userId);

        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        RecyclerView same = screen.findViewById(R.id.rv_same);
        // The lists load asynchronously; one row means other is offered and stranger is not.
        CampFixture.waitFor(() -> same.getAdapter() != null && same.getChildCount() == 1);
        // one request waits for this user
        CampFixture.waitFor(() -> "1".contentEquals(((TextView) screen.findViewById(R.id.tv_friendnum)).getText()));
        View row = same.getChildAt(0);
        assertEquals("Tester", ((TextView) row.findViewById(R.id.same_name)).getText().toString());
        row.findViewById(R.id.same_add).performClick();

        Intent verify = CampFixture.nextStarted(screen, FriendWebView.class);
        // The id is matched between ampersands, so a longer id that starts with the same digits
        // cannot pass.
        assertTrue(verify.getStringExtra("url").contains("&friendUserId=" + other + "&"));
        FriendWebView page = Robolectric.buildActivity(FriendWebView.class, verify).setup().get();
        WebView web = page.findViewById(R.id.friend_webView);
        // The page loads the url from its intent unchanged.
        assertEquals(verify.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the page sends the request, then closes itself
        ((JSinterface) shadowOf(web).getJavascriptInterface("mobileApp")).closeWebview("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Handing the closed page's result back to the add screen is what changes the row below.
        shadowOf(screen).receiveResult(verify, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = same.getChildAt(0).findViewById(R.id.same_wait);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("Waiting", state.getText().toString());
        assertEquals(View.GONE, same.getChildAt(0).findViewById(R.id.same_add).getVisibility());
    }
}
