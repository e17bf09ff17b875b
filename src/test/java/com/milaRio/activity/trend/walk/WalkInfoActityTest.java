/*
 * Opens the walk records screen from the walk trend and checks its rows against three stored
 * pedometer days. The days are bulk-inserted as JSON straight into the local database, the trend's
 * record button launches WalkInfoActity, and the adapter's rows are built and read one by one.
 * Clicking the first row must start PedometerDetails with that record's day.
 */
package com.milaRio.activity.trend.walk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.PedometerDetails;
import com.milaRio.activity.trend.TrendAct;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WalkInfoActityTest {
    static final long DAY = 86400000L;

    /** From the walk trend the user opens the records: best steps, calories and distance, each of its own day; a row opens that day. */
    @Test
    public void listsTheBestDays() throws Exception {
        RoleEntity role = TestUser.signIn("13800000105", 170f, 1, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Both settings are written before the trend is built, so they are in place when it
        // starts.
        SharedPreferenceUtils.setClosedStep(app, true);
        SharedPreferenceUtils.putValue(app, "is_download_step", String.valueOf(role.getRole_id()), true);
        // Each day leads in one measure: 12000 steps three days back, 420 kcal two days back and
        // 9.5 km one day back. Because of this, every record row maps to a different day.
        int[][] days = {{3, 12000, 300, 70}, {2, 9000, 420, 60}, {1, 10000, 350, 95}}; // days ago, steps, kcal, km*10
        String[] dates = new String[3];
        JSONArray stored = new JSONArray();
        for (int i = 0; i < 3; i++) {
            dates[i] = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days[i][0] * DAY));
            // local_date is the yyyyMMdd text read as a number. total_mileage is the tenths
            // divided by ten, so 95 becomes 9.5.
            stored.put(new JSONObject().put("role_id", role.getRole_id()).put("local_date", Long.parseLong(dates[i]))
                    .put("server_date", 0).put("total_step", days[i][1]).put("goal_step", 8000).put("total_calorie", days[i][2])
                    .put("data", "").put("total_mileage", days[i][3] / 10.0).put("total_sport_time", 60).put("day_of_week", 1));
        }
        OperationDB_Sport.bulkInsertDataToPedometerData(app, stored);

        TrendAct trend = Robolectric.buildActivity(TrendAct.class, new Intent(app, TrendAct.class).putExtra("trendType", 4)).setup().get();
        TestUser.waitFor("walk trend", () -> trend.findViewById(R.id.iv_success) != null);
        // Gives the trend one more second of main-looper time after the button appears and before
        // it is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        trend.findViewById(R.id.iv_success).performClick();
        Intent open = shadowOf(trend).getNextStartedActivity();
        assertEquals(WalkInfoActity.class.getName(), open.getComponent().getClassName());

        WalkInfoActity act = Robolectric.buildActivity(WalkInfoActity.class, open).setup().get();
        ListView list = act.findViewById(R.id.w_lv);
        TestUser.waitFor("records", () -> list.getAdapter() != null);
        // Row order is steps, calories, distance, each showing its best value.
        String[] values = {"12000", "420", "9.5"};
        for (int i = 0; i < 3; i++) {
            // Each row is built fresh with no recycled view.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(values[i], ((TextView) row.findViewById(R.id.tv_bu)).getText().toString());
        }
        View best = list.getAdapter().getView(0, null, list).findViewById(R.id.rl_walk);
        best.performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(PedometerDetails.class.getName(), details.getComponent().getClassName());
        // Row 0 is the best-steps row, so the details must carry the record from three days back.
        assertEquals(Integer.parseInt(dates[0]), ((PedometerDataEntity) details.getSerializableExtra("entity")).getLocal_date());
    }
}
