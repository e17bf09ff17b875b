// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMCmdMessageBody): a command message
// body.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    /**
     * Gives null here; the SDK gives the command's action.
     */
    public String action() {
        return null;
    }
}
