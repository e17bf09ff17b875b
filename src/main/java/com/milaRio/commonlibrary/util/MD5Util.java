/*
 * Computes MD5 digests of a string or a file's bytes and formats them as lowercase hex. Both
 * public methods create a fresh digest through newDigest and pass the 16-byte result to toHex, so
 * every result is 32 characters. Strings are hashed as UTF-8 bytes, and files are read in 8 KB
 * chunks.
 */
package com.milaRio.commonlibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制串
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5String(String s) {
        MessageDigest md = newDigest();
        try {
            // The string is hashed as UTF-8, so the same text gives the same digest whatever the
            // platform's default charset is.
            md.update(s.getBytes("UTF-8"));
        } catch (IOException e) {
            // This runs only if the UTF-8 encoding is refused; the bytes then come from the
            // platform's default charset.
            md.update(s.getBytes());
        }
        return toHex(md.digest());
    }

    /**
     * 文件的 MD5，读取失败时返回 null
     */
    public static String getFileMD5String(File file) {
        MessageDigest md = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Each chunk goes into the digest as it is read, so a large file never has to sit in
            // memory; reading stops at end of stream.
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm becomes an unchecked exception, so callers never have to
            // catch NoSuchAlgorithmException.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask is needed because bytes are signed: 0xAB is -85, -85 >> 4 is -6, and -6 &
            // 0xf is 10, which gives 'a', while -85 & 0xf is 11, which gives 'b'.
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
