/*
 * Runs one weighing session against a GATT scale and reports each step to mHandler.
 * startScanOrConnect starts an LE scan guarded by a timeout, and onLeScan connects to the first
 * scale with a known name. onConnectionStateChange reports the connection and starts discovery,
 * onServicesDiscovered keeps the write characteristic and enables notifications, and
 * onCharacteristicChanged parses a result through changeDataToBodyIndex and calculateBody,
 * acknowledges it and posts it. The flags isScanning, isConnected and hasResult carry the session
 * state between these callbacks.
 */
package com.milaRio.bluetoothscan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.UUID;

/**
 * 蓝牙秤称重：扫描秤、GATT 连接（服务 fff0，通知 fff1，写 fff2），读取称重结果并通知界面。
 * 发给界面的消息：405 已连接（obj 为设备），511 称重成功（obj 为 BodyIndexEntity），406 扫描超时，
 * 6 连接失败，7 连接断开，8 蓝牙错误，9 不支持低功耗蓝牙，11 称重中断。
 * 秤发来的包：0x37 称重结果（18 字节：类型、长度、mac 6、保留 2、体重 2（1/20 kg）、电阻 2（0.1 欧）、
 * 显示单位体重 2、单位 1、校验 1，与广播秤的数据段相同），0x38 称重中断；收到结果后回复 F1 03 37。
 */
@SuppressLint("NewApi")
public class ElneriaBlueToothProfile {
    private static final String TAG = "ElneriaBlueToothProfile";
    private static final long SCAN_PERIOD = 15 * 1000;

    private final Context mContext;
    private final Handler mHandler;
    private final BluetoothAdapter mBtAdapter;
    /**
     * While role is null, calculateBody returns null, so a valid packet produces no result
     * message.
     */
    private RoleEntity role;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWrightCharacteristic;
    /**
     * Also checked in onLeScan, so scan results that arrive after stopScan are ignored.
     */
    private boolean isScanning = false;
    private boolean isConnected = false;
    /**
     * Reset at each new scan. Once it is set, later result packets are ignored and a disconnect
     * sends no message.
     */
    private boolean hasResult = false;
    private boolean onlyWeight = false;

    public ElneriaBlueToothProfile(Context context, Handler handler, BluetoothAdapter adapter) {
        this.mContext = context;
        this.mHandler = handler;
        this.mBtAdapter = adapter;
    }

