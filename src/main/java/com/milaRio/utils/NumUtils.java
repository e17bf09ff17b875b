/*
 * Number helpers for body weight: BigDecimal rounding, converting a stored kilogram weight into
 * the unit set for a role or user (kg, lb or 斤) and back, and a hex checksum. The display unit is
 * looked up from role and user rows, and changeWeightUnitFloat then switches on that unit string,
 * so lookup and conversion must share the UNIT_ constants. The role-id lookup also records the
 * first unit it finds in the static WEIGHTUNIT. The checksum path runs makeCheckSum, then
 * parseHex2Opposite, which uses parseHexStr2Byte and parseByte2HexStr.
 */
package com.milaRio.utils;

import android.content.Context;
import android.util.Log;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;

import java.math.BigDecimal;

/**
 * 封装对数字的操作
 */
public class NumUtils {

    /**
     * Codes read from role and user settings; there is no code 2 among them.
     */
    public static final int TYPE_GONGJIN = 0;
    public static final int TYPE_LB = 1;
    public static final int TYPE_JIN = 3;

    public static final String UNIT_KG = "kg";
    public static final String UNIT_LB = "lb";
    public static final String UNIT_G = "斤";
    /**
     * Set by getWeightUnit(Context, long) on its first successful lookup and not reset anywhere
     * here.
     */
    public static String WEIGHTUNIT;

