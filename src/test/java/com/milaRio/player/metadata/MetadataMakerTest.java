/*
 * Feeds one fixed weekly plan through fastjson into WeekPlanEntity, turns it into days with
 * PlayListEntity.Builder, and cuts each day into timed windows with
 * MetadataMaker.calculateMateData. Each test then reads the day at index 1 and checks its windows,
 * their times and the per-window lookups. The last test also runs SoundMaker over the same plan to
 * check the spoken counts. The windows only exist after calculateMateData, so that call comes
 * before the current day is chosen or read.
 */
package com.milaRio.player.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.milaRio.burncamp.data.WeekPlanEntity;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.model.WeekListEntity;
import com.milaRio.player.sound.SoundMaker;
import com.milaRio.player.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The server's plan made into days (PlayListEntity.Builder) and their windows (MetadataMaker): one pass of a video is one window. */
@RunWith(RobolectricTestRunner.class)
public class MetadataMakerTest {

    /**
     * Day 2 has three groups: jump (sportType 1, 1 group of 2 passes), run (sportType 3, 2 groups
     * of 3 passes, 10 s rest, with a question) and bend (sportType 4, 1 pass). Day 3 has no groups
     * at all.
     */
    private static final String PLAN = "{\"detail\":\"d\",\"startDay\":1000,\"days\":["
            + "{\"weekDay\":2,\"zipUrl\":\"https://a.example/files/d2.zip\",\"zipSize\":5,\"groups\":["
            + "{\"name\":\"Warm-up\",\"sportType\":1,\"actions\":[{\"id\":1,\"name\":\"jump\",\"vedioUrl\":\"https://a.example/v/jump.mp4\","
            + "\"audioUrl\":\"https://a.example/a/jump.mp3\",\"videoTime\":2000,\"group\":1,\"count\":2,\"actionCount\":3}]},"
            + "{\"name\":\"Aerobic\",\"sportType\":3,\"actions\":[{\"id\":2,\"name\":\"run\",\"vedioUrl\":\"https://a.example/v/run.mp4\","
            + "\"videoTime\":1500,\"group\":2,\"count\":3,\"actionUnit\":1,\"relaxTime\":10,"
            + "\"question\":{\"name\":\"q\",\"min\":1,\"max\":9}}]},"
            + "{\"name\":\"Stretch\",\"sportType\":4,\"actions\":[{\"id\":3,\"name\":\"bend\",\"vedioUrl\":\"https://a.example/v/bend.mp4\","
            + "\"videoTime\":1000,\"group\":1,\"count\":1}]}]},"
            + "{\"weekDay\":3,\"groups\":[]}]}";

    /**
     * videoType goes to the builder; with 1 the question is served, with 0 it is not (see the end
     * of cutsTheDayIntoWindows).
     */
    private static PlayListEntity build(int videoType) {
        Application app = RuntimeEnvironment.getApplication();
        PlayListEntity list = new PlayListEntity.Builder(videoType).adapterWeekEntity(app, JSON.parseObject(PLAN, WeekPlanEntity.class)).build();
        MetadataMaker.calculateMateData(app, list);
        list.setCurrentDayIndex(1);
        return list;
    }

    @Test
    public void buildsTheDaysFromThePlan() {
        PlayListEntity list = build(0);
        PlayListEntity.DayEntity day = list.getCurrentDayEntity();
        assertEquals(2, day.days);
        assertEquals("https://a.example/files/d2.zip", day.dayZipUrl);
        // The day entity read through the current index reports false, while the workout map's
        // entry for day 2 reports true.
        assertTrue(!day.isPlayDay && list.getWorkoutMap().get(2).isPlayDay);
        ActionEntity run = day.actionEntities.get(1);
        // the group's kind goes to its actions; a timed action without seconds lasts its passes
        assertEquals(3, run.sportType);
        assertEquals(4, run.seconds);
        assertEquals("jump.mp3", day.actionEntities.get(0).audioName);
        assertEquals("jump.mp4", day.actionEntities.get(0).videoFile.getName());
        WeekListEntity.WeekGroup warmUp = day.getListEntity().list.get(0);
        // counted: passes x moves a pass; timed: seconds
        assertEquals(6, warmUp.list.get(0).pergroup);
        assertEquals(4, day.getListEntity().list.get(1).list.get(0).pergroup);
        // minutes, a started one counted: 4 s -> 1; 2 x (4.5 s + 10 s rest) = 29 s -> 1
        assertEquals("1", warmUp.time);
        assertEquals("1", day.getListEntity().list.get(1).time);
    }

