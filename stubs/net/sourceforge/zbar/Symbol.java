// Stand-in for the ZBar Android library (net.sourceforge.zbar): a working replacement with only what
// the app calls; decoding is handed on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
