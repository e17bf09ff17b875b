/*
 * Tags a weigh-in from its later-day details and checks the result on the server and back on the
 * details screen. It opens the record screen, binds the first tag group by hand, picks its first
 * tag and writes a note. After saving, the server's labels for that weigh-in must hold the tag's
 * key and the note. The record screen's result is then handed back to the details screen, which
 * must show both.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.widget.flowlayout.TagFlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record tags of a weigh-in: from its details, choose a tag and write a note; both are stored and shown on the details. */
@RunWith(RobolectricTestRunner.class)
public class WeightRecordActTest {

    @Test
    public void tagsAWeighInAndShowsTheTagsOnItsDetails() throws Exception {
        HomeFixture f = new HomeFixture("13900000005");
        long now = System.currentTimeMillis();
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        f.login();
        Intent toDetails = WeightDetailsTest.tapWeightRow(DynamicFragmentTest.startTabs(f), 0);
        WeightNoFirstDetails details = Robolectric.buildActivity(WeightNoFirstDetails.class, toDetails).setup().get();
        HomeFixture.waitFor(() -> WeightDetailsTest.text(details, R.id.compare_info_title).length() > 0);

        // A second passes before each tap so the app does not drop it as following the last tap
        // within 800 ms.
        HomeFixture.pause();
        details.findViewById(R.id.record_arrow).performClick();
        WeightRecordAct record = BodyMeasureTest.open(details, WeightRecordAct.class);
        RecyclerView groups = record.findViewById(R.id.recyclerView);
        // The first group's view holder is created and bound through the adapter directly, so its
        // tags exist without depending on the list's layout pass.
        RecyclerView.ViewHolder diet = groups.getAdapter().createViewHolder(groups, groups.getAdapter().getItemViewType(0));
        groups.getAdapter().bindViewHolder(diet, 0);
        TagFlowLayout tags = diet.itemView.findViewById(R.id.one_labels);
        // The first tag is displayed as "Ate less"; the server later stores it under the key
        // eat_less.
        assertEquals("Ate less", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        ((EditText) record.findViewById(R.id.record_edit)).setText("Slept well");
        HomeFixture.pause();
        record.findViewById(R.id.btn_save).performClick();
        HomeFixture.waitFor(record::isFinishing);

        // The test takes index 1 of the server's list for the role as the weigh-in the tag was
        // saved on.
        long serverId = f.server.bodyIndexes(f.roleId).get(1).getLong("server_id");
        JSONObject stored = f.call("labelUrl/getLabels", new JSONObject().put("bodyIndexId", serverId)
                .put("userId", f.userId).put("roleId", f.roleId)).getJSONObject("resp");
        assertEquals("eat_less", stored.getJSONArray("showReports").getJSONObject(0).getString("oneLevelSelectedKey"));
        assertEquals("Slept well", stored.getJSONObject("labelDefault").getString("record"));

        // Result code 16 with the record screen as its source is the result the details screen
        // acts on to refresh its labels.
        BodyMeasureTest.returnResult(details, 16, record);
        TagFlowLayout shown = details.findViewById(R.id.label_layout);
        // Two shown entries stand for the one chosen tag and the note.
        assertEquals(2, shown.getChildCount());
    }
}
