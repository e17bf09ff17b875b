/*
 * Scans for BLE advertisements from scales named ELNERIA or ELNERIA-L, decodes the measurement
 * carried in the advertising record, and hands the results to the owner's Handler.
 * scanLeDevice(true) starts a scan and arms a 15-second timeout on checkTimerhandler. The first
 * matching device within the RSSI limit cancels that timeout and stops the scan. It is then posted
 * as message 12, followed by its converted body data as message 512. If the timeout fires first,
 * the scan is stopped and message 13 is posted. The isScanning flag makes the callback ignore
 * advertisements once a scan has ended.
 */
package com.milaRio.bluetoothscan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ElneriaFileUtils;

public class BTBleForBroadcasDevice {
    private final Context mContext;

    private String mDeviceAddress;

    private final Handler mHandler;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWrightCharacteristic;
    private int unit;
    private float weight;
    /**
     * These defaults are overwritten from the "message" SharedPreferences at the start of every
     * scanLeDevice call.
     */
    private float height = 173.0f;
    private int sex = 1;
    private int age = 23;
    boolean bQuitLeConn = false;
    private RoleEntity role;

    private static final long SCAN_PERIOD = 8000;

    private boolean isDeviceFound = false;
    private boolean mScanning;
    private final BluetoothAdapter mBtAdapter;
    private String mac;
    private int imp;
    private boolean isHasWriteChr;
    private boolean isHasReadChr;
    private boolean isHasGatt;

    /**
     * Zero turns the signal filter off; any other value is the negative dBm threshold set by
     * setLimitRssi.
     */
    private int limitRssi = 0;
    private long logBTConnectedTime = 0;
    private byte[] bSID;
    private byte[] bPW;
    private final int MODE_CONFIG_WEIGHTING = 1;
    private final int MODE_CONFIG_WIFI = 2;
    private final int MODE_CONFIG_DFU = 3;
    private long timeWifiStart = 0;
    private long timeWifiEnter = 0;
    private int fpwLen;
    private int pwLen;
    private int idLen;
    private ScannedDeviceForBroadcastDevice scannedDeviceForBroadcastDevice;

    public void setRoleEntity(RoleEntity role) {
        this.role = role;
    }

    /**
     * 模块是否处在扫描过程中
     */
    private boolean isScanning = false;


    public BTBleForBroadcasDevice(Context context, Handler hander, BluetoothAdapter mBtAdapter) {
        this.mContext = context;
        this.mHandler = hander;
        this.mBtAdapter = mBtAdapter;
    }

    public void stop() {
        Log.i("whatlong3", "~~~~~~~~~~~~~2~~~~~~~~~");
    }

    public void destory() {
        Log.i("temp test", "BTBle:destory...");
    }

    public void setLimitRssi(int rssi) {
        // Callers pass a positive magnitude: setLimitRssi(70) stores -70, so onLeScan then accepts
        // rssi -60 but rejects -75.
        limitRssi = -rssi;
    }

