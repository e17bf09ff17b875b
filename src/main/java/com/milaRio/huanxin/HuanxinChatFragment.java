/*
 * Builds a simple chat screen with one service account. At creation it reads the title and that
 * account from the arguments, loads every stored record of the signed-in chat user and shows only
 * those sent to or from the account. Sending writes the text as a new record in the same store
 * before adding it to the screen, so it is shown again on the next creation. The title's back
 * button closes the hosting activity.
 */
package com.milaRio.huanxin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.milaRio.R;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服聊天页：标题取自 "extra_title_name"，返回键关闭聊天。
 * Shows the chat database's messages with "extra_service_im_number", oldest first (each record's
 * "from", "to" and text "msg"); a sent text is stored there as the chat user's own, for the upload
 * on leaving.
 */
public class HuanxinChatFragment extends Fragment {

    /**
     * Stays null when there are no arguments; because optString gives "" for missing keys, no
     * stored message then matches, and each sent message is right-aligned.
     */
    private String toChatUsername;
    private LinearLayout messageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huanxin_chat, container, false);
        TextView title = (TextView) view.findViewById(R.id.title_middle);
        if (getArguments() != null) {
            title.setText(getArguments().getString("extra_title_name"));
            toChatUsername = getArguments().getString("extra_service_im_number");
        }
        messageList = (LinearLayout) view.findViewById(R.id.chat_messages);
        // Time 0 asks for every record whose time is above zero, already ordered by time, so the
        // list appears oldest first.
        JSONArray messages = HuanxinDBHealper.getInstance(getActivity()).getMessageAfterTime(EMClient.getInstance().getCurrentUser(), 0);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (TextUtils.equals(toChatUsername, message.optString("from")) || TextUtils.equals(toChatUsername, message.optString("to"))) {
                showMessage(message);
            }
        }
        final EditText input = (EditText) view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; text made only of spaces is still sent.
                if (input.getText().length() > 0) {
                    sendTextMessage(input.getText().toString());
                    input.setText("");
                }
            }
        });
        view.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClick();
            }
        });
        return view;
    }

    private void sendTextMessage(String text) {
        String currentUser = EMClient.getInstance().getCurrentUser();
        try {
            // A random UUID gives each sent message its own id, so the store's replace-on-same-id
            // rule does not overwrite an earlier one.
            JSONObject message = new JSONObject().put("msgId", UUID.randomUUID().toString()).put("msgTime", System.currentTimeMillis())
                    .put("from", currentUser).put("to", toChatUsername).put("msg", text);
            HuanxinDBHealper.getInstance(getActivity()).insertMessageFromJsonObject(currentUser, new JSONArray().put(message));
            showMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The chat user's own messages on the right, the service's on the left. */
    private void showMessage(JSONObject message) {
        TextView text = new TextView(getActivity());
        text.setText(message.optString("msg"));
        // Anything not from the service account, including every message sent from this screen, is
        // aligned to the end side.
        if (!TextUtils.equals(toChatUsername, message.optString("from"))) {
            text.setGravity(Gravity.END);
        }
        messageList.addView(text);
    }

    public void backButtonClick() {
        getActivity().finish();
    }
}
