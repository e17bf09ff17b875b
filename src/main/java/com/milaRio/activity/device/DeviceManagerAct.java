/*
 * Shows the current user's devices in a list built from rows read through
 * OperationDB_Latin_record. Tapping a row opens DeviceDetailAct, and the add buttons open
 * ScanQrcodeAct. onCreate sets up data, views and listeners, then builds a DeviceController that
 * is handed MyHandler, so the controller's results come back as messages. Every onResume calls
 * refreshDeviceList, which either loads the local rows and asks the controller for update info, or
 * asks the controller for the list over the network. Either way the result ends in
 * initDeviceListView, which swaps the adapter and toggles the add-device tip and the title add
 * button.
 */
package com.milaRio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAct extends ElneriaActivity implements
		View.OnClickListener {

	private ElneriaApplication app;
	private TextView mTitleTextView;
	private TextView mBackImageView;
	private TextView mAddDevciceTextView;
	private TextView tv_add_device;
	private DeviceAdapter adapter;
	private ListView listView;
	/**
	 * Created in initData and passed to DeviceController in initController; the controller posts
	 * its results to it.
	 */
	private MyHandler handler;
	private RelativeLayout noDeviceLayout;

	private BaseController controller;

	@Override
	protected void initController() {
		controller = new DeviceController(this, handler, null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.win_devices_manager);

		initData();
		setTitle();
		initViews();
		initEvents();
		// Must run after initData, because the controller is built with the handler field, which
		// would still be null before initData.
		initController();
		initNolatin();

	}

	/**
	 * Does nothing for a user that NoLatinTips flags and that has no stored rows; otherwise asks
	 * NoLatinTips to delete the virtual role and shows the device-screen dialog once that
	 * succeeds. With no signed-in user the rows are looked up for user id 0.
	 */
	private void initNolatin() {
		boolean noLatinUser = NoLatinTips.isNoLatinUser(this);
		List<Latin_mac_record_entity> list = OperationDB_Latin_record
				.selectLatin_mac_record(this, app.getCurrentUser() != null ? app
						.getCurrentUser().getUser_id() : 0L);

		if (noLatinUser && list.size() <= 0) {

		} else {
			NoLatinTips.deleteVirtualRole(this, getElneriaLoading(),
					new NoLatinTips.IDeleteVirtualRoleListener() {

						@Override
						public void noVirtualRole() {
						}

						@Override
						public void deleteSuccess() {
							NoLatinTips.showDeleteVirtualRoleDialogInDeviceAct(
									DeviceManagerAct.this, true);
						}
					});
		}
	}

	@Override
	protected void setTitle() {
		mTitleTextView = (TextView) findViewById(R.id.title_middle);
		mTitleTextView.setText(R.string.device_manager_title);
		ModUtils.setTypeface(this, mTitleTextView, "Medium.otf");
		mBackImageView = ((TextView) findViewById(R.id.title_left));
		mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
		mAddDevciceTextView = ((TextView) findViewById(R.id.title_right));
		mAddDevciceTextView.setBackgroundResource(R.drawable.icon_add_white);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		noDeviceLayout = (RelativeLayout) findViewById(R.id.no_device_layout);
		tv_add_device = (TextView) findViewById(R.id.tv_add_device);
		// The list shows noDeviceLayout whenever its adapter is null or has no rows, which is how
		// every empty branch below displays the empty state.
		listView.setEmptyView(noDeviceLayout);
		// Passes the tapped row's mac, its show-weight flag and the entity itself to the detail
		// screen, and logs a statistics event first.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Latin_mac_record_entity model = (Latin_mac_record_entity) parent
						.getItemAtPosition(position);

				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70500, 70503, 1, "");
				Intent detailIntent = new Intent(DeviceManagerAct.this,DeviceDetailAct.class);
				detailIntent.putExtra("mac", model.getLatin_mac());
				detailIntent.putExtra("isShowWeight", model.getShow_weight());
				detailIntent.putExtra("model", model);
				startActivity(detailIntent);
			}

		});
	}

	@Override
	protected void initEvents() {
		mBackImageView.setOnClickListener(this);
		mAddDevciceTextView.setOnClickListener(this);
		tv_add_device.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplication();
		handler = new MyHandler(this);
	}

	@Override
	protected void onResume() {
		ElneriaLog.i(DeviceManagerAct.class.getSimpleName(), "onResume()");
		super.onResume();
		refreshDeviceList();
	}

	private void refreshDeviceList() {
		// Hidden first and shown again only by initDeviceListView with a non-empty list, so it
		// stays hidden while a request is pending or when there are no devices.
		mAddDevciceTextView.setVisibility(View.GONE);
		if (null == app.getCurrentUser()) {

			listView.setAdapter(null);
			showToBuy(View.VISIBLE);
		} else {
			// With the switch on, the list comes from the local database and update info is
			// requested for it; with it off, the list is fetched from the server.
			if (SharedPreferenceUtils.getDownloadDeviceListSwitch(getApplicationContext())) {
				List<Latin_mac_record_entity> list = OperationDB_Latin_record
						.selectLatin_mac_record(this, app.getCurrentUser()
								.getUser_id());
				initDeviceListView((ArrayList<Latin_mac_record_entity>) list);
				requestDeviceUpdateInfo(list);
			} else {
				if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
					if (null != controller) {
						// The loading view is removed by MyHandler, which dismisses it for any
						// message it gets.
						showLoading();
						((DeviceController) (controller))
								.getDeviceList(app.getUser_id());
					}
				} else {
					// No network and no local-list switch: the empty state and add-device tip are
					// shown instead.
					listView.setAdapter(null);
					showToBuy(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds three comma-joined strings in the same device order, taking only rows with OTA set to
	 * 1 and a Wi-Fi or Bluetooth version above 0. For rows A (Wi-Fi 3, BT 0) and B (Wi-Fi 0, BT
	 * 5), the controller receives "A,B", "3,0" and "0,5".
	 */
	private void requestDeviceUpdateInfo(List<Latin_mac_record_entity> list) {
		if (list == null || list.isEmpty())
			return;

		StringBuilder latinMacBuilder = new StringBuilder();
		StringBuilder wifiVersionBuilder = new StringBuilder();
		StringBuilder bluetoothVersionBuilder = new StringBuilder();
		for (Latin_mac_record_entity entity : list) {
			if (entity.getOta() == 1
					&& (entity.getBluetoothVersion() > 0 || entity
							.getWifiVersion() > 0)) {
				latinMacBuilder.append(entity.getLatin_mac());
				latinMacBuilder.append(",");
				wifiVersionBuilder.append(entity.getWifiVersion());
				wifiVersionBuilder.append(",");
				bluetoothVersionBuilder.append(entity.getBluetoothVersion());
				bluetoothVersionBuilder.append(",");
			}
		}

		// No row qualified, so no request is sent.
		if (TextUtils.isEmpty(latinMacBuilder)) {
			return;
		}

		// All three builders are appended together, so each one ends with exactly one trailing
		// comma here, and that comma is dropped.
		latinMacBuilder.deleteCharAt(latinMacBuilder.length() - 1);
		wifiVersionBuilder.deleteCharAt(wifiVersionBuilder.length() - 1);
		bluetoothVersionBuilder
				.deleteCharAt(bluetoothVersionBuilder.length() - 1);

		((DeviceController) (controller)).getUserDeviceUpdateInfo(
				app.getUser_id(), latinMacBuilder.toString(),
				wifiVersionBuilder.toString(),
				bluetoothVersionBuilder.toString());

	}

	/**
	 * Reloads the rows from the database, falling back to user id 0 when there is no app or user;
	 * used when the handler gets message 4121.
	 */
	private void handleList() {
		List<Latin_mac_record_entity> list = OperationDB_Latin_record
				.selectLatin_mac_record(
						this,
						app != null && app.getCurrentUser() != null ? app
								.getCurrentUser().getUser_id() : 0L);
		initDeviceListView((ArrayList<Latin_mac_record_entity>) list);
	}

	/**
	 * A null or empty list clears the adapter and shows the add-device tip; otherwise a new
	 * adapter is created each time and the title add button is shown.
	 */
	private void initDeviceListView(ArrayList<Latin_mac_record_entity> list) {
		if (null == list || list.isEmpty()) {
			listView.setAdapter(null);
			showToBuy(View.VISIBLE);
		} else {
			adapter = new DeviceAdapter(DeviceManagerAct.this, list);
			mAddDevciceTextView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			showToBuy(View.GONE);
		}
	}

	/**
	 * Each call with VISIBLE also records statistics event 220010, so every refresh that ends
	 * empty logs it again.
	 */
	public void showToBuy(int visible) {
		if (visible == View.VISIBLE) {
			NoLatinTips.statistics(220010);
		}
		NoLatinTips.initAddDeviceTip(this, getWindow().getDecorView(), visible);
	}

	/**
	 * Holds the activity only weakly, so a pending controller message does not keep a finished
	 * activity alive; messages arriving after it is collected are ignored.
	 */
	static class MyHandler extends Handler {
		WeakReference<DeviceManagerAct> ref;

		MyHandler(DeviceManagerAct act) {
			ref = new WeakReference<DeviceManagerAct>(act);
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (null != ref && null != ref.get()) {
				// Dismissed before the switch, so the loading view goes away even for message
				// codes not handled below.
				ref.get().dissMissLoading();
				switch (msg.what) {
					// get device list
					case 4118:
						// The fetched rows arrive as a parcelable list under the key "list".
						ArrayList<Latin_mac_record_entity> resultList = msg.getData().getParcelableArrayList("list");
						ref.get().initDeviceListView(resultList);
						break;

					case 4119:
						// Treated as an empty result: empty state plus tip.
						ref.get().initDeviceListView(null);
						break;

					case 4121:
						ref.get().handleList();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Binds each row to an image, a display name, a model line and an update badge; items are the
	 * entity objects themselves, and the id is the position.
	 */
	static class DeviceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Latin_mac_record_entity> data;
		private String mode;
		private Context mContext;

		public DeviceAdapter(Context mContext,
							 List<Latin_mac_record_entity> data) {
			this.mContext = mContext;
			inflater = LayoutInflater.from(mContext);
			this.data = data;
			// Read once per adapter and used as the prefix of every model line.
			mode = this.mContext.getString(R.string.device_mode_setting);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			// Rows are inflated once and then recycled; the holder stored in the view's tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.device_list_item, parent, false);
				holder.deviceImgv = (SimpleDraweeView) vi
						.findViewById(R.id.device_image);
				holder.deviceName = (TextView) vi.findViewById(R.id.name);
				holder.deviceModel = (TextView) vi.findViewById(R.id.model);
				holder.deviceUpdate = (TextView) vi.findViewById(R.id.update);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			Latin_mac_record_entity model = data.get(position);
			if (!TextUtils.isEmpty(model.getFrontViewUrl())) {
				holder.deviceImgv.setImageURI(Uri.parse(model
						.getFrontViewUrl()));
			}
			ModUtils.setTypeface(mContext, holder.deviceName,
					"Medium.otf");
			ModUtils.setTypeface(mContext, holder.deviceModel,
					"Regular.otf");
			// Uses getLatin_name, or getName when that is empty.
			holder.deviceName.setText(TextUtils.isEmpty(model.getLatin_name()) ? model
					.getName() : model.getLatin_name());
			holder.deviceModel.setText(mode + model.getName());
			// The badge shows only when OTA is 1 and at least one of the Wi-Fi or Bluetooth
			// upgrade flags is 1.
			if (model.getOta() == 1
					&& (model.getIfWifiUpgrade() == 1 || model
					.getIfBlueTootUpgrade() == 1)) {
				holder.deviceUpdate.setVisibility(View.VISIBLE);
			} else {
				holder.deviceUpdate.setVisibility(View.GONE);
			}

			return vi;
		}
	}

	static class ViewHolder {
		public SimpleDraweeView deviceImgv;
		public TextView deviceName;
		public TextView deviceModel;
		public TextView deviceUpdate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70500, 70501, 1, "");
				finish();
				break;

			case R.id.title_right:
			case R.id.tv_add_device:
				StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70500, 70502, 1, "");
				// Taps within 1000 ms of the previous one do not open the scanner again, though
				// the statistics event above is still logged.
				if (!ModUtils.isFastDoubleClick(1000)) {
					handle();
				}
				break;
			default:
				break;
		}
	}

	private void handle() {
		Intent it = new Intent(this, ScanQrcodeAct.class);
		it.putExtra("from", "Setting");
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		ElneriaLog.i(DeviceManagerAct.class.getSimpleName(), "onDestroy()");
		// Removes a loading view that is still shown, for example when the list request started in
		// refreshDeviceList has not answered yet.
		dissMissLoading();
		super.onDestroy();
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		mBackImageView = null;
		mTitleTextView = null;
		mAddDevciceTextView = null;
		app = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	protected void onNewIntent(Intent intent) {
		ElneriaLog.i(DeviceManagerAct.class.getSimpleName(), "onNewIntent()");
		super.onNewIntent(intent);
		// Hands each new intent to NoLatinTips, which decides from it whether to show the
		// delete-virtual-role dialog.
		NoLatinTips.showDeleteVirtualRoleDialog(intent, this,
				true, null);
	}

}
