/*
 * Fetches body-composition guidance for one screen and hands each result to a caller-supplied
 * Handler as a Message. Tab or quota text comes from OkHttpUtilsElneria GETs whose replies reach
 * HttpCallBack, which parses them into a GuidanceExplainPacket and posts REQUEST_SUCCEED, or
 * REQUEST_FAILED on error. Analysis of one weighing goes through getBodyIndexAnalyze: a record
 * with a server id is analysed directly, otherwise it is uploaded and httpJavaHandler stores the
 * returned ids before requesting analysis. Analysis replies are cached in SharedPreferences and,
 * when itemCount is positive, laid out into a fixed-slot list posted as REQUEST_ANALYZE_SUCCEED.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.common.BodyIndexController;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.device.GuidanceExplain;
import com.milaRio.model.device.GuidanceExplainBody;
import com.milaRio.model.device.GuidanceExplainButton;
import com.milaRio.model.device.GuidanceExplainPacket;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON handler reads itemCount, cacheShfName and context when a response arrives, not when the
 * request is made, so changing itemCount between request and reply changes which layout the reply
 * is put into.
 */
public class GuidanceExplainController extends BaseController {
    /**
     * Receives every result of this controller: REQUEST_SUCCEED, REQUEST_FAILED and
     * REQUEST_ANALYZE_SUCCEED all arrive here, and clearMessage empties its queue.
     */
    private Handler uiHandler;
    private Context context;
    private ElneriaApplication app;
    /**
     * One callback object serves both guidance endpoints; it tells the replies apart by the method
     * name carried in the ResponseEntity, not by which request was sent.
     */
    private HttpCallBack callBack = new HttpCallBack();
    /**
     * Number of rows in the analysis list. Zero means a reply is only cached and nothing is
     * posted. Up to 21 picks the older layout, which fills slots up to index 20, so it must be at
     * least 21 there; above 21 picks the newer layout, which fills slots up to index 24, so it
     * must be at least 25 there.
     */
    private int itemCount;
    /**
     * Serves as both the SharedPreferences file name and the key under which the raw analysis JSON
     * is stored, and is also recorded as a value in the "local_weight_analyze_files" file.
     */
    private String cacheShfName;

    /**
     * Values for Message.what. A REQUEST_FAILED message carries its text in obj, REQUEST_SUCCEED
     * carries a Parcelable under "packet", and REQUEST_ANALYZE_SUCCEED carries a Parcelable list
     * under "list".
     */
    public static final int REQUEST_FAILED = 4107;
    public static final int REQUEST_SUCCEED = 4108;
    public static final int REQUEST_ANALYZE_SUCCEED = 4109;

