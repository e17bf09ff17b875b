package com.milaRio.fragment;

import static org.junit.Assert.assertEquals;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.trend.TrendActTest;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.widget.trend.TrendGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewTrendFragmentTest {

    /** The trend tab charts the weigh-ins the login brought down; Fat switches the chart to their body fat. */
    @Test
    public void trendTabChartsWeightAndFat() throws Exception {
        HomeFixture f = new HomeFixture("13800000114");
        long now = System.currentTimeMillis();
        long[] times = {now - 3 * HomeFixture.DAY, now - 2 * HomeFixture.DAY, now - HomeFixture.DAY};
        f.upload(times);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        tabs.findViewById(R.id.tab_rb_b).performClick();
        HomeFixture.waitFor(() -> tabs.findViewById(R.id.trendgroup) != null);
        TrendGroup weight = tabs.findViewById(R.id.trendgroup);
        TrendActTest.draw(weight);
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
        assertEquals(List.of("25.0", "25.0", "25.0"), shown(fat));
    }

    private static List<String> shown(TrendGroup group) {
        List<String> values = new ArrayList<>();
        for (TrendValue v : group.getTrendEntity().getTredData()) {
            values.add(String.format(java.util.Locale.US, "%.1f", v.getValue()));
        }
        return values;
    }
}
