// Stand-in for the Hyphenate helpdesk model (com.hyphenate.helpdesk.model.MessageHelper): plain,
// messages carry no agent info here.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {

    public static AgentInfo getAgentInfo(Message message) {
        return null;
    }
}
