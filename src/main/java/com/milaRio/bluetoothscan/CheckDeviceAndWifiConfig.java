/*
 * Scans for nearby Bluetooth devices with one of a few fixed names, then hands Wi-Fi credentials
 * to the chosen device over a GATT characteristic, reporting each step to a caller's Handler as
 * numbered messages. One shared instance binds BluetoothLeService when it is built. StartCheck or
 * StartCheckEx scans with the LE callback, or with classic discovery through mReceiver when LE is
 * missing, and checkTimerhandler ends the scan after 15 s. connectBT registers
 * mGattUpdateReceiver, whose broadcasts find the write characteristic and pass incoming packets to
 * displayData, which answers the device's requests for SSID and password chunks and status
 * reports. configWifi must supply the credentials before the device asks for them, and destory
 * releases the receivers, the binding and the singleton.
 */
package com.milaRio.bluetoothscan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.utils.ElneriaFileUtils;

import java.util.List;

@SuppressLint("NewApi")
public class CheckDeviceAndWifiConfig {

    /**
     * Shared singleton; destory sets it back to null, so the next getInstance builds a new object
     * that binds the service again.
     */
    public static CheckDeviceAndWifiConfig instance;
    private Context mContext;
    private BluetoothAdapter mBtAdapter;
    /**
     * Decided once in the constructor from the package manager feature check; it picks LE scanning
     * over classic discovery, and when false connectBT and StartCheckEx only post message 21.
     */
    private boolean isSupportBle = false; //是否支持BLE
    /**
     * Blocks overlapping scans; set by both start methods and cleared by the LE match, the
     * discovery-finished broadcast and the timeout handler.
     */
    private boolean isScanning = false; //是否正在scan
    /**
     * Set when a device with an accepted name is seen; the timeout handler and the
     * discovery-finished branch read it to choose between message 12 and message 13.
     */
    private boolean isDeviceFound = false;
    /**
     * When non-null, LE results from any other address are ignored; null accepts the first device
     * with an accepted name. Classic discovery never reads it.
     */
    private String mCheckAddress; //正在check的蓝牙设备地址
    private Handler mHandler;
    /**
     * Written by every classic ACTION_FOUND broadcast; sent as the payload of message 12 when
     * discovery finishes.
     */
    BluetoothDevice device;