    /** 15 秒内没找到秤：停止扫描，报告 406 */
    private final Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ElneriaLog.e(TAG, "扫描时间超过15秒");
            stopScan();
            mHandler.sendEmptyMessage(406);
        }
    };

    /**
     * 开始扫描秤，找到后连接；称重结果算给 role
     */
    public void startScanOrConnect(RoleEntity role) {
        startScanOrConnect(role, false);
    }

    /**
     * onlyWeight 为 true 时（宝宝称重）结果只有体重，不算体脂
     */
    public void startScanOrConnect(RoleEntity role, boolean onlyWeight) {
        // role and onlyWeight are stored before the checks, so they change even when the call
        // returns early.
        this.role = role;
        this.onlyWeight = onlyWeight;
        if (mBtAdapter == null || !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mHandler.sendEmptyMessage(9);
            return;
        }
        // A call made while scanning or while a GATT connection exists is ignored; it does not
        // restart the session.
        if (isScanning || mBluetoothGatt != null) {
            return;
        }
        hasResult = false;
        // isScanning is set before startLeScan so that results arriving at once are not dropped by
        // the check in onLeScan.
        isScanning = true;
        if (!mBtAdapter.startLeScan(mLeScanCallback)) {
            isScanning = false;
            mHandler.sendEmptyMessage(8);
            return;
        }
        timeoutHandler.sendEmptyMessageDelayed(205, SCAN_PERIOD);
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (name == null || !isScanning) {
                return;
            }
            if (name.equals("Latin-S") || name.equals("ELNERIA-C1") || name.equals("ELNERIA-CC")
                    || name.equals("ELNERIA-S3") || name.equals("ELNERIA-PK")) {
                ElneriaLog.i(TAG, "发现一台设备：" + name + "   " + device.getAddress());
                // The first matching scale stops the scan, so each session connects to one device.
                stopScan();
                mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                if (mBluetoothGatt == null) {
                    mHandler.sendEmptyMessage(6);
                }
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connected state with a non-success status falls into the else branch and is
            // handled as a failure.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                isConnected = true;
                Message msg = mHandler.obtainMessage(405, gatt.getDevice());
                mHandler.sendMessage(msg);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // 未连上为连接失败，连上后没拿到结果就断开为连接断开
                if (!isConnected) {
                    mHandler.sendEmptyMessage(6);
                } else if (!hasResult) {
                    mHandler.sendEmptyMessage(7);
                }
                isConnected = false;
                // Closing the GATT object and clearing the field lets the next startScanOrConnect
                // begin a new scan.
                gatt.close();
                if (gatt == mBluetoothGatt) {
                    mBluetoothGatt = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mHandler.sendEmptyMessage(8);
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                // UUID.toString gives lowercase text, so a prefix test on the first eight
                // characters selects the short ids fff0, fff1 and fff2.
                if (!service.getUuid().toString().startsWith("0000fff0")) {
                    continue;
                }
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    String uuid = characteristic.getUuid().toString();
                    if (uuid.startsWith("0000fff2")) {
                        mWrightCharacteristic = characteristic;
                    } else if (uuid.startsWith("0000fff1")) {
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (data == null || data.length < 3) {
                return;
            }
            ElneriaLog.i(TAG, "s = " + BluetoothUtils.bytesToHexString(data, data.length));
            if (data[0] == 0x38) {
                mHandler.sendEmptyMessage(11);
            } else if (data[0] == 0x37 && data.length >= 18 && !hasResult) {
                BodyIndexEntity body = changeDataToBodyIndex(data, gatt.getDevice().getAddress());
                // When the checksum fails, this returns null and hasResult stays false, so a later
                // result packet is still accepted.
                if (body == null) {
                    return;
                }
                hasResult = true;
                if (mWrightCharacteristic != null) {
                    // The acknowledgement is written before the result is posted, and only when
                    // fff2 was found.
                    mWrightCharacteristic.setValue(new byte[]{(byte) 0xf1, 0x03, 0x37});
                    gatt.writeCharacteristic(mWrightCharacteristic);
                }
                mHandler.sendMessage(mHandler.obtainMessage(511, body));
            }
        }
    };

    /**
     * 解析称重结果包，校验不过返回 null
     */
    private BodyIndexEntity changeDataToBodyIndex(byte[] data, String mac) {
        byte[] body = new byte[15];
        // The checksum covers bytes 2 to 16, from the mac through the unit, and its two-digit
        // lowercase hex must equal byte 17.
        System.arraycopy(data, 2, body, 0, body.length);
        String checkSum = NumUtils.makeCheckSum(BluetoothUtils.bytesToHexString(body, body.length));
        if (!checkSum.toLowerCase().equals(BluetoothUtils.bytesToHexString(new byte[]{data[17]}, 1))) {
            ElneriaLog.e(TAG, "CS校验失败！");
            return null;
        }
        // The masks strip sign extension. For example, bytes 0x05 0xdc give 1500, and 1500 / 20 =
        // 75.0 kg, which the next line rounds to one decimal.
        float weightTem = (((data[10] << 8) & 0xff00) + (data[11] & 0xff)) / 20f;
        float weight = (float) (Math.round(weightTem * 10f)) / 10;
        // Resistance is in tenths of an ohm, so bytes 0x13 0x88 (5000) give 500.
        int imp = NumUtils.roundFloatToInt(((float) (((data[12] << 8) & 0xff00) + (data[13] & 0xff))) / 10);
        // In onlyWeight mode the resistance passed on is 0, so calculateBody skips ModUtils and
        // uses r = 0.
        return calculateBody(mContext, weight, onlyWeight ? 0 : imp, mac, role);
    }

    /**
     * 广播秤：用扫描解析出的体重和电阻算出体脂数据，体重无效时返回 null
     */
    public static BodyIndexEntity changeDataToBodyIndexByBroadCast(Context context, ScannedDeviceForBroadcastDevice device, RoleEntity role) {
        // Unlike the GATT path, onlyWeight does not apply here; the device's resistance is passed
        // on as parsed.
        if (device == null || device.getWeight() <= 0) {
            return null;
        }
        return calculateBody(context, device.getWeight(), device.getImp(), device.getMac(), role);
    }

    private static BodyIndexEntity calculateBody(Context context, float weight, int imp, String mac, RoleEntity role) {
        if (role == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // 没有电阻时只算体重和 BMI
        int r = imp > 0 ? ModUtils.calculateNewR(context, role, weight, imp, now) : 0;
        float[] datas = ReportDirect.calculateBasicDataByImpedanceOldVersion2(role.getSex(), role.getHeight(), role.getAge(), weight, r);
        BodyIndexEntity body = BTBle.getBodyIndex(datas, now, role);
        // The entity keeps both the raw resistance and the corrected value r that was used in the
        // calculation.
        body.setElectric_resistance(imp);
        body.setCorrection_value_r(r);
        body.setElneria_mac(mac);
        return body;
    }

    public void stopScan() {
        // Removing the timeout first stops a pending timeout from reporting 406 after a manual
        // stop.
        timeoutHandler.removeMessages(205);
        if (isScanning && mBtAdapter != null) {
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
        isScanning = false;
    }

    public void disconnect() {
        // This only requests the disconnect; the cleanup and the 6 or 7 message follow in
        // onConnectionStateChange.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * 停止扫描并释放连接，之后不再有消息发给界面
     */
    public void stop() {
        stopScan();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        isConnected = false;
        // Clearing this forces the next session to find fff2 again during discovery.
        mWrightCharacteristic = null;
    }

    public void destory() {
        stop();
        // Clears every message still queued on timeoutHandler, not only the scan timeout.
        timeoutHandler.removeCallbacksAndMessages(null);
    }
}
