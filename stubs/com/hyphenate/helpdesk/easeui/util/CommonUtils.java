// Stand-in for the Hyphenate helpdesk UI kit (com.hyphenate.helpdesk.easeui.util.CommonUtils).
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

import com.hyphenate.chat.Message;

public class CommonUtils {

    /**
     * Short text of a message for a notification: its type.
     */
    public static String getMessageDigest(Message message, Context context) {
        // Unlike the SDK, even a text message gives only its type name.
        return String.valueOf(message.getType());
    }
}
