package com.milaRio.activity.dynamic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightDetailsNoLatinActivityTest {
    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.getVisibility() != 0 ? " vis=" + v.getVisibility() : "");
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HomeFixture f = new HomeFixture("13900000008");
        long now = System.currentTimeMillis();
        f.uploadFor(f.roleId, 0, true, now - HomeFixture.DAY);
        f.login();
        DynamicFragmentTest.startTabs(f);
        BodyIndexEntity b = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(f.context, f.roleId, now);
        System.out.println("BYHAND " + b.getByHand() + " " + b.getWeight() + " " + b.getId_in_server());
        Intent i = new Intent(f.context, WeightDetailsNoLatinActivity.class).putExtra("bodyIndexEntity", b)
                .putExtra("curentRole", AppUtil.getApp(f.context).getCurrentRole()).putExtra("position", 1).putExtra("bid", b.getId())
                .putExtra("isFirstItem", true).putExtra("server_id", b.getId_in_server()).putExtra("fromNewTrend", true);
        WeightDetailsNoLatinActivity a = Robolectric.buildActivity(WeightDetailsNoLatinActivity.class, i).setup().get();
        HomeFixture.waitFor(() -> false);
        dump(a.getWindow().getDecorView(), "");
    }
}
