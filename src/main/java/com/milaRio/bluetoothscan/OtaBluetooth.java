/*
 * Runs a firmware update over Bluetooth LE. scanDevice finds a device by advertised name and an
 * optional MAC, connect opens GATT, and service discovery picks a write characteristic and enables
 * notifications. A notification whose first byte is 0x3A starts the update for the current mode.
 * BLE mode writes a start command and hands the file to otaManager, and a worker thread polls its
 * progress every 500 ms. Wi-Fi mode writes the file path and passes the device's status replies to
 * the UI. OtaHandler carries progress, errors and the 30 s scan timeout, uiHandler gets the OTA_*
 * codes, and the shared flags mStopUpdate, isScannedDevice and isOta control whether a step runs
 * again.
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milaRio.activity.ota.OTAUtils;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.quintic.libota.BluetoothLeInterface;
import com.quintic.libota.bleGlobalVariables;
import com.quintic.libota.otaManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * The lint suppression covers newer-API calls; each such call sits behind a Build.VERSION.SDK_INT
 * check, so older devices take the legacy scan and connect paths.
 */
@SuppressLint("NewApi")
public class OtaBluetooth {
    private static final String TAG = "OtaBluetooth";

    /**
     * Values for mode, set through the constructor or setConfig; handleOtaMode and the write and
     * notify callbacks branch on them, and BLE_WIFI_MODE sends the same start command as
     * BLE_OTA_MODE.
     */
    public static final int BLE_OTA_MODE = 1;
    public static final int WIFI_OTA_MODE = 2;
    public static  final int BLE_WIFI_MODE = 3;

    /**
     * what codes used only on the private OtaHandler, not on uiHandler; the scan timeout uses 207
     * on that same handler, so these must stay distinct from it.
     */
    private static final int UPDATE_DATA = 1;
    private static final int ERROR_CODE = 2;
    /**
     * Delay before message 207 runs scanTimeOut; the connected callback removes that message, so
     * the timeout only acts when no connection came up in time.
     */
    private static final long SCAN_PERIOD = 30000; // 扫描超时 30s
    /**
     * One manager per instance; otaStart, otaGetProcess, notifyWriteDataCompleted, otaGetResult
     * and otaStop all go to this same object.
     */
    private otaManager updateManager = new otaManager();
    /**
     * BLE mode opens it as a local file, and Wi-Fi mode sends its characters inside the command,
     * so it must be non-null before a 0x3A notification arrives in Wi-Fi mode.
     */
    private String filePath;
    private String mDeviceAddress;// 藍芽目標裝置的地址
    /**
     * When non-null, checkDevice accepts only a device with exactly this address; null accepts the
     * first device with a listed name.
     */
    private String selectDeviceMac;
    /**
     * True from the first accepted device until scanTimeOut (when not connected) or
     * otaUpdateFailed clears it; while true, scanDevice(true, …) returns early and later scan
     * results are dropped.
     */
    private boolean isScannedDevice = false;
    private boolean mConnected = false;

    private boolean mScanning;
    private int mode;
    /**
     * Ends the polling loop in update and blocks a new BLE start in handleOtaMode; a disconnect, a
     * failed write, a poll error or reaching 100 percent sets it, and only updateProgress or
     * setStopUpdate clear it.
     */
    private boolean mStopUpdate = false;// ota更新狀態
    /**
     * Latches at the first scheduled start in loadOtaBinFiles so repeated 0x3A notifications don't
     * call otaStart again; only setIsOta(false) re-arms it.
     */
    private boolean isOta = false;

    private Context mContext;
    private Handler uiHandler; // 要更新主介面的handler
    /**
     * Built in the constructor with Handler's no-argument form, so it runs on the constructing
     * thread's Looper and that thread must have one.
     */
    private OtaHandler mHandler;// ota 更新handler

