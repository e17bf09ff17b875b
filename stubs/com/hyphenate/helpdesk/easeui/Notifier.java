// Stand-in for the Hyphenate helpdesk notifier (com.hyphenate.helpdesk.easeui.Notifier): plain,
// posts no notification.
package com.hyphenate.helpdesk.easeui;

import android.content.Intent;

import com.hyphenate.chat.Message;

public class Notifier {

    /**
     * The provider is ignored, so its methods are never called.
     */
    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
    }

    public void onNewMsg(Message message) {
    }

    public void reset() {
    }

    public interface NotificationInfoProvider {

        String getDisplayedText(Message message);

        String getLatestText(Message message, int fromUsersNum, int messageNum);

        String getTitle(Message message);

        int getSmallIcon(Message message);

        Intent getLaunchIntent(Message message);
    }
}
