/*
 * Two flows end with a new current role on ElneriaApplication. The first adds a member from the
 * home role list and then taps another member; the second creates a baby from the Me tab. Screens
 * are either built from captured intents with Drive.start or taken as the next started activity
 * with Drive.next, and screens that return results are answered with receiveResult. Each flow
 * checks the current role's name and what the home header shows for it.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.baby.BabyBirthDayActivity;
import com.milaRio.activity.baby.BabyNickNameActivity;
import com.milaRio.activity.baby.BabySexAndHeadActivity;
import com.milaRio.activity.baby.BabyUnitActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.device.AddUsersAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.NewFunctionActivity;
import com.milaRio.activity.settings.NewFunctionDetailsActivity;
import com.milaRio.activity.settings.Ui;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.fragment.DynamicFragmentTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The current role: the member a user adds or picks on the home screen, or the baby they create, is the one the app and the home header show. */
@RunWith(RobolectricTestRunner.class)
public class CurrentRoleTest {

    @After
    public void closeScreens() {
        Drive.closeAll();
    }

    /** Home head → role list → "Add member": the new member is the current role; then the one tapped in the list is. */
    @Test
    public void anAddedMemberAndThenATappedOneBecomeTheCurrentRole() throws Exception {
        HomeFixture f = new HomeFixture("13900000030");
        long yesterday = System.currentTimeMillis() - HomeFixture.DAY;
        // Two weigh-ins a day apart for the main user; the second role gets its own weigh-in
        // below.
        f.upload(yesterday - HomeFixture.DAY, yesterday);
        // addRole returns the new role's id, which uploadFor needs to attribute a weigh-in to that
        // role.
        long bob = f.addRole("Bob", 1, 180);
        // This role's weigh-in is 10 above HomeFixture.weight(yesterday), the value the header
        // must show once the role is picked.
        f.uploadFor(bob, 10, yesterday);
        f.login();
        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        ElneriaApplication app = (ElneriaApplication) f.context;

        // home head → role list → "Add member"
        Intent adding = Ui.open(roleList(tabs).findViewById(R.id.role_add));
        AddUsersAct add = Drive.start(adding);
        // The form needs a nickname, a sex, a birthday and a height; the two pickers are accepted
        // with their preset values.
        Drive.type(add, R.id.nick_name, "Cleo");
        Drive.tap(add, R.id.sex_female);
        Drive.tap(add, R.id.birthday_text);
        Drive.tap(Ui.popup().findViewById(R.id.button_true_mydialog));
        Drive.tap(add, R.id.height_text);
        Drive.tap(Ui.popup().findViewById(R.id.button_true_mydialog));
        Drive.tap(add, R.id.confirm_button);
        // Saving opens a confirmation dialog, and the member is created only after it is
        // confirmed.
        Drive.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        Drive.waitUntil(add::isFinishing);
        // The add screen's result is delivered under the same intent tabs used to start it.
        shadowOf(tabs).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("Cleo", app.getCurrentRole().getName());
        TextView weight = tabs.findViewById(R.id.dyn_top_weight);
        HomeFixture.waitFor(() -> "0.0".equals(weight.getText().toString()));
        assertEquals("0.0", weight.getText().toString());   // she has not weighed yet

        // the user picks Bob in the list: the header shows his weigh-in
        RecyclerView list = roleList(tabs).findViewById(R.id.id_recyclerview);
        // Rows are bound by hand from the adapter; only the row whose name matches is tapped.
        for (RecyclerView.ViewHolder row : rows(list)) {
            if ("Bob".equals(((TextView) row.itemView.findViewById(R.id.name)).getText().toString())) {
                Drive.tap(row.itemView.findViewById(R.id.linear));
            }
        }
        assertEquals("Bob", app.getCurrentRole().getName());
        // Formatted with one decimal in Locale.US, as the header shows it; a weight of 60.25 plus
        // 10 gives 70.25, which formats as 70.3.
        String bobs = String.format(Locale.US, "%.1f", HomeFixture.weight(yesterday) + 10);
        HomeFixture.waitFor(() -> bobs.equals(weight.getText().toString()));
        assertEquals(bobs, weight.getText().toString());
    }

    /** Me → New features → a card → agreement → birthday, nickname, sex and unit: the baby is the current role. */
    @Test
    public void aBabyCreatedFromTheMeTabBecomesTheCurrentRole() throws Exception {
        Drive.register(Drive.server(), "13900000031", "Ann");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        Drive.launch();
        MainTabActivity tabs = Drive.next(MainTabActivity.class);
        Drive.tap(tabs, R.id.tab_rb_e);
        Drive.tap(tabs, R.id.settings_new_function_layout);
        NewFunctionActivity functions = Drive.next(NewFunctionActivity.class);
        RecyclerView cards = functions.findViewById(R.id.recyclerView);
        // Polled because the feature cards load asynchronously; the first card leads to the baby
        // flow.
        Drive.waitUntil(() -> cards.getAdapter().getItemCount() == 2);
        Drive.tap(rows(cards).get(0).itemView);
        Drive.tap(Drive.next(NewFunctionDetailsActivity.class), R.id.use);
        Activity agreement = Drive.next(CommonDialogAct.class);
        Drive.idle(10000);   // the agreement can be accepted after its countdown
        Drive.tap(agreement, R.id.baby_protocol_bottom_right_lay);
        Activity birthday = Drive.next(BabyBirthDayActivity.class);
        Drive.tap(birthday, R.id.birthday_text);
        Drive.tap(Ui.popup().findViewById(R.id.button_true_mydialog));
        Drive.tap(birthday, R.id.next);
        Activity nick = Drive.next(BabyNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.nick_name)).setText("Mia");
        Drive.tap(nick, R.id.next);
        Activity sex = Drive.next(BabySexAndHeadActivity.class);
        Drive.tap(sex, R.id.nv);
        Drive.tap(sex, R.id.next);
        Activity unit = Drive.next(BabyUnitActivity.class);
        Drive.tap(unit, R.id.gongjin);
        Drive.tap(unit, R.id.next);
        // The unit screen's last step starts MainTabActivity, which is what ends the flow.
        assertEquals(MainTabActivity.class.getName(), Drive.nextIntent().getComponent().getClassName());

        assertEquals("Mia", app.getCurrentRole().getName());
        assertTrue(app.getCurrentRole().isBaby());
        // The existing tabs screen switches its header to the baby weight layout for the new
        // current role.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.top_baby_weight_layout).getVisibility());
    }

    /** Taps the home screen's head and returns the role list it opens. */
    private static Dialog roleList(MainTabActivity tabs) {
        Drive.tap(tabs, R.id.dyn_head_rl);
        return ShadowDialog.getLatestDialog();
    }

    /** Every row of the list, bound. */
    private static List<RecyclerView.ViewHolder> rows(RecyclerView rv) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Creating and binding a holder for every position builds all rows without a layout
            // pass, so rows that would be off screen are returned too.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            rows.add(h);
        }
        return rows;
    }
}