    /**
     * 获取指定id的体重指标分析
     */
    private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {

        // Shared by two calls: analysis requests and uploads of unsynced records both report here,
        // so the body branches on the method name in the reply before doing anything.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            // Defaults chosen so that a reply lacking these fields matches neither branch below:
            // an empty method and a result code of "0".
            String method = "";
            ResponseEntity responseEntity = null;
            String resultCode = "0";
            // Only replies with a "result" field are wrapped in a ResponseEntity; for the others
            // responseEntity stays null and just the method name is read.
            if (response.has("result")) {
                responseEntity = new ResponseEntity(response);
                method = responseEntity.getMethod();
                resultCode = responseEntity.getResultCode();
            } else {
                try {
                    method = response.getString("method");
                } catch (JSONException e1) {
                    // A reply with neither "result" nor "method" leaves method as the empty
                    // string, so nothing further happens for it.
                    e1.printStackTrace();
                }
            }
            // resultCode stays "0" when the response has no "result" field. Such responses skip
            // both branches below.
            if ("200".equals(resultCode) && method.equals(HttpUtils.BODYINDEXANALYZE)) {//返回成功
                if (method.equals(HttpUtils.BODYINDEXANALYZE)) {
                    // The raw JSON is cached before any parsing, so the cache is written even when
                    // itemCount is zero or the layout later fails on a missing key.
                    SharedPreferenceUtils.putValue(context, cacheShfName, cacheShfName, response.toString());
                    // Records the cache file name in an index file, keyed and valued by the same
                    // name, so cached analyses can be found later.
                    SharedPreferenceUtils.putValue(context, "local_weight_analyze_files", cacheShfName, cacheShfName);

                    // Chooses the layout by list size. For example itemCount 25 goes to
                    // handleBodyIndexAnalyzeNewSuccess, 21 goes to handleBodyIndexAnalyzeSuccess,
                    // and 0 posts nothing to the UI.
                    if (itemCount > 0) {
                        if (itemCount > 21) {
                            handleBodyIndexAnalyzeNewSuccess(response);
                        } else {
                            handleBodyIndexAnalyzeSuccess(response);
                        }
                    }
                }
            } else if ("200".equals(resultCode)) {
                if (method.equals(HttpUtils.UPLOADBODYINDEX)) {
                    try {
                        // responseEntity is set here, because resultCode can only be "200" after
                        // the "result" branch above built it.
                        JSONArray jsonArray = responseEntity.getResp().getJSONArray("body_indexs");
                        BodyIndexEntity entity = null;
                        // Each element of body_indexs maps one uploaded local record to its server
                        // id, server time and role; all four keys are required and a missing one
                        // aborts the rest of the loop through the JSONException catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            long server_id = jsonArray.getJSONObject(i).getLong("id");
                            long local_id = jsonArray.getJSONObject(i).getLong("local_id");
                            long server_time = jsonArray.getJSONObject(i).getLong("server_time");
                            long weight_roleId = jsonArray.getJSONObject(i).getLong("role_id");

                            // The milestone icon is optional; it is written to the database and
                            // broadcast only when a context exists and the URL is not empty.
                            if (jsonArray.getJSONObject(i).has("landmarkIcon")){
                                String landmarkIconUrl = jsonArray.getJSONObject(i).getString("landmarkIcon");
                                if(context != null && !TextUtils.isEmpty(landmarkIconUrl)){
                                    // The database is updated before the change is broadcast, so a
                                    // listener that reloads from the database sees the new icon.
                                    OperationDB_BodyIndex.updateBodyIndexMilestone(context,local_id,weight_roleId,landmarkIconUrl);
                                    // 通知界面更新里程碑图标
                                    DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(local_id,landmarkIconUrl,weight_roleId));
                                }
                            }

                            // Writes the server id and time back to the local row, then re-reads
                            // it so that the entity used below carries the stored server values.
                            OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(context, server_id, local_id, server_time, weight_roleId);
                            // Overwritten on every pass, so after the loop it holds only the
                            // record from the last array element, or null for an empty array.
                            entity = OperationDB_BodyIndex.selectBodyindexByLocalId(context, weight_roleId, local_id, 0);
                        }
                        // Analysis is requested for the last uploaded record only. If the re-read
                        // record has a positive server id, getBodyIndexAnalyze takes its analyze
                        // path rather than uploading again.
                        if (entity != null) {
                            // The user id comes from the application object while the role id
                            // comes from the record itself.
                            getBodyIndexAnalyze(entity, AppUtil.getApp(context).getUser_id(), entity.getRole_id());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // Failures post nothing to uiHandler, so the screen gets neither a result nor a
        // REQUEST_FAILED message for this handler.
        @Override
        public void onFailure(Throwable throwable, JSONObject errorResponse) {
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
        }
    };


    /**
     * The application object is kept for the user and role ids that every weight-unit conversion
     * and unit lookup below needs.
     */
    public GuidanceExplainController(Context context, Handler uiHandler) {
        this.context = context;
        app = AppUtil.getApp(context);
        this.uiHandler = uiHandler;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Must be set before an analysis reply arrives; see the field for the value each layout needs.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * A null token removes every pending callback and message on the handler, including ones
     * posted by other code; replies that arrive afterwards still post new messages.
     */
    public void clearMessage() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 分析教导相关
     *
     * @param uId
     * @param roleId
     * @param type
     */
    public void getGuidanceExplainInfo(long uId, long roleId, int type) {
        // Older guidance endpoint, sent with version "5.2". Its reply comes back to callBack under
        // the method "guide/getTab" and is parsed with a title, tabs and an optional button.
        RequestEntity requestEntity = new RequestEntity("guide/getTab", "5.2");
        requestEntity.addParam("userId", uId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("type", type);
        OkHttpUtilsElneria.OkGet(context, requestEntity, callBack);
    }

    /**
     * 分析教导相关
     *
     * @param uId
     * @param roleId
     * @param type
     */
    public void getGuidanceExplainInfoNew(long uId, long roleId, int type) {
        // Newer endpoint, sent without a version argument. Its reply is routed by the method
        // "tip/getQuotas" and parsed into introduction and detail entries only.
        RequestEntity requestEntity = new RequestEntity("tip/getQuotas");
        requestEntity.addParam("userId", uId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("type", type);
        OkHttpUtilsElneria.OkGet(context, requestEntity, callBack);
    }


    /**
     * Entry point for analysing one weighing; the result reaches httpJavaHandler either directly
     * or after an upload round trip.
     */
    public void getBodyIndexAnalyze(BodyIndexEntity bodyIndexEntity, long uId, long roleId) {
        // A positive server id means the server already knows this record, so analysis can be
        // requested by that id.
        if (bodyIndexEntity.getId_in_server() > 0) {
            BodyIndexController.getBodyIndexAnalyze(context, uId, roleId, bodyIndexEntity.getId_in_server(), httpJavaHandler);
        } else {
            ArrayList<BodyIndexEntity> data = new ArrayList<>();
            data.add(bodyIndexEntity);
            // An unsynced record is uploaded alone in a one-element list; the upload reply reaches
            // httpJavaHandler, which stores the server id and then calls back into this method.
            BodyIndexController.uploadBodyIndexDataByJava(false, context, data, uId, roleId, httpJavaHandler);
        }
    }

    /**
     * Older layout. Slots: 2 weight, 3 ideal weight, 4 fat-free weight, 5 fat rate, 6 fat mass, 7
     * muscle rate, 8 muscle weight, 9 protein, 10 water, 11 visceral fat, 12 BMR, 13 standard BMR,
     * 14 ideal heat, 15 bone, 16 BMI, 17 body age, 18 muscle mass index, 19 body type, 20 score.
     * Slots 0 and 1, and any past 20, are left null.
     */
    private void handleBodyIndexAnalyzeSuccess(JSONObject response) {
        try {
            // The capacity alone creates no elements, so the list is padded with nulls; without
            // the padding every set(index) below would throw IndexOutOfBoundsException.
            ArrayList<GuidanceExplainBody> itemLists = new ArrayList<GuidanceExplainBody>(itemCount);
            // 先填充size
            for (int i = 0; i < itemCount; i++) {
                itemLists.add(null);
            }

            // "resp" and "reports" are required; if either is missing a JSONException jumps to the
            // catch at the end and no message is posted.
            JSONObject resp = response.getJSONObject("resp");
            JSONObject reportsObject = resp.getJSONObject("reports");
            ArrayList<ReportEntity> reportLists = new ArrayList<ReportEntity>();
            // Good, middle and bad reports are merged in that order, each parsed with the shared
            // bodyType. When two reports map to the same slot, the one processed later overwrites
            // the earlier one.
            JSONArray goodArray = reportsObject.getJSONArray("goodReports");
            for (int i = 0; i < goodArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(goodArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }
            JSONArray middleArray = reportsObject.getJSONArray("middleReports");
            for (int i = 0; i < middleArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(middleArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }
            JSONArray badArray = reportsObject.getJSONArray("badReports");
            for (int i = 0; i < badArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(badArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }


            GuidanceExplainBody guidanceExplainBody;

            // Each report fills the slot for its component code; a component may also fill extra
            // derived rows from the same report.
            for (ReportEntity report : reportLists) {
                guidanceExplainBody = new GuidanceExplainBody();
                // The default value is the raw value converted to the user's weight unit.
                // Percentage, level and energy cases replace it below, while bone and weight keep
                // it.
                guidanceExplainBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, report.GetValue(), app.getUserId_2(), app.getRole_id())));

                //设置指标状态背景
                guidanceExplainBody.setStateBg(BodyCompositionSectionGlobal.getStateImage(report.GetHazardLevel()));

                // Component codes 1 to 8 match the inline comments; any other code builds a row
                // that is then dropped.
                switch (report.GetBodyType()) {
                    case 1:// 肌肉量
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_calories);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.MUSCLE.getName());
                        // Percent values are shown to one decimal and replace the unit-converted
                        // default set before the switch.
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getMuscleStateName(context, report.GetStateCode()));
                        itemLists.set(7, guidanceExplainBody);

                        // 肌肉重量
                        String kg = context.getString(R.string.muscle_weight);
                        // The muscle weight row takes its number from the report's mass, converted
                        // to the user's weight unit, not from its value.
                        String img = String.valueOf("res:///" + R.mipmap.text_weight_kg);
                        GuidanceExplainBody guidanceExplainBodyTwo = new GuidanceExplainBody();
                        guidanceExplainBodyTwo.setImgUrl(img);
                        guidanceExplainBodyTwo.setContent(kg);
                        guidanceExplainBodyTwo.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBodyTwo.setUnitSize(13);
                        guidanceExplainBodyTwo.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(8, guidanceExplainBodyTwo);
                        break;
                    case 2:// 脂肪率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_fat);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.FAT.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getFatStateName(context, report.GetStateCode()));
                        itemLists.set(5, guidanceExplainBody);

                        // 脂肪重量
                        String kgStr = context.getString(R.string.fat_weight);
                        // Fat mass comes from getMass and is unit-converted the same way as muscle
                        // weight.
                        String img2 = String.valueOf("res:///" + R.mipmap.text_alcohol_kg);

                        GuidanceExplainBody guidanceExplainBodyThree = new GuidanceExplainBody();
                        guidanceExplainBodyThree.setImgUrl(img2);
                        guidanceExplainBodyThree.setContent(kgStr);
                        guidanceExplainBodyThree.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBodyThree.setUnitSize(13);
                        guidanceExplainBodyThree.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(6, guidanceExplainBodyThree);
                        break;
                    case 3:// 骨量
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_bone);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.BONE.getName());
                        guidanceExplainBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getBoneStateName(context, report.GetStateCode()));
                        itemLists.set(15, guidanceExplainBody);
                        break;
                    case 4:// 体重
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_tizhong);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.WEIGHT.getName());
                        guidanceExplainBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getWeightStateName(context, report.GetStateCode()));
                        itemLists.set(2, guidanceExplainBody);

