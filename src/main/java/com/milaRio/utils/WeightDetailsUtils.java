/*
 * Turns server JSON into a ReportEntity and fills a list-row ViewHolder with one body-composition
 * metric. parseReport reads required fields with getters that throw JSONException when a key is
 * absent, and guards optional ones with has or isNull. createBody picks one of nine private
 * initializers by an index from 0 to 8. Each initializer sets the row's left image, title and
 * value text, and most also set a unit, touching only the holder passed in.
 */
package com.milaRio.utils;

import android.util.TypedValue;
import android.view.View;

import com.milaRio.R;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.ReportEntity;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightDetailsUtils {
    /**
     * Required keys such as report_type, num, num2, msglen, hazard_level, line_image_flag,
     * state_persent, ancher_image_flag and subHealth are read with get methods, so a missing one
     * aborts the whole parse with JSONException. report_type goes through SetBodyType, and the
     * caller's bodyType goes separately through setBodyType.
     */
    public static ReportEntity parseReport(JSONObject jobj, int bodyType) throws JSONException {
        ReportEntity report = new ReportEntity();
        report.SetBodyType(jobj.getInt("report_type"));
        report.setBodyType(bodyType);
        if (jobj.has("idealHeat")) {
            report.setIdealHeat(jobj.getString("idealHeat"));//理想热量值
        }
        // isNull is true both when the key is absent and when it holds JSON null, so mass and
        // controlValue are skipped in either case; has checks only presence.
        if (!jobj.isNull("mass")) {
            report.setMass(jobj.getDouble("mass"));
        }
        report.SetNum(ModUtils.caclutSaveOnePoint(jobj.getDouble("num")));

        report.SetNum2(ModUtils.caclutSaveOnePoint(jobj.getDouble("num2")));
        if (!jobj.isNull("controlValue"))
            report.setControlValue(jobj.getDouble("controlValue"));
        if (jobj.has("state")) {
            report.SetState(jobj.getString("state"));//报告状态
        }
        if (jobj.has("state_code"))
            report.SetStatecode(jobj.getInt("state_code"));
        if (jobj.has("standardOrNot"))
            report.SetIsStandard(jobj.getBoolean("standardOrNot"));//true:标准体重;false:体重不标准
        if (jobj.has("region")) {
            JSONArray regionArray = jobj.getJSONArray("region");
            // An empty region array leaves the region unset rather than storing a zero-length
            // array.
            if (regionArray.length() > 0) {
                float[] region = new float[regionArray.length()];
                for (int i = 0; i < regionArray.length(); i++) {
                    region[i] = (float) regionArray.getDouble(i);
                }
                report.SetRegionArray(region, region.length);
            }
        }

        // msglen only gates the read; the array size comes from messages itself. So msglen 3 with
        // two strings stores two messages, and a positive msglen with no messages key throws.
        if (jobj.getInt("msglen") > 0) {
            JSONArray msgArray = jobj.getJSONArray("messages");
            String[] messageList = new String[msgArray.length()];
            for (int j = 0; j < msgArray.length(); j++) {
                messageList[j] = msgArray.getString(j);
            }
            report.SetMessages(messageList, messageList.length);
        }

        report.SetHazardLever(jobj.getInt("hazard_level"));//危害程度
        report.SetLineImageFlag(jobj.getInt("line_image_flag"));
        // new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds it to one
        // decimal: 45.25 becomes 45.3 and 45.24 becomes 45.2.
        BigDecimal b = new BigDecimal(jobj.getDouble("state_persent"));
        report.SetStatePersent(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        report.SetAncherImageFlag(jobj.getInt("ancher_image_flag"));
        report.SetIsSubHealth(jobj.getBoolean("subHealth"));
        return report;
    }

    /**
     * Indexes 0 to 8 select a metric; any other value leaves the holder untouched. Initializers
     * set only the fields they change, so text sizes and a hidden unit or line from an earlier
     * call on the same holder carry over.
     */
    public static void createBody(int name, ViewHolder viewholder, BodyIndexEntity data) {
        switch (name) {
            case 0:
                initBaseBMR(viewholder, data);
                break;
            case 1:
                initBaseProtein(viewholder, data);
                break;
            case 2:
                initBaseBoneMass(viewholder, data);
                break;
            case 3:
                initBaseWeight(viewholder, data);
                break;
            case 4:
                initBaseBodyFat(viewholder, data);
                break;
            case 5:
                initBaseMuscle(viewholder, data);
                break;
            case 6:
                initBaseWater(viewholder, data);
                break;
            case 7:
                initBaseInFat(viewholder, data);
                break;
            case 8:
                initBaseBMI(viewholder, data);
                break;
            default:

                break;
        }


    }

    private static void initBaseBMR(ViewHolder viewholder, BodyIndexEntity data) {

        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_daixie);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.BMR.getName());
        // The cast truncates, so a BMR of 1456.8 shows as 1456.
        viewholder.shuzhi.setText(String.valueOf((int) data.getBmr()));
        // The 0.9 factor applies to the view's current pixel size, so 20px becomes 18px, and a
        // second call on the same holder gives 16.2px.
        viewholder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.shuzhi.getTextSize() * 0.9f);
        viewholder.unit.setText("Kcal");
        viewholder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.unit.getTextSize() * 0.9f);
    }

    private static void initBaseProtein(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_danbaizhi);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.PROTEIN.getName());
        // Rounds the percentage HALF_UP to one decimal. String.valueOf on the float keeps a
        // trailing .0, so 18.25 shows as 18.3 and 18.0 stays 18.0.
        BigDecimal bd = new BigDecimal(data.getProtein_race());
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        viewholder.shuzhi.setText(String.valueOf(bd.floatValue()));
        viewholder.unit.setText("%");
    }

    private static void initBaseBoneMass(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_guliang);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.BONE.getName());
        BigDecimal bd = new BigDecimal(data.getBone_mass());
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        viewholder.shuzhi.setText(String.valueOf(bd.floatValue()));
        viewholder.unit.setText("kg");
    }

    private static void initBaseWeight(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_tizhong);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.WEIGHT.getName());
        // Weight is shown as returned, without the one-decimal rounding used for the other
        // metrics.
        viewholder.shuzhi.setText(String.valueOf(data.getWeight()));
        viewholder.unit.setText("kg");
    }

    private static void initBaseBodyFat(ViewHolder viewholder, BodyIndexEntity data) {

        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_zhifang);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.FAT.getName());
        BigDecimal bd = new BigDecimal(data.getBody_fat());
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        viewholder.shuzhi.setText(String.valueOf(bd.floatValue()));
        viewholder.unit.setText("%");
    }

    private static void initBaseMuscle(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_jirou);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.MUSCLE.getName());
        BigDecimal bd = new BigDecimal(data.getMuscle_race());
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        viewholder.shuzhi.setText(String.valueOf(bd.floatValue()));
        viewholder.unit.setText("%");
    }

    private static void initBaseWater(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_shuifen);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.WATER.getName());
        BigDecimal bd = new BigDecimal(data.getWater_race());
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        viewholder.shuzhi.setText(String.valueOf(bd.floatValue()));
        viewholder.unit.setText("%");
    }

    private static void initBaseInFat(ViewHolder viewholder, BodyIndexEntity data) {
        viewholder.liftImage.setImageResource(R.drawable.weight_leftimage_neizhang);
        viewholder.tvTitle.setText(ComponentBodyTypeEnum.INFAT.getName());
        // The value is truncated to an integer and shown with no unit.
        viewholder.shuzhi.setText(String.valueOf((int) data.getInfat()));
        viewholder.unit.setVisibility(View.GONE);
    }

    private static void initBaseBMI(ViewHolder viewholder, BodyIndexEntity data) {

        viewholder.liftImage.setImageResource(R.drawable.bmi);
        viewholder.tvTitle.setText("BMI");
        // Enlarges the title by 10% from its current pixel size, which compounds on a reused
        // holder just as the BMR scaling does.
        viewholder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewholder.tvTitle.getTextSize() * 1.1f);
        viewholder.shuzhi.setText(String.valueOf(NumUtils.roundValue(data.getBmi())));
        viewholder.unit.setVisibility(View.GONE);
        // Hides the horizontal line as well as the unit; no other initializer changes horzhiLine.
        viewholder.horzhiLine.setVisibility(View.GONE);
    }
}
