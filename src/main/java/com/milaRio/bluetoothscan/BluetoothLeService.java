/*
 * Wraps one GATT connection inside a bound Android service. A client binds, gets the instance
 * through LocalBinder, calls initialize and then connect, and afterwards enables notifications or
 * writes characteristics on the services from getSupportedGattServices. Outcomes come back only as
 * broadcast intents sent from mGattCallback. mBluetoothGatt and mBluetoothDeviceAddress are the
 * shared state: connect fills them and close clears them.
 */
package com.milaRio.bluetoothscan;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.milaRio.commonlibrary.log.ElneriaLog;

import java.util.List;
import java.util.UUID;

/**
 * 管理与秤的 GATT 连接，把连接、断开、服务发现和收到的数据以广播
 * com.elneria.bluetooth.le.* 发给绑定方（CheckDeviceAndWifiConfig）
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    /**
     * Cached by initialize. connect refuses to run while this is null, so initialize must succeed
     * first.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * The address from the last connect call; the next connect compares against it to decide
     * whether the existing GATT object can be reused.
     */
    private String mBluetoothDeviceAddress;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT connection, so after the client unbinds no more broadcasts
        // arrive and the next connect builds a new GATT object.
        close();
        return super.onUnbind(intent);
    }

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState decides which action is broadcast; the connecting and disconnecting
            // states send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate("com.elneria.bluetooth.le.ACTION_GATT_CONNECTED");
                // The logged boolean only tells whether the discovery request was accepted; the
                // outcome arrives in onServicesDiscovered.
                ElneriaLog.i(TAG, "Connected to GATT server, discover services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate("com.elneria.bluetooth.le.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.elneria.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                broadcastUpdate("com.elneria.bluetooth.le.error");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent("com.elneria.bluetooth.le.ACTION_DATA_AVAILABLE");
            // The characteristic's raw bytes are passed on unchanged, and the receiver does the
            // parsing.
            intent.putExtra("com.elneria.bluetooth.le.EXTRA_DATA", characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    /**
     * 取得蓝牙适配器，取不到时返回 false
     */
    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // When the BluetoothManager system service is unavailable, the default adapter is used
            // instead.
            mBluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /**
     * 连接指定地址的秤；同一地址且 GATT 还在时重连，结果经广播返回
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            ElneriaLog.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // With the same address and a GATT object still held, for example after disconnect, this
        // reconnects on that object instead of creating a new one. The boolean only says that the
        // request started.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Unlike disconnect, this frees the GATT object and forgets the address, so the next connect
     * creates a fresh connection.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before connect or after close. Services appear in the list only after the
        // services-discovered broadcast.
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    /**
     * 打开或关闭特征的通知；mode 为 2 时写指示（indication），否则写通知（notification）
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, int mode) {
        if (mBluetoothGatt == null) {
            return;
        }
        // The local enable only routes incoming values to onCharacteristicChanged; the descriptor
        // write below asks the remote device to start sending. If there is no descriptor, only the
        // local setting changes.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            if (!enabled) {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            } else if (mode == 2) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * The caller must set the characteristic's value first; this call only queues the write.
     */
    public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            ElneriaLog.e(TAG, "BluetoothGatt not initialized");
            return;
        }
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