    /**
     * new BigDecimal(float) starts from the float's exact binary value, so a value stored just
     * below a half step rounds down.
     */
    public static float round(float value, int newScale, int roundingMode) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(newScale, roundingMode).floatValue();
    }

    public static float round(float value, int newScale) {
        return round(value, newScale, BigDecimal.ROUND_HALF_UP);
    }

    public static int roundFloatToInt(float value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static int roundDoubleToInt(double value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * The value is nudged up by 0.001 and built from its decimal string, so the half-up rounding
     * to one decimal works on the printed digits. Example: 1.0f becomes 1.001, which rounds to
     * "1.0".
     */
    public static String roundValue(float value) {
        value += 0.001f;

        BigDecimal b = new BigDecimal(String.valueOf(value));

        return String.valueOf(b.divide(
                new BigDecimal("1"), 1, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 统一公斤工具
     */
    public static String changeWeightUnit(String unit, float weightUnite) {
        // The input passes through ModUtils.caclutSaveOnePoint here and again inside the
        // conversion, and the unit text is appended straight after the number.
        float kgWeight = changeWeightUnitFloat(unit, ModUtils.caclutSaveOnePoint(weightUnite));
        String num = kgWeight + unit;
        return num;
    }

    /**
     * Converts a kilogram value into the named unit: "斤" doubles it, "lb" goes through the
     * fixed-point formula, and any other string, including "kg", only passes through
     * ModUtils.caclutSaveOnePoint. A null type throws, since a String switch calls hashCode.
     */
    public static float changeWeightUnitFloat(String type, float weight) {
        float kgWeight;
        switch (type) {
            case UNIT_G:
                kgWeight = kgTog(weight);
                break;
            case UNIT_LB:
                kgWeight = kgToLb(weight);
                break;
            default:
                kgWeight = ModUtils.caclutSaveOnePoint(weight);
                break;
        }
        return kgWeight;
    }

    private static float kgToLb(float weight) {
        return ModUtils.caclutSaveOnePoint(kgToLbToDouble(weight));
    }

    /**
     * r = (((int) (X * 10) * 144482 / 65536 + 1) & 0xfffe) / 10
     */
    private static double kgToLbToDouble(float weight) {
        // Trace for 70 kg: 700 * 144482 / 65536 is 1543 in integer division, plus 1 gives 1544,
        // and the mask leaves 1544, so r is 154.4. The mask keeps only the low 16 bits and clears
        // bit 0, so the last digit is even and x never exceeds 65534; the product stays inside int
        // range only while weight * 10 is at most 14863.
        int x = ((int) (weight * 10) * 144482 / 65536 + 1) & 0xfffe;
        double r = (double) x / 10;
        return r;
    }

    private static float kgTog(float weight) {
        return ModUtils.caclutSaveOnePoint(weight * 2);
    }

    private static float gTokg(float weight) {
        return ModUtils.caclutSaveOnePoint(weight / 2);
    }

    /**
     * Returns the converted value with the unit text appended; userId plays no part, since the
     * lookup goes by role.
     */
    public static String changeWeightUnitFloat(Context context, float weight, long userId, long roleId) {
        String unit = getWeightUnit(context, userId, roleId);
        return changeWeightUnitFloat(unit, weight) + unit;
    }

    public static float changeWeightUnitFloatString(Context context, float weight, long userId, long roleId) {
        String unit = getWeightUnit(context, userId, roleId);
        return changeWeightUnitFloat(unit, weight);
    }

    /**
     * 将其他单位转换为kg
     */
    public static float changeWeightToKgFloat(int weightUnit, float weight) {
        // Reverses the display conversion: a 斤 value is halved, an lb value is multiplied by a
        // fixed factor and rounded to 6 decimals (10 lb gives 4.535924), and kg or any other code
        // is returned as is.
        switch (weightUnit) {
            case NumUtils.TYPE_JIN:
                weight /= 2;
                break;
            case NumUtils.TYPE_LB:
                weight = calculateSaveNumberPoint(weight * 0.4535924f, 6);
                break;
            default:
                break;
        }
        return weight;
    }

    /**
     * 保留小数位数
     *
     * @param o     -- 待处理数值
     * @param scale -- 保留精度位数
     * @return float
     */
    public static float calculateSaveNumberPoint(double o, int scale) {
        // Same exact-binary start as round: the double's full expansion is what gets rounded
        // half-up.
        BigDecimal b = new BigDecimal(o);
        return (float) b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getWeightUnit(Context context, long user_id, long roleId) {
        return getWeightUnit(context, roleId);
    }

    /**
     * A missing role yields "kg". Babies use the role's own unit code and everyone else uses the
     * owning user's code; a code outside the three known ones keeps "kg". For non-babies the user
     * row must exist or getWeightUnit is called on null.
     */
    public static String getWeightUnit(Context context, long roleId) {
        String weightUnit = UNIT_KG;
        int type = TYPE_GONGJIN;
        RoleEntity roleEntity = OperationDB_Role.selectRoleDB(context, roleId);
        if (roleEntity == null) {
            return weightUnit;
        }
        long user_id = roleEntity.getUser_id();
        UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(context, user_id);
        if (roleEntity.isBaby()) {
            type = roleEntity.getBabyWeightUnit();
        } else {
            type = userEntity.getWeightUnit();
        }
        switch (type) {
            case TYPE_GONGJIN:
                weightUnit = UNIT_KG;
                break;
            case TYPE_JIN:
                weightUnit = UNIT_G;
                break;
            case TYPE_LB:
                weightUnit = UNIT_LB;
                break;
            default:
                break;
        }
        if (WEIGHTUNIT == null) {
            WEIGHTUNIT = weightUnit;
        }
        return weightUnit;
    }

    /**
     * Reads the current role and user from the application rather than the database. Unlike the
     * role-id version, an unknown code falls back to 斤, while a null context or any exception,
     * such as a missing current role, gives "kg".
     */
    public static String getWeightUnit(Context context) {
        try {
            String weightUnit = UNIT_KG;
            if (context != null) {
                ElneriaApplication application = AppUtil.getApp(context);
                RoleEntity roleEntity = application.getCurrentRole();
                int weightUnitInt = 0;
                if (roleEntity.isBaby()) {
                    weightUnitInt = roleEntity.getBabyWeightUnit();
                } else {
                    weightUnitInt = application.getCurrentUser().getWeightUnit();
                }
                switch (weightUnitInt) {
                    case NumUtils.TYPE_GONGJIN:
                        weightUnit = UNIT_KG;
                        break;
                    case NumUtils.TYPE_JIN:
                        weightUnit = UNIT_G;
                        break;
                    case NumUtils.TYPE_LB:
                        weightUnit = UNIT_LB;
                        break;
                    default:
                        weightUnit = UNIT_G;
                        break;
                }
            }
            return weightUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNIT_KG;
    }

    public static float getTrendWeightUnit(String unit, int max, float nWeight, boolean flag) {
        // unit, max and flag are not read; the value is converted for the current role through the
        // application context.
        long user_id = AppUtil.getUserId(ElneriaApplication.getContext());
        return changeWeightUnitFloatString(ElneriaApplication.getContext(), nWeight, user_id, AppUtil.getRoleId(ElneriaApplication.getContext()));
    }

    public static double getTrendWeightUnit(String unit, int max, double nWeight, boolean flag) {
        long user_id = AppUtil.getUserId(ElneriaApplication.getContext());
        return changeWeightUnitFloatString(ElneriaApplication.getContext(), (float) nWeight, user_id, AppUtil.getRoleId(ElneriaApplication.getContext()));

    }

    public static float getWeight(Context c, float weight) {
        return changeWeightUnitFloat(getWeightUnit(c), weight);
    }

    //计算校验位
    public static String makeCheckSum(String hexdata) {
        if (hexdata == null || hexdata.equals("")) {
            return "";
        }
        int total = 0;
        int len = hexdata.length();
        // Expects an even-length hex string: each pair is parsed as one byte and summed, and an
        // odd length makes the last substring run past the end and throw. Example: "0102" sums to
        // 3, giving "03", whose inverse is "FC".
        for (int i = 0; i < len; ) {

            String str = hexdata.substring(i, i + 2);
            System.out.println(str);
            int si = Integer.parseInt(str, 16);
            total = total + si;
            i = i + 2;
        }
        int b = total % 256;
        String a1 = null;
        // A sum of zero mod 256 returns "FF" directly, which is also what inverting "00" would
        // give.
        if (b == 0) {
            a1 = "FF";
            return a1;
        } else {
            a1 = String.format("%02X", b);
            Log.e("a", "取反前校验位: " + a1);
        }

        // 取反
        return parseHex2Opposite(a1);
    }

    /**
     * 十六进制字符串按位取反
     */
    public static String parseHex2Opposite(String hex) {

        // 将16进制字符串转换成 byte[], "1C" --> byte[] {28};
        byte[] bts = parseHexStr2Byte(hex);
        // (byte)(~28) --> -29;
        byte[] op_bts = new byte[bts.length];
        // Each byte is inverted bitwise; "1C" gives E3.
        for (int i = 0; i < bts.length; i++) {
            op_bts[i] = (byte) (~bts[i]);
        }
        String op_bts_StrRst = parseByte2HexStr(op_bts);
        // parseByte2HexStr emits two characters per byte, so this padding only applies to an empty
        // result, as with a one-character input, which yields "0"; an empty input makes
        // parseHexStr2Byte return null and the loop above throws.
        if (op_bts_StrRst.length() < 2) {//转换成二进制长度不够
            op_bts_StrRst = "0" + op_bts_StrRst;
        }
        return op_bts_StrRst;
    }

    /**
     * 二进制转字符串
     */
    public static String parseByte2HexStr(byte b[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 字符串转二进制
     */
    public static byte[] parseHexStr2Byte(String s) {
        if (s.length() < 1) {
            return null;

        }
        // Only length / 2 bytes are built, so an odd trailing character is ignored; "1C" gives 28.
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++) {
            int high = Integer.parseInt(s.substring(i * 2, i * 2 + 1), 16);
            int low = Integer
                    .parseInt(s.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
