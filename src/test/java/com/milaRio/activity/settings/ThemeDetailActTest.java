package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.ThemeController;
import com.milaRio.model.theme.ThemeInfoModel;
import com.milaRio.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActTest {

	/** Themes: a theme of the list is set from its page; its pictures download, it is in use, and the list shows it as the user's. */
	@Test
	public void setsAThemeAndDownloadsItsPictures() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000018");
		ThemeInfoModel ocean = skins(app).get(1);
		assertEquals("Ocean", ocean.getThemeName());
		assertEquals(0, ocean.getState());

		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ThemeDetailAct.startThemeDetailActivity(list, ocean, null);
		Intent page = shadowOf(list).getNextStartedActivity();
		ThemeDetailAct act = Robolectric.buildActivity(ThemeDetailAct.class, page).setup().get();
		Button set = act.findViewById(R.id.set_btn);
		assertEquals(act.getString(R.string.theme_state_not_use), set.getText().toString());
		Drive.tap(set);
		Drive.waitUntil(() -> act.getString(R.string.theme_state_used).equals(set.getText().toString()));
		assertEquals(2, ThemeManager.getInstance().getCurrentTheme().getThemeId());
		assertTrue(ThemeManager.getInstance().getCurrentTheme().isCompleted());
		assertEquals(1, skins(app).get(1).getState());
	}

	private static List<ThemeInfoModel> skins(ElneriaApplication app) {
		List<ThemeInfoModel> list = new ArrayList<>();
		ThemeController controller = new ThemeController(new ThemeController.Callback() {
			@Override
			public void getThemeListSuccess(ArrayList<ThemeInfoModel> themeList, ThemeInfoModel curTheme) {
				list.addAll(themeList);
			}

			@Override
			public void getThemeListFail() {
				throw new AssertionError("no theme list");
			}
		});
		controller.getThemeList(app);
		Drive.waitUntil(() -> !list.isEmpty());
		return list;
	}
}
