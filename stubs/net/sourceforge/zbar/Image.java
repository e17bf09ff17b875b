// Stand-in for the ZBar Android library (net.sourceforge.zbar): a working replacement with only what
// the app calls; decoding is handed on to ZXing (com.google.zxing:core).
// A grey (Y800) frame: one luma byte per pixel, row by row, with an optional crop rectangle.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;
    int cropX, cropY, cropW, cropH;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }
}