    private BluetoothAdapter mBtAdapter;// 蓝芽適配器
    private MyLeScanCallback mLeScanCallback;
    private MyScanCallback scanCallBack;// 5.0 及以上的扫描回调
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set at service discovery; every command goes through it, and displayData only logs
     * notifications until it is set.
     */
    private BluetoothGattCharacteristic mWrightCharacteristic;

    //ota状态
    public static final int OTA_UPDATE_SUCCEED = 200;// ota成功
    /**
     * Codes sent as msg.what to uiHandler; of the messages sent in this class, only
     * OTA_UPDATE_PROGRESS carries a value, the percent boxed in obj.
     */
    public static final int OTA_UDPATE_WIFI_FALIED = 401; // wifi ota失败
    public static final int OTA_UPDATE_CONN = 202;// 蓝芽已连接
    public static final int OTA_UPDATE_WIFI_SUCCEED = 201; // wifi ota成功
    public static final int OTA_UPDATE_WIFI_CONN = 203; // 进入wifi ota
    public static final int OTA_UPDATE_PROGRESS = 300;// ota进度
    public static final int OTA_UPDATE_FAILED = 400;// ota失败

    /**
     * Stores the collaborators and builds OtaHandler on the calling thread; no scan or connection
     * starts until scanDevice is called.
     */
    public OtaBluetooth(Context context, Handler targetHandler, BluetoothAdapter adapter, int mode,
                        String path) {
        this.mContext = context;
        this.uiHandler = targetHandler;
        this.mBtAdapter = adapter;
        this.mode = mode;
        this.filePath = path;
        ElneriaLog.i("filepath", "filepath = " + path);
        mHandler = new OtaHandler(this);
    }

    /**
     * OtaHandler calls this on each UPDATE_DATA, so during an update the UI gets a new percent
     * after every 500 ms poll.
     */
    private void handlerProgress(int progress) {
        Message message = uiHandler.obtainMessage();
        message.obj = progress;
        message.what = OTA_UPDATE_PROGRESS;
        uiHandler.sendMessage(message);
    }

    /**
     * mode is read again in every callback, so changing it while a run is going on changes how
     * later writes and notifications are routed.
     */
    public void setConfig(int mode, String path) {
        this.mode = mode;
        this.filePath = path;
    }

