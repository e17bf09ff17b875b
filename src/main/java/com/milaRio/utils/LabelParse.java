/*
 * Turns the server's label report JSON into a LabelReportDTO tree in which each report becomes a
 * LabelEntity, its "labelTips" become LabelTips and each tip's "levelTwoContent" becomes
 * LevelTwoContent items. parse reads the report-level scalars and optional default colours, then
 * runs parseLabelEntity over "notShowReports" and "showReports". Each entity passes its
 * selected-key strings down so that children listed in them are marked chosen. Required fields are
 * read with get methods, so a missing one throws JSONException out of parse and no partial result
 * is returned. praseLabel is a separate flat parser for a plain label array.
 */
package com.milaRio.utils;

import com.milaRio.model.weightRecord.Label;
import com.milaRio.model.weightRecord.LabelDefault;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.model.weightRecord.LabelTips;
import com.milaRio.model.weightRecord.LevelTwoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelParse {

    /**
     * Returns null for a null object, a missing "showReports" key or an empty "showReports" array;
     * otherwise every section that is present gets filled in.
     */
    public static LabelReportDTO parse(JSONObject jsonObject) throws JSONException {
        LabelReportDTO labelReportDTO = new LabelReportDTO();
        if (jsonObject == null) {
            return null;
        }
        if (!jsonObject.has("showReports")) {
            return null;
        }

        JSONArray reportArray = jsonObject.getJSONArray("showReports");
        if (reportArray == null || reportArray.length() == 0) {
            return null;
        } else {
            if (jsonObject.has("time")) {
                labelReportDTO.time = jsonObject.getString("time");
            }
            // With org.json, get never returns null for a key that exists, so a JSON null here
            // is detected with isNull.
            if (jsonObject.has("period") && !jsonObject.isNull("period")) {
                labelReportDTO.period = jsonObject.getInt("period");
            }
            // Unlike period, popUp has no isNull guard, so a JSON null here makes getInt throw and
            // the whole parse fails.
            if (jsonObject.has("popUp")) {
                labelReportDTO.popUp = jsonObject.getInt("popUp");
            }
            if (jsonObject.has("periodDescribe")) {
                labelReportDTO.periodDescribe = jsonObject.getString("periodDescribe");
            }
            // Once "labelDefault" is present, all three of its fields are required.
            if (jsonObject.has("labelDefault")) {
                LabelDefault labelDefault = new LabelDefault();
                JSONObject labelDefaultJSON = jsonObject.getJSONObject("labelDefault");
                labelDefault.wordColor = labelDefaultJSON.getString("wordColor");
                labelDefault.backgroundColor = labelDefaultJSON.getString("backgroundColor");
                labelDefault.record = labelDefaultJSON.getString("record");
                labelReportDTO.labelDefault = labelDefault;
            }
            int length = reportArray.length();
            // isNull is true both for a missing "notShowReports" key and for a JSON null, so
            // either case skips the block and notShowReports stays unset.
            if (!jsonObject.isNull("notShowReports")) {
                // These entries go through the same parseLabelEntity as the shown reports, so
                // selected keys mark children in both lists.
                JSONArray notShowReportsArray = jsonObject.getJSONArray("notShowReports");
                int notShowLength = notShowReportsArray.length();
                List<LabelEntity> notShowEntity = new ArrayList<>();
                for (int j = 0; j < notShowLength; j++) {
                    JSONObject entityObject = notShowReportsArray.getJSONObject(j);
                    LabelEntity labelEntity = parseLabelEntity(entityObject);
                    if (labelEntity == null) continue;
                    notShowEntity.add(labelEntity);
                }
                labelReportDTO.notShowReports = notShowEntity;
            }
            List<LabelEntity> showEntity = new ArrayList<>();
            // Reports keep their server order; a bad field in any entry aborts the whole parse
            // instead of dropping only that entry.
            for (int i = 0; i < length; i++) {
                JSONObject entityObject = reportArray.getJSONObject(i);
                LabelEntity labelEntity = parseLabelEntity(entityObject);
                if (labelEntity == null) continue;
                showEntity.add(labelEntity);
            }
            labelReportDTO.showReports = showEntity;
            return labelReportDTO;
        }
    }

    /**
     * labelType, labelName, show, oneLevelTitle, the four colour fields and the labelTips array
     * are required; the two selected keys and checkBox are optional.
     */
    private static LabelEntity parseLabelEntity(JSONObject entityObject) throws JSONException {
        LabelEntity labelEntity = new LabelEntity();
        //一级标签属性
        labelEntity.labelType = entityObject.getInt("labelType");
        labelEntity.labelName = entityObject.getString("labelName");
        labelEntity.show = entityObject.getInt("show");
        labelEntity.oneLevelTitle = entityObject.getString("oneLevelTitle");
        labelEntity.wordColor = entityObject.getString("wordColor");
        labelEntity.wordColorSelected = entityObject.getString("wordColorSelected");
        labelEntity.backgroundColor = entityObject.getString("backgroundColor");
        labelEntity.backgroundColorSelected = entityObject.getString("backgroundColorSelected");
        JSONArray labelTipsArray = entityObject.getJSONArray("labelTips");
        // The selected keys must be read before the loop below, because every child is matched
        // against them.
        if (entityObject.has("oneLevelSelectedKey")) {
            labelEntity.oneLevelSelectedKey = entityObject.getString("oneLevelSelectedKey");
        }
        if (entityObject.has("twoLevelSelectedKey")) {
            labelEntity.twoLevelSelectedKey = entityObject.getString("twoLevelSelectedKey");
        }
        if (entityObject.has("checkBox")) {
            labelEntity.checkBox = entityObject.getBoolean("checkBox");
        }
        //二级标签属性
        List<LabelTips> tipsContent = new ArrayList<>();
        int j = labelTipsArray.length();
        for (int item = 0; item < j; item++) {
            JSONObject labelTipsObject = labelTipsArray.getJSONObject(item);
            // Passing the key fields while they are still unset hands null to the child parsers,
            // which then skip the selected-key match.
            LabelTips labelTips = parseLabelTips(labelTipsObject, labelEntity.oneLevelSelectedKey,
                    labelEntity.twoLevelSelectedKey);
            // Tips are kept in array order, one per JSON element.
            tipsContent.add(labelTips);
        }
        labelEntity.labelTips = tipsContent;
        return labelEntity;
    }

    private static LabelTips parseLabelTips(JSONObject labelTipsObject, String oneLevelSelectedKey,
                                            String twoLevelSelectedKey) throws JSONException {
        LabelTips labelTips = new LabelTips();
        labelTips.name = labelTipsObject.getString("name");
        labelTips.key = labelTipsObject.getString("key");
        // The JSON "choose" value is the starting state; the selected-key test can only turn it
        // on, never off. Example: choose false, key "3" and selected "1,3" give true.
        labelTips.choose = labelTipsObject.getBoolean("choose");

        if (labelTipsObject.has("checkBox")) {
            labelTips.checkBox = labelTipsObject.getBoolean("checkBox");
        }

        // Exact match against the comma-separated keys: key "1" is not chosen when the selected
        // string is "10,12".
        if (oneLevelSelectedKey != null && Arrays.asList(oneLevelSelectedKey.split(",")).contains(labelTips.key)) {
            labelTips.choose = true;
        }
        // levelTwoTitle and levelTwoContent are required for every tip, so even a tip without
        // second-level items needs an empty array.
        labelTips.levelTwoTitle = labelTipsObject.getString("levelTwoTitle");
        JSONArray levelTwoContentArray = labelTipsObject.getJSONArray("levelTwoContent");
        List<LevelTwoContent> levelTwoContent = new ArrayList<LevelTwoContent>();
        int k = levelTwoContentArray.length();
        for (int item = 0; item < k; item++) {
            JSONObject levelTwo = levelTwoContentArray.getJSONObject(item);
            // Only the second-level key goes down; the first-level key plays no part at this
            // depth.
            LevelTwoContent levelTwoContentModel = parseLevelTwoContent(levelTwo, twoLevelSelectedKey);
            levelTwoContent.add(levelTwoContentModel);
        }
        labelTips.levelTwoContent = levelTwoContent;
        return labelTips;
    }

    private static LevelTwoContent parseLevelTwoContent(JSONObject levelTwo, String twoLevelSelectedKey) throws
            JSONException {
        LevelTwoContent levelTwoContentModel = new LevelTwoContent();
        levelTwoContentModel.name = levelTwo.getString("name");
        levelTwoContentModel.key = levelTwo.getString("key");
        // As with LabelTips, choose starts from the JSON and is raised to true when the key is
        // listed. Example: selected "5,12" and key "12" give true.
        levelTwoContentModel.choose = levelTwo.getBoolean("choose");

        // Same exact-match rule as the first level: "2" does not match inside "12".
        if (twoLevelSelectedKey != null && Arrays.asList(twoLevelSelectedKey.split(",")).contains(levelTwoContentModel.key)) {
            levelTwoContentModel.choose = true;
        }
        return levelTwoContentModel;
    }

    /**
     * Builds one Label per element in array order and requires all five fields; an empty array
     * yields an empty list.
     */
    public static List<Label> praseLabel(JSONArray arrayJSON) throws JSONException {
        List<Label> labels = new ArrayList<>();
        int l = arrayJSON.length();
        for (int i = 0; i < l; i++) {
            Label label = new Label();
            JSONObject labelJSON = arrayJSON.getJSONObject(i);
            label.labelType = labelJSON.getInt("labelType");
            label.name = labelJSON.getString("name");
            label.key = labelJSON.getString("key");
            label.wordColor = labelJSON.getString("wordColor");
            label.backgroundColor = labelJSON.getString("backgroundColor");
            labels.add(label);
        }
        return labels;
    }
}
