/*
 * Searches for one nearby Bluetooth device whose name is on a fixed list, then reports the outcome
 * to the caller's Handler. A found device comes as message 12 with the BluetoothDevice in obj; no
 * device comes as an empty message 13. StartCheck picks one path per call. Phones with the BLE
 * feature run an LE scan with a 3-second timeout. Other phones run classic discovery through a
 * registered BroadcastReceiver, with a 15-second timeout Handler. The shared isScanning flag
 * blocks overlapping calls, and isDeviceFound tells the timeouts and the finish broadcast which
 * message to send.
 */
package com.milaRio.bluetoothscan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.utils.ElneriaFileUtils;

/**
 * 蓝牙设备搜索
 * 不仅能搜索低功耗设备，设备名需为指定的几种之一；
 * 还能搜索经典设备，字符串等于Dual-SPP
 *
 */
@SuppressLint("NewApi")
public class ElneriaBlueToothDeviceCheck {

	private final BluetoothAdapter mBtAdapter;
	private boolean mReceiverRegisted;
	/**
	 * Created lazily once and reused, so stopLeScan gets the same instance that startLeScan got.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private final Handler mHandler;
	/**
	 * Built with no Looper argument, so the constructor must run on a thread that has a Looper; it
	 * only carries the 3-second LE timeout.
	 */
	private final Handler mLeTimeoutHandler = new Handler();
	private      boolean  isSupportBle    = false;   //当前手机设备是否支持低功耗蓝牙
	private final Context  mContext;
	private       boolean  isDeviceFound   = false;   //是否扫描到设备了
	/**
	 * Set by StartCheck and cleared by whichever callback, broadcast or timeout ends the scan;
	 * while it is true StartCheck returns at once.
	 */
	private       boolean  isScanning      = false;   //是否正在扫描
	
