package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件工具：给其他应用（相机、裁剪、安装器）用的文件 Uri
 */
public class ElneriaFileUtils {

    /** FileProvider 的 authority，清单中的 provider 与此一致 */
    public static String getFileProviderAuthority(Context context) {
        // Must equal the authority of the FileProvider declared in the manifest, or no content Uri
        // can be built.
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Android 7.0 起用 FileProvider 的 content:// Uri，之前用 file:// Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }
}
