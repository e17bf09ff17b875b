/*
 * Robolectric test of the new-functions list and the weighing-labels settings reached from it. The
 * list's second card opens the settings, where the switch and one option are set. A second
 * settings screen built from the same intent then shows the saved choices. The open helper waits
 * out the loading dialog after creation, and answered waits out the one after a tap.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewFunctionActivityTest {

	/** New functions: the laboratory's cards; the weighing labels card turns labels on and picks a choice, kept by the server. */
	@Test
	public void turnsOnWeighingLabels() throws Exception {
		Accounts.signIn("13800000010");
		NewFunctionActivity act = Robolectric.buildActivity(NewFunctionActivity.class).setup().get();
		RecyclerView list = act.findViewById(R.id.recyclerView);
		// The list fills in asynchronously, so the test waits for two items before laying it out.
		Drive.waitUntil(() -> list.getAdapter().getItemCount() == 2);
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		// The card at index 1 is the weighing-labels one; its title is checked before it is
		// tapped.
		View card = list.getChildAt(1);
		assertEquals("Weighing labels", ((TextView) card.findViewById(R.id.new_function_title)).getText().toString());
		Intent labels = Ui.open(card);
		assertEquals(WeightRecordSettingAct.class.getName(), labels.getComponent().getClassName());

		WeightRecordSettingAct settings = open(labels);
		// The option block stays hidden while labels are off and shows once the switch is on.
		assertEquals(View.GONE, settings.findViewById(R.id.state_layout).getVisibility());
		answered(settings.findViewById(R.id.switch_cb));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.state_layout).getVisibility());
		answered(settings.findViewById(R.id.open_layout));
		// A check-mark drawable on open_text marks it as the chosen option.
		assertNotNull(((CheckedTextView) settings.findViewById(R.id.open_text)).getCheckMarkDrawable());

		// A new activity built from the same intent reloads its state: the switch is on, open_text
		// is marked and not_open_text is not.
		WeightRecordSettingAct again = open(labels);
		assertTrue(((CheckBox) again.findViewById(R.id.switch_cb)).isChecked());
		assertNotNull(((CheckedTextView) again.findViewById(R.id.open_text)).getCheckMarkDrawable());
		assertNull(((CheckedTextView) again.findViewById(R.id.not_open_text)).getCheckMarkDrawable());
	}

	/**
	 * Builds the settings screen and waits for the loading dialog of its first request to close
	 * before returning it.
	 */
	private static WeightRecordSettingAct open(Intent intent) {
		WeightRecordSettingAct act = Robolectric.buildActivity(WeightRecordSettingAct.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		Drive.waitUntil(() -> !loading.isShowing());
		return act;
	}

	private static void answered(View view) throws Exception {
		Drive.tap(view);
		Dialog loading = ShadowDialog.getLatestDialog();
		Drive.waitUntil(() -> !loading.isShowing());
	}
}
