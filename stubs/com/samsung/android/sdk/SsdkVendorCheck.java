// Stand-in for the Samsung SDK vendor check (com.samsung.android.sdk): plain, reads the device maker.
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
