/*
 * Runs the help-and-feedback screen under Robolectric. Each test signs in its own number through
 * Accounts, opens rows of HelpAndFeedbackAct with Ui.open, and follows the Intent that comes back.
 * The first test seeds chat history with crm/uploadMessage before opening the service chat. It
 * then checks that a message typed in HuanxinActivityNew can be read back through
 * crm/downloadMessage after Drive.closeAll. The second test takes the network away while the chat
 * closes, and checks that the message arrives after a second visit made online. Drive.waitUntil
 * polls because the uploads finish in the background.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.huanxin.HuanxinActivityNew;
import com.milaRio.utils.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActTest {

	/** Help and feedback: the rows open the questions, the user's feedback page and, once its history is downloaded, the service chat, where a sent message is uploaded on leaving. */
	@Test
	public void opensTheQuestionsAndTheFeedbackPage() throws Exception {
		// A separate number per test gives each test its own user id, and so its own crm message
		// history.
		ElneriaApplication app = Accounts.signIn("13800000012");
		HelpAndFeedbackAct act = Robolectric.buildActivity(HelpAndFeedbackAct.class).setup().get();
		assertEquals(QuestionAct.class.getName(), Ui.open(act.findViewById(R.id.question_layout)).getComponent().getClassName());
		Intent page = Ui.open(act.findViewById(R.id.feedback_layout));
		assertEquals(DiscoveryWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(WebViewUtils.FEEDBACK_URL + "?"));
		// The trailing '&' makes the check match the whole user id, so a URL with userId=123 would
		// not pass for user 12.
		assertTrue(page.getStringExtra("url").contains("userId=" + app.getUser_id() + "&"));
		RequestEntity history = new RequestEntity("crm/uploadMessage", "1.0");
		history.addParam("userId", app.getUser_id());
		// Two messages are seeded: msgId 1 is outgoing ('to') and msgId 2 is incoming ('from').
		// Their msgTime values, 1000 and 2000, put them in the order in which children 0 and 1 are
		// checked below.
		history.addParam("array", new JSONArray()
				.put(new JSONObject().put("msgId", "1").put("msgTime", 1000).put("to", "elneria_kr").put("msg", "My scale shows Err2"))
				.put(new JSONObject().put("msgId", "2").put("msgTime", 2000).put("from", "elneria_kr").put("msg", "Please change the batteries.")));
		// The history must be on the server before the service row is tapped, because the chat
		// screen downloads it when it opens.
		Accounts.call(history, true);
		Intent chat = Ui.open(act.findViewById(R.id.service_layout));
		assertEquals(HuanxinActivityNew.class.getName(), chat.getComponent().getClassName());
		HuanxinActivityNew screen = Drive.start(chat);
		ViewGroup messages = (ViewGroup) screen.findViewById(R.id.chat_messages);
		assertEquals("My scale shows Err2", ((TextView) messages.getChildAt(0)).getText().toString());
		assertEquals("Please change the batteries.", ((TextView) messages.getChildAt(1)).getText().toString());
		Drive.tap(screen, R.id.chat_send); // empty: sends nothing
		Drive.idle(1000); // a second to type, so the message is newer than the sync
		Drive.type(screen, R.id.chat_input, "Done, thanks");
		Drive.tap(screen, R.id.chat_send);
		// Three children: the two seeded messages plus the one just sent. The earlier empty send
		// added none.
		assertEquals(3, messages.getChildCount());
		Drive.closeAll();
		RequestEntity download = new RequestEntity("crm/downloadMessage", "1.0");
		download.addParam("userId", app.getUser_id());
		// The download is repeated until the sent text appears, because the upload starts only
		// when the chat screen closes.
		Drive.waitUntil(() -> Accounts.call(download, true).toString().contains("Done, thanks"));
	}

	/** A message sent while the phone is offline is uploaded on leaving the chat the next time, though its history is downloaded before. */
	@Test
	public void uploadsAMessageSentOfflineAfterTheNextDownload() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000013");
		HelpAndFeedbackAct act = Robolectric.buildActivity(HelpAndFeedbackAct.class).setup().get();
		HuanxinActivityNew screen = Drive.start(Ui.open(act.findViewById(R.id.service_layout)));
		Drive.idle(1000);
		Drive.type(screen, R.id.chat_input, "Is my scale broken?");
		Drive.tap(screen, R.id.chat_send);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the phone look offline. The original NetworkInfo is kept so
		// that it can be put back at 181.
		shadowOf(cm).setActiveNetworkInfo(null);
		Drive.closeAll(); // left offline: nothing is uploaded
		shadowOf(cm).setActiveNetworkInfo(network);
		Drive.idle(1000);
		// Reopening the chat downloads its history first. The check below proves that the pending
		// offline message is still uploaded when this visit closes.
		Drive.start(Ui.open(act.findViewById(R.id.service_layout)));
		Drive.closeAll();
		RequestEntity download = new RequestEntity("crm/downloadMessage", "1.0");
		download.addParam("userId", app.getUser_id());
		Drive.waitUntil(() -> Accounts.call(download, true).toString().contains("Is my scale broken?"));
	}
}
