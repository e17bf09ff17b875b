/*
 * Stand-in for the native library "iconv" that ZBar's Android package loads beside its decoder
 * (ScanQrcodeAct loads it before using net.sourceforge.zbar). The zbar stand-in decodes in Java
 * (over ZXing), so nothing is needed from this library: it only has to load.
 * Build: gcc -shared -fPIC -O2 iconv.c -o libiconv.so
 */
void zbar_iconv_stand_in(void) {
}