    /**
     * With enable true it records mac as the filter, clears mConnected, starts the
     * version-specific scan and arms the 30 s timeout; with false it only stops the scan and
     * leaves any pending timeout in place.
     */
    public void scanDevice(final boolean enable, String mac) {
        this.selectDeviceMac = mac;
        if (enable) {
            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend("\n\n\n\n" + DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: scanLeDevice()" + "  isScannedDevice = " + isScannedDevice +"   enable = " + enable +".....\r\n");
            }
            // A device was already accepted; returning keeps a second connection from starting
            // until isScannedDevice is cleared.
            if (isScannedDevice) {
                ElneriaLog.e(TAG, "scanLeDevice: have device scanned...");
                return;
            }
            // Clearing any pending timeout first keeps repeated calls from stacking timeouts that
            // would run scanTimeOut early.
            mHandler.removeMessages(207); // 扫描超时消息
            mConnected = false;
            mScanning = true;
            // Without an adapter nothing starts and no timeout is armed, so the UI gets no message
            // at all.
            if (mBtAdapter != null)
            {
                startScan();
                // Armed even when startScan found no scanner and started nothing, so the caller
                // still gets the timeout report.
                mHandler.sendEmptyMessageDelayed(207, SCAN_PERIOD);
                if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: scanLeDevice()" + "---start scan, 15s start.....\r\n");
                }
            }
            // Clears the accepted flag so the new scan can accept a device; the guard above
            // already returned when it was set.
            isScannedDevice = false;
        } else {
            ElneriaLog.e(TAG, "停止扫描！");
            mScanning = false;
            if (mBtAdapter != null) {
                ElneriaLog.e(TAG, "。停止扫描，因为代码自己主动停止了" + mLeScanCallback);
                stopScan();
                if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: scanLeDevice()" + "---stop scan" +"   enable = " + enable +".....\r\n");
                }
            }
        }
    }

    // ============================ 开始扫描
    private void startScan() {
        // Each callback object is created once and reused, which lets stopScan pass the same
        // instance that started the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// android 手机版本 5.0
            if (scanCallBack == null)
            {
                scanCallBack = new MyScanCallback(OtaBluetooth.this);
            }
            ElneriaLog.e("bluetooth", "1。开始扫描" + scanCallBack);
            BluetoothLeScanner mBluetoothLeScanner =  mBtAdapter.getBluetoothLeScanner();
            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: startScan()" + " over lolipop---mBluetoothLeScanner = " + mBluetoothLeScanner + ".....\r\n");
            }

            // getBluetoothLeScanner returns null while Bluetooth is off, and then no scan runs.
            if(mBluetoothLeScanner != null)
            {
                mBluetoothLeScanner.startScan(scanCallBack);
            }
        }
        else
        {
            if (mLeScanCallback == null) {
                mLeScanCallback = new MyLeScanCallback(OtaBluetooth.this);
            }
            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: startScan()" + " less than lolipop---" + "\r\n");
            }
            ElneriaLog.e("bluetooth", "2。开始扫描" + mLeScanCallback);
            mBtAdapter.startLeScan(mLeScanCallback);
        }
    }
    // ============================ 5.0 及以上的扫描回调
    static class MyScanCallback extends ScanCallback {
        private WeakReference<OtaBluetooth> weakRef;
        public MyScanCallback(OtaBluetooth bluetooth)
        {
            weakRef = new WeakReference<>(bluetooth);
        }

        @SuppressLint("NewApi")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if(weakRef == null ){
                return;
            }
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            OtaBluetooth btBle = weakRef.get();
            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: MyScanCallback" + " over 5.0 btBle = " + btBle + "   ---\r\n");
            }
            if(btBle != null){
                btBle.checkDevice(device);
            }
        }

        /**
         * Failures and batched results are only logged and never reach checkDevice or a handler,
         * so a failed scan ends through the 30 s timeout.
         */
        @Override
        public void onScanFailed(int errorCode) {
            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: onScanFailed" + " errorCode = " + errorCode + "   ---\r\n");
            }
            super.onScanFailed(errorCode);

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: onBatchScanResults" + " results = " + results + "   ---\r\n");
            }
            super.onBatchScanResults(results);
        }
    }

    // ============================ 5.0 以下的扫描回调
    static class MyLeScanCallback implements BluetoothAdapter.LeScanCallback
    {
        private WeakReference<OtaBluetooth> weakRef;
        public MyLeScanCallback(OtaBluetooth bluetooth)
        {
            weakRef = new WeakReference<>(bluetooth);
        }
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            if(weakRef != null)
            {
                OtaBluetooth btBle = weakRef.get();
                if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: MyLeScanCallback" + " less than 5.0 btBle = "+btBle+"   ---\r\n");
                }
                if(btBle != null){
                    btBle.checkDevice(device);
                }
            }
        }
    }
    /**
     * Accepts a device only if its name is in the list, no device was accepted yet, and its
     * address matches selectDeviceMac when that is set; it then stops the scan and connects.
     * Example: with selectDeviceMac null, the first listed-name result wins and later results
     * return at the isScannedDevice check.
     */
    private void checkDevice(BluetoothDevice device) {
        // Devices that advertise no name are skipped before the name comparison.
        if(device.getName() == null){
            return;
        }

        String name = device.getName();
        if (TextUtils.equals(name, "ELNERIA-14")
                || TextUtils.equals(name, "ELNERIA-15")
                || TextUtils.equals(name, "ELNERIA-16")
                || TextUtils.equals(name, "ELNERIA-17")
                || TextUtils.equals(name, "ELNERIA-18")
                || TextUtils.equals(name, "ELNERIA-19")
                || TextUtils.equals(name, "ELNERIA-20")
                || TextUtils.equals(name, "ELNERIA-21")
                || TextUtils.equals(name, "ELNERIA-22")
                || TextUtils.equals(name, "ELNERIA-23")
                || TextUtils.equals(name, "ELNERIA-24")
                || TextUtils.equals(name, "ELNERIA-25")
                || TextUtils.equals(name, "ELNERIA-IS")) {
            if (isScannedDevice) {
                return;
            }

            // 指定了mac时只连接该mac的设备
            if (selectDeviceMac != null && !device.getAddress().equals(selectDeviceMac)) {
                return;
            }

            // Set before stopping and connecting so a result delivered meanwhile returns at the
            // check above.
            isScannedDevice = true;

            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: onLeScan()" + "---scanned device  mScanning = "+mScanning+".....\r\n");
            }

            // mScanning keeps this from stopping a scan that scanDevice(false) or the timeout
            // already stopped.
            if (mScanning) {
                ElneriaLog.e(TAG, "。停止扫描，因为已经扫描到设备了" + mLeScanCallback);
                stopScan();
                mScanning = false;
            }

            ElneriaLog.e(TAG, "开始去连接！" + device.getAddress() + "    device.getName()= " + device.getName());
            mHandler.sendEmptyMessage(403); // 正在连接

            if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: onLeScan()" + "---send BLUETOOTH_CONNECTINT.....\r\n");
            }

            // Storing the address before connect makes connect reuse mBluetoothGatt when one still
            // exists for this same address.
            mDeviceAddress = device.getAddress();
            // The scanned address is passed. It equals selectDeviceMac when one was selected.
            connect(mDeviceAddress);
        }
    }

    // ============================= 停止扫描
    private void stopScan() {
        if(ElneriaFileUtils.getIsSaveBluetoothLog()){
            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: stopScan()"+ " Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT+"---\r\n");
        }
        if (Build.VERSION.SDK_INT >= 21)
        {
            BluetoothLeScanner mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            if(mBluetoothLeScanner != null)
            {
                ElneriaLog.e(TAG, "1。停止扫描" + scanCallBack);
                if(scanCallBack!=null)
                {
                    mBluetoothLeScanner.stopScan(scanCallBack);
                }

            }

        }
        else
        {
            ElneriaLog.e(TAG, "2。停止扫描" + mLeScanCallback);
            try {
                mBtAdapter.stopLeScan(mLeScanCallback);
            }catch (Exception e){
                e.printStackTrace();
                if(ElneriaFileUtils.getIsSaveBluetoothLog()){
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: stopScan()"+ " exception = "+e.getMessage()+"---\r\n");
                }
            }
        }
    }

    /**
     * 链接指定mac的 蓝芽
     */
    public boolean connect(final String address) {
        if (mBtAdapter == null || address == null) {
            ElneriaLog.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (mDeviceAddress != null && address.equals(mDeviceAddress)
                && mBluetoothGatt != null) {
            ElneriaLog.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mDeviceAddress = address;
                return true;
            } else {
                return false;
            }
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not in MAC
        // format.
        final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        if (device == null) {
            ElneriaLog.e(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mBluetoothGatt = device.connectGatt(mContext,false,mGattCallback,BluetoothDevice.TRANSPORT_LE);
        }
        else
        {

            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
        ElneriaLog.d(TAG, "Trying to create a new connection.");
        return true;

    }

    /**
     * 断开蓝芽连接
     */
    public void  disconnect() {
        if (mBtAdapter == null || mBluetoothGatt == null) {
            ElneriaLog.e(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if(mBluetoothGatt != null){
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Nulling the field makes the next connect build a new client instead of reconnecting one that
     * was already closed.
     */
    public void close(){
        if(mBluetoothGatt == null){
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Runs on a Bluetooth binder thread rather than OtaHandler's thread; it sets the shared flags
     * directly and passes progress and errors on through OtaHandler.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState)
        {
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {

                // Cancelling the timeout first keeps scanTimeOut from reporting a timeout for a
                // device that is now connected.
                mHandler.removeMessages(207);
                mConnected = true;
                if(mode == BLE_OTA_MODE) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = OTA_UPDATE_CONN;
                    uiHandler.sendMessage(msg);
                }
                // discoverServices is called inside the log argument, so this line also starts
                // discovery; it uses the field rather than the gatt parameter.
                ElneriaLog.i(TAG, "Connected to GATT server and attempting to start service discovery:" +
                        mBluetoothGatt.discoverServices());
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                // Every disconnect stops otaManager, ends the polling loop and sends ERROR_CODE,
                // which reaches the UI as OTA_UPDATE_FAILED.
                mConnected = false;
                updateManager.otaStop();
                mStopUpdate = true;
                ElneriaLog.d(TAG,"disconnected callback");
                sendUpdateMsg(ERROR_CODE, "ERROR_CODE", "bluetooth disconnected");
                close();
            }

        }

        @SuppressWarnings("unused")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // Within the services selected by UUID prefix, a characteristic prefixed 0000fff2
            // becomes the write target, with a later match overwriting an earlier one. Notify or
            // indicate characteristics with the two listed prefixes get their client configuration
            // descriptor written, with indication chosen when both are supported.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                displayOtaServiceInfo();
                for (BluetoothGattService gattService : mBluetoothGatt.getServices())
                {
                    if (gattService.getUuid().toString().startsWith("0000fff0")
                            || gattService.getUuid().toString().startsWith("00001802"))
                    {

                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        ElneriaLog.e(TAG,"扫描到服务了"+ gattService.getUuid().toString());

                        for (BluetoothGattCharacteristic characteristic : gattCharacteristics)
                        {
                            int charaProp = characteristic.getProperties();

                            if (characteristic.getUuid().toString().startsWith("0000fff2"))
                            {
                                mWrightCharacteristic = characteristic;
                                ElneriaLog.e(TAG, "写的特征=" + mWrightCharacteristic);
                            }

                            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0
                                    || (charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                            {
                                if (characteristic.getUuid().toString().startsWith("0000fff1")
                                        || characteristic.getUuid().toString().startsWith("00002a06"))
                                {
                                    BluetoothGattCharacteristic characteristic1 = characteristic;
                                    BluetoothGattDescriptor descriptor = characteristic1.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                                    if ((characteristic1.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                    } else if ((characteristic1.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    }
                                    // The descriptor write asks the device to send updates, and
                                    // setCharacteristicNotification enables local delivery to
                                    // onCharacteristicChanged; displayData gets data only when
                                    // both are done.
                                    gatt.writeDescriptor(descriptor);
                                    gatt.setCharacteristicNotification(characteristic, true);
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                ElneriaLog.i(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status)
        {

            // The logged hex is whatever value was last set on this characteristic.
            ElneriaLog.e(TAG, "--------(写成功)write success-----"+" status:"+status +"   内容="+BluetoothUtils.bytesToHexString(characteristic.getValue(),characteristic.getValue().length));

            // Each acknowledged write tells otaManager it may send the next chunk, only in
            // BLE_OTA_MODE; a failed write reports ERROR_CODE and stops the polling loop.
            if(status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {

                    if(mode == BLE_OTA_MODE) {
                        updateManager.notifyWriteDataCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                String message = ("Gatt write fail,errCode:" + status);
                sendUpdateMsg(ERROR_CODE, "ERROR_CODE", message);
                mStopUpdate = true;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic)
        {
            byte[] data = characteristic.getValue();
            displayData(data);

        }
    };


    /**
     * Polling loop that updateProgress runs on its own thread. Every 500 ms it reads progress into
     * an 8-int array; on success it posts the array as UPDATE_DATA, and on any other result it
     * stops the manager and posts the error text. Example: a poll filling [42, 1800, 12, …]
     * reaches OtaHandler as 42 percent, byte rate 1800 and elapsed time 12.
     */
    Runnable update =new Runnable() {
        @Override
        public void run()
        {
            int[] updateParam = new int[8];
            while(!mStopUpdate)
            {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Rechecked after the sleep because a disconnect or an error may have set
                // mStopUpdate while the thread slept.
                if (!Thread.currentThread().isInterrupted() && !mStopUpdate)
                {

                   bleGlobalVariables.otaResult result = updateManager.otaGetProcess(updateParam);

                    if(result == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS)
                    {
                        sendUpdateMsg(UPDATE_DATA, "UPDATE_DATA",updateParam);
                    }
                    else
                    {
                        updateManager.otaStop();
                        mStopUpdate = true;
                        sendUpdateMsg(ERROR_CODE,"ERROR_CODE",OTAUtils.otaError2String(result) );
                    }
                }
            }
        }
    };

    // =====================================================
    static class OtaHandler extends Handler {

        /**
         * Last values from UPDATE_DATA, kept across messages so ERROR_CODE receives what was
         * reached before the failure; they start at zero and are never reset.
         */
        int percent = 0, byteRate = 0, elapsedTime = 0;
        WeakReference<OtaBluetooth> ref;

        OtaHandler(OtaBluetooth activity) {
            ref = new WeakReference<OtaBluetooth>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(ref == null || ref.get() == null){
                return;
            }
            int msgId = msg.what;
            if (!Thread.currentThread().isInterrupted()) {
                switch (msgId) {
                    case UPDATE_DATA:
                        int[] updateParam = msg.getData().getIntArray("UPDATE_DATA");
                        percent = updateParam[0];
                        byteRate = updateParam[1];
                        elapsedTime = updateParam[2];
                        // Reaching 100 sets mStopUpdate so the poller exits, and the 100 is still
                        // forwarded to the UI.
                        if(percent == 100){
                            ref.get().mStopUpdate = true;
                        }
                        ref.get().handlerProgress(percent);
                        break;
                    case ERROR_CODE:
                        ref.get().otaUpdateFailed(percent, byteRate, elapsedTime, msg);
                        break;
                    case 207: // 扫描超时
                        ref.get().scanTimeOut();
                        break;
                }
            }
        }
    }

    /**
     * Does nothing until a GATT client exists; when the configuration descriptor is present it
     * writes the indication value to it.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBtAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }


    /**
     * Sorts a notification by its first byte. 0x3A starts the mode's update, and 0xA4 carries a
     * Wi-Fi status in byte 2 that is passed to the UI and acknowledged. In BLE_OTA_MODE any other
     * value goes to otaManager as a reply. data needs at least one byte, and three for 0xA4.
     */
    private void displayData(byte[] data) {

        String s = BluetoothUtils.bytesToHexString(data,data.length);
        ElneriaLog.i(TAG, "s = " + s +", data[0] = " + data[0]+", mStopUpdate = "+ mStopUpdate);
        if(mWrightCharacteristic == null) {
            return;
        }

        if(data[0] == 0x3A) {
            handleOtaMode();
        }else if(data[0] == (byte)0xA4) {
            if(data[2] == 0x10){
                ElneriaLog.i(TAG, "wifi fota enter");
                sendWifiOtaOrder(OTA_UPDATE_WIFI_CONN);
            }else if(data[2] == 0x11){
                ElneriaLog.i(TAG, "wifi fota success");
                sendWifiOtaOrder(OTA_UPDATE_WIFI_SUCCEED);
            }else if(data[2] == 0x1f){
                ElneriaLog.i(TAG, "wifi fota  fail");
                sendWifiOtaOrder(OTA_UDPATE_WIFI_FALIED);
            }
            // The acknowledgement is written for every 0xA4 message, including a status byte that
            // matched none of the three cases.
            mWrightCharacteristic.setValue(new byte[]{(byte)0xF1, (byte)0x03, (byte)0xA4});
            wirteCharacteristic(mWrightCharacteristic);
        }else {
            if(mode == BLE_OTA_MODE) {
                updateManager.otaGetResult(data);
            }
        }
    }

    private void sendWifiOtaOrder(int msgId){
        Message message = uiHandler.obtainMessage();
        message.what = msgId;
        uiHandler.sendMessage(message);
    }

    /**
     * The two BLE modes send the start command unless mStopUpdate is set; WIFI_OTA_MODE writes the
     * path command on every 0x3A with no such guard, and any other mode ignores it.
     */
    private void handleOtaMode() {
        if(mode == BLE_OTA_MODE){
           if(!mStopUpdate){
              bleOtaOrder();
           }
        }else if(mode == WIFI_OTA_MODE){
            ElneriaLog.i(TAG, "指令长度 = " + BluetoothUtils.hexStringToBytes(wifiOtaOrder()).length);
            mWrightCharacteristic.setValue(BluetoothUtils.hexStringToBytes(wifiOtaOrder()));
            wirteCharacteristic(mWrightCharacteristic);
        }else if(mode == BLE_WIFI_MODE){
            if(!mStopUpdate) {
                bleOtaOrder();
            }
        }
    }
    /**
     * With no write characteristic nothing is sent and no file is loaded; otherwise the write is
     * only requested, and otaStart begins one second later from loadOtaBinFiles.
     */
    private void bleOtaOrder() {
        byte[] stringlen = new byte[5];
        stringlen[0] = (byte)0xF1;
        stringlen[1] =(byte) 0x05;
        stringlen[2] = (byte)0x44;
        stringlen[3] = (byte)0x46;
        stringlen[4] = (byte)0x55;
        if(mWrightCharacteristic != null) {
            mWrightCharacteristic.setValue(stringlen);
             wirteCharacteristic(mWrightCharacteristic);
            loadOtaBinFiles(filePath);
        }
    }


    /**
     * Builds hex text: F1, a length byte of 6 plus the path length, the fixed 44465501, then two
     * hex digits per path character. Example: path "ab" gives length 8, so the result is
     * F10844465501 followed by 6162. Each part stays two digits only while the path has at most
     * 249 characters and every character is below 0x100.
     */
    private String wifiOtaOrder() {
        ElneriaLog.i(TAG, "filePath = " + filePath);
        int startLen = 6;
        int stringLen = startLen + filePath.length();
        StringBuffer otaOrder = new StringBuffer();
        otaOrder.append("F1");
        String lowHex = Integer.toHexString(stringLen);
        lowHex = lowHex.length() == 1 ? "0"+lowHex : lowHex;
        otaOrder.append(lowHex);
        otaOrder.append("44465501");
        for(int i = 0; i < filePath.length(); i++){
            int charValue = filePath.charAt(i);
            String hexString = Integer.toHexString(charValue);
            hexString = hexString.length() == 1 ? "0"+hexString : hexString;
            otaOrder.append(hexString);
        }
        return otaOrder.toString();

    }

    /**
     * Only requests the write; completion comes back in onCharacteristicWrite. Does nothing before
     * a GATT client exists.
     */
    private void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBtAdapter == null || mBluetoothGatt == null) {
            ElneriaLog.i(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.writeCharacteristic(characteristic);
    }


    private void displayOtaServiceInfo()
    {
        isOtaServiceSupported();
    }

    /**
     * Needs mBluetoothGatt to be non-null; true when the device exposes the OTA library's service
     * UUID.
     */
    private boolean isOtaServiceSupported()
    {
        return mBluetoothGatt.getService(bleGlobalVariables.UUID_QUINTIC_OTA_SERVICE) != null;
    }

    /**
     * Runs on OtaHandler when message 207 fires. It always stops the scan; only if no connection
     * came up does it request a disconnect (a no-op without a client), tell the UI and clear
     * isScannedDevice so a new scan can accept a device.
     */
    private void scanTimeOut() {
        mScanning = false;
        if (mBtAdapter != null) {
            ElneriaLog.e(TAG, "。停止扫描，因为已经扫描超时了" + mLeScanCallback + ", " + scanCallBack);
            stopScan();
        }


        ElneriaLog.e(TAG, "扫描时间超过30秒，mConnected=" + mConnected);
        if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
            ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: scanLeDevice()---30s time out ，mConnected = " + mConnected + "\r\n");
        }

        if (!mConnected) {
            disconnect();
            uiHandler.sendEmptyMessage(406); // 通知界面连接超时
            isScannedDevice = false;
            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyMMdd HH:mm:ss.SSS") + "   BtBle: scanLeDevice()" + "---send BLUETOOTH_CONNECT_TIMEOUT.....\r\n");
            }
        }
    }

    /**
     * Logs the three progress values on one line.
     */
    private void updateOtaProgress(int percent, int byteRate, int elapsedTime) {
        ElneriaLog.i(TAG, "per:" + percent + " bps:" + byteRate + " time:" + elapsedTime);
    }

    /**
     * Handles ERROR_CODE: logs the error text from the bundle, clears isScannedDevice so a later
     * scanDevice can accept a device again, and posts OTA_UPDATE_FAILED to uiHandler with no
     * payload.
     */
    private void otaUpdateFailed(int percent, int byteRate, int elapsedTime, Message message) {

        String errorStr = ("Update Fail: " + message.getData().getString("ERROR_CODE"));
        isScannedDevice = false;
        ElneriaLog.i(TAG, "failed = " + errorStr);
        Message msg = uiHandler.obtainMessage();
        msg.what = OTA_UPDATE_FAILED;
        uiHandler.sendMessage(msg);
    }

    // =============================
    private class updateInstance extends BluetoothLeInterface {
        @Override
        public boolean bleInterfaceInit(BluetoothGatt gatt) {
            return super.bleInterfaceInit(gatt);
        }

    }
    /**
     * Clears mStopUpdate and starts a new thread running update; each call starts another such
     * thread.
     */
    public void updateProgress (String title,String message)
    {
        mStopUpdate = false;
        new Thread(update).start();
    }

    // =============================
    private void sendUpdateMsg(int what, String key, int[] array)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.getData().putIntArray(key, array);
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }
    // =============================
    private void sendUpdateMsg(int what, String key, String value)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.getData().putString(key, value);
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }
    // =============================

    private void startOtaUpdate(String filePath) {
        updateInstance updateInstance = new updateInstance();
        updateInstance.bleInterfaceInit(mBluetoothGatt);
        bleGlobalVariables.otaResult ret = updateManager.otaStart(filePath, updateInstance);
        if (ret == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
            updateProgress("OTA Update", OTAUtils.generateDisplayMsg("Updating...", 0, 0));
        } else {
            ElneriaLog.e(TAG, "Faild to otaStart");
            sendUpdateMsg(ERROR_CODE, "ERROR_CODE", OTAUtils.otaError2String(ret));
        }
    }

    //==============================
    private void loadOtaBinFiles(final String filePath)
    {
        ElneriaLog.i(TAG, "loadOtaBinFiles filePath = "+ filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            ElneriaLog.e(TAG, filePath +":No such file or directory");
            return;
        }
        if (!file.canRead()) {
            ElneriaLog.e(TAG,":No permission to open " + filePath);
            return;
        }
        if(!isOta) {
            isOta = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startOtaUpdate(filePath);
                }
            }, 1000);
        }
    }


    /**
     * true stops the poller; false allows another BLE start on the next 0x3A.
     */
    public void setStopUpdate(boolean stopUpdate) {
        this.mStopUpdate = stopUpdate;
    }

    /**
     * Passing false lets loadOtaBinFiles schedule another start on a later run.
     */
    public void setIsOta(boolean isOta) {
        this.isOta = isOta;
    }
}
