package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoalSettingActTest {

	/** Goals: a weight goal picked on the ruler from "my goals", and a step goal, are saved on the server and in the role. */
	@Test
	public void savesTheWeightAndStepGoals() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000008");
		long roleId = app.getRole_id();
		GoalAct goals = Robolectric.buildActivity(GoalAct.class).setup().get();
		Intent weight = Ui.open(goals.findViewById(R.id.weight_layout_goal));
		GoalSettingAct act = Robolectric.buildActivity(GoalSettingAct.class, weight).setup().get();
		Drive.waitUntil(() -> !((TextView) act.findViewById(R.id.suggest_text)).getText().toString().isEmpty());
		String kg = pick(act, R.id.weight_select_view, R.id.weight_goal_text, R.id.goal_weight_button);
		assertEquals(Float.parseFloat(kg), OperationDB_Role.selectRoleDB(app, roleId).getGoal_weight(), 0.01f);
		assertEquals(Float.parseFloat(kg), app.getCurrentRole().getGoal_weight(), 0.01f);

		SharedPreferenceUtils.setClosedStep(app, true);
		Intent walk = new Intent(app, GoalSettingAct.class).putExtra("shortcut", "walkSetting");
		GoalSettingAct stepAct = Robolectric.buildActivity(GoalSettingAct.class, walk).setup().get();
		Drive.waitUntil(() -> ((TextView) stepAct.findViewById(R.id.recommend_walk_goal_text)).getText().toString().contains("8000 steps"));
		String steps = pick(stepAct, R.id.walk_select_view, R.id.walk_goal_text, R.id.goal_walk_button);
		assertNotEquals("8000", steps);
		assertEquals(Integer.parseInt(steps), OperationDB_Role.selectRoleDB(app, roleId).getGoal_step());
	}

	/** Drags the ruler, checks the save button wakes up, saves, and returns the value shown. */
	private static String pick(GoalSettingAct act, int ruler, int value, int button) throws Exception {
		View save = act.findViewById(button);
		assertFalse(save.isEnabled());
		Ui.drag(act.findViewById(ruler), -80);
		assertTrue(save.isEnabled());
		String shown = ((TextView) act.findViewById(value)).getText().toString();
		Drive.tap(save);
		Dialog loading = ShadowDialog.getLatestDialog();
		Drive.waitUntil(() -> !loading.isShowing());
		assertFalse(save.isEnabled());
		return shown;
	}
}