    private String mDeviceAddress; //需要连接的蓝牙设备地址
    /**
     * Set by a 0xa4 status of 2; the disconnect handler reads it to choose message 31 over the
     * failure messages. connectBT resets it.
     */
    private boolean isConfigSuccess = false;
    /**
     * Set by a 0xa4 status of 0xff; on an unexpected disconnect it selects message 32 instead of
     * 26.
     */
    private boolean isConfigFail = false;
    private boolean isConnected = false;
    /**
     * Set by status 4 and cleared by status 3; on an unexpected disconnect it selects message 33.
     */
    private boolean isConfigRouterFail = false;
    /**
     * Delay in milliseconds before messages 26, 32, 33 and 35 are posted after a disconnect;
     * messages 31 and 25 go out at once.
     */
    private final int DELAY_TIME_LIMIT = 2000;
    /**
     * Write characteristic picked during service discovery; while it is null, displayData drops
     * every packet.
     */
    private BluetoothGattCharacteristic mWrightCharacteristic;
    private BluetoothLeService mBluetoothLeService;
    private byte[] bSID;
    /**
     * Password bytes; unlike bSID they are not cleared when the link drops.
     */
    private byte[] bPW;
    /**
     * Number of password bytes placed in the first 0xa2 packet after the 12-byte header. The 0xa3
     * handler offsets each continuation chunk by it, so a 0xa2 request must be answered before any
     * 0xa3.
     */
    private int fpwLen;
    /**
     * Set only by disconnectBT, so the disconnect handler can tell a requested disconnect (message
     * 35) from an unexpected one.
     */
    private boolean isDisconnActive = false;
    /**
     * When true, the reply to a 0xa4 start status carries an extra 0x55 byte.
     */
    private boolean isCheckConfig = false;
    /**
     * Tracks whether mGattUpdateReceiver is registered, so stop and destory unregister it at most
     * once.
     */
    private boolean isGattReceiver;
    /**
     * Result of bindService; unbindService is called only when this is true.
     */
    private boolean isBindService = false;

    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Creates the instance on the first call; while it exists, the context passed on later calls
     * is ignored.
     */
    public static CheckDeviceAndWifiConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CheckDeviceAndWifiConfig(context);
        }
        return instance;
    }

    private CheckDeviceAndWifiConfig(Context context) {
        mContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mCheckAddress = null;

        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isSupportBle = true;
        } else {
            isSupportBle = false;
        }

        isGattReceiver = false;
        if (isSupportBle) {
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            // Binding completes later; mBluetoothLeService stays null until onServiceConnected, so
            // a connectBT call before then resets its state but starts no connection.
            isBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

            // Built once and kept, so stopLeScan receives the same callback object that
            // startLeScan got.
            if (mLeScanCallback == null)
                mLeScanCallback = getLeScanCallback();
        }

        if (ElneriaFileUtils.getIsSaveBluetoothLog())
            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: isSupportBle =  " + isSupportBle + " \r\n");

    }

    /**
     * Target of every status message. Set it right after getInstance, before the service binds and
     * before any scan or connect, because most paths post to it without a null check.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    //连接蓝牙设备
    public void connectBT(String address, boolean isCheckConfig) {
        // Without LE support, message 21 is posted and no state changes.
        if (!isSupportBle) {
            mHandler.sendEmptyMessage(21);
            return;
        }

        // Clears the outcome flags of the previous attempt, so the disconnect handler judges only
        // this connection.
        isConnected = false;
        isConfigSuccess = false;
        isConfigFail = false;
        isConfigRouterFail = false;
        isDisconnActive = false;
        this.isCheckConfig = isCheckConfig;

        // Registered on every call; stop() unregisters it when the link drops or an error arrives,
        // so each new connection needs its own connectBT call.
        mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        isGattReceiver = true;

        mDeviceAddress = address;
        // If the service is not bound yet, no connection is started and no message reports it;
        // only the log line is skipped too.
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: conn bt start, result = " + result + " \r\n");
        }
    }

    //设置的Wifi的SSID和PW
    public void configWifi(String ssid, String pw) {
        // Encoded with the platform default charset, so chunk sizes count encoded bytes. Call this
        // before the device sends 0xa0 and 0xa2 requests; a disconnect clears bSID, so it must be
        // called again for each connection. A null argument throws.
        bSID = ssid.getBytes();
        bPW = pw.getBytes();
    }

    //disconnect蓝牙
    public void disconnectBT() {
        // Does nothing unless connected; the flag makes the later disconnect broadcast post
        // message 35 rather than a failure message.
        if (mBluetoothLeService != null && isConnected) {
            isDisconnActive = true;
            mBluetoothLeService.disconnect();
        }
    }

    //断开连接的蓝牙设备
    public void destory() {
        // stop ends a running scan, unregisters the GATT receiver and closes the service's
        // connection before the binding is released.
        stop();

        if (isGattReceiver) {
            mContext.unregisterReceiver(mGattUpdateReceiver);
            isGattReceiver = false;
        }
        if (isSupportBle && isBindService) {
            mContext.unbindService(mServiceConnection);
            isBindService = false;
        }
        mBluetoothLeService = null;
        // Dropping the singleton means the next getInstance constructs and binds again.
        instance = null;

        //移除所有消息
        checkTimerhandler.removeCallbacksAndMessages(null);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    //开始蓝牙的check
    public void StartCheck() {
        Log.i("temptest","startCheck: isScanning = " + isScanning);
        // A second call during a scan is ignored, with no message to the caller.
        if (isScanning)
            return;

        // A null address means the first device with an accepted name is taken.
        mCheckAddress = null;
        isScanning = true;
        isDeviceFound = false;

        // Drops a timeout left from an earlier scan so that only the new 15 s window counts.
        checkTimerhandler.removeMessages(205);

        if (isSupportBle) {
            mBtAdapter.startLeScan(mLeScanCallback); //scan所有附近的BLE设备
        } else {
            // Registered for each discovery, since the finish broadcast unregisters it.
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND); //创建BluetoothAdapter.startDiscovery()后，每找到一个设备都会收到一个该广播
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //搜索结束时收到该广播
            // Unregistered only in the discovery-finished branch of mReceiver, which pairs with
            // this registration on each classic scan.
            mContext.registerReceiver(mReceiver, intentFilter);
            mBtAdapter.startDiscovery(); //scan所有附近的蓝牙设备
        }

        // After 15000 ms checkTimerhandler stops whichever scan is running and posts message 13 if
        // nothing matched.
        checkTimerhandler.sendEmptyMessageDelayed(205, 15000);

        if (ElneriaFileUtils.getIsSaveBluetoothLog())
            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: check device start .....\r\n");
    }

    //开始蓝牙的check, 指定Address
    public void StartCheckEx(String address) {
        Log.i("temptest","startCheckEx: isScanning = " + isScanning);
        if (isScanning) {
            return;
        }

        // Unlike StartCheck, LE results are limited to this address.
        mCheckAddress = address;
        isScanning = true;
        isDeviceFound = false;

        checkTimerhandler.removeMessages(205);

        if (isSupportBle) {
            mBtAdapter.startLeScan(mLeScanCallback); //scan所有附近的BLE设备

            checkTimerhandler.sendEmptyMessageDelayed(205, 15000);
            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: checkEx device start .....\r\n");
        } else {
            // No classic fallback exists here: without LE, message 21 is posted and neither a scan
            // nor a timeout starts.
            mHandler.sendEmptyMessage(21);
        }
    }

    /**
     * The callback filters by name and, if set, by mCheckAddress. On the first match it cancels
     * the timeout, stops the scan, clears isScanning and posts message 12 with the BluetoothDevice
     * as obj.
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallback() {
        return new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice foundDevice, int rssi,
                                 byte[] scanRecord) {

                // Devices that advertise no name are skipped before the name comparison.
                if (foundDevice.getName() == null)
                    return;
                //只处理PICOOC设备
                if (foundDevice.getName().equals("ELNERIA-XS") || foundDevice.getName().equals("ELNERIA-PK") || foundDevice.getName().equals("ELNERIA-S3")) {
                    if (mCheckAddress != null) {
                        if (!foundDevice.getAddress().equals(mCheckAddress))
                            return;
                    }
                    // The timeout is removed before the scan stops, so checkTimerhandler cannot
                    // post message 13 after a hit.
                    checkTimerhandler.removeMessages(205);
                    //发现了新设备
                    ElneriaLog.i("elneria", "发现一台设备：" + foundDevice.getName() + "   " + foundDevice.getAddress());
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: find device(" + foundDevice.getName() + ")..\r\n");
                    isDeviceFound = true;
                    mBtAdapter.stopLeScan(this);
                    isScanning = false;
                    Message message = new Message();
                    message.what = 12;
                    message.obj = foundDevice;
                    mHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Handles classic discovery, which is used only when LE is unsupported. Matches are recorded
     * as they are found, and the result is reported once discovery finishes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Only two names are accepted here, against three in the LE callback. The device field
            // is overwritten by every found device, whether it matches or not.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The timeout is cancelled on any found device, matching or not, so from then on
                // only the discovery-finished broadcast ends the check.
                checkTimerhandler.removeMessages(205);
                if (device.getName() != null) {
                    if (device.getName().equals("ELNERIA-XS") || device.getName().equals("ELNERIA-PK")) {
                        ElneriaLog.e("whatlong3", "discovery device......");
                        if (ElneriaFileUtils.getIsSaveBluetoothLog())
                            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: find " + device.getName() + "(" + device.getAddress() + ")..\r\n");
                        //如果探测到，则停止搜索
                        if (mBtAdapter.isDiscovering()) {
                            // Cancelling makes the system send ACTION_DISCOVERY_FINISHED, and the
                            // branch below reports the result.
                            mBtAdapter.cancelDiscovery();
                        }
                        ElneriaLog.i("elneria", "发现一台设备：" + device.getName() + "   " + device.getAddress());
                        isDeviceFound = true;
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                ElneriaLog.e("whatlong3", "discovery finish......");
                checkTimerhandler.removeMessages(205);
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: dis finished , isFind = " + isDeviceFound + "\r\n");

                // No match posts message 13; a match posts message 12 carrying the device field.
                if (!isDeviceFound) {
                    mHandler.sendEmptyMessage(13);
                } else {
                    Message message = new Message();
                    message.what = 12;
                    message.obj = CheckDeviceAndWifiConfig.this.device;
                    mHandler.sendMessage(message);
                }
                //解除广播接收器的注册
                mContext.unregisterReceiver(mReceiver);
                isScanning = false;
            }
        }
    };

    /**
     * Every message this handler gets is treated as the scan timeout; only 205 is ever posted to
     * it. It binds to the looper of the thread that builds the instance.
     */
    private Handler checkTimerhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ElneriaLog.e("elneria", "扫描时间超过15秒，isDeviceScanned=" + isDeviceFound);

            // The scan type is chosen from isSupportBle, in the same way the start methods chose
            // it.
            if (isSupportBle && mLeScanCallback != null) {
                if (mBtAdapter != null)
                    mBtAdapter.stopLeScan(mLeScanCallback);
            } else {
                if (mBtAdapter != null && mBtAdapter.isDiscovering())
                    mBtAdapter.cancelDiscovery();
            }
            isScanning = false;
            // A device already found means its own path has reported it, so the timeout stays
            // silent.
            if (!isDeviceFound) {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(13);
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: 15s time out, not find device.....\r\n");
            }
        }

        ;
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Runs once binding completes; the service is initialized before message 20 is posted.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            mBluetoothLeService.initialize();
            mHandler.sendEmptyMessage(20);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Until the service rebinds, connectBT starts nothing and disconnectBT does nothing.
            mBluetoothLeService = null;
        }
    };

    /**
     * Lists the five broadcast actions that mGattUpdateReceiver tells apart.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elneria.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.elneria.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.elneria.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.elneria.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.elneria.bluetooth.le.error");
        return intentFilter;
    }

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // isConnected marks a link that was actually made; the disconnect handler uses it to
            // tell a failed connection (message 25) from a dropped one.
            if ("com.elneria.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                isConnected = true;
                mHandler.sendEmptyMessage(24);
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: conn succ \r\n");
            } else if ("com.elneria.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                // Clearing the SSID forces configWifi before the next configuration. stop() also
                // unregisters this receiver, so no further broadcasts arrive until connectBT.
                bSID = null;
                stop();
                // Outcome order: success first, then never connected (25 at once), then requested
                // disconnect (35), router failure (33), reported failure (32), else 26. For
                // example, a link that connected with no status packets gives 26 after 2000 ms.
                if (!isConfigSuccess) {
                    if (isConnected) {
                        if (isDisconnActive) {
                            mHandler.sendEmptyMessageDelayed(35, DELAY_TIME_LIMIT);
                            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: active disconnect \r\n");
                        } else if (isConfigRouterFail) {
                            mHandler.sendEmptyMessageDelayed(33, DELAY_TIME_LIMIT);
                            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config router fail \r\n");
                        } else {
                            if (!isConfigFail) {
                                //“disconnect abnormal”: 表示没有成功配置
                                mHandler.sendEmptyMessageDelayed(26, DELAY_TIME_LIMIT);
                                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: disconn abnormal \r\n");
                            } else {
                                //“configure complete”：表示配置失败
                                mHandler.sendEmptyMessageDelayed(32, DELAY_TIME_LIMIT);
                                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi:  config complete fail\r\n");
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(25);
                        if (ElneriaFileUtils.getIsSaveBluetoothLog())
                            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: conn fail \r\n");
                    }
                } else {
                    //“configure complete”：表示配置成功
                    isConfigSuccess = false; //如果成功，则重置为false
                    // Success is posted at once, without the delay that the failure messages get.
                    mHandler.sendEmptyMessage(31);
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config complete succ\r\n");
                }
                // Cleared last, so every branch above sees the connection state this link had.
                isConnected = false;
            } else if ("com.elneria.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // The service may have gone away between the broadcast and its handling.
                if (mBluetoothLeService == null) return;
                List<BluetoothGattService> gattServices = mBluetoothLeService
                        .getSupportedGattServices();
                // Loops through available GATT Services.
                for (BluetoothGattService gattService : gattServices) {

                    // Only the service whose UUID starts with 0000fff0 is searched. Inside it,
                    // 0000fff2 becomes the write characteristic and 0000fff1 gets notifications,
                    // after which the device's packets arrive as ACTION_DATA_AVAILABLE.
                    if (gattService.getUuid().toString()
                            .startsWith("0000fff0")) {

                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                                .getCharacteristics();

                        // Loops through available Characteristics.
                        for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                            final int charaProp = gattCharacteristic
                                    .getProperties();
                            if (gattCharacteristic.getUuid().toString()
                                    .startsWith("0000fff2")) {
                                mWrightCharacteristic = gattCharacteristic;
                            }
                            if (((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                                    || ((charaProp | BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0)) {
                                if (gattCharacteristic.getUuid().toString()
                                        .startsWith("0000fff1")) {
                                    mBluetoothLeService
                                            .setCharacteristicNotification(
                                                    gattCharacteristic, true,
                                                    2);
                                }
                            }
                        }
                    }
                }
            } else if ("com.elneria.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The raw packet is passed on; displayData ignores null or empty data.
                byte[] msg = intent.getByteArrayExtra("com.elneria.bluetooth.le.EXTRA_DATA");
                displayData(msg);
            } else if ("com.elneria.bluetooth.le.error".equals(action)) {
                // An error tears the link down the same way as a disconnect, but posts no message
                // to the caller.
                stop();
            }
        }
    };

    /**
     * Shared teardown for destory, disconnect and error: stops a running scan, unregisters the
     * GATT receiver if registered, and closes the service's GATT.
     */
    private void stop() {
        Log.i("temptest", "stop: isScanning = " + isScanning);
        if (isScanning) {
            if (isSupportBle)
                mBtAdapter.stopLeScan(mLeScanCallback);
            else
                mBtAdapter.cancelDiscovery();
        }
        if (isGattReceiver) {
            mContext.unregisterReceiver(mGattUpdateReceiver);
            isGattReceiver = false;
        }
        if (mBluetoothLeService != null)
            mBluetoothLeService.close();
    }

    /**
     * Answers one packet from the device. The first byte selects the case: 0x35 or 0x3a gets an
     * acknowledgement and, for 0x3a, a hardware id parse; 0xa0/0xa1 ask for SSID chunks; 0xa2/0xa3
     * ask for password chunks; 0xa4 reports status. Every reply starts with 0xf1 followed by its
     * own total length.
     */
    private void displayData(byte[] msg) {
        if (msg == null || msg.length == 0)
            return;
        // The hex string is only logged.
        String s = BluetoothUtils.bytesToHexString(msg, msg.length);
        Log.i("temptest", "s = " + s);

        // With no write characteristic no reply can be sent, so packets that arrive before service
        // discovery are dropped.
        if (mWrightCharacteristic == null || mBluetoothLeService == null)
            return;

        // Masked to 0–255 because 0xa0 to 0xa4 lie outside the signed byte range; the 0x35 and
        // 0x3a tests compare msg[0] directly since both are below 0x80.
        int reqTye = msg[0] & 0xff;

        if ((msg[0] == 0x35) || (msg[0] == 0x3a)) {

            byte[] reply = new byte[6];
            reply[0] = (byte) 0xf1;
            reply[1] = 0x06;
            reply[2] = (byte) 0x57;
            reply[3] = (byte) 0x43;
            reply[4] = (byte) 0x46;
            reply[5] = (byte) 0x47;

            //发送“WCFG”
            if (mWrightCharacteristic != null && mBluetoothLeService != null) {
                mWrightCharacteristic.setValue(reply);
                mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
            }

            BluetoothBom bom = new BluetoothBom();
            // Fields are set only for a 0x3a packet of at least 17 bytes whose msg[11] high nibble
            // is 1; otherwise bom keeps the values it was built with.
            if ((msg[0] == 0x3a) && (msg.length >= 17)) {
                bom.version = (msg[11] & 0xf0) >> 4;
                if (bom.version == 1) {
                    bom.bomVersion = (msg[11]) & 0x0f;
                    bom.year = (msg[12] & 0xf0) >> 4;
                    bom.month = (msg[12] & 0x0f);
                    // modelId has 12 bits: msg[13] shifted left by 4 plus the high nibble of
                    // msg[14]. For example, msg[13]=0xAB and msg[14]=0x12 give 2736+1 = 2737.
                    short modelID = (short) ((msg[13] & 0xff) << 4);
                    modelID += ((msg[14] & 0xf0) >> 4);
                    bom.modelId = modelID;

                    // shortBom has 14 bits: the low nibble of msg[14] shifted by 10, msg[15]
                    // shifted by 2 and the top two bits of msg[16]. For example, 0x12, 0x34, 0xC5
                    // give 2048+208+3 = 2259.
                    int shortBom = (((msg[14] & 0x0f) << 10) & 0xffff);
                    shortBom += (((msg[15] & 0xff) << 2) & 0xffff);
                    shortBom += ((msg[16] & 0xff) >> 6);
                    bom.shortBom = shortBom;

                    // Low six bits of msg[16]; for 0xC5 this gives 5.
                    bom.shortFactoryId = (msg[16] & 0x3F);
                    ElneriaLog.e("BluetoothBom", "BluetoothBom=" + bom.toString());
                }
            }
            // Message 300 is posted for both 0x35 and 0x3a with bom.shortBom as obj, and the
            // return skips the request handlers below.
            Message message = mHandler.obtainMessage();
            message.what = 300;
            message.obj = bom.shortBom;
            mHandler.sendMessage(message);
            return;
        }

        if (reqTye == 0xa0) {
            int totalLen = 0;
            int packNum = 0;
            byte[] p;
            // packNum counts 16-byte chunks, and this packet carries the first one. A 20-byte SSID
            // gives packNum 2 and a 20-byte packet starting 0xf1, 20, 0xa0, 2 with bytes 0–15.
            if (bSID != null && bSID.length > 0) {
                totalLen = bSID.length;
                if (totalLen > 0) {
                    if (totalLen % 16 == 0)
                        packNum = totalLen / 16;
                    else
                        packNum = totalLen / 16 + 1;
                }

                if (totalLen >= 16)
                    totalLen = 16;

                p = new byte[4 + totalLen];
                p[0] = (byte) 0xf1;
                p[1] = (byte) p.length;
                p[2] = (byte) 0xa0;
                p[3] = (byte) packNum;
                System.arraycopy(bSID, 0, p, 4, totalLen);
            } else {
                // When no SSID is set, a 3-byte reply ending in 0xa5 is sent in place of data.
                byte[] reply = new byte[3];
                reply[0] = (byte) 0xf1;
                reply[1] = 0x03;
                reply[2] = (byte) 0xa5;
                p = reply;
            }

            mWrightCharacteristic.setValue(p);
            mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
        } else if (reqTye == 0xa1) {
            // msg[2] is the zero-based chunk index, read from the offset 16*no. For a 20-byte
            // SSID, no=1 gives curLen 4, and bytes 16–19 go out in an 8-byte packet.
            if (bSID == null || msg.length < 3)
                return;
            int totalLen = bSID.length;
            int curLen = 0;

            int no = msg[2];
            // The index is a signed byte, so values of 128 and up read as negative and get no
            // reply. An index past the end also gets none, and one that lands exactly on the end
            // gives a 4-byte packet with no data.
            if (no < 0)
                return;

            curLen = (totalLen - 16 * no);
            if (curLen < 0)
                return;
            if (curLen >= 16)
                curLen = 16;

            byte[] p = new byte[4 + curLen];

            //填充包头
            p[0] = (byte) 0xf1;
            p[1] = (byte) p.length;
            p[2] = (byte) 0xA1;
            p[3] = (byte) no;

            //填充实际的数据
            System.arraycopy(bSID, 16 * no, p, 4, curLen);

            mWrightCharacteristic.setValue(p);
            mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
        } else if (reqTye == 0xa2) {
            int totalLen = 0;
            byte[] p;
            totalLen = bPW.length;
            // An empty password is answered with a fixed 13-byte packet instead of the header and
            // data.
            if (totalLen <= 0) {
                //无密码
                p = new byte[13];
                p[0] = (byte) 0xf1;
                p[1] = 0x0d; //包的长度有13
                p[2] = (byte) 0xa2;
                p[3] = 0x01;
                p[4] = 0x4F;
                p[5] = 0x50;
                p[6] = 0x45;
                p[7] = 0x4E;
                p[8] = 0x2C;
                p[9] = 0x4E;
                p[10] = 0x4F;
                p[11] = 0x4E;
                p[12] = 0x45;
            } else {
                // The 12-byte header leaves secondLen = 4 password bytes for the first packet,
                // which is 20 bytes when full.
                byte[] head = {'W', 'P', 'A', '2', 'P', 'S', 'K', ',', 'A', 'E', 'S', ',',};
                int packNum = 1;
                int secondLen = 16 - head.length;
                int packLen = 0;
                // A 3-byte password gives fpwLen 3, packLen 19 and packNum 1. A 10-byte password
                // gives fpwLen 4; the 6 remaining bytes add one chunk, so packNum is 2 and packLen
                // is 20.
                if (totalLen <= secondLen) {
                    //长度在第一包范围内
                    fpwLen = totalLen; //第一包中密码的长度
                    packLen = 4 + head.length + totalLen;
                    packNum = 1;
                } else {
                    //长度大于第一包范围，后续每包填16个字节
                    fpwLen = secondLen;
                    totalLen -= secondLen;
                    packNum += totalLen / 16;
                    if (totalLen % 16 != 0) packNum += 1;
                    packLen = 20;
                }
                //head + pwd
                p = new byte[packLen];
                p[0] = (byte) 0xf1;
                p[1] = (byte) p.length;
                p[2] = (byte) 0xa2;
                p[3] = (byte) packNum;

                //填充header进去
                System.arraycopy(head, 0, p, 4, head.length);
                //填充pwd
                System.arraycopy(bPW, 0, p, 4 + head.length, fpwLen);
            }

            mWrightCharacteristic.setValue(p);
            mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
        } else if (reqTye == 0xa3) {
            // Here the chunk index is one-based, read from the offset fpwLen + 16*(no-1). For a
            // 10-byte password, no=1 gives curLen 6, copied from bPW[4..9]; indices below 1 or
            // past the end get no reply.
            if (bPW == null || msg.length < 3)
                return;
            int totalLen = bPW.length;
            int curLen = 0;

            int no = msg[2];
            if (no < 1)
                return;

            curLen = (totalLen - fpwLen - 16 * (no - 1));
            if (curLen < 0)
                return;

            if (curLen >= 16)
                curLen = 16;

            byte[] p = new byte[4 + curLen];

            //填充包头
            p[0] = (byte) 0xf1;
            p[1] = (byte) p.length;
            p[2] = (byte) 0xA3;
            p[3] = (byte) no;

            //填充实际的数据
            System.arraycopy(bPW, fpwLen + 16 * (no - 1), p, 4, curLen);

            mWrightCharacteristic.setValue(p);
            mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
        } else if (reqTye == 0xa4) {
            if (msg.length < 3)
                return;
            byte[] reply = new byte[3];
            reply[0] = (byte) 0xf1;
            reply[1] = 0x03;
            reply[2] = (byte) 0xa4;
            // resType is unsigned so that 0xff can match 255; the other branches compare the
            // signed byte with 0 to 5.
            int resType = msg[2] & 0xff;
            //开始请求配置
            if (msg[2] == 0) {
                if (isCheckConfig) {
                    reply = new byte[4];
                    reply[0] = (byte) 0xf1;
                    reply[1] = 0x04;
                    reply[2] = (byte) 0xa4;
                    reply[3] = (byte) 0x55;
                }
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config start \r\n");
            } else if (msg[2] == 1) {
                // Status 1 is passed on to the caller as message 28; statuses 2 to 4 and 0xff only
                // set flags that the disconnect handler reads later.
                mHandler.sendEmptyMessage(28);
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config conn \r\n");
            } else if (msg[2] == 2) {
                //配对成功
                isConfigSuccess = true;
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config conn succ \r\n");
            } else if (msg[2] == 3) {
                isConfigRouterFail = false;
            } else if (msg[2] == 4) {
                //配对成功，但是设备连接不上路由器
                isConfigRouterFail = true;
            } else if (msg[2] == 5) {
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: request ssid time out（no reponse within 10s） \r\n");
            } else if (resType == 255) {
                isConfigFail = true;
                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   configWifi: config fail \r\n");
            }

            // The reply is written for every status value, including ones no branch recognises.
            mWrightCharacteristic.setValue(reply);
            mBluetoothLeService.wirteCharacteristic(mWrightCharacteristic);
        }
    }

    /**
     * True from the GATT-connected broadcast until the disconnect handler finishes.
     */
    public boolean isConnection() {
        return isConnected;
    }

}
