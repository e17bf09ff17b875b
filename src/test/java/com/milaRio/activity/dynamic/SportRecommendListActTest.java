/*
 * Checks that the recommended-training list can be reached two ways and shows the same six actions
 * each time. From a later-day weigh-in's details, tapping the sport text opens the list. Tapping
 * the second action opens its detail, whose video must become visible with its file present on
 * disk. The same list is then reached through the app's link URI for a day, which must resolve to
 * an activity in the manifest.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milaRio.R;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.burncamp.sportrecommend.SportRecommendDetailAct;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.player.extractor.download.FilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Recommended training: from a weigh-in's details (an action opened fetches its video), and from the timeline's link for a day. */
@RunWith(RobolectricTestRunner.class)
public class SportRecommendListActTest {

    @Test
    public void listsTheTrainingFromTheDetailsAndFromTheTimelineLink() throws Exception {
        HomeFixture f = new HomeFixture("13900000006");
        long now = System.currentTimeMillis();
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        f.login();
        // Row 0 of the timeline is the newest weigh-in, so this opens the later-day details
        // screen.
        Intent toDetails = WeightDetailsTest.tapWeightRow(DynamicFragmentTest.startTabs(f), 0);
        WeightNoFirstDetails details = Robolectric.buildActivity(WeightNoFirstDetails.class, toDetails).setup().get();
        // The sport text is clicked only once it is filled, since until then the analysis it
        // depends on has not arrived.
        HomeFixture.waitFor(() -> WeightDetailsTest.text(details, R.id.sport_text_info1).length() > 0);
        details.findViewById(R.id.sport_text_info1).performClick();
        Intent fromDetails = Shadows.shadowOf(details).getNextStartedActivity();
        SportRecommendListAct list = Robolectric.buildActivity(SportRecommendListAct.class, fromDetails).setup().get();
        RecyclerView actions = list.findViewById(R.id.sport_list);
        HomeFixture.waitFor(() -> actions.getAdapter().getItemCount() > 0);
        assertEquals(6, actions.getAdapter().getItemCount());
        // Waits for laid-out children as well as the adapter count, because the click below needs
        // a real row view at index 1.
        HomeFixture.waitFor(() -> actions.getChildCount() > 1);
        actions.getChildAt(1).findViewById(R.id.item_layout).performClick();
        SportRecommendDetailAct detail = Robolectric.buildActivity(SportRecommendDetailAct.class,
                CampFixture.nextStarted(list, SportRecommendDetailAct.class)).setup().get();
        CampFixture.waitFor(() -> detail.findViewById(R.id.video_play).getVisibility() == View.VISIBLE);
        // Opening the action downloads its video. The file name is the one the test server gives
        // the second action.
        assertTrue(FilePath.isExist(f.context, CampFixture.MEDIA + "squats.mp4"));

        // the timeline's training card links to the list for the day of its weigh-in
        Intent link = new Intent().setData(Uri.parse("healthapp://app.example/sportRecommendList")).putExtra("time", now / 1000);
        // Resolving through the package manager proves that the manifest declares an activity for
        // this URI. The explicit class name is set afterwards so Robolectric can build that
        // activity directly.
        ResolveInfo target = f.context.getPackageManager().resolveActivity(link, 0);
        assertNotNull(target);
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        SportRecommendListAct day = Robolectric.buildActivity(SportRecommendListAct.class, link).setup().get();
        RecyclerView dayActions = day.findViewById(R.id.sport_list);
        HomeFixture.waitFor(() -> dayActions.getAdapter().getItemCount() > 0);
        assertEquals(6, dayActions.getAdapter().getItemCount());
    }
}
