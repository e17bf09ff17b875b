/*
 * Builds label and note JSON for one body-index record, uploads or fetches labels, and reports
 * each outcome both to ILable and to SensorsData tracking. Callers set state through the setters
 * first. setLabelReportDTO supplies the default colors used by createSelectJson, setBodyIndexId
 * feeds createUploadLableJson, setLocalId names the local record marked after an upload, and
 * setType, isInput, isChoose and setOperateType choose the tracking event and its fields. A
 * typical flow is createLabelJson, then createUploadLableJson, then uploadLabels when the result
 * is not empty. The response is parsed into model and handed to the callback.
 */
package com.milaRio.dataModel;

import android.content.Context;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.WeightRecordEntity;
import com.milaRio.model.weightRecord.LabelDefault;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.model.weightRecord.LabelTips;
import com.milaRio.model.weightRecord.LevelTwoContent;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.LabelParse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelDataModel extends ElneriaCallBack {

    private Context mContext;
    private ILable mCallback;
    /**
     * Holds the last report, either from setLabelReportDTO or parsed from a response, and
     * onResponseSuccess passes it to the callback.
     */
    private LabelReportDTO model;
    private ElneriaApplication app;
    private long localId;//本地记录id
    /**
     * Used only by createUploadLableJson. getLabels sends its own argument instead.
     */
    private long bodyIndexId;
    /**
     * These default colors are copied from labelDefault in setLabelReportDTO and are used for the
     * free-text record entry in createSelectJson.
     */
    private String defaultBackgroundColor;
    private String defaultWordColor;
    //埋点需要参数
    private int type;//0：GoToRecord埋点；其他：Recording埋点
    /**
     * Used only in the Recording tracking event.
     */
    private boolean isInput;
    private boolean isChoose;
    private String operateType;

    public LabelDataModel(Context context, ILable callback) {
        this.mContext = context;
        this.mCallback = callback;
        app = AppUtil.getApp(context);
    }

    public void setLabelReportDTO(LabelReportDTO labelReportDTO) {
        // labelDefault is read without a null check, so the DTO must carry one.
        model = labelReportDTO;
        LabelDefault labelDefault = labelReportDTO.labelDefault;
        defaultBackgroundColor = labelDefault.backgroundColor;
        defaultWordColor = labelDefault.wordColor;
    }

    public void setLocalId(long id) {
        localId = id;
    }

    public void setBodyIndexId(long bodyIndexId) {
        this.bodyIndexId = bodyIndexId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void isInput(boolean isInput) {
        this.isInput = isInput;
    }

    public void isChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /**
     * 上传标签
     */
    public void uploadLabels(String uploadLableJson) {
        // The prepared JSON string is posted as the body. onResponseSuccess recognises this
        // request by the method path and marks the local record.
        RequestEntity requestEntity = new RequestEntity("labelUrl/uploadLabels",
                        "5.2");
        OkHttpUtilsElneria.OkPostJson(mContext, requestEntity, uploadLableJson, this);
    }

    /**
     * 获取标签
     */
    public void getLabels(long bodyIndexId) {
        RequestEntity requestEntity = new RequestEntity("labelUrl/getLabels",
                        "5.2");
        // Sends the argument, not the bodyIndexId field.
        requestEntity.addParam("bodyIndexId", bodyIndexId);
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    /**
     * @param labelJsonArray:选中的标签
     * @param userRecord:已输入记录
     * @return:需要上传的数据
     */
    public String createUploadLableJson(JSONArray labelJsonArray, String userRecord) {

        // The user and role come from the application, and bodyIndexId comes from the field. JSON
        // is returned when there is at least one label or a non-empty record. For example, an
        // empty array with record "" returns "", which tells the caller to skip the upload. A
        // JSONException also yields "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("labels", labelJsonArray);
            jsonObject.put("userId", app.getUser_id());
            jsonObject.put("roleId", app.getRole_id());
            jsonObject.put("bodyIndexId", bodyIndexId);
            jsonObject.put("record", userRecord);
            if (labelJsonArray.length() > 0) {
                return jsonObject.toString();
            } else if (!TextUtils.isEmpty(userRecord)) {
                return jsonObject.toString();
            }
            //            当标签个数和已输入记录都没有的时候，就不做上传操作
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param labelList:所有的标签
     * @return:选中标签
     */
    public JSONArray createLabelJson(List<LabelEntity> labelList) {
        String oneLevelSelectedKey;
        String twoLevelSelectedKey;
        JSONArray array = new JSONArray();
        try {
            for (LabelEntity labelEntity : labelList) {
                oneLevelSelectedKey = labelEntity.oneLevelSelectedKey;
                twoLevelSelectedKey = labelEntity.twoLevelSelectedKey;
                // Entries with an empty key or the literal string "null" count as unselected. A
                // null twoLevelSelectedKey makes put remove that key, so the key is left out of
                // the object.
                if (TextUtils.isEmpty(oneLevelSelectedKey) || "null".equals(oneLevelSelectedKey)) {
                    continue;
                } else {
                    JSONObject object = new JSONObject();
                    int labelType = labelEntity.labelType;
                    object.put("labelType", labelType);
                    object.put("oneLevelSelectedKey", oneLevelSelectedKey);
                    object.put("twoLevelSelectedKey", twoLevelSelectedKey);
                    array.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 生成标签、备注的json
     *
     * @param labelList
     * @param userRecord
     * @return
     */
    public String createSelectJson(List<LabelEntity> labelList, String userRecord) {
        JSONArray mArray = null;
        JSONObject object;
        String oneLevelSelectedKey;
        String twoLevelSelectedKey;
        try {
            mArray = new JSONArray();
            // Each selected entry adds one object per first-level tip whose key occurs anywhere in
            // oneLevelSelectedKey, matched with contains. The colors and label type come from the
            // entry.
            for (LabelEntity labelEntity : labelList) {
                oneLevelSelectedKey = labelEntity.oneLevelSelectedKey;
                twoLevelSelectedKey = labelEntity.twoLevelSelectedKey;
                if (TextUtils.isEmpty(oneLevelSelectedKey) || "null".equals(oneLevelSelectedKey)) {
                    continue;
                } else {
                    int labelType = labelEntity.labelType;
                    String wordColor = labelEntity.wordColor;
                    String backgroundColor = labelEntity.backgroundColor;
                    List<LabelTips> labelTipses = labelEntity.labelTips;
                    for (LabelTips labelTipsBig : labelTipses) {
                        if (oneLevelSelectedKey.contains(labelTipsBig.key)) {
                            object = new JSONObject();
                            object.put("labelType", labelType);
                            object.put("wordColor", wordColor);
                            object.put("backgroundColor", backgroundColor);
                            object.put("name", labelTipsBig.name);
                            object.put("key", labelTipsBig.key);
                            mArray.put(object);
                            List<LevelTwoContent> levelTwoContents = labelTipsBig
                                            .levelTwoContent;
                            // Second-level items are added right after their parent, and only
                            // under a matched first-level tip. twoLevelSelectedKey must be
                            // non-null whenever such a tip has items.
                            for (LevelTwoContent levelTwoContent : levelTwoContents) {
                                String key = levelTwoContent.key;
                                if (twoLevelSelectedKey.contains(key)) {
                                    object = new JSONObject();
                                    object.put("labelType", labelType);
                                    object.put("wordColor", wordColor);
                                    object.put("backgroundColor", backgroundColor);
                                    object.put("name", levelTwoContent.name);
                                    object.put("key", levelTwoContent.key);
                                    mArray.put(object);
                                }
                            }

                        }
                    }
                }
            }
            // The free-text record is added last as a labelType 0 item with the default colors and
            // an empty key.
            if (!TextUtils.isEmpty(userRecord)) {
                object = new JSONObject();
                object.put("labelType", 0);
                object.put("wordColor", defaultWordColor);
                object.put("backgroundColor", defaultBackgroundColor);
                object.put("name", userRecord);
                object.put("key", "");
                mArray.put(object);
            }
            // Returns "" when nothing was selected and no record was typed.
            if (mArray.length() > 0) {
                return mArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int tip) {
        // Result codes 8502 and 3852 map to local messages about emoji and special characters. Any
        // other code passes the server message through.
        if (TextUtils.equals("8502", responseEntity.getResultCode())) {
            mCallback.failed(mContext.getString(R.string.no_support_emoji));
        } else if (TextUtils.equals("3852", responseEntity.getResultCode())) {
            mCallback.failed(mContext.getString(R.string.no_support_special_char));
        } else {
            mCallback.failed(responseEntity.getMessage());
        }
        String reason = responseEntity.getMessage();
        // errorCode stays 0 when the result code is null or not numeric.
        int errorCode = 0;
        if (responseEntity.getResultCode() != null) {
            try{
                errorCode = Integer.parseInt(responseEntity.getResultCode());
            }catch (NumberFormatException e1){
                e1.printStackTrace();
            }
        }
        // When type is 0, the GoToRecord event is sent. Any other value sends the Recording event
        // with the input, choose and operate-type fields.
        if (type == 0) {
            statiscGoToRecord(false, errorCode, reason);
        } else {
            statiscRecoding(false, errorCode, reason, isInput, isChoose, operateType);
        }
    }

    @Override
    public void onResponseSuccess(ResponseEntity responseEntity, int tip) {
        // Only upload responses touch the database. Marker 2 is written for localId under the
        // current role, then observers are notified with that record.
        if (TextUtils.equals("labelUrl/uploadLabels", responseEntity.getMethod())) {
            OperationDB_BodyIndex.updateLabelMarker(mContext, localId, app.getRoleId(), 2);
            DynamicDataChange.getInstance().notifyDataChange(
                            new WeightRecordEntity(localId, app.getRoleId()));
        }
        try {
            // If parsing fails, model keeps its earlier value, or null if it was never set, and
            // that value is still passed to succeed.
            model = LabelParse.parse(responseEntity.getResp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.succeed(model);
        if (type == 0) {
            statiscGoToRecord(true, 0, "");
        }else{
            statiscRecoding(true, 0, "", isInput, isChoose, operateType);
        }
    }

    /**
     * Sends the GoToRecord event with the result, error code and failure reason.
     */
    public void statiscGoToRecord(boolean result, int errorCode, String reason) {

        try {
            JSONObject object = new JSONObject();
            object.put("result", result);
            object.put("error_code", errorCode);
            object.put("reason_of_failure", reason);
            SensorsDataAPI.sharedInstance().track("GoToRecord", object);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends the Recording event with the same three fields plus the input flag, choose flag and
     * operate type.
     */
    public void statiscRecoding(boolean result, int errorCode, String reason, boolean isInput,
                    boolean isChoose, String operateType) {

        try {
            JSONObject object = new JSONObject();
            object.put("result", result);
            object.put("error_code", errorCode);
            object.put("reason_of_failure", reason);
            object.put("input_or_not", isInput);
            object.put("choose_or_not", isChoose);
            object.put("operate_type", operateType);
            SensorsDataAPI.sharedInstance().track("Recording", object);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