    @Test
    public void cutsTheDayIntoWindows() {
        PlayListEntity.DayEntity day = build(0).getCurrentDayEntity();
        // jump 1x2, run 2x3, bend 1x1: 9 windows
        assertEquals(9, day.totalIndex);
        // Each group's first window: jump takes 0 to 1, run takes 2 to 7, bend takes 8.
        assertArrayEquals(new int[]{0, 2, 8}, day.groupIndex);
        assertArrayEquals(new int[]{0, 2, 8, 9}, day.actionNumIndex);
        // Run's two groups of 3 passes start at windows 2 and 5; the closing 9 is the window
        // count.
        assertArrayEquals(new int[]{0, 2, 5, 8, 9}, day.perGroupIndex);
        // A window lasts its action's videoTime: jump 2000 ms twice, then run 1500 ms six times,
        // then bend from 13000. The 1000 ms bend brings the total to 14000.
        assertArrayEquals(new long[]{0, 2000, 4000, 5500, 7000, 8500, 10000, 11500, 13000}, day.windowTime);
        assertEquals(14000, day.totalTime);
        // Asking for the window just past the last one gives the day's total time.
        assertEquals(14000, day.getWindowTime(9));
        // These are the first windows of the sportType 3 group (run, at 2) and the sportType 4
        // group (bend, at 8); the count of 2 matches run's two groups.
        assertEquals(2, day.firstYouYangIndex);
        assertEquals(8, day.firstLaShenIndex);
        assertEquals(2, day.totalYouYangCount);
        // The action's name comes back, not the group's name "Aerobic".
        assertEquals("run", day.getGroupName(7));
        // a group's result and rest are keyed by the window after it; the last one by the total
        assertEquals(4, day.sportResultArray.size());
        assertEquals(1, day.getActionInfo(2).actionId);
        assertEquals(2, day.getActionInfo(5).actionId);
        assertEquals(1, day.getActionInfo(5).unit);
        assertEquals(3, day.getActionInfo(9).actionId);
        // Rest follows each of run's groups (keyed 5 and 8); jump has no relaxTime, so the key
        // after it (2) gives 0.
        assertEquals(10, day.getRelaxTime(5));
        assertEquals(10, day.getRelaxTime(8));
        assertEquals(0, day.getRelaxTime(2));
        // questions count in the fitness test only, after the action
        assertNull(day.getQuestion(8));
        assertEquals("q", build(1).getCurrentDayEntity().getQuestion(8).name);
    }

    @Test
    public void countsOnInEachPassOfEveryGroup() {
        // jump made 2 groups of 2 passes, 3 moves a pass: each group's second pass counts on from 4, in the day and alone
        Application app = RuntimeEnvironment.getApplication();
        // Changing jump's group from 1 to 2 makes 4 jump windows: 2 groups of 2 passes.
        PlayListEntity list = new PlayListEntity.Builder(0).adapterWeekEntity(app, JSON.parseObject(
                PLAN.replace("\"group\":1,\"count\":2", "\"group\":2,\"count\":2"), WeekPlanEntity.class)).build();
        MetadataMaker.calculateMateData(app, list);
        list.setCurrentDayIndex(1);
        SparseArray<SoundEntity> day = new SparseArray<>(), alone = new SparseArray<>();
        // The third array that makeSound receives collects the count sounds by window, just as the
        // second one does for makeActionSound.
        new SoundMaker().makeSound(list, new SparseArray<>(), day, new SparseArray<>());
        new SoundMaker().makeActionSound(list.getCurrentDayEntity().actionEntities.get(0), new SparseArray<>(), alone);
        for (SparseArray<SoundEntity> counts : Arrays.asList(day, alone)) {
            for (int i = 0; i < 4; i++) {
                // Three voices per pass, one for each of actionCount 3.
                assertEquals(3, counts.get(i).voiceEntities.size());
                // Even windows open a group and start counting at 1; odd windows are a group's
                // second pass and go on from 4.
                assertEquals(Utils.getNumberName(i % 2 == 0 ? 1 : 4), counts.get(i).voiceEntities.get(0).name);
            }
        }
    }
}
