/*
 * Follows the fitness test of camp c2 from its list to its score. TestingActivity loads and lists
 * the test actions. On mobile data a tap on start raises a download question, and its confirm
 * opens PlayActivity. The question panel's wheel is set to an answer, and TestResultAct shows the
 * score. CampFixture.runPlayService must follow the TestingActivity setup so the screens can bind
 * to the service.
 */
package com.milaRio.burncamp.fitnesstest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.burncamp.display.PlayActivity;
import com.milaRio.burncamp.testresult.TestResultAct;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.player.model.TestListEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The fitness test: its actions listed, played with the question answered on the wheel, the result scored by the server. */
@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {

    @Test
    public void playsTheTestAndShowsTheScore() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000013");
        // The question asks for a count between 0 and 30 with defaultIndex 10 and belongs to
        // selection 2, named Upper body.
        JSONObject question = new JSONObject().put("id", 1).put("name", "Push-ups").put("description", "How many push-ups?")
                .put("min", 0).put("max", 30).put("defaultIndex", 10).put("selectionId", 2).put("selectionName", "Upper body");
        // Only the first action carries the question; bodyType 1 makes weekPlan build a single
        // day.
        CampFixture.weekPlan("c2", 1, CampFixture.group("Test", 2, CampFixture.action(5, "pushup", 1, 1, 0).put("question", question),
                CampFixture.action(6, "stretch", 1, 1, 0)));
        VideoElneriaEntity.JumpTestEntity test = new VideoElneriaEntity.JumpTestEntity();
        test.roleId = CampFixture.roleId;
        test.campId = "c2";
        test.orderId = "order-t1";
        Intent intent = new Intent(app, TestingActivity.class).putExtra("intent_video_jumptest", test);
        ActivityController<TestingActivity> testing = Robolectric.buildActivity(TestingActivity.class, intent).setup();
        CampFixture.runPlayService();
        ListView list = testing.get().findViewById(R.id.lv_list);
        CampFixture.waitFor(() -> list.getAdapter() != null);
        assertEquals("Fitness test of camp c2", ((TextView) testing.get().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("pushup", ((TestListEntity.TestAction) list.getAdapter().getItem(0)).actionName);

        // off Wi-Fi the videos' download is asked for first; its confirm downloads and starts
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The switch comes after signIn's Wi-Fi setting and after the list has loaded, so only the
        // start tap sees mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        testing.get().findViewById(R.id.ll_start).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The three texts are joined with " | " so one assertion checks the message and both
        // buttons. The media files stored by CampFixture.action hold only a few bytes each, which
        // fits the 0 MB.
        assertEquals("The videos need 0 MB. Download without Wi-Fi? | Cancel | OK", text(ask, R.id.content) + " | "
                + text(ask, R.id.cancel_button) + " | " + text(ask, R.id.confirm_button));
        ask.findViewById(R.id.confirm_button).performClick();
        ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class,
                CampFixture.nextStarted(testing.get(), PlayActivity.class)).setup();
        // Once the dialog is confirmed, the start button's label must read the begin-sport string.
        assertEquals(app.getString(R.string.v_begin_sport), ((TextView) testing.get().findViewById(R.id.bt_gototest)).getText().toString());
        View questionPanel = player.get().findViewById(R.id.rl_question);
        // questionPanel is looked up once. The wait ends when playback reaches the question and
        // shows the panel, and the wheel is then set to 15.
        CampFixture.waitFor(() -> questionPanel != null && questionPanel.isShown());
        ((CotrlWheelView) player.get().findViewById(R.id.wv_num)).setCurrentItem(15);

        Intent result = CampFixture.nextStarted(player.get(), TestResultAct.class);
        TestResultAct screen = Robolectric.buildActivity(TestResultAct.class, result).setup().get();
        TextView content = screen.findViewById(R.id.content);
        // The score arrives from the server later, so the text is polled until it is non-empty.
        CampFixture.waitFor(() -> content.getText().length() > 0);
        // 15 push-ups pass the mark of 10: the one part tested is full
        assertEquals("Your fitness score is 100.", content.getText().toString());
        // The retest button must be GONE alongside this score.
        assertEquals(View.GONE, screen.findViewById(R.id.retesting).getVisibility());
        testing.destroy();
    }

    /**
     * Returns the text of the TextView with that id inside the dialog; a missing id or another
     * view type fails with an exception.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
