// Stand-in for the Hyphenate helpdesk conversation (com.hyphenate.chat.Conversation).
package com.hyphenate.chat;

public class Conversation {

    public int getAllMsgCount() {
        return 0;
    }
}
