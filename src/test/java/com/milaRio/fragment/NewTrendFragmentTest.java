/*
 * Tests MainTabActivity's trend tab, using weigh-ins that HomeFixture uploads before login. The
 * checks cover the weight and fat chart values, the no-data notice for an empty date range, and a
 * VIP user's analysis report. Each test uploads weigh-ins at whole-day offsets from now, logs in,
 * starts the tabs through DynamicFragmentTest.startTabs and clicks tab_rb_b. shown() formats chart
 * values to one decimal so they can be compared as text with HomeFixture.weightText.
 */
package com.milaRio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.trend.TrendActTest;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.widget.trend.TrendGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import apiserver.CampApi;

@RunWith(RobolectricTestRunner.class)
public class NewTrendFragmentTest {

    /** The trend tab charts the weigh-ins the login brought down; Fat switches the chart to their body fat. */
    @Test
    public void trendTabChartsWeightAndFat() throws Exception {
        HomeFixture f = new HomeFixture("13800000114");
        long now = System.currentTimeMillis();
        // Three weigh-ins, oldest first, which is the order the chart values are expected in.
        long[] times = {now - 3 * HomeFixture.DAY, now - 2 * HomeFixture.DAY, now - HomeFixture.DAY};
        f.upload(times);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        tabs.findViewById(R.id.tab_rb_b).performClick();
        // The trend view is added asynchronously after the tab click, so the test waits for it.
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.trendgroup) != null);
        TrendGroup weight = tabs.findViewById(R.id.trendgroup);
        TrendActTest.draw(weight);
        // Trend type 1 is weight and 2 is body fat, as the second half of the test shows.
        assertEquals(1, weight.getTrendType());
        List<String> expected = new ArrayList<>();
        for (long t : times) {
            expected.add(HomeFixture.weightText(t));
        }
        assertEquals(expected, shown(weight));

        tabs.findViewById(R.id.fat).performClick();
        TrendGroup fat = tabs.findViewById(R.id.trendgroup);
        TrendActTest.draw(fat);
        assertEquals(2, fat.getTrendType());
        // Every uploaded weigh-in has 25.0 body fat, so all three points read the same.
        assertEquals(List.of("25.0", "25.0", "25.0"), shown(fat));
    }

    /** Picking a date range with no weigh-ins shows the no-data notice instead of failing. */
    @Test
    public void pickingAnEmptyRangeShowsTheNoDataNotice() throws Exception {
        HomeFixture f = new HomeFixture("13800000116");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        tabs.findViewById(R.id.tab_rb_b).performClick();
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.trendgroup) != null);
        // The trend fragment is a child of the second tab's fragment and is found by its simple
        // class name as tag.
        NewTrendFragment trend = (NewTrendFragment) tabs.fragments.get(1).getChildFragmentManager()
                .findFragmentByTag(NewTrendFragment.class.getSimpleName());
        // The range starts 400 days back and lasts 3 days, while the only weigh-in is from
        // yesterday, so the range holds no data.
        long start = System.currentTimeMillis() - 400 * HomeFixture.DAY;
        // The picker's answer is delivered by calling onActivityResult directly, with the same
        // request code and extras.
        trend.onActivityResult(NewTrendFragment.DATE_SELECT, Activity.RESULT_OK,
                new Intent().putExtra("startTime", start).putExtra("endTime", start + 3 * HomeFixture.DAY));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.texticon).getVisibility());
    }

    /** A paid VIP's Analysis tab reports the change between the two days weighed. */
    @Test
    public void analysisTabComparesTwoWeighIns() throws Exception {
        HomeFixture f = new HomeFixture("13800000115");
        long now = System.currentTimeMillis();
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        // Creating a WeChat order and paying it on the server makes the user VIP before login, so
        // the login brings down the VIP state.
        CampApi.pay(f.call("order/payWXOrderByApp", new JSONObject().put("user_id", f.userId).put("goodsId", 1))
                .getJSONObject("resp").getString("orderId"));
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        tabs.findViewById(R.id.tab_rb_b).performClick();
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.analyse_top_layout) != null);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.analyse_top_layout).getVisibility());
        tabs.findViewById(R.id.analyse_top_layout).performClick();
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.report_time) != null
                && ((TextView) tabs.findViewById(R.id.report_time)).length() > 0);
        String first = HomeFixture.weightText(now - 2 * HomeFixture.DAY), last = HomeFixture.weightText(now - HomeFixture.DAY);
        // For example, 70.4 kg followed by 70.1 kg gives -0.3, which appears as "down 0.3kg.".
        double change = Double.parseDouble(last) - Double.parseDouble(first);
        String report = ((TextView) tabs.findViewById(R.id.report_time)).getText().toString();
        assertTrue(report, report.matches("From " + first + "kg on .* to " + last + "kg on .*: "
                + String.format(Locale.US, "%s %.1fkg\\.", change > 0 ? "up" : "down", Math.abs(change))));
    }

    /**
     * Locale.US keeps the decimal point a dot, so the text matches the expected strings on any
     * default locale.
     */
    private static List<String> shown(TrendGroup group) {
        List<String> values = new ArrayList<>();
        for (TrendValue v : group.getTrendEntity().getTredData()) {
            values.add(String.format(java.util.Locale.US, "%.1f", v.getValue()));
        }
        return values;
    }
}
