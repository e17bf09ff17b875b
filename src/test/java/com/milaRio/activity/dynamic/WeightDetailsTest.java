/*
 * Opens weigh-in details from their timeline rows and checks what the server's analysis fills in.
 * Two weigh-ins on consecutive days are uploaded, so the older row opens the first-day screen and
 * the newer one the later-day screen. The first-day screen's analysis text and its share picture
 * are checked. The picture's height must equal the share header plus the record layout. The
 * later-day screen must show the change between the two days. tapWeightRow and the text helpers
 * are shared with the other detail tests in this package.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.fragment.DynamicFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Locale;

/** A weigh-in's details, opened from its timeline row: the first day's and a later day's screen with the server's analysis. */
@RunWith(RobolectricTestRunner.class)
public class WeightDetailsTest {

    /** Taps the n-th weight row of the timeline and returns the screen it starts. */
    public static Intent tapWeightRow(MainTabActivity a, int n) {
        // n counts only the timeline's weight rows, newest first; other kinds of rows are skipped
        // by weightRows.
        RecyclerView.ViewHolder row = DynamicFragmentTest.weightRows(a.findViewById(R.id.recyclerView)).get(n);
        // The click goes to the row's inner layout with id relative, not to the item view itself.
        row.itemView.findViewById(R.id.relative).performClick();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheFirstDayAndALaterDayWithTheirAnalysis() throws Exception {
        HomeFixture f = new HomeFixture("13900000002");
        // Both times are whole days apart, so (day2 / DAY) is (day1 / DAY) + 1 and the two weights
        // differ by one step of the 7-day cycle.
        long day1 = System.currentTimeMillis() - 3 * HomeFixture.DAY, day2 = day1 + HomeFixture.DAY;
        f.upload(day1, day2);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);

        // Row 1 is the older weigh-in, the account's first, so it must open the first-day screen.
        Intent first = tapWeightRow(tabs, 1);
        assertEquals(WeightFirstDetails.class.getName(), first.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(WeightFirstDetails.class, first).setup().get();
        HomeFixture.waitFor(() -> text(a, R.id.doctor_content).length() > 0);
        // The analysis quotes the body fat of 25 and muscle of 40 that the fixture uploads with
        // every scale weigh-in.
        assertEquals("Body fat 25.0% is fine, muscle 40.0% is fine.", text(a, R.id.doctor_content));
        // its share picture: the share header over the record, the analysis among it
        Drive.tap(a, R.id.title_right);
        Intent share = Drive.nextIntent();
        View record = a.findViewById(R.id.weight_first_global_lay);
        assertEquals(text(a, R.id.doctor_content), text(record, R.id.doctor_content));
        int height = BitmapFactory.decodeFile(share.getStringExtra("path")).getHeight();
        // A share picture made of the header stacked over the record has exactly the sum of their
        // two heights.
        assertEquals(a.findViewById(R.id.share_top).getHeight() + record.getHeight(), height);

        Intent later = tapWeightRow(tabs, 0);
        assertEquals(WeightNoFirstDetails.class.getName(), later.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(WeightNoFirstDetails.class, later).setup().get();
        HomeFixture.waitFor(() -> text(b, R.id.compare_info_title).length() > 0);
        // If day1 falls on cycle step 3, the weights are 60.3 and 60.4, giving "Up 0.1 kg in 1
        // days". At step 6 the next day wraps to 60.0, giving "Down 0.6 kg in 1 days".
        float change = HomeFixture.weight(day2) - HomeFixture.weight(day1);
        assertEquals(String.format(Locale.US, "%s %.1f kg in 1 days", change > 0 ? "Up" : "Down", Math.abs(change)), text(b, R.id.compare_info_title));
        // Only the start is compared, so a unit or other text after the number does not matter.
        assertTrue(text(b, R.id.compare_weight_value).startsWith(String.format(Locale.US, "%.1f", Math.abs(change))));
    }
}
