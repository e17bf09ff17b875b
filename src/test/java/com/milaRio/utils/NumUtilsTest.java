package com.milaRio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milaRio.bluetoothscan.BluetoothUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checksum of a scale packet's 15-byte body, compared with the sent byte as the scale parsers compare it. */
@RunWith(RobolectricTestRunner.class)
public class NumUtilsTest {

    private static boolean passes(byte[] body, int sent) {
        String checkSum = NumUtils.makeCheckSum(BluetoothUtils.bytesToHexString(body, body.length));
        // makeCheckSum gives upper-case hex, so it is lowered to match bytesToHexString of the
        // sent byte.
        return checkSum.toLowerCase().equals(BluetoothUtils.bytesToHexString(new byte[]{(byte) sent}, 1));
    }

    @Test
    public void smallWrappedAndZeroSumsPass() {
        byte[] body = new byte[15];
        body[3] = 10;
        // a sum below 16 still gives two hex digits: ~0x0A
        assertEquals("F5", NumUtils.makeCheckSum(BluetoothUtils.bytesToHexString(body, 15)));
        assertTrue(passes(body, 0xF5));
        // 10 + 18 + 233 = 261 wraps to 5
        body[4] = 18;
        body[5] = (byte) 233;
        // ~5 in one byte is 0xFA.
        assertTrue(passes(body, 0xFA));
        // An all-zero body sums to 0, so its checksum is 0xFF.
        assertTrue(passes(new byte[15], 0xFF));
    }
}
