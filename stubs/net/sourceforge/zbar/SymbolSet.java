// Stand-in for the ZBar Android library (net.sourceforge.zbar): a working replacement with only what
// the app calls; decoding is handed on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
