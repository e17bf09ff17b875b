// Stand-in for the Quintic OTA library (com.quintic.libota): a plain device-protocol stand-in with
// only what the app calls. Writes firmware blocks to the OTA characteristic of the connected GATT.
package com.quintic.libota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

public class BluetoothLeInterface {
    private BluetoothGatt gatt;

    public boolean bleInterfaceInit(BluetoothGatt gatt) {
        this.gatt = gatt;
        return gatt != null;
    }

    boolean writeBlock(byte[] block) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(bleGlobalVariables.UUID_QUINTIC_OTA_SERVICE);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(bleGlobalVariables.UUID_OTA_DATA_CHARACTERISTIC);
        if (c == null) {
            return false;
        }
        c.setValue(block);
        return gatt.writeCharacteristic(c);
    }
}
