// Stand-in for the ZBar Android library (net.sourceforge.zbar): a working replacement with only what
// the app calls; decoding is handed on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
