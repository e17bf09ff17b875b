/*
 * Builds the server requests for body-index data and turns a report JSON object into a
 * ReportEntity, using static methods with no shared state. getBodyIndexAnalyze asks for the
 * explanation of one index, and HttpUtils passes the reply to the given handler.
 * uploadBodyIndexDataByJava turns each entity into JSON, looking up the remote user id for that
 * entity's role, and posts the whole batch in one request. parseReport reads the required keys
 * with the throwing getters and checks the optional ones first, so a missing required key stops
 * the parse with a JSONException.
 */
package com.milaRio.controller.common;

import android.content.Context;

import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ReportEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyIndexController {

    /**
     * 获取指标解释
     */
    public static void getBodyIndexAnalyze(final Context context, long user_id,final long role_id,
                    final long bodyIndexID, JsonHttpResponseHandler handler) {
        // The user, role and index ids are sent as separate parameters, and HttpUtils.getJavaJson
        // delivers the server reply to handler.
        RequestEntity requestEntity = new RequestEntity(HttpUtils.BODYINDEXANALYZE, null);
        requestEntity.addParam("userId", user_id);
        requestEntity.addParam("roleId", role_id);
        requestEntity.addParam("bodyIndexId", bodyIndexID);
        HttpUtils.getJavaJson(context, requestEntity, handler);
    }

    /**
     * 批量上传称重数据
     */
    public static void uploadBodyIndexDataByJava(final Boolean needBigTag,final Context context, ArrayList<BodyIndexEntity> listBodyIndex,
                    final long user_id,
                    long roleId, JsonHttpResponseHandler handler) {
        // Calls that pass the same Context instance build and dispatch their batches one at a
        // time, because they share this lock.
        synchronized (context) {
            RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADBODYINDEX, null);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listBodyIndex.size(); i++) {
                BodyIndexEntity bodyIndexEntity = listBodyIndex.get(i);
                // The remote user id is looked up per entity from that entity's own role id, so
                // one batch can mix entities of different roles and each gets its own id.
                JSONObject jsonObject = bodyIndexEntity.toJsonObject(OperationDB_Role.selectRemote_user_id(context,
                                bodyIndexEntity.getRole_id(), user_id));
                jsonArray.put(jsonObject);
            }
            // The entity array, user id and needBigTag are wrapped in one JSON object sent as
            // "req". userId and roleId are also added as their own parameters.
            Map<String,Object> params = new HashMap<>();
            params.put("body_indexs",jsonArray);
            params.put("user_id",user_id);
            params.put("needBigTag",needBigTag);
            requestEntity.addParam("req",new JSONObject(params));
            requestEntity.addParam("userId", user_id);
            requestEntity.addParam("roleId", roleId);
            HttpUtils.getJavaJsonPost(context, requestEntity, handler);
        }
    }

    /**
     * 解析指标报告
     *
     * @param jsonObj
     * @throws JSONException
     */
    public static ReportEntity parseReport(JSONObject jsonObj,int bodyType) throws JSONException {
        ReportEntity report = new ReportEntity();
        // report_type goes through SetBodyType, while the caller's bodyType goes through the
        // separate setter setBodyType.
        report.SetBodyType(jsonObj.getInt("report_type"));
        report.setBodyType(bodyType);
        if (jsonObj.has("idealHeat")) {
            report.setIdealHeat(jsonObj.getString("idealHeat"));
        }
        // isNull is true both when the key is absent and when it holds JSON null, so mass is set
        // only for a real value.
        if(!jsonObj.isNull("mass")){
            report.setMass(jsonObj.getDouble("mass"));
        }
        // The double is rounded to one decimal, half up, from its exact binary value. For example,
        // 2.25 is exact and becomes 2.3, while 0.15 is stored just below 0.15 and becomes 0.1.
        report.SetNum(new BigDecimal(jsonObj.getDouble("num")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        report.SetNum2(new BigDecimal(jsonObj.getDouble("num2")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        if(!jsonObj.isNull("controlValue")){
            report.setControlValue(jsonObj.getDouble("controlValue"));
        }
        if (jsonObj.has("num_string")) {
            report.SetNumString(jsonObj.getString("num_string"));
        }
        report.SetState(jsonObj.getString("state"));
        report.SetStatecode(jsonObj.getInt("state_code"));
        report.SetIsStandard(jsonObj.getBoolean("standardOrNot"));
        if(jsonObj.has("region")) {
            JSONArray regionArray = jsonObj.getJSONArray("region");
            // An empty region array leaves the report's region untouched.
            if (regionArray.length() > 0) {
                float[] region = new float[regionArray.length()];
                for (int i = 0; i < regionArray.length(); i++) {
                    region[i] = (float) regionArray.getDouble(i);
                }
                report.SetRegionArray(region, region.length);
            }
        }
        // msglen only decides whether messages is read. The count passed to SetMessages comes from
        // the array's own length.
        if(jsonObj.getInt("msglen")>0) {
            JSONArray messageArray = jsonObj.getJSONArray("messages");
            String[] message = new String[messageArray.length()];
            for (int i = 0; i < messageArray.length(); i++) {
                message[i] = messageArray.getString(i);
            }
            report.SetMessages(message, message.length);
        }

        // These keys are required. If any is missing, a JSONException reaches the caller and no
        // partial report is returned.
        report.SetHazardLever(jsonObj.getInt("hazard_level"));
        report.SetLineImageFlag(jsonObj.getInt("line_image_flag"));
        report.SetStatePersent(new BigDecimal(jsonObj.getDouble("state_persent")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        report.SetAncherImageFlag(jsonObj.getInt("ancher_image_flag"));
        report.SetIsSubHealth(jsonObj.getBoolean("subHealth"));
        return report;
    }

}
