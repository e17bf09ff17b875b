/*
 * Robolectric test of the profile screen. A signed-in user's nickname, height and birthday are
 * changed through a sub-screen and popup wheels. Each change is checked on screen and then in the
 * local role row. The nickname editor's result is handed back by hand with receiveResult, because
 * separately built activities do not pass results to each other. The private helpers confirm a
 * popup and read a TextView.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeInforActTest {

	/** Profile: the nickname, the height wheel and the birthday wheels each reach the server and the role's row. */
	@Test
	public void editsNicknameHeightAndBirthday() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000006");
		long roleId = app.getRole_id();
		ChangeInforAct act = Robolectric.buildActivity(ChangeInforAct.class).setup().get();
		// The starting values come from the signed-in account, 170 cm and 1990.05.20, and the
		// wheel turns below shift them.
		assertEquals("170cm", text(act, R.id.height_text));
		assertEquals("1990.05.20", text(act, R.id.birthday_text));

		Intent nick = Ui.open(act.findViewById(R.id.nickname_layout));
		ModifyNickNameActivity nickAct = Robolectric.buildActivity(ModifyNickNameActivity.class, nick).setup().get();
		((EditText) nickAct.findViewById(R.id.nick_name)).setText("Lina");
		Drive.tap(nickAct.findViewById(R.id.title_right));
		Drive.waitUntil(nickAct::isFinishing);
		// The result goes back under request code 101 together with the editor's result intent,
		// and the nickname then shows on the profile screen.
		shadowOf(act).receiveResult(nick, 101, shadowOf(nickAct).getResultIntent());
		assertEquals("Lina", text(act, R.id.nick_name));

		Drive.tap(act.findViewById(R.id.height_layout));
		View pop = Ui.popup();
		// Five items from 170cm lands on 175cm, so each item on this wheel is one centimetre.
		Ui.turn((CotrlWheelView) pop.findViewById(R.id.acount_sex), 5);
		confirm(pop);
		assertEquals("175cm", text(act, R.id.height_text));

		Drive.tap(act.findViewById(R.id.birthday_layout));
		pop = Ui.popup();
		// Two items later on the year wheel and one earlier on the month wheel turn 1990.05.20
		// into 1992.04.20; the day stays at 20.
		Ui.turn((CotrlWheelView) pop.findViewById(R.id.nian), 2);
		Ui.turn((CotrlWheelView) pop.findViewById(R.id.yue), -1);
		confirm(pop);
		assertEquals("1992.04.20", text(act, R.id.birthday_text));

		RoleEntity role = OperationDB_Role.selectRoleDB(app, roleId);
		assertEquals("Lina", role.getName());
		assertEquals(175f, role.getHeight(), 0.01f);
		// The role stores the birthday as yyyyMMdd digits, without the dots the screen shows.
		assertEquals("19920420", role.getBirthday());
	}

	/**
	 * Taps the popup's confirm button, then waits until the latest dialog (the loading one)
	 * closes, so the assertions run after the save is answered.
	 */
	private static void confirm(View pop) throws Exception {
		Drive.tap(pop.findViewById(R.id.button_true_mydialog));
		Dialog loading = ShadowDialog.getLatestDialog();
		Drive.waitUntil(() -> !loading.isShowing());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
