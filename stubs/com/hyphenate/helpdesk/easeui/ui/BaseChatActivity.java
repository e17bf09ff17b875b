// Stand-in for the Hyphenate helpdesk UI kit (com.hyphenate.helpdesk.easeui.ui.BaseChatActivity):
// the base of the chat screen.
package com.hyphenate.helpdesk.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class BaseChatActivity extends FragmentActivity {
}
