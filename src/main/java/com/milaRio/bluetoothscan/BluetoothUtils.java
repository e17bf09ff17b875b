/*
 * Converts between byte arrays and two-digit hex strings, which are used to log scale packets and
 * to compare checksums.
 */
package com.milaRio.bluetoothscan;

/**
 * 蓝牙数据与十六进制字符串互转
 */
public class BluetoothUtils {

    /**
     * 前 len 个字节转成小写十六进制字符串，每字节两位，例如 {0x05, (byte) 0xdc} 得到 "05dc"
     */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder sb = new StringBuilder();
        if (src == null) {
            return null;
        }
        // A len larger than the array is clipped to the array length. Masking with 0xff keeps a
        // negative byte such as (byte) 0xdc printing as "dc".
        for (int i = 0; i < len && i < src.length; i++) {
            sb.append(String.format("%02x", src[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串（大小写均可，长度为偶数）转成字节数组，例如 "F105" 得到 {(byte) 0xf1, 0x05}
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        byte[] d = new byte[hex.length() / 2];
        for (int i = 0; i < d.length; i++) {
            // A pair that is not hex makes Integer.parseInt throw NumberFormatException.
            d[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return d;
    }
}
