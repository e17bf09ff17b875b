/*
 * Robolectric tests of step and weigh-in sync against the test server, driven through HomeFixture
 * and checked through TrendApi and the server's stored body indexes. The first test queues steps
 * and a weigh-in locally, sends them in one mixed upload, and checks that the server has them and
 * that the phone marks them sent. The second test runs the paused main looper one task at a time,
 * so that two minute uploads overlap and the second fails. The third test seeds the server and
 * checks that login brings back only today's minutes, and only once.
 */
package com.milaRio.internet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.PedometerDetailEntity;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.sport.UploadMinuteStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import apiserver.TrendApi;

/** The steps and weigh-ins kept on the phone reach the server in one upload, and come back at the next login. */
@RunWith(RobolectricTestRunner.class)
public class StepSyncTest {
    private static final long MINUTE = 60000L;

    /**
     * One minute of steps for a role, ending 60000 ms after its start.
     */
    private static PedometerDetailEntity minute(long roleId, long start, int steps) {
        PedometerDetailEntity m = new PedometerDetailEntity();
        m.setRole_id(roleId);
        m.setStart_time(start);
        m.setEnd_time(start + MINUTE);
        m.setStep(steps);
        return m;
    }

    /** What the app keeps while it can't send (two minutes of steps, the day's total, a weigh-in) goes up in one request and is marked sent. */
    @Test
    public void theMixedUploadStoresStepsAndWeighInsAndMarksThemSent() throws Exception {
        HomeFixture f = new HomeFixture("13800000005");
        f.login();
        // Today's midnight plus 8 hours, so both minutes fall within today; date is that day in
        // yyyyMMdd form as an int.
        long start = DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis())[0] + 8 * 60 * MINUTE;
        int date = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(start, "yyyyMMdd"));
        OperationDB_PedometerDetail.insertPedometer_detail(f.context, minute(f.roleId, start, 40));
        OperationDB_PedometerDetail.insertPedometer_detail(f.context, minute(f.roleId, start + MINUTE, 55));
        PedometerDataEntity day = new PedometerDataEntity();
        day.setRole_id(f.roleId);
        day.setLocal_date(date);
        day.setTotal_step(95);
        day.setGoal_step(8000);
        OperationDB_Sport.insertDataToPedometerData(f.context, day);
        BodyIndexEntity weighIn = new BodyIndexEntity();
        weighIn.setRole_id(f.roleId);
        weighIn.setTime(start);
        weighIn.setWeight(61.5f);
        OperationDB_BodyIndex.insertBodyIndeDB(f.context, weighIn);

        List<Integer> results = new ArrayList<>();
        // The handler runs on the main looper and collects each message's what; start takes the
        // role id, then the user id.
        new UpLoadMixData(f.context, new Handler(Looper.getMainLooper(), msg -> results.add(msg.what))).start(f.roleId, f.userId);
        HomeFixture.waitFor(() -> !results.isEmpty());
        // Exactly one message, and it reports success.
        assertEquals(Collections.singletonList(UpLoadMixData.UPLOAD_SUCCESS), results);

        Map<Long, Integer> minutes = new TreeMap<>();
        // The server keys minutes by their start in seconds.
        minutes.put(start / 1000, 40);
        minutes.put((start + MINUTE) / 1000, 55);
        assertEquals(minutes, TrendApi.minutes(f.roleId));
        assertEquals(95, TrendApi.days(f.roleId).get((long) date).getInt("total_step"));
        assertEquals(61.5, f.server.bodyIndexes(f.roleId).get(0).getDouble("weight"), 0.01);
        // The two-argument query lists the unsent minutes, so an empty result means both were
        // marked sent.
        assertTrue(OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId).isEmpty());
        // The day's total no longer comes back from this query.
        assertTrue(OperationDB_Sport.getTrendPedometerDataListDuringPeriod(f.context, f.roleId, date + 1).isEmpty());
        // No reading without a server id is left for the user.
        assertTrue(OperationDB_BodyIndex.selectBodyIndexByNoServerid(f.context, f.userId).isEmpty());
    }

    /** A minute upload sent while the one before is still on its way, and failing for want of a network, keeps its minutes unsent: the earlier answer marks only the earlier minutes. */
    @Test
    public void anOverlappingFailedMinuteUploadKeepsItsMinutesUnsent() throws Exception {
        HomeFixture f = new HomeFixture("13800000007");
        long start = DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis())[0] + 8 * 60 * MINUTE;
        // The paused looper lets the test run main-thread tasks one at a time, so the first
        // upload's answer can be held back.
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        UploadMinuteStep upload = new UploadMinuteStep(f.context);
        main.idle();
        // idle() has run every task that was ready, so the count holds only delayed ones; the
        // waits below compare against it.
        int queued = queue.internalGetSize();   // timers the screens left for later
        OperationDB_PedometerDetail.insertPedometer_detail(f.context, minute(f.roleId, start, 40));
        upload.UploadMinutePedometerStep(f.userId, f.roleId);
        // The upload posts from another thread; this waits until one new task appears.
        waitForQueued(queue, queued + 1);
        main.runOneTask();   // the first request goes out
        waitForQueued(queue, queued + 1);   // its answer waits on the main thread
        // With no active network, the second upload fails.
        shadowOf((ConnectivityManager) f.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OperationDB_PedometerDetail.insertPedometer_detail(f.context, minute(f.roleId, start + MINUTE, 55));
        upload.UploadMinutePedometerStep(f.userId, f.roleId);
        waitForQueued(queue, queued + 2);
        List<PedometerDetailEntity> unsent = OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId);
        // Runs the main thread in rounds of 10 ms, up to 2000 rounds, until the first answer marks
        // its minute sent.
        for (int i = 0; i < 2000 && unsent.size() == 2; i++) {
            main.idle();
            Thread.sleep(10);
            unsent = OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId);
        }
        assertEquals(1, unsent.size());
        // Only the second minute, the one whose upload failed, is still unsent.
        assertEquals(start + MINUTE, unsent.get(0).getStart_time());
    }

    /**
     * Polls every 10 ms, up to 2000 times (about 20 s), and returns quietly if the count is never
     * reached; the asserts that follow then fail.
     */
    private static void waitForQueued(ShadowPausedMessageQueue queue, int messages) throws InterruptedException {
        for (int i = 0; i < 2000 && queue.internalGetSize() < messages; i++) {
            Thread.sleep(10);
        }
    }

    /** Logging in on a phone without them brings back today's minutes of steps the server keeps, not yesterday's. */
    @Test
    public void loginDownloadsTodaysMinutesOfSteps() throws Exception {
        HomeFixture f = new HomeFixture("13800000006");
        long[] today = DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis());
        JSONArray sent = new JSONArray();
        // Three minutes as [seconds, steps] pairs: one 30 minutes before midnight, on yesterday,
        // and two today at 8:00 and 8:01.
        for (long[] m : new long[][]{{today[0] - 30 * MINUTE, 70}, {today[0] + 8 * 60 * MINUTE, 40}, {today[0] + 8 * 60 * MINUTE + MINUTE, 55}}) {
            sent.put(new JSONArray().put(m[0] / 1000).put(m[1]));
        }
        f.call("upload_pedometer_step", new JSONObject().put("user_id", f.userId).put("role_id", f.roleId).put("step_data", sent));

        f.login();
        // The range query from 0 to Long.MAX_VALUE reads every row, sent or not.
        HomeFixture.waitFor(() -> OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId, 0, Long.MAX_VALUE).size() == 2);
        Map<Long, Integer> rows = new TreeMap<>();
        for (PedometerDetailEntity m : OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId, 0, Long.MAX_VALUE)) {
            rows.put(m.getStart_time(), m.getStep());
        }
        Map<Long, Integer> expected = new TreeMap<>();
        expected.put(today[0] + 8 * 60 * MINUTE, 40);
        expected.put(today[0] + 8 * 60 * MINUTE + MINUTE, 55);
        assertEquals(expected, rows);
        assertTrue(OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId).isEmpty());   // not sent back
        // pulling the same minutes again stores no second copy
        OperationDB_PedometerDetail.InsertPedometer_detail(f.context, new JSONArray().put(sent.get(1)).put(sent.get(2)), (int) f.roleId);
        assertEquals(2, OperationDB_PedometerDetail.selectPedometerDetails(f.context, f.roleId, 0, Long.MAX_VALUE).size());
    }
}
