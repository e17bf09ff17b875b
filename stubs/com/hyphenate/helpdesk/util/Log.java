// Stand-in for the Hyphenate helpdesk SDK's logger (com.hyphenate.helpdesk.util.Log).
package com.hyphenate.helpdesk.util;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
