package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.numberSelectView.HorizontalNumberSelectView;
import com.milaRio.widget.numberSelectView.VerticalNumberSelectView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GoalSettingActTest {

	/** Goals: a weight goal picked on the ruler from "my goals", and a step goal, are saved on the server and in the role; the step goal reads as km and minutes. */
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
		int goal = Integer.parseInt(steps);   // a stride of 170 cm × 0.415, 100 steps a minute
		assertEquals(String.format(Locale.US, "Like running %.1f km", goal * 170 * 0.415 / 100000),
				((TextView) stepAct.findViewById(R.id.step_like_run)).getText().toString());
		assertEquals("Like walking " + goal / 100 + " minutes", ((TextView) stepAct.findViewById(R.id.step_like_walk)).getText().toString());
	}

	/** My goals: the latest weigh-in, 67.5 kg, against the 55 kg goal the server holds (first weight 70 kg): 12.5 kg to go, the bar a sixth of the way. */
	@Test
	public void showsTheWayToTheWeightGoal() throws Exception {
		HomeFixture f = new HomeFixture("13800000117");
		f.call("update_role", new JSONObject().put("user_id", f.userId).put("role_id", f.roleId).put("first_weight", 70));
		long now = System.currentTimeMillis();
		f.uploadFor(f.roleId, 67.5f - HomeFixture.weight(now), now);
		f.login();
		GoalAct goals = Robolectric.buildActivity(GoalAct.class).setup().get();
		String shown = ((TextView) goals.findViewById(R.id.weight_text)).getText().toString();
		assertTrue(shown, shown.contains("55.0kg") && shown.contains("12.5kg"));
		assertEquals(16, ((ProgressBar) goals.findViewById(R.id.dyn_goal_progress)).getProgress());
	}

	/** Rulers whose layout leaves out the line and text sizes are made and drawn (2 dp lines, 12 sp labels, as the layouts set them); the baby height's vertical one too. */
	@Test
	public void drawsARulerWithoutLineAndTextSizes() {
		HorizontalNumberSelectView ruler = new HorizontalNumberSelectView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		ruler.setMinAndMax(30, 150);
		ruler.draw(new Canvas(Bitmap.createBitmap(1080, 240, Bitmap.Config.ARGB_8888)));
		VerticalNumberSelectView height = new VerticalNumberSelectView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		height.setMinAndMax(40, 200);
		height.draw(new Canvas(Bitmap.createBitmap(240, 1080, Bitmap.Config.ARGB_8888)));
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
