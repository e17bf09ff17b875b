/*
 * Maps a body-composition key ("w2" through "w14") to three parallel pieces of display data: a
 * formatted value from a BodyIndexEntity, a drawable id, and a localized label from Resources. The
 * three switch methods accept the same key set, so a caller can render one row by calling each
 * with the same key. A key outside that set falls through every switch and yields an empty string,
 * 0, or an empty label. formatValue supplies the one-decimal formatting some value keys use.
 */
package com.milaRio.utils;

import android.content.res.Resources;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.login.RoleEntity;

import java.text.DecimalFormat;

public class WeighUtils {


    /**
     * Builds the text by appending a number and, for some keys, a unit suffix. A key with no case
     * leaves the builder empty and returns "". A null key throws NullPointerException, because
     * switching on a String dereferences it. Percentage and mass keys go through
     * ModUtils.caclutSaveOnePoint, while w3, w4 and w10 go through formatValue.
     */
    public static String getWeighValue(RoleEntity role, String key, BodyIndexEntity data) {
        StringBuilder sb = new StringBuilder();

        switch (key) {
            case "w2":
                sb.append(ModUtils.caclutSaveOnePoint(data.getBody_fat())).append("%");
                break;
            case "w3":
                sb.append(formatValue(data.getInfat()));
                break;
            case "w4":
                sb.append(formatValue(data.getBmr())).append("kcal");
                break;
            case "w5":
                sb.append(ModUtils.caclutSaveOnePoint(data.getMuscle_race())).append("%");
                break;
            case "w6":
                sb.append(ModUtils.caclutSaveOnePoint(data.getWater_race())).append("%");
                break;
            case "w7":
                sb.append(ModUtils.caclutSaveOnePoint(data.getProtein_race())).append("%");
                break;
            case "w8":
                sb.append(ModUtils.caclutSaveOnePoint(data.getBone_mass())).append("kg");
                break;
            case "w9":
                sb.append(ModUtils.caclutSaveOnePoint(data.getBmi()));
                break;
            case "w10":
                sb.append(formatValue(data.getBody_age()));
                break;
            case "w11":
                // Derives a mass from weight and the muscle percentage. For example, weight 70
                // with muscle_race 40 gives 70 * 40 / 100 = 28 before it is passed to
                // caclutSaveOnePoint and suffixed with kg.
                sb.append(ModUtils.caclutSaveOnePoint(data.getWeight() * data.getMuscle_race() / 100)).append("kg");
                break;
            case "w12":
                // Uses the same derivation with body fat: weight 80 and body_fat 25 give 20 before
                // rounding and the kg suffix.
                sb.append(ModUtils.caclutSaveOnePoint(data.getWeight() * data.getBody_fat() / 100)).append("kg");
                break;
            case "w13":
                // The score list is consulted only when body fat is positive; otherwise 0 is
                // shown. The int cast drops any fraction, so a score of 86.9 displays as 86.
                sb.append(data.getBody_fat() > 0 ? (int) ReportDirect.getScoreList(role, data)[0] : 0);
                break;
            case "w14":
                // The body type is judged from the role and the measurement, then turned into text
                // using the role's sex and age, so role must be non-null for this key.
                int bodyType = ReportDirect.JudgeBodyType(role, data);
                sb.append(BodyTypeArray.getBodyTypeStrInner(bodyType, role.getSex(), role.getAge()));
                break;
        }
        return sb.toString();
    }


    /**
     * Returns 0 when the key is not one of w2 to w14, so callers need to check for 0 before using
     * the result as a drawable.
     */
    public static int getWeighIcon(String key) {
        int res = 0;
        switch (key) {
            case "w2":
                res = R.drawable.icon_weight_fat;
                break;
            case "w3":
                res = R.drawable.icon_weight_nzzf;
                break;
            case "w4":
                res = R.drawable.icon_weight_jcdx;
                break;
            case "w5":
                res = R.drawable.icon_weight_jr;
                break;
            case "w6":
                res = R.drawable.icon_weight_sf;
                break;
            case "w7":
                res = R.drawable.icon_weight_dbz;
                break;
            case "w8":
                res = R.drawable.icon_weight_gl;
                break;
            case "w9":
                res = R.drawable.icon_weight_bmi;
                break;
            case "w10":
                res = R.drawable.icon_weight_stnl;
                break;
            case "w11":
                res = R.drawable.icon_weight_jr_zl;
                break;
            case "w12":
                res = R.drawable.icon_weight_fat_zl;
                break;
            case "w13":
                res = R.drawable.icon_weight_stdf;
                break;
            case "w14":
                res = R.drawable.icon_weight_stlx;
                break;
        }
        return res;
    }

    /**
     * Looks up the localized label for the same keys as getWeighValue. An unknown key returns an
     * empty string rather than throwing.
     */
    public static String getWeighKey(Resources resources, String key) {
        String res = "";
        switch (key) {
            case "w2":
                res = resources.getString(R.string.third_fat);
                break;
            case "w3":
                res = resources.getString(R.string.third_nzzf);
                break;
            case "w4":
                res = resources.getString(R.string.third_jcdx);
                break;
            case "w5":
                res = resources.getString(R.string.third_jr);
                break;
            case "w6":
                res = resources.getString(R.string.third_sf);
                break;
            case "w7":
                res = resources.getString(R.string.third_dbz);
                break;
            case "w8":
                res = resources.getString(R.string.third_gl);
                break;
            case "w9":
                res = resources.getString(R.string.third_bmi);
                break;
            case "w10":
                res = resources.getString(R.string.third_stnl);
                break;
            case "w11":
                res = resources.getString(R.string.third_jrzl);
                break;
            case "w12":
                res = resources.getString(R.string.third_zfzl);
                break;
            case "w13":
                res = resources.getString(R.string.third_stdf);
                break;
            case "w14":
                res = resources.getString(R.string.third_stlx);
                break;
        }
        return res;
    }

    /**
     * The pattern "0.#" keeps at least one integer digit and at most one fraction digit, and drops
     * a zero fraction.
     */
    private static DecimalFormat format = new DecimalFormat("0.#");

    /**
     * Formats with the shared pattern: 12.34f becomes "12.3", 5.0f becomes "5" and 0.04f becomes
     * "0".
     */
    public static String formatValue(float value) {
        return format.format(value);
    }


}
