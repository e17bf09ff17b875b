/*
 * Builds the payload for one server call: a method name plus a mutable parameter map, which can be
 * rendered as a signed JSON envelope, as a flat string map with signing and device fields merged
 * in, or as a query string. Each signed rendering recomputes a seconds-based timestamp and a sign
 * derived from that timestamp, the method, the shared appver and the device id, so a payload
 * should be rendered close to when it is sent. appver is static and shared by every instance, so
 * the three-argument constructor changes it for all later requests when given a non-empty value.
 */
package com.milaRio.commonlibrary.internet.core;

import android.content.Context;

import com.milaRio.commonlibrary.router.DataBus;
import com.milaRio.commonlibrary.router.IData;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数
 */
public class RequestEntity {
    public static String appver = "h1.1.2";
    private String method;
    private String methodJava;
    /**
     * Holds the caller's parameters; getOkParams writes its signing and device fields into this
     * same map, so they stay there after that call.
     */
    private HashMap<String, Object> req;
    public static boolean isPre;

    public RequestEntity(String method, String appver, HashMap<String, Object> req) {
        this.method = method;
        methodJava = "";
        // Only a non-null, non-empty value overwrites the shared default; null or "" keeps the
        // current one.
        if (appver != null && !"".equals(appver))
            RequestEntity.appver = appver;
        // The given map is stored as is, not copied, so later changes by the caller show up in
        // this request.
        this.req = req;
    }

    public RequestEntity(String method, String appver) {
        this.method = method;
        methodJava = "";
        // Starts with an empty map so addParam works right away.
        req = new HashMap<>();
    }

    public RequestEntity(String method) {
        this(method, appver);
    }

    public HashMap<String, Object> getReq() {
        return req;
    }

    public void setReq(HashMap<String, Object> req) {
        this.req = req;
    }

    /**
     * A duplicate key replaces the earlier value, as HashMap.put does; a null map set through
     * setReq or the three-argument constructor makes this throw NullPointerException.
     */
    public void addParam(String key, Object param) {
        req.put(key, param);
    }

    public Object getParam(String key) {
        return req.get(key);
    }

    public JSONObject toJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("appver", appver);
            Date date = new Date();
            // Milliseconds are truncated to whole seconds, e.g. 12345678 ms becomes 12345.
            long unixTimestamp = date.getTime() / 1000;
            jsonObject.put("timestamp", unixTimestamp);
            // Inner value: MD5 of the seconds written in decimal followed by the upper-case MD5 of
            // method and then of appver, all upper-cased, e.g. "12345" + hex(method) +
            // hex(appver); it ties the sign to this exact second.
            String value = MD5Util.getMD5String(unixTimestamp + MD5Util.getMD5String(method).toUpperCase() + MD5Util.getMD5String(appver).toUpperCase()).toUpperCase();
            String deviceId = PhoneUtil.getDeviceId(context);
            // Final sign is the upper-case MD5 of the device id followed by the inner value, so
            // the same method and second give different signs on different devices.
            jsonObject.put("sign", MD5Util.getMD5String(deviceId + value).toUpperCase());
            jsonObject.put("version", PhoneUtil.getApkVersion(context));
            jsonObject.put("lang", PhoneUtil.getLanguage());
            jsonObject.put("timezone", PhoneUtil.getTimeZone());
            jsonObject.put("push_token", "android::" + deviceId);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_mac", PhoneUtil.getDeviceMac(context));
            jsonObject.put("os", "android");
            // Caller parameters are nested under "req", kept apart from the envelope fields.
            jsonObject.put("req", new JSONObject(req));

        } catch (JSONException e) {
            // A JSONException is only printed; the object built so far is still returned, so
            // fields after the failing put are missing.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public JSONObject toJsonSony(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("appver", appver);
            Date date = new Date();
            long unixTimestamp = date.getTime() / 1000;
            jsonObject.put("timestamp", unixTimestamp);
            String value = MD5Util.getMD5String(unixTimestamp + MD5Util.getMD5String(method).toUpperCase() + MD5Util.getMD5String(appver).toUpperCase()).toUpperCase();
            String deviceId = PhoneUtil.getDeviceId(context);
            jsonObject.put("sign", MD5Util.getMD5String(deviceId + value).toUpperCase());
            jsonObject.put("lang", PhoneUtil.getLanguage());
            jsonObject.put("timezone", PhoneUtil.getTimeZone());
            jsonObject.put("push_token", "android::" + deviceId);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("version", PhoneUtil.getApkVersion(context));
            jsonObject.put("device_mac", PhoneUtil.getDeviceMac(context));
            jsonObject.put("os", "android");
            // Same envelope and sign as toJson, but the parameters go under "data" instead of
            // "req".
            jsonObject.put("data", new JSONObject(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getMethod() {
        return method;
    }

    public String getMethodJava() {
        return methodJava;
    }

    public void setMethodJava(String javaMethod) {
        methodJava = javaMethod;
    }

    public Map<String, String> getOkParams(Context context) {
        Date date = new Date();
        long unixTimestamp = date.getTime() / 1000;
        String value = MD5Util.getMD5String(unixTimestamp + MD5Util.getMD5String(method).toUpperCase() + MD5Util.getMD5String(appver).toUpperCase())
                .toUpperCase();
        String deviceId = PhoneUtil.getDeviceId(context);
        String sign = MD5Util.getMD5String(deviceId + value).toUpperCase();
        // Unlike toJson, these fields go into req itself, so getReq shows them afterwards and a
        // second call overwrites them with a fresh timestamp and sign.
        addParam("appver", appver);
        addParam("timestamp", unixTimestamp + "");
        addParam("os", "android");
        addParam("lang", PhoneUtil.getLanguage());
        addParam("method", method);
        // The key here is "timeZone", while both JSON forms use "timezone".
        addParam("timeZone", PhoneUtil.getTimeZone());
        addParam("version", PhoneUtil.getApkVersion(context));
        addParam("sign", sign);
        addParam("push_token", "android::" + deviceId);
        addParam("device_id", deviceId);
        addParam("device_mac", PhoneUtil.getDeviceMac(context));
        IData.IElneriaApplicationFunction function = DataBus.get(IData.IElneriaApplicationFunction.class);
        // When DataBus returns no application function, userId and roleId fall back to 0L.
        addParam("userId", function == null ? 0L : function.getUserId_2());
        addParam("roleId", function == null ? 0L : function.getRoleId());
        Map<String, String> hashMap = new HashMap<>();
        for (String key : req.keySet()) {
            // Each value becomes its toString form; a null value becomes "", not "null" as in
            // toString().
            hashMap.put(key, req.get(key) != null ? req.get(key).toString() : "");
        }
        return hashMap;
    }

    /**
     * Converts req as it stands, without the timestamp, sign or device fields that getOkParams
     * adds.
     */
    public Map<String, String> getOkHttpsParams() {
        Map<String, String> hashMap = new HashMap<>();
        for (String key : req.keySet()) {
            hashMap.put(key, req.get(key) != null ? req.get(key).toString() : "");
        }
        return hashMap;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("?");
        // A null map yields "" rather than "?"; an empty map yields just "?".
        if (req == null) {
            return "";
        }
        Object value;
        // Pairs follow HashMap iteration order, which is unspecified; keys and values are appended
        // unchanged, null shows as "null", and "&" goes only between pairs.
        for (Iterator<String> it = req.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            value = req.get(key);
            if (value == null) {
                value = "null";
            }
            buffer.append(key).append("=").append(value.toString());
            if (it.hasNext()) {
                buffer.append("&");
            }
        }

        return buffer.toString();
    }
}
