// Stand-in for the Hyphenate helpdesk message (com.hyphenate.chat.Message): plain, the offline
// client delivers no message, so this carries nothing.
package com.hyphenate.chat;

import org.json.JSONObject;

public class Message {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Type {
        TXT, IMAGE, CMD
    }

    public String getMsgId() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    /**
     * Fixed here; the SDK reports each message's own direction.
     */
    public Direct direct() {
        return Direct.RECEIVE;
    }

    public Type getType() {
        return Type.TXT;
    }

    public EMMessageBody getBody() {
        return null;
    }

    public JSONObject getJSONObjectAttribute(String name) {
        return null;
    }
}
