/*
 * Drives the baby-mode screens under Robolectric and reads the results back from the app's
 * database. The first test walks the birthday, nickname, sex and unit screens, each built from the
 * intent the previous screen's next button produces, then finds the created role and records a
 * height for it. The second seeds a baby role and two records through server calls, logs in again
 * and waits for them in the database and the home header. The third taps save on the height screen
 * before its value has loaded.
 */
package com.milaRio.activity.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.Accounts;
import com.milaRio.activity.settings.Ui;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabyModeTest {

	/** Baby mode: birthday, nickname, sex and unit create the baby role; then a height is added for it. */
	@Test
	public void createsABabyAndAddsItsHeight() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000013");
		Intent start = new Intent(app, BabyBirthDayActivity.class).putExtra("cacheRole", new RoleEntity());
		BabyBirthDayActivity birthday = Robolectric.buildActivity(BabyBirthDayActivity.class, start).setup().get();
		Drive.tap(birthday.findViewById(R.id.birthday_text));
		View pop = Ui.popup();
		// The year wheel is turned one step back, so the assertion below expects the shown
		// birthday to begin with the previous year and a dot, e.g. Y-1 followed by "." when the
		// current year is Y.
		Ui.turn((CotrlWheelView) pop.findViewById(R.id.nian), -1);
		Drive.tap(pop.findViewById(R.id.button_true_mydialog));
		String shown = ((TextView) birthday.findViewById(R.id.birthday_text)).getText().toString();
		// The shown text separates its parts with dots; the stored birthday at 151 is the same
		// text with the dots removed.
		assertTrue(shown, shown.startsWith((Year.now().getValue() - 1) + "."));

		BabyNickNameActivity nick = Robolectric.buildActivity(BabyNickNameActivity.class, open(birthday, R.id.next)).setup().get();
		((EditText) nick.findViewById(R.id.nick_name)).setText("Mia");
		BabySexAndHeadActivity sex = Robolectric.buildActivity(BabySexAndHeadActivity.class, open(nick, R.id.next)).setup().get();
		Drive.tap(sex.findViewById(R.id.nv));
		BabyUnitActivity unit = Robolectric.buildActivity(BabyUnitActivity.class, open(sex, R.id.next)).setup().get();
		Drive.tap(unit.findViewById(R.id.gongjin));
		// The unit screen's intent is only checked, not started, yet the role is looked up right
		// after, so the role must already be stored once this tap returns.
		assertEquals(MainTabActivity.class.getName(), open(unit, R.id.next).getComponent().getClassName());

		RoleEntity baby = null;
		// Several roles can belong to the user; the loop keeps the last one named "Mia", and
		// assertNotNull fails if none was stored.
		for (RoleEntity role : OperationDB_Role.selectAllRoleByUserId(app, app.getUser_id())) {
			if ("Mia".equals(role.getName())) {
				baby = role;
			}
		}
		assertNotNull(baby);
		// Virtual value 2 is what this flow stores for the baby; the second test uploads its baby
		// with virtualRole 2 as well.
		assertEquals(2, baby.getVirtual());
		// Choosing "nv" on the sex screen is stored as sex 0.
		assertEquals(0, baby.getSex());
		assertEquals(shown.replace(".", ""), baby.getBirthday());

		// the user switches to the baby and adds a height
		SharedPreferenceUtils.putValue(app, "user-Info", "role_id", baby.getRole_id());
		// The role_id is written first and the cached role cleared after, the same order as in the
		// second test, so the screens opened next run with the baby as the current role.
		app.setCurrentRole(null);
		// Type 2 here matches the type 2 that getLastBabyDataByType reads the height back with.
		Intent add = BabyHeightOrHeadActivity.getIntentFilter(unit, 2, 0);
		BabyHeightOrHeadActivity height = Robolectric.buildActivity(BabyHeightOrHeadActivity.class, add).setup().get();
		TextView number = height.findViewById(R.id.number);
		// The default value fills in after setup; the third test shows a save before it has loaded
		// is ignored, so the drag and save wait for it.
		Drive.waitUntil(() -> number.getText().length() > 0);
		Ui.drag(height.findViewById(R.id.select_view), -80);
		// The value is read back from the screen instead of computed from the drag, so the test
		// does not depend on the ruler's scale.
		float cm = Float.parseFloat(number.getText().toString());
		Drive.tap(height.findViewById(R.id.bottom_btn));
		Drive.waitUntil(height::isFinishing);
		assertEquals(BabyRecordDetails.RESULT_ADD_HEIGHT, shadowOf(height).getResultCode());
		BabyDataModel stored = OperationDB_BabyData.getLastBabyDataByType(app, baby.getRole_id(), 2);
		assertEquals(cm, stored.getHeight(), 0.01f);
		// A positive server id shows the record was uploaded as well as stored locally.
		assertTrue(stored.getServerId() > 0);
	}

	/** A baby's weight and height recorded on one phone come back on another: its records, and its header on the home screen. */
	@Test
	public void aBabysRecordsComeBackOnASecondPhone() throws Exception {
		HomeFixture f = new HomeFixture("13800000031");
		String birthday = LocalDate.now().minusMonths(10).format(DateTimeFormatter.BASIC_ISO_DATE);
		// The server's "resp" object holds the new role_id, used as the baby's id for the uploads
		// and lookups below.
		long baby = f.call("upload_role", new JSONObject().put("user_id", f.userId).put("role_name", "Mia").put("height", 0.7)
				.put("sex", 0).put("birthday", birthday).put("virtualRole", 2)).getJSONObject("resp").getLong("role_id");
		long now = System.currentTimeMillis() / 1000;
		// Type 1 is the weight, 8.1, and type 2 the height, 70.5; each gets its own localId and
		// both share one localTime.
		for (int type = 1; type <= 2; type++) {   // the first phone records them
			f.call("baby/upload", new JSONObject().put("userId", f.userId).put("roleId", baby).put("localId", type)
					.put("localTime", now).put("type", type).put("value", type == 1 ? 8.1 : 70.5));
		}

		// A fresh login on the same account stands for the second phone, so the records must come
		// from the server.
		f.login();   // the second phone
		SharedPreferenceUtils.putValue(f.context, "user-Info", "role_id", baby);
		ElneriaApplication app = (ElneriaApplication) f.context;
		app.setCurrentRole(null);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
		TextView header = tabs.findViewById(R.id.dyn_lianpang_content);
		// The header and both records arrive asynchronously; the wait covers all three before the
		// exact values and text are asserted.
		Drive.waitUntil(() -> header.getText().toString().contains("Height")
				&& OperationDB_BabyData.getLastBabyDataByType(app, baby, 1) != null && OperationDB_BabyData.getLastBabyDataByType(app, baby, 2) != null);
		assertEquals(8.1f, OperationDB_BabyData.getLastBabyDataByType(app, baby, 1).getWeight(), 0.01f);
		assertEquals(70.5f, OperationDB_BabyData.getLastBabyDataByType(app, baby, 2).getHeight(), 0.01f);
		assertEquals("Weight 8.1 kg, the first record. Height 70.5 cm, the first record.", header.getText().toString());
	}

	/** Save tapped as the height screen opens, before its default value has loaded: nothing is saved yet and the screen stays. */
	@Test
	public void saveBeforeTheDefaultHasLoadedKeepsTheScreen() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000025");
		Intent add = new Intent(app, BabyHeightOrHeadActivity.class).putExtra(BabyHeightOrHeadActivity.INTENT_EXTRA_STRING, 2);
		BabyHeightOrHeadActivity height = Robolectric.buildActivity(BabyHeightOrHeadActivity.class, add).setup().get();
		Drive.tap(height.findViewById(R.id.bottom_btn));
		assertFalse(height.isFinishing());
		// No type 2 record exists for the signed-in role, so nothing was saved.
		assertNull(OperationDB_BabyData.getLastBabyDataByType(app, app.getCurrentRole().getRole_id(), 2));
	}

	/**
	 * Each caller builds the next screen from the intent Ui.open returns for the given view.
	 */
	private static Intent open(Activity act, int id) throws Exception {
		return Ui.open(act.findViewById(id));
	}
}
