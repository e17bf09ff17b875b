/*
 * Tests the messages screen against data posted on the server. The first test delivers a reply by
 * push broadcast and watches the unread count on the settings tab appear, then vanish once the
 * messages screen has been touched and closed. The second checks the order of replies and the
 * grouping of notices, then opens one group's details. Lists load asynchronously, so checks wait
 * with Drive.waitUntil, and list() measures and lays out the RecyclerView by hand so that its rows
 * exist as child views.
 */
package com.milaRio.activity.messages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.settings.Accounts;
import com.milaRio.activity.settings.Ui;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.msgnotify.NotifyDetail;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.SettingsApi;

@RunWith(RobolectricTestRunner.class)
public class MsgNotificationActTest {

	@After
	public void closeScreens() {
		Drive.closeAll();
	}

	/** A reply comes by push: the settings tab counts it unread; once read on the messages screen, the count is gone. */
	@Test
	public void aReadMessageDropsTheUnreadCount() throws Exception {
		ApiServer server = Drive.server();
		Drive.register(server, "13800000151", "Ann");
		Drive.launch();
		MainTabActivity main = Drive.next(MainTabActivity.class);
		// The tab at index 4, the fifth, is chosen so that the settings view holding the message
		// count is on screen.
		Drive.tap(((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildAt(4));
		long me = server.userId("13800000151");
		// The message is posted on the server first, so the push below only tells the app that
		// something is waiting.
		SettingsApi.postMessage(me, "Anna", "Well done!", "Ten weeks of running", "https://h5.example/a/1");
		// The payload names the message_msg method with a badge of 1, the number the count is then
		// expected to show.
		String push = new JSONObject().put("method", "message_msg").put("badge", "1").put("param", new JSONObject())
				.put("description", "Anna replied to you").toString();
		// Action 10001 carries the payload as UTF-8 bytes; the broadcast is limited to this app's
		// package.
		main.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(main.getPackageName())
				.putExtra("action", 10001).putExtra("payload", push.getBytes("UTF-8")));
		TextView count = main.findViewById(R.id.settings_msg_count);
		// isShown holds only when the count view and all its parents are visible.
		Drive.waitUntil(() -> count.isShown() && "1".equals(count.getText().toString()));

		ActivityController<MsgNotificationAct> screen = Robolectric.buildActivity(MsgNotificationAct.class,
				Ui.open(main.findViewById(R.id.settings_msg_layout))).setup();
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10), with its down time and event time both t, goes to the
		// layout; after it, the server's unread count of type 0 must reach 0.
		screen.get().findViewById(R.id.layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Drive.waitUntil(() -> SettingsApi.unread(me, 0) == 0);
		// The count on the settings tab is checked only after the screen has been destroyed.
		screen.pause().stop().destroy();
		Drive.waitUntil(() -> !count.isShown());
	}

	/** Messages and notices: replies to the user's comments list newest first; notices come in groups that open their details. */
	@Test
	public void listsMessagesAndNotices() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000014");
		long me = app.getUser_id();
		// Ben's reply is posted after Anna's, so newest first puts Ben in row 0 and Anna in row 1.
		SettingsApi.postMessage(me, "Anna", "Well done!", "Ten weeks of running", "https://h5.example/a/1");
		SettingsApi.postMessage(me, "Ben", "Same here", "Ten weeks of running", "https://h5.example/a/1");
		// Three notices of two types, 3 and 5, form two rows; the two type-5 notices share one
		// group.
		SettingsApi.postNotice(me, 3, "Activities", "Spring challenge", "Join the spring challenge", "https://h5.example/n/1");
		SettingsApi.postNotice(me, 5, "System", "New version", "Version 2 is out", "https://h5.example/n/2");
		SettingsApi.postNotice(me, 5, "System", "Maintenance", "Back at 6 am", "https://h5.example/n/3");

		MsgNotificationAct act = Robolectric.buildActivity(MsgNotificationAct.class).setup().get();
		RecyclerView messages = list(act, 2);
		assertEquals("Ben", text(messages, 0, R.id.item_reply_name));
		assertEquals("Well done!", text(messages, 1, R.id.item_reply_comment));

		Drive.tap(act.findViewById(R.id.tab_notify));
		RecyclerView notices = list(act, 2);
		assertEquals("Activities", text(notices, 0, R.id.item_notity_type));
		assertEquals("System", text(notices, 1, R.id.item_notity_type));
		// The type-5 group row shows the content of Maintenance, the last notice posted to it.
		assertEquals("Back at 6 am", text(notices, 1, R.id.item_notity_content));
		Intent details = Ui.open(notices.getChildAt(1));
		assertEquals(NotifyDetailsAct.class.getName(), details.getComponent().getClassName());
		// The details intent carries the group's notices as a parcelable list; Maintenance, posted
		// last, is item 1.
		ArrayList<NotifyDetail> items = details.getParcelableArrayListExtra("list");
		assertEquals(2, items.size());
		assertEquals("Maintenance", items.get(1).title);
		NotifyDetailsAct detailsAct = Robolectric.buildActivity(NotifyDetailsAct.class, details).setup().get();
		// The details screen is titled with the group's type name.
		assertEquals("System", ((TextView) detailsAct.findViewById(R.id.title_middle)).getText().toString());
	}

	/** Waits for the shown tab's list to hold this many rows and lays them out. */
	private static RecyclerView list(MsgNotificationAct act, int rows) {
		Drive.waitUntil(() -> {
			RecyclerView list = act.findViewById(R.id.recyclerView);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
		});
		RecyclerView list = act.findViewById(R.id.recyclerView);
		// The width is exactly 320 and the height spec is 0, which is UNSPECIFIED; the layout that
		// follows is 320 by 2000, so the adapter binds the rows and getChildAt can reach them.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		list.layout(0, 0, 320, 2000);
		return list;
	}

	/**
	 * Reads the text of view id in the child at row; the list must already be laid out by list().
	 */
	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
