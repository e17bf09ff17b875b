// Stand-in for the Hyphenate helpdesk UI kit (com.hyphenate.helpdesk.easeui.UIProvider): keeps the
// chat activities shown and the notifier.
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.List;

public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private final Notifier notifier = new Notifier();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * The provider is ignored and is never asked for a nick or avatar.
     */
    public void setUserProfileProvider(UserProfileProvider provider) {
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public boolean hasForegroundActivies() {
        return !activities.isEmpty();
    }

    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView);
    }
}
