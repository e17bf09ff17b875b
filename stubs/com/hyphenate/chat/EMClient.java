// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMClient): the account logged in through
// ChatClient.
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public String getCurrentUser() {
        return ChatClient.getInstance().getCurrentUser();
    }
}
