// Stand-in for the Hyphenate helpdesk UI kit's file helper (com.hyphenate.helpdesk.easeui.util):
// the uri of a file handed to the camera or installer.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ElneriaFileUtils {

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
