/*
 * Static helpers for network and Wi-Fi state. The network-availability check is passed through to
 * HttpUtils. The Wi-Fi getters read the current connection's BSSID and SSID and turn a missing
 * service, connection or value into an empty string. A parser turns a URL query string into a map
 * from each decoded name to every value given for it.
 */
package com.milaRio.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.milaRio.internet.core.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态与 WiFi 信息
 */
public class NetWorkUtils {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        return HttpUtils.isNetworkConnected(context);
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The WifiManager comes from the application context rather than the caller's. A null
        // manager yields null, which both public getters turn into an empty string.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /**
     * 当前连接的路由器 MAC（BSSID），未连接时为空串
     */
    public static String getWifiMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * 当前连接的 WiFi 名称（去掉两端引号），未连接时为空串
     */
    public static String getWifiName(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) return "";
        // The platform wraps a readable SSID in double quotes, e.g. "Home" becomes Home. The
        // length check keeps a lone quote character, which both starts and ends with a quote, from
        // reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 解析 url 的查询串 a=1&b=2&a=3，同名参数的值按出现顺序放在一个数组里
     */
    public static Map<String, String[]> getParamsMap(String queryString, String enc) {
        Map<String, String[]> map = new HashMap<String, String[]>();
        if (queryString == null || queryString.length() == 0) return map;
        for (String pair : queryString.split("&")) {
            if (pair.length() == 0) continue;
            // The pair is split at the first '=' only: x=a=b gives key x and value a=b, and a bare
            // flag gives value "". Empty segments from && were skipped above.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                key = URLDecoder.decode(key, enc);
                value = URLDecoder.decode(value, enc);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] old = map.get(key);
            String[] values;
            if (old == null) {
                values = new String[]{value};
            } else {
                values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = value;
            }
            map.put(key, values);
        }
        return map;
    }
}
