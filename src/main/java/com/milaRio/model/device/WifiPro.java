package com.milaRio.model.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network the phone is connected to.
 */
public class WifiPro {

	private final WifiManager wifiManager;

	public WifiPro(Context context) {
		// The application context is used so that holding the WifiManager does not keep an
		// Activity alive.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The SSID without the quotes Android puts around it; "NULL" when there is no connection.
	 */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			// This is the text "NULL", not a null reference, so callers must compare against the
			// string.
			return "NULL";
		}
		String ssid = info.getSSID();
		// For example, "\"home\"" becomes "home". The length check leaves a lone quote character
		// as it is, since substring(1, 0) would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public String getBSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// Unlike getSSID, this returns a real null when there is no connection info.
		return info == null ? null : info.getBSSID();
	}
}