                        // 理想体重
                        String wiStr = context.getString(R.string.weight_ideal);
                        // The ideal weight is delivered as a string in the weight report.
                        String wiImg = String.valueOf("res:///" + R.mipmap.text_body_standard_weight);

                        GuidanceExplainBody weightIdealBody = new GuidanceExplainBody();
                        weightIdealBody.setImgUrl(wiImg);
                        weightIdealBody.setContent(wiStr);
                        weightIdealBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        weightIdealBody.setUnitSize(13);
                        // An empty ideal-weight string shows as "0" instead of being parsed.
                        if(com.milaRio.commonlibrary.util.TextUtils.isEmpty(report.GetValueString())){
                            weightIdealBody.setValue("0");
                        }else {
                        	// A string that is not a float also shows as "0"; the error is only
                        	// logged at debug level and the rest of the layout continues.
                        	try {
                                weightIdealBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context,Float.parseFloat(report.GetValueString()) ,app.getUserId_2(), app.getRole_id())));
    						} catch (Exception e) {
    							weightIdealBody.setValue("0");
    							ElneriaLog.d(GuidanceExplainController.class.getSimpleName(), "Passer real weight have exception: " + e);
    						}
    					}
                        itemLists.set(3, weightIdealBody);

                        // 非脂体重
                        String wnfStr = context.getString(R.string.weight_no_fat);
                        // Fat-free weight reuses the weight report's mass, converted to the user's
                        // unit.
                        String wnfImg = String.valueOf("res:///" + R.mipmap.text_barefoot_weight);

                        GuidanceExplainBody weightNoFatBody = new GuidanceExplainBody();
                        weightNoFatBody.setImgUrl(wnfImg);
                        weightNoFatBody.setContent(wnfStr);
                        weightNoFatBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        weightNoFatBody.setUnitSize(13);
                        weightNoFatBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(4, weightNoFatBody);
                        break;
                    case 5:// 内脂等级
                        // The visceral fat level is rounded to a whole number and shown without a
                        // unit.
                        guidanceExplainBody.setValue(String.valueOf(NumUtils.roundFloatToInt(report.GetValue())));
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_neizhi);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.INFAT.getName());
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getInfatStateName(context, report.GetStateCode()));
                        itemLists.set(11, guidanceExplainBody);
                        break;
                    case 6:// 水分率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_shuifen);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.WATER.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getWaterStateName(context, report.GetStateCode()));
                        itemLists.set(10, guidanceExplainBody);
                        break;
                    case 7:// 蛋白质率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_protein);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.PROTEIN.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getProteinStateName(context, report.GetStateCode()));
                        itemLists.set(9, guidanceExplainBody);
                        break;
                    case 8:// 基础代谢
                        // The cast truncates, so a value of 1523.8 is shown as "1523".
                        guidanceExplainBody.setValue(String.valueOf((int) (report.GetValue())));
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_jichu);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.BMR.getName());
                        guidanceExplainBody.setUnit("kcal");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getBmrStateName(context, report.GetStateCode()));
                        itemLists.set(12, guidanceExplainBody);

                        // 标准BMR
                        String bmrStr = context.getString(R.string.standard_bmr);
                        // Standard BMR is read from the second number of the BMR report and
                        // truncated the same way.
                        String bmrImg = String.valueOf("res:///" + R.mipmap.text_standard_metabolism);

                        GuidanceExplainBody bmrBody = new GuidanceExplainBody();
                        bmrBody.setImgUrl(bmrImg);
                        bmrBody.setContent(bmrStr);
                        bmrBody.setUnit("kcal/天");
                        bmrBody.setUnitSize(13);
                        bmrBody.setValue(String.valueOf((int) (report.GetNum2())));
                        itemLists.set(13, bmrBody);

                        // 理想热量
                        String iHeatStr = context.getString(R.string.ideal_heat);
                        // Ideal heat is already a string in the report and is used as delivered,
                        // with no rounding.
                        String iHeatImg = String.valueOf("res:///" + R.mipmap.text_quota_calories);

                        GuidanceExplainBody iHeatBody = new GuidanceExplainBody();
                        iHeatBody.setImgUrl(iHeatImg);
                        iHeatBody.setContent(iHeatStr);
                        iHeatBody.setUnit("kcal");
                        iHeatBody.setUnitSize(13);
                        iHeatBody.setValue(report.getIdealHeat());
                        itemLists.set(14, iHeatBody);
                        break;
                    default:
                        break;
                }
            }

            // BMI
            ReportEntity bmi = BodyIndexController.parseReport(reportsObject.getJSONObject("bmiReport"), reportsObject.getInt("bodyType"));
            // BMI comes from its own bmiReport object, not from the three arrays; its value is
            // shown as given, with no unit conversion.
            GuidanceExplainBody bmiBody = new GuidanceExplainBody();
            bmiBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_bmi);
            bmiBody.setContent(context.getString(R.string.bmi));
            bmiBody.setValue(String.valueOf(bmi.GetValue()));
            itemLists.set(16, bmiBody);

            // 体质指数
            ReportEntity mm = BodyIndexController.parseReport(reportsObject.getJSONObject("muscleMassReport"), reportsObject.getInt("bodyType"));
            // This row reads getNum from muscleMassReport and rounds it with NumUtils.roundValue.
            GuidanceExplainBody muscleMassBody = new GuidanceExplainBody();
            muscleMassBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_body_type);
            muscleMassBody.setContent(context.getString(R.string.muscle_mass));
            muscleMassBody.setValue(String.valueOf(NumUtils.roundValue(mm.getNum())));
            itemLists.set(18, muscleMassBody);

            // 身体年龄
            if (!AppUtil.getApp(context).getCurrentRole().isChildren()) {
                // Body age is shown only for roles that are not children and only when it is
                // positive; otherwise slot 17 stays null.
                int bodyAge = resp.getInt("bodyAge");
                if (bodyAge > 0) {
                    GuidanceExplainBody bodyBody = new GuidanceExplainBody();
                    bodyBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_body_age);
                    bodyBody.setContent(context.getString(R.string.third_stnl));
                    bodyBody.setValue(String.valueOf(bodyAge));
                    itemLists.set(17, bodyBody);
                }
            }

            // 身体类型
            GuidanceExplainBody attrBody = new GuidanceExplainBody();
            // The body-type and score rows carry no image and take their values as strings
            // straight from the reports object.
            attrBody.setContent(context.getString(R.string.third_stlx));
            attrBody.setValue(reportsObject.getString("bodyTypeText"));
            itemLists.set(19, attrBody);

            // 评分
            GuidanceExplainBody scoreBody = new GuidanceExplainBody();
            scoreBody.setContent(context.getString(R.string.third_stdf));
            scoreBody.setValue(reportsObject.getString("score"));
            scoreBody.setUnit(context.getString(R.string.weight_score_unit));
            // The score unit is drawn at size 14, one larger than the size-13 units of the other
            // rows.
            scoreBody.setUnitSize(14);
            itemLists.set(20, scoreBody);


            // The filled list, including any null slots, is sent in the Bundle under "list".
            Message msg = uiHandler.obtainMessage();
            msg.what = REQUEST_ANALYZE_SUCCEED;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", itemLists);
            msg.setData(bundle);
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Newer layout for more than 21 rows. Slots: 2 weight, 3 ideal weight, 4 weight adjustment, 5
     * fat-free weight, 6 fat rate, 7 ideal fat rate, 8 fat mass, 9 fat adjustment, 10 muscle rate,
     * 11 muscle weight, 12 muscle adjustment, 13 protein, 14 water, 15 visceral fat, 16 BMR, 17
     * standard BMR, 18 ideal heat, 19 bone, 20 BMI, 21 body age, 22 muscle mass index, 23 body
     * type, 24 score.
     */
    private void handleBodyIndexAnalyzeNewSuccess(JSONObject response) {
        try {
            // Padded with nulls exactly as in the older layout; slots 0 and 1 and any past 24 are
            // left null.
            ArrayList<GuidanceExplainBody> itemLists = new ArrayList<GuidanceExplainBody>(itemCount);
            // 先填充size
            for (int i = 0; i < itemCount; i++) {
                itemLists.add(null);
            }

            // Reads the same required keys as the older layout; a missing one ends the method
            // without posting a message.
            JSONObject resp = response.getJSONObject("resp");
            JSONObject reportsObject = resp.getJSONObject("reports");
            ArrayList<ReportEntity> reportLists = new ArrayList<ReportEntity>();
            // Reports are merged in good, middle, bad order, so for a repeated component code the
            // later report wins its slot.
            JSONArray goodArray = reportsObject.getJSONArray("goodReports");
            for (int i = 0; i < goodArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(goodArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }
            JSONArray middleArray = reportsObject.getJSONArray("middleReports");
            for (int i = 0; i < middleArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(middleArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }
            JSONArray badArray = reportsObject.getJSONArray("badReports");
            for (int i = 0; i < badArray.length(); i++) {
                reportLists.add(BodyIndexController.parseReport(badArray.getJSONObject(i), reportsObject.getInt("bodyType")));
            }


            GuidanceExplainBody guidanceExplainBody;

            for (ReportEntity report : reportLists) {
                guidanceExplainBody = new GuidanceExplainBody();
                // Same default as the older layout: a unit-converted value that most cases
                // replace.
                guidanceExplainBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, report.GetValue(), app.getUserId_2(), app.getRole_id())));

                //设置指标状态背景
                guidanceExplainBody.setStateBg(BodyCompositionSectionGlobal.getStateImage(report.GetHazardLevel()));

                switch (report.GetBodyType()) {
                    case 1:// 肌肉量
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_calories);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.MUSCLE.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getMuscleStateName(context, report.GetStateCode()));
                        // The muscle rate row moves to slot 10 here, compared with slot 7 in the
                        // older layout.
                        itemLists.set(10, guidanceExplainBody);

                        // 肌肉重量
                        String kg = context.getString(R.string.muscle_weight);
                        // Muscle weight is the report's mass converted to the user's weight unit.
                        String img = String.valueOf("res:///" + R.mipmap.text_weight_kg);
                        GuidanceExplainBody guidanceExplainBodyTwo = new GuidanceExplainBody();
                        guidanceExplainBodyTwo.setImgUrl(img);
                        guidanceExplainBodyTwo.setContent(kg);
                        guidanceExplainBodyTwo.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBodyTwo.setUnitSize(13);
                        guidanceExplainBodyTwo.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(11, guidanceExplainBodyTwo);

                        // 肌肉调整量
                        String controlvalueStr = context.getString(R.string.muscle_control);
                        // The adjustment row passes type 12 and the report's getBodyType to
                        // getQuotaStrByBodyType. The direction number is the control value times
                        // ten made into an int by ModUtils.caclutIntPoint, and the amount is the
                        // absolute control value in the user's unit; for a control value of -1.5,
                        // the number is built from -15.0 and the amount from 1.5.
                        String controlimgStr = String.valueOf("res:///" + R.mipmap.text_muscle_volume_adjustment);
                        GuidanceExplainBody guidanceExplainBodyMassControlBody = new GuidanceExplainBody();
                        guidanceExplainBodyMassControlBody.setImgUrl(controlimgStr);
                        guidanceExplainBodyMassControlBody.setContent(controlvalueStr);
                        guidanceExplainBodyMassControlBody.setValue(getQuotaStrByBodyType(12, report.getBodyType(), ModUtils.caclutIntPoint(report.getControlValue() * 10.0), NumUtils.changeWeightUnitFloatString(context, Math.abs((float) report.getControlValue()), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(12, guidanceExplainBodyMassControlBody);
                        break;
                    case 2:// 脂肪率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_fat);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.FAT.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getFatStateName(context, report.GetStateCode()));
                        itemLists.set(6, guidanceExplainBody);

                        // 理想脂肪率
                        String idealstr = context.getString(R.string.ideal_body_fat);
                        // Ideal fat rate is the second number of the fat report, shown to one
                        // decimal as a percentage.
                        String idealimg = String.valueOf("res:///" + R.mipmap.text_quota_body_fat);
                        GuidanceExplainBody idealBody = new GuidanceExplainBody();
                        idealBody.setImgUrl(idealimg);
                        idealBody.setContent(idealstr);
                        idealBody.setUnit("%");
                        idealBody.setUnitSize(13);
                        idealBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetNum2())));
                        itemLists.set(7, idealBody);

                        // 脂肪重量
                        String kgStr = context.getString(R.string.fat_weight);
                        // Fat mass comes from getMass and is unit-converted.
                        String img2 = String.valueOf("res:///" + R.mipmap.text_alcohol_kg);

                        GuidanceExplainBody guidanceExplainBodyThree = new GuidanceExplainBody();
                        guidanceExplainBodyThree.setImgUrl(img2);
                        guidanceExplainBodyThree.setContent(kgStr);
                        guidanceExplainBodyThree.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBodyThree.setUnitSize(13);
                        guidanceExplainBodyThree.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(8, guidanceExplainBodyThree);

                        // 脂肪调整量
                        String fatcontrolvalueStr = context.getString(R.string.fat_control);
                        // The fat adjustment uses type 9 with the same number and amount
                        // derivation as the muscle adjustment.
                        String fatimgStr = String.valueOf("res:///" + R.mipmap.text_fat_volume_adjustment);
                        GuidanceExplainBody fatguidanceExplainBodyMassControlBody = new GuidanceExplainBody();
                        fatguidanceExplainBodyMassControlBody.setImgUrl(fatimgStr);
                        fatguidanceExplainBodyMassControlBody.setContent(fatcontrolvalueStr);
                        fatguidanceExplainBodyMassControlBody.setValue(getQuotaStrByBodyType(9, report.getBodyType(), ModUtils.caclutIntPoint(report.getControlValue() * 10.0), NumUtils.changeWeightUnitFloatString(context, Math.abs((float) report.getControlValue()), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(9, fatguidanceExplainBodyMassControlBody);
                        break;
                    case 3:// 骨量
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_bone);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.BONE.getName());
                        guidanceExplainBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getBoneStateName(context, report.GetStateCode()));
                        itemLists.set(19, guidanceExplainBody);
                        break;
                    case 4:// 体重
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_tizhong);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.WEIGHT.getName());
                        guidanceExplainBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getWeightStateName(context, report.GetStateCode()));
                        itemLists.set(2, guidanceExplainBody);

                        // 理想体重
                        String wiStr = context.getString(R.string.weight_ideal);
                        // The ideal weight follows the same rules as the older layout: an empty or
                        // unparseable string shows as "0".
                        String wiImg = String.valueOf("res:///" + R.mipmap.text_body_standard_weight);

                        GuidanceExplainBody weightIdealBody = new GuidanceExplainBody();
                        weightIdealBody.setImgUrl(wiImg);
                        weightIdealBody.setContent(wiStr);
                        weightIdealBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        weightIdealBody.setUnitSize(13);
                        if(com.milaRio.commonlibrary.util.TextUtils.isEmpty(report.GetValueString())){
                            weightIdealBody.setValue("0");
                        }else {
                        	try {
                                 weightIdealBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context,Float.parseFloat(report.GetValueString()) , app.getUserId_2(), app.getRole_id())));
    						} catch (Exception e) {
    							weightIdealBody.setValue("0");
    							ElneriaLog.d(GuidanceExplainController.class.getSimpleName(), "Passer real weight have exception: " + e);
    						}
    					}
                        itemLists.set(3, weightIdealBody);

                        // 体重调整量
                        String weightcontrolvalueStr = context.getString(R.string.weight_control);
                        // The weight adjustment uses type 4, so its text may depend on the role's
                        // sex as well as the direction.
                        String weightimgStr = String.valueOf("res:///" + R.mipmap.text_weight_volume_adjustment);
                        GuidanceExplainBody weightguidanceExplainBodyMassControlBody = new GuidanceExplainBody();
                        weightguidanceExplainBodyMassControlBody.setImgUrl(weightimgStr);
                        weightguidanceExplainBodyMassControlBody.setContent(weightcontrolvalueStr);
                        weightguidanceExplainBodyMassControlBody.setValue(getQuotaStrByBodyType(4, report.getBodyType(), ModUtils.caclutIntPoint(report.getControlValue() * 10.0), NumUtils.changeWeightUnitFloatString(context, Math.abs((float) report.getControlValue()), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(4, weightguidanceExplainBodyMassControlBody);

                        // 非脂体重
                        String wnfStr = context.getString(R.string.weight_no_fat);
                        // Fat-free weight is the weight report's mass in the user's unit.
                        String wnfImg = String.valueOf("res:///" + R.mipmap.text_barefoot_weight);

                        GuidanceExplainBody weightNoFatBody = new GuidanceExplainBody();
                        weightNoFatBody.setImgUrl(wnfImg);
                        weightNoFatBody.setContent(wnfStr);
                        weightNoFatBody.setUnit(NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        weightNoFatBody.setUnitSize(13);
                        weightNoFatBody.setValue(String.valueOf(NumUtils.changeWeightUnitFloatString(context, (float) report.getMass(), app.getUserId_2(), app.getRole_id())));
                        itemLists.set(5, weightNoFatBody);
                        break;
                    case 5:// 内脂等级
                        // The visceral fat level is rounded to a whole number.
                        guidanceExplainBody.setValue(String.valueOf(NumUtils.roundFloatToInt(report.GetValue())));
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_neizhi);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.INFAT.getName());
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getInfatStateName(context, report.GetStateCode()));
                        itemLists.set(15, guidanceExplainBody);
                        break;
                    case 6:// 水分率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_shuifen);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.WATER.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getWaterStateName(context, report.GetStateCode()));
                        itemLists.set(14, guidanceExplainBody);
                        break;
                    case 7:// 蛋白质率
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_protein);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.PROTEIN.getName());
                        guidanceExplainBody.setValue(String.valueOf(ModUtils.caclutSaveOnePoint(report.GetValue())));
                        guidanceExplainBody.setUnit("%");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getProteinStateName(context, report.GetStateCode()));
                        itemLists.set(13, guidanceExplainBody);
                        break;
                    case 8:// 基础代谢
                        // The cast truncates the BMR toward zero.
                        guidanceExplainBody.setValue(String.valueOf((int) (report.GetValue())));
                        guidanceExplainBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_jichu);
                        guidanceExplainBody.setContent(ComponentBodyTypeEnum.BMR.getName());
                        guidanceExplainBody.setUnit("kcal");
                        guidanceExplainBody.setUnitSize(13);
                        guidanceExplainBody.setState(BodyCompositionSectionGlobal.getBmrStateName(context, report.GetStateCode()));
                        itemLists.set(16, guidanceExplainBody);

                        // 标准BMR
                        String bmrStr = context.getString(R.string.standard_bmr);
                        // Standard BMR comes from the second number of the BMR report and is
                        // truncated.
                        String bmrImg = String.valueOf("res:///" + R.mipmap.text_standard_metabolism);

                        GuidanceExplainBody bmrBody = new GuidanceExplainBody();
                        bmrBody.setImgUrl(bmrImg);
                        bmrBody.setContent(bmrStr);
                        bmrBody.setUnit("kcal/天");
                        bmrBody.setUnitSize(13);
                        bmrBody.setValue(String.valueOf((int) (report.GetNum2())));
                        itemLists.set(17, bmrBody);

                        // 理想热量
                        String iHeatStr = context.getString(R.string.ideal_heat);
                        // Ideal heat is used as the string delivered by the server.
                        String iHeatImg = String.valueOf("res:///" + R.mipmap.text_quota_calories);

                        GuidanceExplainBody iHeatBody = new GuidanceExplainBody();
                        iHeatBody.setImgUrl(iHeatImg);
                        iHeatBody.setContent(iHeatStr);
                        iHeatBody.setUnit("kcal");
                        iHeatBody.setUnitSize(13);
                        iHeatBody.setValue(report.getIdealHeat());
                        itemLists.set(18, iHeatBody);
                        break;
                    default:
                        break;
                }
            }

            // BMI＋用户体质指数＋身体年龄＋身体类型＋综合得分
            // BMI
            ReportEntity bmi = BodyIndexController.parseReport(reportsObject.getJSONObject("bmiReport"), reportsObject.getInt("bodyType"));
            // BMI, muscle mass index, body age, body type and score come after the component rows,
            // at slots 20 to 24.
            GuidanceExplainBody bmiBody = new GuidanceExplainBody();
            bmiBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_bmi);
            bmiBody.setContent(context.getString(R.string.bmi));
            bmiBody.setValue(String.valueOf(bmi.GetValue()));
            itemLists.set(20, bmiBody);

            // 体质指数
            ReportEntity mm = BodyIndexController.parseReport(reportsObject.getJSONObject("muscleMassReport"), reportsObject.getInt("bodyType"));
            // The muscle mass index is getNum of muscleMassReport, rounded by NumUtils.roundValue.
            GuidanceExplainBody muscleMassBody = new GuidanceExplainBody();
            muscleMassBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_body_type);
            muscleMassBody.setContent(context.getString(R.string.muscle_mass));
            muscleMassBody.setValue(String.valueOf(NumUtils.roundValue(mm.getNum())));
            itemLists.set(22, muscleMassBody);

            // 身体年龄
            if (!AppUtil.getApp(context).getCurrentRole().isChildren()) {
                // Body age is shown only for adult roles with a positive age; otherwise slot 21
                // stays null.
                int bodyAge = resp.getInt("bodyAge");
                if (bodyAge > 0) {
                    GuidanceExplainBody bodyBody = new GuidanceExplainBody();
                    bodyBody.setImgUrl("res:///" + R.mipmap.tag_cal_record_body_age);
                    bodyBody.setContent(context.getString(R.string.third_stnl));
                    bodyBody.setValue(String.valueOf(bodyAge));
                    itemLists.set(21, bodyBody);
                }
            }

            // 身体类型
            GuidanceExplainBody attrBody = new GuidanceExplainBody();
            // Taken as text straight from bodyTypeText.
            attrBody.setContent(context.getString(R.string.third_stlx));
            attrBody.setValue(reportsObject.getString("bodyTypeText"));
            itemLists.set(23, attrBody);

            // 评分
            GuidanceExplainBody scoreBody = new GuidanceExplainBody();
            // The score keeps its server string and uses the larger unit size of 14.
            scoreBody.setContent(context.getString(R.string.third_stdf));
            scoreBody.setValue(reportsObject.getString("score"));
            scoreBody.setUnit(context.getString(R.string.weight_score_unit));
            scoreBody.setUnitSize(14);
            itemLists.set(24, scoreBody);

            // The same message shape as the older layout, so the receiver cannot tell the two
            // layouts apart except by list length.
            Message msg = uiHandler.obtainMessage();
            msg.what = REQUEST_ANALYZE_SUCCEED;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", itemLists);
            msg.setData(bundle);
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据指标类型、身体类型和调整方向生成调整量提示文字
     *
     * @param type     指标类型：4体重，9脂肪，12肌肉
     * @param bodyType 身体类型
     * @param number   调整量的10倍取整，0表示无需调整，正负表示调整方向
     * @param quota    调整量
     * @return 提示文字
     */
    private String getQuotaStrByBodyType(int type, int bodyType, int number, float quota) {
        // Stays null when type is not 4, 9 or 12, or when a nonzero number meets a bodyType
        // outside the listed sets, for example type 4 with bodyType 0; the row then gets a null
        // value.
        String quotaStr = null;
        String quotaString = "";
        // Formats the amount: a float whose text contains ".0", such as 2.0, is turned into an int
        // and shown as "2", while 1.5 is shown as "1.5".
        if (String.valueOf(quota).contains(".0")) {
            quotaString = String.valueOf(Math.abs(ModUtils.caclutIntPoint(quota)));
        } else {
            quotaString = String.valueOf(Math.abs(quota));
        }

        switch (type) {
            case 4://体重
                // A zero number means no adjustment is needed, and the same text is chosen for
                // every body type.
                if (number == 0) {
                    quotaStr = context.getString(R.string.weight_control_info);
                } else {
                    // For these body types a negative number gives the formatted text with the
                    // amount and weight unit, and a positive one gives the plain text.
                    if (bodyType == 2 || bodyType == 3 || bodyType == 5 || bodyType == 6 || bodyType == 9) {
                        if (number < 0) {
                            quotaStr = String.format(context.getString(R.string.weight_control_info1), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        } else {
                            quotaStr = context.getString(R.string.weight_control_info);
                        }
                    }
                    // For these body types a positive number depends on sex: 0 gets the plain
                    // text, any other value gets weight_control_info2 with the amount. For
                    // example, bodyType 1, number 20, quota 2.0 and sex 1 give
                    // weight_control_info2 formatted with "2" plus the unit.
                    if (bodyType == 1 || bodyType == 4 || bodyType == 7 || bodyType == 8) {
                        if (number < 0) {
                            quotaStr = String.format(context.getString(R.string.weight_control_info1), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        } else {
                            if (app.getCurrentRole().getSex() == 0) {
                                quotaStr = context.getString(R.string.weight_control_info);
                            } else {
                                quotaStr = String.format(context.getString(R.string.weight_control_info2), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                            }
                        }
                    }
                }
                break;
            case 9://脂肪率
                if (number == 0) {
                    quotaStr = context.getString(R.string.fat_control_info);
                } else {
                    // For these body types a negative fat number gives fat_control_info1 with the
                    // amount, and a positive one gives the plain text.
                    if (bodyType == 1 || bodyType == 2 || bodyType == 3 || bodyType == 5 || bodyType == 9) {
                        if (number < 0) {
                            quotaStr = String.format(context.getString(R.string.fat_control_info1), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        } else {
                            quotaStr = context.getString(R.string.fat_control_info);
                        }
                    }
                    // The sex check here is the reverse of the weight case: sex 0 gets the
                    // formatted fat_control_info2 with the amount, other values get the plain
                    // text.
                    if (bodyType == 4 || bodyType == 6 || bodyType == 7 || bodyType == 8) {
                        if (number < 0) {
                            quotaStr = String.format(context.getString(R.string.fat_control_info1), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                        } else {
                            if (app.getCurrentRole().getSex() == 0) {
                                quotaStr = String.format(context.getString(R.string.fat_control_info2), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                            } else {
                                quotaStr = context.getString(R.string.fat_control_info);
                            }
                        }
                    }
                }
                break;
            case 12: //肌肉量
                // For muscle, zero and negative numbers both give the plain text; only a positive
                // number shows the amount through muscle_control_info1.
                if (number == 0) {
                    quotaStr = context.getString(R.string.muscle_control_info);
                } else {
                    if (number < 0) {
                        quotaStr = context.getString(R.string.muscle_control_info);
                    } else {
                        quotaStr = String.format(context.getString(R.string.muscle_control_info1), quotaString + NumUtils.getWeightUnit(context, app.getUserId_2(), app.getRole_id()));
                    }
                }
                break;
        }
        return quotaStr;
    }

    /**
     * Receives replies to the two guidance GETs. Its progress, before and after hooks do nothing;
     * only the error and success callbacks produce messages.
     */
    class HttpCallBack extends ElneriaCallBack {

        @Override
        public void inProgress(float progress, long total, int id) {

        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }

        /**
         * Any transport or server error is logged and turned into a REQUEST_FAILED message
         * carrying localized text.
         */
        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
            e.printStackTrace();
            ElneriaLog.i("elneria", "error=" + e.getMessage());
            sendFailedMessage();
        }

        @Override
        public void onResponseSuccess(ResponseEntity responseEntity, int id) {
            ElneriaLog.i("elneria", "onResponse=" + responseEntity.toString());
            // Dispatches on the method name echoed in the reply; a method other than the two
            // handled names posts nothing.
            switch (responseEntity.getMethod()) {
                case "guide/getTab":
                    try {
                        // Older format: title, tabs and an optional button. A missing required key
                        // posts REQUEST_FAILED instead of REQUEST_SUCCEED.
                        GuidanceExplainPacket bodyCompositionInfo = parseGuidanceExplains(responseEntity.getResp());

                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_SUCCEED;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("packet", bodyCompositionInfo);
                        msg.setData(bundle);
                        if (uiHandler != null) {
                            uiHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailedMessage();
                    }
                    break;

                case "tip/getQuotas":
                    try {
                        // Newer format: an optional introduction followed by the detail list, with
                        // no title or button.
                        GuidanceExplainPacket bodyCompositionInfo = parseGuidanceExplainsNew(responseEntity.getResp());

                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_SUCCEED;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("packet", bodyCompositionInfo);
                        msg.setData(bundle);
                        if (uiHandler != null) {
                            uiHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailedMessage();
                    }
                    break;
            }
        }

        /**
         * The failure text is read from resources, so this needs a valid context even when the
         * handler is later found null.
         */
        private void sendFailedMessage() {
            Message msg = uiHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.request_failed);
            msg.what = REQUEST_FAILED;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        }

        /**
         * Both "title" and "tabs" are required keys; a missing one throws and leads to
         * REQUEST_FAILED.
         */
        private GuidanceExplainPacket parseGuidanceExplains(JSONObject resp) throws JSONException {
            GuidanceExplainPacket compositionInfo = new GuidanceExplainPacket();
            compositionInfo.title = resp.getString("title");
            JSONArray tabs = resp.getJSONArray("tabs");
            // isNull is true both when "button" is absent and when it is JSON null, so either case
            // leaves the packet's button unset.
            if (!resp.isNull("button")) {
                JSONObject button = resp.getJSONObject("button");
                if (button != null) {
                    compositionInfo.button = parseGuidanceExplainButton(button);
                }
            }

            if (tabs != null) {
                compositionInfo.list = parseGuidanceExplains(tabs);
            }
            return compositionInfo;
        }


        /**
         * All five keys are required; one missing key throws and fails the whole packet, not just
         * the button.
         */
        private GuidanceExplainButton parseGuidanceExplainButton(JSONObject button) throws JSONException {
            GuidanceExplainButton compositionData = new GuidanceExplainButton();
            compositionData.color = button.getString("color");
            compositionData.image = button.getString("image");
            compositionData.text = button.getString("text");
            compositionData.link = button.getString("link");
            compositionData.webTitle = button.getString("webTitle");
            return compositionData;
        }

        /**
         * Overloads the packet parser by parameter type. Tabs keep their array order and each
         * needs "image", "title" and "content".
         */
        private List<GuidanceExplain> parseGuidanceExplains(JSONArray jsonData) throws JSONException {
            List<GuidanceExplain> list = new ArrayList<>();
            int count = jsonData.length();
            for (int index = 0; index < count; index++) {
                JSONObject jsonValue = (JSONObject) jsonData.get(index);
                GuidanceExplain entity = new GuidanceExplain();

                entity.image = jsonValue.getString("image");
                entity.title = jsonValue.getString("title");
                entity.content = jsonValue.getString("content");

                list.add(entity);
            }
            return list;
        }

        /**
         * Only the list is filled; the packet's title and button stay at their defaults for this
         * format.
         */
        private GuidanceExplainPacket parseGuidanceExplainsNew(JSONObject resp) throws JSONException {
            GuidanceExplainPacket compositionInfo = new GuidanceExplainPacket();
            compositionInfo.list = parseGuidanceExplainTabs(resp);

            return compositionInfo;
        }

        /**
         * The introduction, when present, becomes the first entry: imgUrl goes to image,
         * description to content, label to contentTwo and friendlyReminder to contentThree.
         */
        private List<GuidanceExplain> parseGuidanceExplainTabs(JSONObject jsonData) throws JSONException {
            List<GuidanceExplain> list = new ArrayList<>();
            {
                // has() guards the lookup, so a reply without an introduction starts the list with
                // the first detail entry instead of throwing.
                JSONObject introduction = null;
                if (jsonData.has("introduction")) {
                    introduction = jsonData.getJSONObject("introduction");
                }
                if (introduction != null) {
                    GuidanceExplain entity = new GuidanceExplain();

                    entity.backgroundColor = introduction.getString("backgroundColor");
                    entity.image = introduction.getString("imgUrl");
                    entity.content = introduction.getString("description");
                    entity.contentTwo = introduction.getString("label");
                    entity.contentThree = introduction.getString("friendlyReminder");
                    list.add(entity);
                }
            }

            // "detail" is required; each element adds one entry after the introduction, with
            // imgUrl stored as image and description as content.
            JSONArray jsons = jsonData.getJSONArray("detail");
            for (int index = 0; index < jsons.length(); index++) {
                JSONObject jsonValue = (JSONObject) jsons.get(index);
                GuidanceExplain entity = new GuidanceExplain();

                entity.backgroundColor = jsonValue.getString("backgroundColor");
                entity.image = jsonValue.getString("imgUrl");
                entity.title = jsonValue.getString("title");
                entity.content = jsonValue.getString("description");

                list.add(entity);
            }
            return list;
        }
    }
}
