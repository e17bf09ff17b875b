/*
 * Drives the girth screens (list, add, details, edit) under Robolectric against HomeFixture's
 * server and database, moving between screens by pulling intents from Robolectric's
 * started-activity queues and handing results back by hand. drag sends a synthetic touch gesture
 * used for the rulers and for row swipes, and girth reads the first record's value back from the
 * server's download call. The first test follows one record from creation through editing to
 * deletion on the server; the second works on local records that have no server id yet and checks
 * that a delete removes only the chosen one.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.BodyMeasureEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Body girth from the timeline's girth card: the list, adding a record, its details page, editing it, swiping it away. */
@RunWith(RobolectricTestRunner.class)
public class BodyMeasureTest {

    /** A finger drag across a view, from x to x, at mid height. */
    static void drag(View v, float fromX, float toX) {
        // Every event shares down time t; moves step 10 ms apart and the up comes at t + 200.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves split the distance evenly: from 200 to 100 the i-th lands at 200 - 10 * i, so
        // 190, 180, down to 100.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Waits for the screen an activity asks for with startActivityForResult and starts it; its result goes back with returnResult. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        // A one-element array lets the lambda store the found intent.
        Intent[] asked = {null};
        HomeFixture.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // The for-result queue is drained until the wanted screen's intent turns up; intents
            // taken on the way are dropped.
            while (asked[0] == null && (next = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().equals(screen.getName())) {   // earlier plain starts share the queue
                    asked[0] = next.intent;
                }
            }
            return asked[0] != null;
        });
        // Fails here if the wait ended with no matching intent.
        assertNotNull(asked[0]);
        return Robolectric.buildActivity(screen, asked[0]).setup().get();
    }

    static void returnResult(Activity from, int requestCode, Activity finished) {
        ShadowActivity done = Shadows.shadowOf(finished);
        // The finished screen must have called finish before its result code and intent are handed
        // back to from.
        assertTrue(finished.isFinishing());
        Shadows.shadowOf(from).receiveResult(new Intent(from, finished.getClass()), done.getResultCode(), done.getResultIntent());
    }

    static double girth(HomeFixture f, String part) throws Exception {
        JSONObject list = f.call("bodyMeasure/download", new JSONObject().put("userId", f.userId).put("roleId", f.roleId)).getJSONObject("resp");
        // Returns 0 both when the server has no record and when the first record's part is 0.
        return list.getJSONArray("bodyMeasureList").length() == 0 ? 0 : list.getJSONArray("bodyMeasureList").getJSONObject(0).getDouble(part);
    }

    @Test
    public void addsEditsAndDeletesAGirthRecord() throws Exception {
        HomeFixture f = new HomeFixture("13900000003");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        ViewPager tools = tabs.findViewById(R.id.dyn_viewpager);
        // The last page of the tools pager holds the body tool waited for below.
        tools.setCurrentItem(tools.getAdapter().getCount() - 1);
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.pager_tool_body) != null);
        tabs.findViewById(R.id.pager_tool_body).performClick();
        Intent toList = Shadows.shadowOf(tabs).getNextStartedActivity();
        BodyMeasureList list = Robolectric.buildActivity(BodyMeasureList.class, toList).setup().get();

        // add: drag the waist ruler, save
        HomeFixture.pause();
        list.findViewById(R.id.add_layout).performClick();
        BodyMeasureAdd add = open(list, BodyMeasureAdd.class);
        // The waist ruler is dragged from 200 to 100; the resulting value is only checked to be
        // positive.
        drag(add.findViewById(R.id.bodymeasure_waist).findViewById(R.id.bodymeasure_select_view), 200, 100);
        HomeFixture.pause();
        add.findViewById(R.id.bodymeasure_add).performClick();
        HomeFixture.waitFor(add::isFinishing);
        double waist = girth(f, "waist_measure");
        assertTrue(waist > 0);
        returnResult(list, BodyMeasureList.REQUEST_GO_BODYADD, add);
        RecyclerView rows = list.findViewById(R.id.recyclerView_body);
        // More than two items once the new record is listed; position 1 is the record row, view
        // type 2, clicked below.
        HomeFixture.waitFor(() -> rows.getAdapter().getItemCount() > 2);
        assertEquals(2, rows.getAdapter().getItemViewType(1));

        // details page, then its edit button: the chest is added
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
        HomeFixture.pause();
        row.itemView.findViewById(R.id.item_body).performClick();
        BodyMeasureDetails details = open(list, BodyMeasureDetails.class);
        BridgeWebView page = details.findViewById(R.id.bodymeasure_details_webview);
        // Robolectric's WebView loads no page, so page-finished is called by hand and the bridge's
        // injected script checked.
        Shadows.shadowOf((WebView) page).getWebViewClient().onPageFinished(page, "file:///android_asset/girthinfo.html");
        assertTrue(Shadows.shadowOf((WebView) page).getLastEvaluatedJavascript().contains("handlerName"));
        // The message in the bridge's JSON form calls the editMeasure handler, as the page would.
        page.send("{\"handlerName\":\"editMeasure\",\"data\":\"\",\"callbackId\":\"js_1\"}");
        BodyMeasureEdit edit = open(details, BodyMeasureEdit.class);
        drag(edit.findViewById(R.id.bodymeasure_chest).findViewById(R.id.bodymeasure_select_view), 200, 150);
        HomeFixture.pause();
        edit.findViewById(R.id.bodymeasure_edit).performClick();
        HomeFixture.waitFor(edit::isFinishing);
        assertTrue(girth(f, "chest_measure") > 0);
        // Editing the chest leaves the stored waist unchanged.
        assertEquals(waist, girth(f, "waist_measure"), 0.01);

        // swipe the row left to uncover its delete button, delete
        drag(rows, 300, 100);
        // A wait that never succeeds runs its full time, letting the swipe settle.
        HomeFixture.waitFor(() -> false);
        RecyclerView.ViewHolder swiped = rows.findViewHolderForAdapterPosition(1);
        // A positive scrollX shows the row moved left, uncovering its delete button.
        assertTrue(swiped.itemView.getScrollX() > 0);
        HomeFixture.pause();
        swiped.itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
        // Deletion reaches the server asynchronously; the wait polls until no waist is left.
        HomeFixture.waitFor(() -> {
            try {
                return girth(f, "waist_measure") == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(0, girth(f, "waist_measure"), 0);
    }

    /** Records saved while offline have no server id yet (each role's first is -1, then -2): a delete takes the chosen one only. */
    @Test
    public void deletesOnlyTheChosenRecordNotUploadedYet() throws Exception {
        HomeFixture f = new HomeFixture("13900000013");
        long other = f.addRole("Bo", 1, 175);
        f.login();
        for (long role : new long[] {f.roleId, other}) {
            // Days run 2 then 1, so each role's older record is inserted first and gets -1, the
            // newer -2.
            for (int days = 2; days >= 1; days--) {
                BodyMeasureEntity m = new BodyMeasureEntity();
                m.setRole_id(role);
                m.setWaist_measure(70 + days);
                m.setTime(System.currentTimeMillis() - days * HomeFixture.DAY);
                OperationDB_BodyMeasure.insertBodyMeasuteDB(f.context, m);
            }
        }

        // the newest, from the trend screen: its details page, delete; it was the role's last record
        Intent toDetails = new Intent(f.context, BodyMeasureDetails.class).putExtra("position", 0).putExtra("fromNewTrend", true)
                .putExtra("BodyMeasureEntity", OperationDB_BodyMeasure.selectBodyMeasureByServerId(f.context, f.roleId, -2));
        // The record opened is the role's -2 one, its newer, waist 71.
        BodyMeasureDetails details = Robolectric.buildActivity(BodyMeasureDetails.class, toDetails).setup().get();
        ((BridgeWebView) details.findViewById(R.id.bodymeasure_details_webview)).send("{\"handlerName\":\"deleteMeasure\",\"data\":\"\",\"callbackId\":\"js_1\"}");
        HomeFixture.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(details.isFinishing());
        // The result carries IS_DELETE_LAST as true for this delete.
        assertTrue(Shadows.shadowOf(details).getResultIntent().getBooleanExtra(BodyMeasureDetails.IS_DELETE_LAST, false));

        // the other, from the girth list: swipe, delete
        BodyMeasureList list = Robolectric.buildActivity(BodyMeasureList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView_body);
        HomeFixture.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        drag(rows, 300, 100);
        HomeFixture.waitFor(() -> false);
        HomeFixture.pause();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();

        // The signed-in role now has no records, while both of Bo's, with the same -1 and -2 ids,
        // remain: ids repeat across roles, so a delete must match the role too.
        assertNull(OperationDB_BodyMeasure.selectLastBodyMeasure(f.context, f.roleId));
        assertNotNull(OperationDB_BodyMeasure.selectBodyMeasureByServerId(f.context, other, -1));
        assertNotNull(OperationDB_BodyMeasure.selectBodyMeasureByServerId(f.context, other, -2));
    }
}