	public ElneriaBlueToothDeviceCheck(Context context, Handler handler, BluetoothAdapter bluetoothAdapter) {
		mBtAdapter = bluetoothAdapter;
		mContext = context;
		mHandler = handler;
		
		//判断手机是否支持低功耗
		if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			isSupportBle = true;
		}else{
			isSupportBle = false;
		}
		ElneriaLog.i("whatlong3", "是否支持低功耗，isSupportBle=" + isSupportBle);

	}
	
	
	/**
	 * 开始设备发现
	 */
	public void StartCheck() {
		
		if(ElneriaFileUtils.getIsSaveBluetoothLog()){
			ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: StartCheck, isScanning = " + isScanning + ", isSupportBle =  "+isSupportBle + " \r\n");
		}
		
		// Returning here keeps a second call from restarting the timers or registering the
		// receiver twice.
		if (isScanning) {
			return;
		}
		isScanning = true;
		// Reset so that a find from an earlier scan can't suppress this scan's timeout.
		isDeviceFound = false;
		
		if(isSupportBle){
			if (mLeScanCallback == null) {
				mLeScanCallback = getLeScanCallback();
			}
	        
			//设置3秒之后执行
			mLeTimeoutHandler.removeCallbacksAndMessages(null);
			// After 3000 ms this stops the scan and sends 13 only if the scan callback hasn't set
			// isDeviceFound; after a find it only logs.
			mLeTimeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ElneriaLog.e("elneria",
							"扫描时间超过3秒，isDeviceScanned=" + isDeviceFound);
					if (!isDeviceFound) {
					isScanning = false;
					mBtAdapter.stopLeScan(mLeScanCallback);
					mHandler.sendEmptyMessage(13);
					if(ElneriaFileUtils.getIsSaveBluetoothLog()){
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: 3s time out, not find device.....\r\n");
					}
				}
			  }
			}, 3000);
		
			// 发现低功耗蓝牙设备
			mBtAdapter.startLeScan(mLeScanCallback);
		}else{
			
			// If the adapter is already discovering, the call clears isScanning and returns
			// without sending any message to mHandler.
			if (mBtAdapter.isDiscovering()) {
				isScanning = false;
				return;
			}
			//将handler中消息给清空，防止重复发送
			discoveryTimeouthandler.removeMessages(205);
			
			// Both actions are needed because the receiver picks the device from ACTION_FOUND and
			// sends the result on ACTION_DISCOVERY_FINISHED.
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);   //找到设备
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			
			mContext.registerReceiver(mReceiver, filter);
			
			mBtAdapter.startDiscovery();
			ElneriaLog.e("whatlong3", "discovery ......");
			if(ElneriaFileUtils.getIsSaveBluetoothLog()){
				ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: discovery.....\r\n");
			}
			//15s 未搜索到蓝牙设备给出超时提示
			discoveryTimeouthandler.sendEmptyMessageDelayed(205, 15 * 1000);
			mReceiverRegisted = true;
		}
	}
	
	
	/**
	 * 创建扫描回调
	 * 
	 * @return 蓝牙设备扫描回调接口的实例
	 */
	private BluetoothAdapter.LeScanCallback getLeScanCallback() {
		
		return new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				// Unnamed devices are skipped; the null check must come before the equals calls
				// below.
				if(device.getName()==null){
					return ;
				}
				// Names must match exactly, case included; for example "elneria-c1" does not
				// match.
				if ((device.getName().equals("Dual-SPP"))||
						device.getName().equals("Latin-S") || 
						device.getName().equals("ELNERIA-C1") || 
						device.getName().equals("ELNERIA-CC") || 
						device.getName().equals("ELNERIA-S3") || 
						device.getName().equals("ELNERIA-PK")
						) {

					ElneriaLog.i("elneria", "发现一台设备：" + device.getName()+ "   "+ device.getAddress());
					if(ElneriaFileUtils.getIsSaveBluetoothLog()){
						 ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: find device("+ device.getName()+ ")..\r\n");
					}
					
					// Setting this first makes the pending 3-second runnable skip its not-found
					// message; stopLeScan(this) passes the same instance held in mLeScanCallback.
					isDeviceFound = true;
					mBtAdapter.stopLeScan(this);
					Message message = new Message();
					message.what = CHECK_FIND_DEVICE;
					message.obj  = device;
					mHandler.sendMessage(message);
					isScanning = false;
				}

			}
		};
	}
	
	//=================经典设备中使用=====================
	BluetoothDevice device   = null;
		/**
		 * 蓝牙设备发现的广播接收器
		 * action有可能是找到设备或发现结束
		 */
		private final BroadcastReceiver mReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// 从Intent对象获得BluetoothDevice对象
					BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Any ACTION_FOUND broadcast removes the pending 15-second timeout, even one
					// for a device whose name doesn't match, so from then on the result is sent on
					// ACTION_DISCOVERY_FINISHED.
					discoveryTimeouthandler.removeMessages(205);
					
					if(found.getName() == null){
						return;
					}else if(found.getName().equals("Dual-SPP")){
						device = found;
						ElneriaLog.e("whatlong3", "discovery device......");
						if(ElneriaFileUtils.getIsSaveBluetoothLog()){
							ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: find "+device.getName()+"("+device.getAddress()+")..\r\n");
						}
						// This branch sends nothing itself; cancelling discovery leads the adapter
						// to broadcast ACTION_DISCOVERY_FINISHED, and that branch sends message
						// 12.
						if(mBtAdapter.isDiscovering()){
							mBtAdapter.cancelDiscovery();
						}
						ElneriaLog.i("elneria", "发现一台设备：" + device.getName()+ "   "+ device.getAddress());
						
						isDeviceFound = true;
					}
				}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					ElneriaLog.e("whatlong3", "discovery finish......");
					discoveryTimeouthandler.removeMessages(205);
					
					if(ElneriaFileUtils.getIsSaveBluetoothLog()){
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: dis finished , isFind = "+isDeviceFound+"\r\n");
					}
					
					// The result is chosen here: 13 when no Dual-SPP device was seen, otherwise 12
					// with the saved device in obj.
					if(!isDeviceFound){
						mHandler.sendEmptyMessage(13);
					}else{
						Message message = new Message();
						message.what = CHECK_FIND_DEVICE;
						// device holds the matched Dual-SPP device.
						message.obj  = device;
						mHandler.sendMessage(message);
					}
					// The receiver is unregistered only here, so it stays registered until
					// discovery finishes.
					mContext.unregisterReceiver(mReceiver);
					isScanning = false;
				}
				
			}
		};
		
		
		/**
		 * Message code for a found device; the not-found code 13 appears only as a literal.
		 */
		private static final int CHECK_FIND_DEVICE = 12;
		
		
		/************15s超时搜索时间***********/
		private final Handler discoveryTimeouthandler = new Handler()
		{
			// Runs for message 205, posted 15 seconds after discovery starts, unless a found or
			// finished broadcast removed it first; it cancels discovery, sends 13 and clears
			// isScanning.
			@Override
			public void handleMessage(Message msg)
			{
				ElneriaLog.e("whatlong3", "discovery time out......");
				if (mBtAdapter.isDiscovering())
				{
					mBtAdapter.cancelDiscovery();
				}
				if(ElneriaFileUtils.getIsSaveBluetoothLog()){
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + " check: dis 15s time out \r\n");
				}
				mHandler.sendEmptyMessage(13);
				
				isScanning = false;
			}
		};
}
