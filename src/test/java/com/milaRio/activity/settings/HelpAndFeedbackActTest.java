package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.FeedbackController;
import com.milaRio.model.settings.FeedBackItem;
import com.milaRio.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActTest {

	/** Help and feedback: the rows open the questions and the user's feedback page; feedback sent is stored and synced back. */
	@Test
	public void opensHelpAndSendsFeedback() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000012");
		HelpAndFeedbackAct act = Robolectric.buildActivity(HelpAndFeedbackAct.class).setup().get();
		assertEquals(QuestionAct.class.getName(), Ui.open(act, act.findViewById(R.id.question_layout)).getComponent().getClassName());
		Intent page = Ui.open(act, act.findViewById(R.id.feedback_layout));
		assertEquals(DiscoveryWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(WebViewUtils.FEEDBACK_URL + "?"));
		assertTrue(page.getStringExtra("url").contains("userId=" + app.getUser_id() + "&"));

		List<Message> replies = new ArrayList<>();
		FeedbackController controller = new FeedbackController(act, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		FeedBackItem item = new FeedBackItem();
		item.userID = app.getUser_id();
		item.id = 1;
		item.mes = "The scale shows Err2";
		item.time = System.currentTimeMillis();
		controller.uploadFeedBack(item);
		Accounts.waitFor(() -> replies.size() == 1);
		assertEquals(FeedbackController.REQUEST_UPLOAD_FEEDBACK_SUCCEED, replies.get(0).what);
		assertTrue(replies.get(0).getData().getLong("server_time") > 0);
		controller.getAllFeedbackMessage(app.getUser_id());
		Accounts.waitFor(() -> replies.size() == 2);
		assertEquals(FeedbackController.REQUEST_GET_FEEDBACK_SUCCEED, replies.get(1).what);
		JSONArray stored = new JSONArray(replies.get(1).getData().getString("json"));
		assertEquals(1, stored.length());
		assertEquals("The scale shows Err2", stored.getJSONObject(0).getString("message"));
	}
}
