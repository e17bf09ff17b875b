/*
 * Reminder screen for a device whose Wi-Fi needs setting again. It receives a device record and a
 * MAC from its intent. On the reconnect text it opens the configuration screen that matches the
 * record's attend mode, always in edit mode. Mode 3 opens WifiDeviceConfigAct with the MAC and
 * device name, mode 4 opens HandDiscernDeviceAct with the MAC only, and any other mode does
 * nothing.
 */
package com.milaRio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.ModUtils;

public class ResetDeviceWifiRemindAct extends ElneriaActivity implements OnClickListener {
	private TextView titleLeft, titleMiddle, remindTv, remindNormalTv, remindErrorTv, reconnecTv;
	private Latin_mac_record_entity model;
	private String deviceMac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_reset_device_wifi_remind);
		// initData runs first here, ahead of the title and views, and initController is not called
		// from onCreate.
		initData();
		setTitle();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		remindTv = (TextView) findViewById(R.id.remind_text);
		remindNormalTv = (TextView) findViewById(R.id.remind_normal_text);
		remindErrorTv = (TextView) findViewById(R.id.remind_error_text);
		reconnecTv = (TextView) findViewById(R.id.reconnec_text);

		// Only these three reminder texts get the Regular font; the reconnect text keeps its
		// layout font.
		ModUtils.setTypeface(getApplicationContext(), remindTv, "Regular.otf");
		ModUtils.setTypeface(getApplicationContext(), remindNormalTv, "Regular.otf");
		ModUtils.setTypeface(getApplicationContext(), remindErrorTv, "Regular.otf");

	}

	@Override
	protected void setTitle() {
		titleLeft = (TextView) findViewById(R.id.title_left);
		titleMiddle = (TextView) findViewById(R.id.title_middle);
		titleMiddle.setText(getString(R.string.setting_setWifi));
		titleLeft.setBackgroundResource(R.drawable.icon_back_white);

	}

	@Override
	protected void initEvents() {
		titleLeft.setOnClickListener(this);
		reconnecTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			// Relies on model having been read from the "model" extra in initData; its attend mode
			// picks the target screen.
			case R.id.reconnec_text:
				// 3: WiFi scale, 4: hand-recognition device
				if (model.getAttendMode() == 3) {
					Intent wifiIntent = new Intent(this, WifiDeviceConfigAct.class);
					// The MAC comes from the separate "deviceMac" extra, not from model.
					wifiIntent.putExtra("deviceMac", deviceMac);
					wifiIntent.putExtra("edit", true);
					wifiIntent.putExtra("deviceName", model.getName());
					startActivity(wifiIntent);
				} else if (model.getAttendMode() == 4) {
					Intent toDiscernConfigActivity = new Intent(ResetDeviceWifiRemindAct.this, HandDiscernDeviceAct.class);
					toDiscernConfigActivity.putExtra("deviceMac", deviceMac);
					toDiscernConfigActivity.putExtra("edit", true);
					// Unlike the Wi-Fi path, no device name is passed to the hand device screen.
					startActivity(toDiscernConfigActivity);
				}
				break;
		}
	}

	@Override
	protected void initData() {
		// Read as a Parcelable, so callers must put a Latin_mac_record_entity under "model".
		model = getIntent().getParcelableExtra("model");
		deviceMac = getIntent().getStringExtra("deviceMac");

	}

	@Override
	protected void initController() {
	}
}
