package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.huanxin.HuanxinActivityNew;
import com.milaRio.utils.WebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActTest {

	/** Help and feedback: the rows open the questions, the user's feedback page and, once its history is downloaded, the service chat. */
	@Test
	public void opensTheQuestionsAndTheFeedbackPage() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000012");
		HelpAndFeedbackAct act = Robolectric.buildActivity(HelpAndFeedbackAct.class).setup().get();
		assertEquals(QuestionAct.class.getName(), Ui.open(act.findViewById(R.id.question_layout)).getComponent().getClassName());
		Intent page = Ui.open(act.findViewById(R.id.feedback_layout));
		assertEquals(DiscoveryWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(WebViewUtils.FEEDBACK_URL + "?"));
		assertTrue(page.getStringExtra("url").contains("userId=" + app.getUser_id() + "&"));
		assertEquals(HuanxinActivityNew.class.getName(), Ui.open(act.findViewById(R.id.service_layout)).getComponent().getClassName());
	}
}
