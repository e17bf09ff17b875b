/*
 * Checks the recommended-actions flow. SportRecommendListAct opens with three actions passed as a
 * JSON string, and a tap on the second row starts SportRecommendDetailAct. Its play button appears
 * once both media files are on disk, and the next button walks on to the last action.
 * CampFixture.action stores each action's media and duration metadata, so the files can be fetched
 * from the test server.
 */
package com.milaRio.burncamp.sportrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.SportRecommendListAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.player.extractor.download.FilePath;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recommended actions: the list a weigh-in recommends, an action's page with its video fetched, then the next one. */
@RunWith(RobolectricTestRunner.class)
public class SportRecommendDetailActTest {

    @Test
    public void listsTheRecommendedActionsAndPlaysOne() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000014");
        // the list a weigh-in's coach recommendation hands on, the media on the server
        JSONArray coach = new JSONArray();
        for (String name : new String[]{"squat", "lunge", "plank"}) {
            // name.length() becomes the action id, which is 5 for each of the three names.
            coach.put(CampFixture.action(name.length(), name, 1, 3, 0).put("points", name + " slowly\nkeep your back straight"));
        }
        Intent open = new Intent(app, SportRecommendListAct.class).putExtra("actionList", coach.toString());
        SportRecommendListAct list = Robolectric.buildActivity(SportRecommendListAct.class, open).setup().get();
        RecyclerView actions = list.findViewById(R.id.sport_list);
        // Waits for both three adapter items and three laid-out rows, since getChildAt(1) below
        // needs the row views, not only the data.
        CampFixture.waitFor(() -> actions.getAdapter().getItemCount() == 3 && actions.getChildCount() == 3);
        assertEquals(View.VISIBLE, list.findViewById(R.id.content_layout).getVisibility());
        actions.getChildAt(1).findViewById(R.id.item_layout).performClick();

        SportRecommendDetailAct detail = Robolectric.buildActivity(SportRecommendDetailAct.class,
                CampFixture.nextStarted(list, SportRecommendDetailAct.class)).setup().get();
        assertEquals("lunge", ((TextView) detail.findViewById(R.id.video_name)).getText().toString());
        View play = detail.findViewById(R.id.video_play);
        CampFixture.waitFor(() -> play.getVisibility() == View.VISIBLE);
        // The play button showing is taken to mean the download is done, so both files are checked
        // by their server URLs.
        assertTrue(FilePath.isExist(app, CampFixture.MEDIA + "lunge.mp4") && FilePath.isExist(app, CampFixture.MEDIA + "lunge.mp3"));
        play.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_stop).getVisibility());

        // next is clicked on every pass of the wait until the title shows plank, so clicks made
        // before the screen is ready are simply repeated.
        CampFixture.waitFor(() -> {
            detail.findViewById(R.id.video_next).performClick();
            return "plank".contentEquals(((TextView) detail.findViewById(R.id.title_middle)).getText());
        });
        // Plank is the third and last entry in the list, so once its media is ready, next must not
        // be clickable.
        CampFixture.waitFor(() -> play.getVisibility() == View.VISIBLE);
        // the last action: no next one
        assertFalse(detail.findViewById(R.id.video_next).isClickable());
    }
}
