/*
 * Runs one local-match case end to end against the test API server. Ann's account gets a second
 * member, Bob, whose two weigh-ins sit 20 kg above hers, and a scale bound to the account. A
 * reading on Ann's role at Bob's weight goes through the app's own measurement model to become a
 * timeline card, and the card's id and match data open the match screen. Choosing Bob must close
 * that screen, open his later-day details and leave three weigh-ins for him, both locally and on
 * the server.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.main.WeightMeasurementModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Local match: a weigh-in far from the current member's weight is offered to the member it fits; choosing them moves it there. */
@RunWith(RobolectricTestRunner.class)
public class LocalMatchHandlerActivityTest {

    @Test
    public void givesAWeighInToTheMatchingMemberAndShowsTheirDetails() throws Exception {
        HomeFixture f = new HomeFixture("13900000007");
        long now = System.currentTimeMillis();
        long bob = f.addRole("Bob", 1, 180);
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        // Bob's weights are weight(t) + 20. If weight(now - DAY) is 60.3, his latest is 80.3 kg,
        // far from Ann's 60.x.
        f.uploadFor(bob, 20, now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        f.server.addDevice(f.userId, "AA:BB:CC:DD:EE:01", 1, "Scale");
        f.login();
        DynamicFragmentTest.startTabs(f);   // fetches the other members' weigh-ins
        // The match screen opens only after both of Bob's weigh-ins are in the local database, so
        // it has his records to compare with.
        HomeFixture.waitFor(() -> OperationDB_BodyIndex.getBodyIndexCount(f.context, bob) == 2);

        // Ann steps on the scale and it reads Bob's weight, as the weighing screen hands it on
        BodyIndexEntity reading = new BodyIndexEntity();
        reading.setRole_id(f.roleId);
        reading.setTime(System.currentTimeMillis());
        // With the numbers above, the reading is 80.5 kg, 0.2 above Bob's latest weigh-in a day
        // earlier. That gives the "Up 0.2 kg in 1 days" line checked at the end.
        reading.setWeight(HomeFixture.weight(now - HomeFixture.DAY) + 20.2f);
        reading.setBody_fat(18f);
        reading.setElneria_mac("AA:BB:CC:DD:EE:01");
        TimeLineEntity card = new WeightMeasurementModel(f.context).getEncapsulationBodyIndex(f.context, reading);
        // Checks the card's type before its id and local-match data are handed to the match
        // screen.
        assertEquals(49, card.getType());
        Intent toMatch = new Intent(f.context, LocalMatchHandlerActivity.class)
                .putExtra("timelineId", card.getId()).putExtra("localMatch", card.getLocalMatchEntity());
        LocalMatchHandlerActivity match = Robolectric.buildActivity(LocalMatchHandlerActivity.class, toMatch).setup().get();
        ViewGroup matched = match.findViewById(R.id.match_list);
        HomeFixture.waitFor(() -> matched.getChildCount() > 0);
        assertEquals("Bob", ((TextView) matched.getChildAt(0).findViewById(R.id.role_name)).getText().toString());

        matched.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // The tap must finish the match screen before the next started activity is read.
        HomeFixture.waitFor(match::isFinishing);
        Intent toDetails = Shadows.shadowOf(match).getNextStartedActivity();
        assertEquals(WeightClaimNoFirstDetails.class.getName(), toDetails.getComponent().getClassName());
        // Two uploaded weigh-ins plus the moved reading make three. The local count is read at
        // once, while the server's is polled because it arrives from the app's network work.
        assertEquals(3, OperationDB_BodyIndex.getBodyIndexCount(f.context, bob));
        HomeFixture.waitFor(() -> f.onServer(bob) == 3);
        assertEquals(3, f.onServer(bob));

        WeightClaimNoFirstDetails details = Robolectric.buildActivity(WeightClaimNoFirstDetails.class, toDetails).setup().get();
        HomeFixture.waitFor(() -> WeightDetailsTest.text(details, R.id.tv_nofirst_change).length() > 0);
        // Opening the details with the same intent the match screen started checks that the moved
        // reading is compared with Bob's own earlier weigh-in.
        assertEquals("Up 0.2 kg in 1 days", WeightDetailsTest.text(details, R.id.tv_nofirst_change));
    }
}
