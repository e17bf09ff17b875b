// Stand-in for the Hyphenate helpdesk model (com.hyphenate.helpdesk.model.AgentInfo): the agent
// who answered a message.
package com.hyphenate.helpdesk.model;

public class AgentInfo {

    public String getNickname() {
        return null;
    }

    public String getAvatar() {
        return null;
    }
}
