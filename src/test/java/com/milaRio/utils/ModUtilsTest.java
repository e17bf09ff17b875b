/*
 * Covers static ModUtils helpers with fixed inputs. These are display rounding and time
 * formatting, the account field validators, weight goal progress for losing and gaining roles, and
 * resistance calibration. The calibration case writes its readings for role 7701 through
 * OperationDB_BodyIndex, so calculateNewR can find them by the id set on the role.
 */
package com.milaRio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared rules: shown rounding, the account forms' checks, goal progress and the resistance calibration. */
@RunWith(RobolectricTestRunner.class)
public class ModUtilsTest {
    /**
     * One day in milliseconds, used to space the stored readings.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void roundsHalfUpAtTheShownDigit() {
        // 2.35f is stored as 2.34999…; the shown digit still rounds up
        assertEquals(2.4f, ModUtils.caclutSaveOnePoint(2.35f), 0f);
        // 1.005f is also stored just below 1.005, yet it still rounds up to 1.01.
        assertEquals(1.01f, ModUtils.caclutSaveTwoPoint(1.005f), 0f);
        // Halves round away from zero for negatives: -2.5 gives -3, not -2.
        assertEquals(-3, ModUtils.caclutIntPoint(-2.5f));
        assertTrue(Float.isNaN(ModUtils.caclutSaveOnePoint(Float.NaN)));
        // Under an hour gives mm:ss. 3725 s is 1 h 2 min 5 s, which gives hh:mm:ss.
        assertEquals("01:05", ModUtils.secToTime(65));
        assertEquals("01:02:05", ModUtils.secToTime(3725));
    }

    @Test
    public void refusesMalformedAccountEntries() {
        assertFalse(ModUtils.isNumeric11("1380000000a"));
        assertFalse(ModUtils.isEmail("li@mail"));
        assertFalse(ModUtils.isPassword("abc 123"));
        assertFalse(ModUtils.isNickName("li ming"));
    }

    @Test
    public void goalProgressOfLosingAndGaining() {
        RoleEntity losing = role(80f, 70f);
        // Losing from 80 to 70: at 75, 5 of the 10 kg are gone, which is 50%. Past the goal at 68
        // it caps at 100, and a weight of 0 gives 0.
        assertEquals(50f, ModUtils.calculateWeightProgressBar(losing, body(75f)), 0.01f);
        assertEquals(100f, ModUtils.calculateWeightProgressBar(losing, body(68f)), 0f);
        assertEquals(0f, ModUtils.calculateWeightProgressBar(losing, body(0f)), 0f);
        RoleEntity gaining = role(50f, 60f);
        // Gaining from 50 to 60: 52.5 is 2.5 of the 10 kg, which is 25%. Below the start it floors
        // at 0.
        assertEquals(25f, ModUtils.calculatePlusWeightProgressBar(gaining, body(52.5f)), 0.01f);
        assertEquals(0f, ModUtils.calculatePlusWeightProgressBar(gaining, body(49f)), 0f);
    }

    /** A reading within 1.5 kg of the role's last one takes the mean with its (calibrated) resistance. */
    @Test
    public void calibratesResistanceWithTheLastReading() {
        Context app = RuntimeEnvironment.getApplication();
        RoleEntity role = role(70f, 65f);
        role.setRole_id(7701);
        long t0 = 1700000000000L;
        store(app, 70f, t0, 500, 0);
        // The last reading is 70 kg with a corrected R of 0. 71.5 is within 1.5 kg, so the result
        // is the mean of the raw 500 and 520, which is 510. 72.5 is 2.5 kg away, so 520 stays.
        assertEquals(510, ModUtils.calculateNewR(app, role, 71.5f, 520, t0 + DAY));
        assertEquals(520, ModUtils.calculateNewR(app, role, 72.5f, 520, t0 + DAY));
        store(app, 70.4f, t0 + DAY, 560, 530);
        // The latest reading, 70.4 kg, is the one compared, and its non-zero corrected 530 is used
        // in place of its raw 560: (530 + 520) / 2 = 525.
        assertEquals(525, ModUtils.calculateNewR(app, role, 70f, 520, t0 + 2 * DAY));
    }

    /**
     * Stores a reading for role 7701 with its raw and corrected resistance.
     */
    private static void store(Context app, float weight, long time, int r, int correctedR) {
        BodyIndexEntity body = body(weight);
        body.setRole_id(7701);
        body.setTime(time);
        body.setElectric_resistance(r);
        body.setCorrection_value_r(correctedR);
        OperationDB_BodyIndex.insertBodyIndeDB(app, body);
    }

    private static RoleEntity role(float first, float goal) {
        RoleEntity role = new RoleEntity();
        role.setFirst_weight(first);
        role.setGoal_weight(goal);
        return role;
    }

    private static BodyIndexEntity body(float weight) {
        BodyIndexEntity body = new BodyIndexEntity();
        body.setWeight(weight);
        return body;
    }
}
