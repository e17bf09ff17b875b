// Stand-in for the Quintic OTA library (com.quintic.libota): a plain device-protocol stand-in with
// only what the app calls. Sends the firmware file in 16-byte blocks, one per acknowledged write,
// and reports progress as {percent, bytes per second, elapsed seconds}. A device notification whose
// first byte is 0xff reports a failed update.
package com.quintic.libota;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class otaManager {
    private static final int BLOCK = 16;
    private byte[] firmware;
    private int sent;
    private long startTime;
    private BluetoothLeInterface ble;
    private bleGlobalVariables.otaResult error;

    public bleGlobalVariables.otaResult otaStart(String filePath, BluetoothLeInterface ble) {
        try {
            firmware = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            return bleGlobalVariables.otaResult.OTA_RESULT_FILE_ERROR;
        }
        this.ble = ble;
        sent = 0;
        error = null;
        startTime = System.currentTimeMillis();
        return sendNext() ? bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS : bleGlobalVariables.otaResult.OTA_RESULT_SEND_ERROR;
    }

    private boolean sendNext() {
        if (firmware == null || sent >= firmware.length) {
            return true;
        }
        int len = Math.min(BLOCK, firmware.length - sent);
        byte[] block = new byte[len];
        System.arraycopy(firmware, sent, block, 0, len);
        if (!ble.writeBlock(block)) {
            error = bleGlobalVariables.otaResult.OTA_RESULT_SEND_ERROR;
            return false;
        }
        sent += len;
        return true;
    }

    public void notifyWriteDataCompleted() {
        if (error == null) {
            sendNext();
        }
    }

    public void otaGetResult(byte[] data) {
        if (data != null && data.length > 0 && data[0] == (byte) 0xff) {
            error = bleGlobalVariables.otaResult.OTA_RESULT_DEVICE_ERROR;
        }
    }

    public bleGlobalVariables.otaResult otaGetProcess(int[] param) {
        if (error != null) {
            return error;
        }
        if (firmware == null) {
            return bleGlobalVariables.otaResult.OTA_RESULT_STOPPED;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        param[0] = firmware.length == 0 ? 100 : sent * 100 / firmware.length;
        param[1] = seconds == 0 ? sent : sent / seconds;
        param[2] = seconds;
        return bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS;
    }

    public void otaStop() {
        firmware = null;
    }
}
