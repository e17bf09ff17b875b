/*
 * Runs ReportDirect under Robolectric with roles from role() and readings from body(). Impedance
 * results are checked against body-water formulas written out in the test. State codes are checked
 * against low, standard and high cases, counting up from 1 as the values rise. The score list is
 * checked against its weighted total. Indices read from the result array are [1] fat %, [4] water
 * % and [7] BMI.
 */
package com.elneria.v2.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milaRio.bluetoothscan.BTBle;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.WeightInfoWithoutLatin;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The native library's computations, as the app reaches them through ReportDirect. */
@RunWith(RobolectricTestRunner.class)
public class ReportDirectTest {

    /**
     * Subtracting one extra day from the birthday makes the age exactly this many years on any run
     * date; the format is yyyyMMdd.
     */
    private static RoleEntity role(int sex, float height, int age) {
        RoleEntity r = new RoleEntity();
        r.setSex(sex);
        r.setHeight(height);
        r.setBirthday(LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        return r;
    }

    private static BodyIndexEntity body(float weight, float fat) {
        BodyIndexEntity b = new BodyIndexEntity();
        b.setWeight(weight);
        b.setBody_fat(fat);
        return b;
    }

    /** Fat from total body water (Kushner & Schoeller) over fat-free mass; BMI; no impedance gives weight and BMI only. */
    @Test
    public void bodyCompositionFromImpedance() {
        // The arguments, in the order the assertions use them, are sex, height in cm, age, weight
        // in kg and impedance.
        float[] m = ReportDirect.calculateBasicDataByImpedanceOldVersion2(1, 175f, 30, 70f, 500);
        // Example: 0.396 × 30625 / 500 + 10.01 + 8.399 ≈ 42.66 L of water, so fat-free mass ≈
        // 58.28 kg, fat ≈ 16.7 %, water ≈ 60.9 % and BMI ≈ 22.86.
        double tbw = 0.396 * 175 * 175 / 500 + 0.143 * 70 + 8.399;
        assertEquals((70 - tbw / 0.732) / 70 * 100, m[1], 0.01);
        assertEquals(tbw / 70 * 100, m[4], 0.01);
        assertEquals(70 / (1.75 * 1.75), m[7], 0.001);
        float[] f = ReportDirect.calculateBasicDataByImpedanceOldVersion2(2, 160f, 40, 55f, 600);
        // Example: 16.30 + 5.775 + 8.315 ≈ 30.39 L of water, so fat-free mass ≈ 41.5 kg and fat ≈
        // 24.5 %.
        tbw = 0.382 * 160 * 160 / 600 + 0.105 * 55 + 8.315;
        assertEquals((55 - tbw / 0.732) / 55 * 100, f[1], 0.01);
        assertTrue("a woman of the same build has more fat", f[1] > m[1]);
        // Impedance 0 leaves the fat value at 0 while BMI is still computed from height and
        // weight.
        float[] none = ReportDirect.calculateBasicDataByImpedanceOldVersion2(1, 175f, 30, 70f, 0);
        assertEquals(0f, none[1], 0f);
        assertEquals(m[7], none[7], 0f);
    }

    /** Weight and BMI states (low, standard, high), also for a weight entered by hand; fat states by sex and age. */
    @Test
    public void states() {
        RoleEntity woman = role(0, 165f, 35);
        // At 165 cm these weights give BMIs of about 17.6, 22.1 and 24.6, which are expected to
        // map to codes 1, 2 and 3.
        float[] weights = {48f, 60.1f, 67f};
        for (int i = 0; i < weights.length; i++) {
            ReportEntity weight = new ReportEntity(), bmi = new ReportEntity();
            ReportDirect.JudgeWeightEx(woman, body(weights[i], 0), weight, weights[i], 0);
            ReportDirect.JudgeBMI(woman, body(weights[i], 0), bmi);
            WeightInfoWithoutLatin byHand = new WeightInfoWithoutLatin();
            ReportDirect.GetGoalPageInfoWithoutLatinEx(0, 35, 165f, weights[i], weights[i], byHand);
            assertEquals("weight " + weights[i], i + 1, weight.GetStateCode());
            assertEquals("BMI of " + weights[i], i + 1, bmi.GetStateCode());
            assertEquals(weights[i] / (1.65f * 1.65f), bmi.GetValue(), 0.01f);
            assertEquals("entered by hand " + weights[i], i + 1, byHand.getStateCode());
        }

        RoleEntity man30 = role(1, 175f, 30);
        // The five fat levels are expected to map to codes 1 to 5, and only 15 % counts as
        // standard.
        float[] fats = {5, 15, 21, 24, 30};
        for (int i = 0; i < fats.length; i++) {
            ReportEntity r = new ReportEntity();
            ReportDirect.JudgeBodyFat(man30, body(70f, fats[i]), r);
            assertEquals("fat " + fats[i], i + 1, r.GetStateCode());
            assertEquals(i == 1, r.GetIsStandard());
        }
        ReportEntity r = new ReportEntity();
        ReportDirect.JudgeBodyFat(role(1, 175f, 45), body(70f, 10), r);
        assertEquals("10% is low from 40 on", 1, r.GetStateCode());
        ReportDirect.JudgeBodyFat(role(2, 160f, 30), body(55f, 25), r);
        assertEquals("25% is standard for a woman", 2, r.GetStateCode());
        // 67 kg at 175 cm is a BMI of about 21.9, paired with 27 % fat.
        assertEquals("hidden obesity: standard weight, high fat", 1, ReportDirect.JudgeBodyType(man30, body(67f, 27), "", 0, 0, 0));
    }

    /** Score list: total first, then weight, fat, muscle, bone, water, protein, BMR, visceral fat. */
    @Test
    public void scoreList() {
        RoleEntity man = role(1, 175f, 30);
        float[] d = ReportDirect.calculateBasicDataByImpedanceOldVersion2(1, 175f, 30, 67f, 480);
        // getBodyIndex turns the impedance array into the entity that getScoreList scores.
        float[] s = ReportDirect.getScoreList(man, BTBle.getBodyIndex(d, 0, man));
        assertEquals(9, s.length);
        // For this build, the weight and fat scores are both full, at 1.
        assertEquals(1f, s[1], 0f);
        assertEquals(1f, s[2], 0f);
        BodyIndexEntity fat = BTBle.getBodyIndex(d, 0, man);
        // Only fat is raised, so the weight score must stay the same while the fat score and the
        // total both drop.
        fat.setBody_fat(30);
        float[] t = ReportDirect.getScoreList(man, fat);
        assertTrue(t[2] < 1f);
        assertEquals(s[1], t[1], 0f);
        assertTrue(t[0] < s[0]);
        // The eight weights add up to 1, so a full score is 100 before rounding.
        float total = 100 * (0.2f * t[1] + 0.25f * t[2] + 0.15f * t[3] + 0.05f * t[4] + 0.1f * t[5] + 0.1f * t[6] + 0.05f * t[7] + 0.1f * t[8]);
        assertEquals(Math.round(total), t[0], 0f);
        assertFalse(s[0] > 100);
    }
}
