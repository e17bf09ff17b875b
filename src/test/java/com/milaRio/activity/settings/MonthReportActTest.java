/*
 * Robolectric test of the monthly report list. Weight records from this month and the two before
 * are uploaded straight to the server. The screen is then opened, and its RecyclerView rows are
 * laid out, read and clicked. The record helper builds one upload entry at 08:00 local time on a
 * given day, and text reads a TextView in a laid-out row.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;

import java.time.YearMonth;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthReportActTest {

	/** Month report: one card per finished month with weighings, newest first; a card opens its report page. */
	@Test
	public void listsTheFinishedMonths() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000009");
		// Months are taken relative to today, so the test holds whenever it runs.
		YearMonth now = YearMonth.now();
		JSONArray records = new JSONArray()
				.put(record(app, now.minusMonths(2), 3, 70.0)).put(record(app, now.minusMonths(2), 20, 69.2))
				.put(record(app, now.minusMonths(1), 5, 68.5)).put(record(app, now, 1, 68.0));
		RequestEntity upload = new RequestEntity("bodyIndex/upload", "5.1");
		upload.addParam("body_indexs", records);
		assertEquals(200, Accounts.call(upload, false).getInt("code"));

		MonthReportAct act = Robolectric.buildActivity(MonthReportAct.class).setup().get();
		RecyclerView list = act.findViewById(R.id.recyclerView);
		Drive.waitUntil(() -> list.getAdapter() != null);
		// A RecyclerView creates its child views only on layout, so it is measured and laid out by
		// hand, 320 by 2000 pixels, tall enough for both rows.
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		assertEquals(2, list.getAdapter().getItemCount());
		// Row 0 is last month with its single weighing; row 1 is the older month, running from its
		// first weight to its last.
		assertEquals("1 weighings, from 68.5 kg to 68.5 kg", text(list, 0, R.id.item_content));
		assertEquals("2 weighings, from 70.0 kg to 69.2 kg", text(list, 1, R.id.item_content));
		list.getChildAt(1).performClick();
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(DiscoveryWebView.class.getName(), page.getComponent().getClassName());
		// The title is month_report_title formatted with the clicked month's number, which ties
		// row 1 to the month two back.
		assertEquals(act.getResources().getString(R.string.month_report_title, now.minusMonths(2).getMonthValue()), page.getStringExtra("title"));
	}

	private static JSONObject record(ElneriaApplication app, YearMonth month, int day, double weight) throws Exception {
		// local_time is in epoch seconds in the system time zone, not in milliseconds.
		long time = month.atDay(day).atTime(8, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		// local_id reuses the day of the month, which differs across these four records (3, 20, 5
		// and 1).
		return new JSONObject().put("role_id", app.getRole_id()).put("local_id", day).put("local_time", time).put("weight", weight);
	}

	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
