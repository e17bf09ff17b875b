/*
 * Robolectric test of the weight unit screen: choosing jin and saving updates the user's unit and
 * deletes the role's cached big-tags file.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_User;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightUnitActivityTest {

	/** Units: jin chosen and saved reaches the server and the user's row, and the role's cached big tags in old units go. */
	@Test
	public void savesTheChosenUnit() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000002");
		// The cache file is made beforehand in the app's files directory, named from the role id
		// plus last_bodyinex_bigtags.text, so that its deletion can be seen.
		File bigTags = new File(app.getFilesDir(), app.getRole_id() + "last_bodyinex_bigtags.text");
		assertTrue(bigTags.createNewFile());
		WeightUnitActivity act = Robolectric.buildActivity(WeightUnitActivity.class).setup().get();
		act.findViewById(R.id.weight_jin_layout).performClick();
		act.findViewById(R.id.title_right).performClick();
		Drive.waitUntil(act::isFinishing);
		// 3 is the unit code the user row holds after jin is saved.
		assertEquals(3, OperationDB_User.selectUserByUserIdDB(app, app.getUser_id()).getWeightUnit());
		assertFalse(bigTags.exists());
	}
}
