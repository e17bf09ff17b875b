// Stand-in for the Hyphenate helpdesk chat client (com.hyphenate.chat.ChatClient): plain, works
// offline. Accounts are created and logged in locally, no server is reached and no message
// arrives.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        return true;
    }

    public void setDebugMode(boolean debug) {
    }

    public void addConnectionListener(ConnectionListener listener) {
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * Succeeds at once with no server call, unlike the helpdesk SDK, which registers the account
     * remotely and can report errors.
     */
    public void createAccount(String userName, String password, Callback callback) {
        callback.onSuccess();
    }

    /**
     * Takes any password and records the user.
     */
    public void login(String userName, String password, Callback callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindDeviceToken, Callback callback) {
        currentUser = null;
        callback.onSuccess();
    }

    String getCurrentUser() {
        return currentUser;
    }

    public static class Options {

        public void setAppkey(String appKey) {
        }

        public void setTenantId(String tenantId) {
        }

        public Options showAgentInputState() {
            return this;
        }

        public Options showVisitorWaitCount() {
            return this;
        }
    }

    public interface ConnectionListener {

        void onConnected();

        void onDisconnected(int error);
    }
}
