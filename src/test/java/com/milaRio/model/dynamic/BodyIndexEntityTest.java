/*
 * Checks the arithmetic of BodyIndexEntity readings with fixed values. A day's readings are
 * averaged with fat, muscle, water and protein weighted by weight, and readings without fat are
 * left out. Protein is derived from muscle minus water, and weight and fat change compare a
 * reading with the first other one in a list. toJsonObject sends the time in seconds together with
 * an abnormal object.
 */
package com.milaRio.model.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a reading: the day average, protein, the change from the previous one, the upload. */
@RunWith(RobolectricTestRunner.class)
public class BodyIndexEntityTest {

    private static final long DAY = 86400000L;
    /** 2024-03-05 08:00 UTC. */
    private static final long T = 1709625600000L;

    /**
     * Sets only the fields these tests compare, leaving all others at their defaults.
     */
    private static BodyIndexEntity body(long time, float weight, float fat, float muscle, float water, int infat) {
        BodyIndexEntity b = new BodyIndexEntity();
        b.setTime(time);
        b.setWeight(weight);
        b.setBody_fat(fat);
        b.setMuscle_race(muscle);
        b.setWater_race(water);
        b.setInfat(infat);
        return b;
    }

    @Test
    public void dayAverageWeighsFatByWeightAndLeavesOutReadingsWithoutFat() {
        BodyIndexEntity a = body(T, 60f, 20f, 72f, 55f, 6);
        BodyIndexEntity b = body(T + 3600000L, 40f, 30f, 70f, 52f, 8);
        // This reading has no fat, so it adds nothing to the fat, muscle, water or protein
        // averages.
        BodyIndexEntity noFat = body(T + 7200000L, 50f, 0f, 0f, 0f, 0);
        BodyIndexEntity avg = BodyIndexEntity.getAvgValueByArrayList(new ArrayList<>(Arrays.asList(a, b, noFat)));
        assertEquals(50f, avg.getWeight(), 0.001f);
        // (20 * 60 + 30 * 40) / (60 + 40)
        assertEquals(24f, avg.getBody_fat(), 0.001f);
        // Muscle is weighted by weight as fat is: (72 * 60 + 70 * 40) / 100 = 71.2.
        assertEquals(71.2f, avg.getMuscle_race(), 0.001f);
        // (55 * 60 + 52 * 40) / 100 = 53.8.
        assertEquals(53.8f, avg.getWater_race(), 0.001f);
        // The protein of a is 17 and of b is 18, so (17 * 60 + 18 * 40) / 100 = 17.4.
        assertEquals(17.4f, avg.getProtein_race(), 0.001f);
        // Infat is a plain mean, (6 + 8) / 2 = 7; a weighted one would give 6.8.
        assertEquals(7f, avg.getInfat(), 0f);
        // The average takes the time of the first reading.
        assertEquals(T, avg.getTime());
        // one reading is its own average, and a day ending today shows today's last reading
        assertSame(a, BodyIndexEntity.getAvgValueByArrayList(new ArrayList<>(Arrays.asList(a))));
        BodyIndexEntity today = body(System.currentTimeMillis(), 70f, 10f, 40f, 50f, 5);
        assertSame(today, BodyIndexEntity.getAvgValueByArrayList(new ArrayList<>(Arrays.asList(a, today))));
    }

    @Test
    public void proteinFollowsMuscleAndWaterInEitherOrder() {
        // Protein is muscle minus water: 72 - 55 = 17.
        assertEquals(17f, body(T, 60f, 20f, 72f, 55f, 0).getProtein_race(), 0.001f);
        // Setting water before muscle gives the same protein, so the result doesn't depend on the
        // setter order.
        BodyIndexEntity b = new BodyIndexEntity();
        b.setWater_race(55f);
        b.setMuscle_race(72f);
        assertEquals(17f, b.getProtein_race(), 0.001f);
        // With muscle 0, protein is 0 rather than the negative 0 - 55.
        assertEquals(0f, body(T, 60f, 0f, 0f, 55f, 0).getProtein_race(), 0.001f);
    }

    @Test
    public void changeIsAgainstTheFirstOtherReading() {
        BodyIndexEntity newest = body(T + DAY, 60.5f, 21f, 40f, 50f, 6);
        BodyIndexEntity previous = body(T, 62f, 22.5f, 40f, 50f, 6);
        BodyIndexEntity older = body(T - DAY, 70f, 30f, 40f, 50f, 6);
        ArrayList<Item> list = new ArrayList<>(Arrays.asList(newest, previous, older));
        newest.initWeightAndFatChange(list);
        // 60.5 - 62 = -1.5; the older reading of 70 would give -9.5, so only the one right after
        // newest counts.
        assertEquals(-1.5f, newest.getWeight_change(), 0.001f);
        // 21 - 22.5 = -1.5.
        assertEquals(-1.5f, newest.getFat_change(), 0.001f);
        // no fat on the other side: no fat change
        previous.setBody_fat(0f);
        newest.initWeightAndFatChange(list);
        assertEquals(BodyIndexEntity.INVALID_DATA, newest.getFat_change(), 0f);
        // nothing to compare with
        newest.initWeightAndFatChange(new ArrayList<>(Arrays.asList((Item) newest)));
        assertEquals(BodyIndexEntity.INVALID_DATA, newest.getWeight_change(), 0f);
    }

    @Test
    public void uploadSendsSecondsAndAnAbnormalObject() throws Exception {
        // The 234 extra milliseconds must be dropped when the time is turned into seconds.
        BodyIndexEntity b = body(T + 234, 60f, 20f, 40f, 50f, 6);
        b.setRole_id(5);
        // 60 / 1.75² = 19.59…, one decimal
        b.setBmi(60f, 1.75f);
        assertEquals(19.6f, b.getBmi(), 0.001f);
        JSONObject json = b.toJsonObject(77);
        // (T + 234) / 1000 gives 1709625600; the milliseconds are truncated, not rounded.
        assertEquals(1709625600L, json.getLong("local_time"));
        assertEquals(77, json.getLong("remote_user_id"));
        // Without an abnormal object set, the sent flag is 0.
        assertEquals(0, json.getJSONObject("abnormal").getInt("abnormal_flag"));
        b.setAbnormalJsonObject(new JSONObject().put("abnormal_flag", 3));
        assertEquals(3, b.getAbnormalFlag());
        // The flag set through the abnormal object is sent whatever user id is passed.
        assertEquals(3, b.toJsonObject(-1).getJSONObject("abnormal").getInt("abnormal_flag"));
    }
}