    /**
     * Receives message 205 fifteen seconds after a scan starts. That message is removed when a
     * device is accepted or a new scan begins, so this handler only runs when a scan timed out.
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private final Handler checkTimerhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ElneriaLog.e("elneria", "扫描时间超过15秒，isDeviceScanned=" + isDeviceFound);
            if (mLeScanCallback != null) {
                if (mBtAdapter != null) {
                    mBtAdapter.stopLeScan(mLeScanCallback);
                }
            } else {
                if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
            }

            isScanning = false;

            // Failure is reported only when nothing matched; isDeviceFound is reset at the start
            // of each scanLeDevice call.
            if (!isDeviceFound) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(13);
                }
                if(ElneriaFileUtils.getIsSaveBluetoothLog()){//判断是否保存日志
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                            System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: 15s time out, not find device.....\r\n");
                }
            }
        }

        ;
    };


    @RequiresApi(api = 18)
    public void scanLeDevice(final boolean enable) {
        SharedPreferences pre = mContext.getSharedPreferences("message", Context.MODE_PRIVATE);
        sex = pre.getInt("sex", 1);
        age = pre.getInt("age", 23);
        height = pre.getFloat("height", 173.0f);
        isDeviceFound = false;
        // Cancels any timeout left from an earlier scan, so a restarted scan does not inherit the
        // old deadline.
        checkTimerhandler.removeMessages(205);

        if (enable) {
            isScanning = true; // 正在处理扫描
            handlerMessageToRefreshUI("开始扫描设备~~~~");
            Log.e("whatlong3", "开始去扫描");
            mScanning = true;
            mBtAdapter.startLeScan(mLeScanCallback);

            bQuitLeConn = false;
            checkTimerhandler.sendEmptyMessageDelayed(205, 15 * 1000);

        } else {
            isScanning = false;// 停止扫描
            Log.e("whatlong3", "停止扫描！");
            mScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
    }
    /**
     * BLE扫描回调，只处理PICOOC广播秤
     */
    @RequiresApi(api = 18)
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i("elneria", "设备名：" + device.getName() + " " + "设备地址=" + device.getAddress() + "  RSSI = " + rssi);
            // Unnamed devices return here, before the equals calls below, which would throw on a
            // null name.
            if(device.getName() == null){
                return;
            }
            if (device.getName().equals("ELNERIA") || device.getName().equals("ELNERIA-L")) {
                Log.i("lipeng","设备名：" + device.getName() + " " + "设备地址=" + device.getAddress() + "  RSSI = " + rssi);
                if (isScanning) {
                    if (limitRssi == 0 || rssi > limitRssi) {
                        checkTimerhandler.removeMessages(205);
                        isDeviceFound = true; // 表示扫描到特定设备
                        // Stopping the scan clears isScanning, so later advertisements from the
                        // same scan are ignored.
                        scanLeDevice(false);// 停止扫描
                        Message msg = new Message();
                        msg.what = 12;
                        // This field must be assigned before parseBroadcastData runs, because that
                        // method writes mac, weight, impedance and unit into it.
                        scannedDeviceForBroadcastDevice = new ScannedDeviceForBroadcastDevice(device, rssi);
                        msg.obj = scannedDeviceForBroadcastDevice;
                        mHandler.sendMessage(msg);
                        // Stores the whole advertising record as hex, next to the decoded text
                        // from parseBroadcastData.
                        scannedDeviceForBroadcastDevice.setOriginalData(BluetoothUtils.bytesToHexString(scanRecord, scanRecord.length)); // 原始数据
                        scannedDeviceForBroadcastDevice.setParsedData(parseBroadcastData(scanRecord)); // 解析后的数据
                        Message message = new Message();
                        message.what = 512;
                        message.obj = ElneriaBlueToothProfile.changeDataToBodyIndexByBroadCast(mContext, scannedDeviceForBroadcastDevice, role);
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    };


    private String parseBroadcastData(byte[] record) {
        try {
            boolean hasElneriaName = false;
            // record[3] is the length of the name field, which includes its type byte; 7 and 9
            // match the lengths of the two accepted names.
            int checkDeviceName = record[3] - 1;
            if (checkDeviceName == 7) {
                //ELNERIA
                if ((record[5] == 0x45) && ((record[6] == 0x4c) && ((record[7] == 0x4e) && ((record[8] == 0x45) && ((record[9] == 0x52) && ((record[10] == 0x49) && (record[11] == 0x41))))))) {
                    hasElneriaName = true;
                }
            } else if (checkDeviceName == 9) {
                //ELNERIA-L
                if ((record[5] == 0x45) && ((record[6] == 0x4c) && ((record[7] == 0x4e)
                        && ((record[8] == 0x45) && ((record[9] == 0x52) && ((record[10] == 0x49) && ((record[11] == 0x41)
                        && ((record[12] == 0x2d) && (record[13] == 0x4c)))))))))
                    hasElneriaName = true;
            }

            if (!hasElneriaName) {
                return "数据不合法";
            }
            // Skips the first two length-prefixed structures to reach the third. Example for
            // ELNERIA: record[0]=2 puts the second structure at index 3, and record[3]=8 gives st
            // = 3 + 8 + 1 = 12. The payload then runs from index 14 to 28, with the check byte at
            // 29.
            int st = (record[0] + 1) + record[(record[0] + 1)] + 1;

            byte[] newData = new byte[15];
            // The 15 payload bytes start after the third structure's length and type bytes; the
            // checksum covers them all, and the MAC, weight, impedance and unit are read from them
            // below.
            for (int i = 0; i < newData.length; i++) {
                newData[i] = record[st + 2 + i];
            }

            String checkSum = NumUtils.makeCheckSum(BluetoothUtils.bytesToHexString(newData, newData.length));
            byte[] temCs = new byte[1];
            temCs[0] = record[st + 17];
            String cs = BluetoothUtils.bytesToHexString(temCs, temCs.length);
            // A mismatch between the computed checksum and the byte that follows the payload
            // rejects the record before any field is decoded.
            if (!(checkSum.toLowerCase().equals(cs))) {
                return "CS校验失败！";
            }


            byte[] macB = new byte[6];
            for (int i = 0; i < macB.length; i++) {
                macB[i] = record[st + 2 + i];
            }

            String mac = BluetoothUtils.bytesToHexString(macB, macB.length);

            // Big-endian unsigned 16-bit value divided by 20, then rounded to one decimal: bytes
            // 0x05,0xDC give 1500 / 20 = 75.0 kg.
            float weightTem = (((record[st + 10] << 8) & 0xff00) + (record[st + 11] & 0xff)) / 20f;
            float newWeight = (float) (Math.round(weightTem * 10f)) / 10;
            int birton = (((record[st + 12] << 8) & 0xff00) + (record[st + 13] & 0xff));
            // Impedance is the 16-bit value divided by 10 and rounded to an int: 5000 gives 500.
            int imp = NumUtils.roundFloatToInt(((float) (birton)) / 10);
            // Mask 0x7f00 drops the top bit of the high byte; the value is then divided by 10 at
            // one decimal, so 0x01,0x2C gives 30.0.
            float tempfun = (float) (Math.round((((record[st + 14] << 8) & 0x7f00) + (record[st + 15] & 0xff)) / 10f * 10f)) / 10f;

            int unit = record[st + 16];

            scannedDeviceForBroadcastDevice.setMac(mac);
            scannedDeviceForBroadcastDevice.setWeight(newWeight);
            scannedDeviceForBroadcastDevice.setImp(imp);
            scannedDeviceForBroadcastDevice.setUnit(unit);
            ElneriaLog.i("lipeng", scannedDeviceForBroadcastDevice.getImp() + "imp");
            ElneriaLog.i("lipeng", scannedDeviceForBroadcastDevice.getWeight() + "weight");
            String fF;
            // Unit 1 labels the second weight figure lb; any other unit value labels it 斤.
            if (unit == 1) {
                fF = "lb";
            } else {
                fF = "斤";
            }
            StringBuffer sb = new StringBuffer();
            sb.append("\nmac:").append(mac).append("\n").append("体重（kg）:").append(newWeight).append("      ").append("体重:(").append(fF).append(")").append(tempfun).append("\n").append("电阻：").append(imp).append("      ").append("单位：").append(unit);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }


    /**
     * 发送消息以刷新界面
     */
    private void handlerMessageToRefreshUI(String msgString) {
        // The message keeps the default what of 0, so the owner's Handler must tell these text
        // updates apart by that value.
        Message msg = new Message();
        msg.obj = msgString;
        mHandler.sendMessage(msg);
    }
}
