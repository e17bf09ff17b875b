/*
 * Zero-pads numbers to at least three digits, e.g. 7 becomes 007 and 1234 stays 1234, with one
 * lazily created DecimalFormat.
 */
package com.milaRio.player.extractor;

import java.text.DecimalFormat;

public class DataFormat {

    private static DecimalFormat decimalFormat;

    /**
     * 保持3位整数,得到=>:001
     */
    public static String formatMusicNum(int num) {
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("000");
        return decimalFormat.format(num);
    }
}
