// Stand-in for the Hyphenate helpdesk chat manager (com.hyphenate.chat.ChatManager): plain, keeps
// no conversations.
package com.hyphenate.chat;

import java.util.List;

public class ChatManager {

    public void addMessageListener(MessageListener listener) {
    }

    public Conversation getConversation(String userName) {
        return null;
    }

    public interface MessageListener {

        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }
}
