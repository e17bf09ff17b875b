/*
 * Tests LabelDataModel, which turns chosen weigh-in labels into the JSON it uploads and displays,
 * and LabelParse, which reads a server report. The label(), tip() and child() helpers build label
 * trees by hand, where oneLevelSelectedKey picks a tip by key and twoLevelSelectedKey picks one of
 * that tip's sub-items. The report's labelDefault colours must be set before building, because the
 * note row takes its colours from them.
 */
package com.milaRio.dataModel;

import static org.junit.Assert.assertEquals;

import com.milaRio.model.weightRecord.LabelDefault;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.model.weightRecord.LabelTips;
import com.milaRio.model.weightRecord.LevelTwoContent;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The labels of a weigh-in: unselected groups are left out, sub-labels follow their label, the note comes last. */
@RunWith(RobolectricTestRunner.class)
public class LabelDataModelTest {

    @Test
    public void buildsTheLabelsOfARecord() throws Exception {
        LabelDataModel model = new LabelDataModel(RuntimeEnvironment.getApplication(), null);
        LabelReportDTO report = new LabelReportDTO();
        report.labelDefault = new LabelDefault();
        report.labelDefault.wordColor = "#000000";
        report.labelDefault.backgroundColor = "#ffffff";
        // Without labelDefault, the note row would have no colours to use; its background #ffffff
        // is checked below.
        model.setLabelReportDTO(report);
        LabelEntity sport = label(1, "run", "fast", tip("run", "Running", child("fast", "Fast"), child("slow", "Slow")),
                tip("swim", "Swimming"));
        // diet's selected key is the text "null" and its second key is empty, so it counts as
        // unselected and is left out of every result below.
        LabelEntity diet = label(2, "null", "", tip("rice", "Rice"));

        JSONArray selected = model.createLabelJson(Arrays.asList(sport, diet));
        // Only sport is chosen, so a single entry remains, carrying its second-level key.
        assertEquals(1, selected.length());
        assertEquals("fast", selected.getJSONObject(0).getString("twoLevelSelectedKey"));
        // nothing chosen and no note: nothing to upload; a note alone is uploaded
        assertEquals("", model.createUploadLableJson(new JSONArray(), ""));
        assertEquals("ate late", new JSONObject(model.createUploadLableJson(new JSONArray(), "ate late")).getString("record"));

        JSONArray shown = new JSONArray(model.createSelectJson(Arrays.asList(sport, diet), "ate late"));
        // sport gives its tip Running, then its chosen sub-item Fast, and the note comes third.
        assertEquals(3, shown.length());
        assertEquals("Running", shown.getJSONObject(0).getString("name"));
        assertEquals("Fast", shown.getJSONObject(1).getString("name"));
        assertEquals("ate late", shown.getJSONObject(2).getString("name"));
        // The note row has labelType 0, unlike any real label.
        assertEquals(0, shown.getJSONObject(2).getInt("labelType"));
        assertEquals("#ffffff", shown.getJSONObject(2).getString("backgroundColor"));
        // An unselected label with no note again gives an empty string.
        assertEquals("", model.createSelectJson(Collections.singletonList(diet), ""));
    }

    /** A first weigh-in's report: no label chosen yet (no selected keys) and no hidden labels. */
    @Test
    public void parsesAReportWithNothingChosen() throws Exception {
        // Both the tip and its sub-item have choose set to false, as in a first weigh-in.
        JSONObject tip = new JSONObject().put("name", "Running").put("key", "run").put("choose", false)
                .put("levelTwoTitle", "How long").put("levelTwoContent", new JSONArray()
                        .put(new JSONObject().put("name", "Short").put("key", "run_short").put("choose", false)));
        JSONObject label = new JSONObject().put("labelType", 2).put("labelName", "Exercise").put("show", 1)
                .put("oneLevelTitle", "Exercise").put("wordColor", "#3DB26B").put("wordColorSelected", "#FFFFFF")
                .put("backgroundColor", "#FFFFFF").put("backgroundColorSelected", "#3DB26B")
                .put("labelTips", new JSONArray().put(tip));
        // The label sits inside showReports, the list that parse reads.
        LabelReportDTO report = com.milaRio.utils.LabelParse.parse(new JSONObject().put("showReports", new JSONArray().put(label)));
        assertEquals("Running", report.showReports.get(0).labelTips.get(0).name);
        assertEquals(false, report.showReports.get(0).labelTips.get(0).levelTwoContent.get(0).choose);
    }

    /**
     * All labels built here share one word colour and one background colour; the tips are kept in
     * the order given.
     */
    private static LabelEntity label(int type, String oneKey, String twoKey, LabelTips... tips) {
        LabelEntity label = new LabelEntity();
        label.labelType = type;
        label.oneLevelSelectedKey = oneKey;
        label.twoLevelSelectedKey = twoKey;
        label.wordColor = "#333333";
        label.backgroundColor = "#eeeeee";
        label.labelTips = Arrays.asList(tips);
        return label;
    }

    private static LabelTips tip(String key, String name, LevelTwoContent... children) {
        LabelTips tip = new LabelTips();
        tip.key = key;
        tip.name = name;
        tip.levelTwoContent = Arrays.asList(children);
        return tip;
    }

    private static LevelTwoContent child(String key, String name) {
        LevelTwoContent child = new LevelTwoContent();
        child.key = key;
        child.name = name;
        return child;
    }
}
